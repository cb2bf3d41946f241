/* Stand-in for the push SDK com.pms.sdk, which no registry serves: own code, written from the app's calls. */
package com.pms.sdk.api.request;

import android.content.Context;

import com.pms.sdk.api.APIManager;

import org.json.JSONObject;

/** Keeps the logged-in customer and its data. */
public class LoginPms extends APIManager {
	public LoginPms(Context context) {
		super(context);
	}

	public void request(String custId, JSONObject userData, APICallback callback) {
		if (custId == null || custId.length() == 0) {
			answer(callback, null);
			return;
		}
		mPrefs.putString(PREF_CUST_ID, custId);
		mPrefs.putString(PREF_CUST_DATA, String.valueOf(userData));
		answer(callback, json("custId", custId, "userData", userData));
	}
}
