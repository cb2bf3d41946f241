/*
 * Handles a push notification broadcast: reports the message as read, then opens the Global
 * activity. The "l" field of the message's JSON data is passed on as the "msgCode" extra, with an
 * empty value sent as the text "NULL".
 */
package com.lormevan.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pms.sdk.IPMSConsts;
import com.pms.sdk.api.request.ReadMsg;
import com.pms.sdk.bean.PushMsg;
import com.pms.sdk.common.util.PMSUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/** Push Receiver: marks the message as read and opens the main screen */
public class PushNotiReceiver extends BroadcastReceiver implements IPMSConsts {
	@Override
	public void onReceive(Context context, Intent intent) {

		PushMsg msg = new PushMsg(intent.getExtras());

		JSONArray reads = new JSONArray();
		// The read report is a one-element array holding the parameters for this message's id, and
		// no callback is given.
		reads.put(PMSUtil.getReadParam(msg.msgId));
		new ReadMsg(context).request(reads, null); /** Report read */

		Intent i = new Intent(context, Global.class);
        // NEW_TASK is needed because the receiver's context is not an activity; CLEAR_TOP together
        // with SINGLE_TOP reuses an existing Global at the top of the task instead of creating
        // another.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String msgCode;
        try {
            JSONObject addObj = new JSONObject(msg.data);
            // If the data is not valid JSON or has no "l" key, the exception is caught and the
            // intent is still started with no msgCode extra.
            msgCode = addObj.getString("l");
            if (msgCode.length() == 0) {
                i.putExtra("msgCode","NULL");
            }
            else{
            	i.putExtra("msgCode",msgCode);
            }
        } catch (Exception e) {

            e.getMessage();
        }

        context.startActivity(i);
	}
}
