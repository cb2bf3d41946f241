/* Stand-in for the push SDK com.pms.sdk, which no registry serves: own code, written from the app's calls. */
package com.pms.sdk.api.request;

import android.content.Context;

import com.pms.sdk.api.APIManager;

import org.json.JSONArray;

/** The registered device's received messages, one page of them. */
public class NewMsg extends APIManager {
	public NewMsg(Context context) {
		super(context);
	}

	/** type, reqUid and msgGrpCd are not told apart by this stand-in; pageNum counts from 1 */
	public void request(String type, String reqUid, String msgGrpCd, String pageNum, String pageSize, APICallback callback) {
		if (!registered() || type == null || pageNum == null || pageSize == null) {
			answer(callback, null);
			return;
		}
		int size = Integer.parseInt(pageSize);
		JSONArray all = list(PREF_MSGS);
		JSONArray page = new JSONArray();
		for (int i = (Integer.parseInt(pageNum) - 1) * size; i < all.length() && page.length() < size; i++) {
			page.put(all.opt(i));
		}
		answer(callback, json("msgs", page));
	}
}
