/* Stand-in for the push SDK com.pms.sdk, which no registry serves: own code, written from the app's calls. */
package com.pms.sdk.bean;

import android.os.Bundle;

import com.pms.sdk.IPMSConsts;

/** A push: its id, its text, and its data (JSON; "l" is the link). */
public class PushMsg implements IPMSConsts {
	public String msgId;
	public String notiMsg;
	public String data;

	public PushMsg(Bundle extras) {
		msgId = extras.getString(KEY_MSG_ID);
		notiMsg = extras.getString(KEY_MSG);
		data = extras.getString(KEY_DATA);
	}
}
