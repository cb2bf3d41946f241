/* Stand-in for the push SDK com.pms.sdk, which no registry serves: own code, written from the app's calls. */
package com.pms.sdk.common.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PMSUtil {
	/** The read entry for ReadMsg: the message and when it was read */
	public static JSONObject getReadParam(String msgId) {
		JSONObject read = new JSONObject();
		try {
			read.put("msgId", msgId);
			read.put("readDate", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
		} catch (JSONException e) {
		}
		return read;
	}
}
