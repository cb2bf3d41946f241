/* Stand-in for the push SDK com.pms.sdk, which no registry serves: own code, written from the app's calls. */
package com.pms.sdk.api.request;

import android.content.Context;

import com.pms.sdk.api.APIManager;

/** Keeps the registered device's message and notification flags ("Y" or "N"). */
public class SetConfig extends APIManager {
	public SetConfig(Context context) {
		super(context);
	}

	public void request(String msgFlag, String notiFlag, APICallback callback) {
		if (!registered() || msgFlag == null || notiFlag == null) {
			answer(callback, null);
			return;
		}
		mPrefs.putString(PREF_MSG_FLAG, msgFlag);
		mPrefs.putString(PREF_NOTI_FLAG, notiFlag);
		answer(callback, json("msgFlag", msgFlag, "notiFlag", notiFlag));
	}
}
