/* Stand-in for the push SDK com.pms.sdk, which no registry serves: own code, written from the app's calls. */
package com.pms.sdk.api.request;

import android.content.Context;

import com.pms.sdk.api.APIManager;

import org.json.JSONArray;

/** Keeps which messages are read: the entries of PMSUtil.getReadParam. */
public class ReadMsg extends APIManager {
	public ReadMsg(Context context) {
		super(context);
	}

	public void request(JSONArray reads, APICallback callback) {
		if (reads == null) {
			answer(callback, null);
			return;
		}
		for (int i = 0; i < reads.length(); i++) {
			add(PREF_READS, reads.opt(i));
		}
		answer(callback, json("reads", list(PREF_READS)));
	}
}
