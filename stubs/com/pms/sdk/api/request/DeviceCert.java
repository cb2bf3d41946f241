/* Stand-in for the push SDK com.pms.sdk, which no registry serves: own code, written from the app's calls. */
package com.pms.sdk.api.request;

import android.content.Context;

import com.pms.sdk.api.APIManager;

import org.json.JSONObject;

import java.util.UUID;

/** Registers the device: its id is made on the first request and kept. */
public class DeviceCert extends APIManager {
	public DeviceCert(Context context) {
		super(context);
	}

	public void request(JSONObject userData, APICallback callback) {
		if (!registered()) {
			mPrefs.putString(PREF_DEVICE_ID, UUID.randomUUID().toString());
		}
		answer(callback, json("deviceId", mPrefs.getString(PREF_DEVICE_ID)));
	}
}
