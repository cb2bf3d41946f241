/* Stand-in for the push SDK com.pms.sdk, which no registry serves: own code, written from the app's calls. */
package com.pms.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pms.sdk.IPMSConsts;
import com.pms.sdk.common.util.Prefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's requests. No push server is reached: a local stand-in answers each request from the state
 * that the requests keep in the SDK's prefs, "000" with that state, or "900" when a value it needs is missing.
 */
public class APIManager implements IPMSConsts {
	public interface APICallback {
		void response(String code, JSONObject json);
	}

	protected final Prefs mPrefs;

	public APIManager(Context context) {
		mPrefs = new Prefs(context);
	}

	/** Answers on the main thread: CODE_OK with the state, or CODE_MISSING when there is none */
	protected void answer(final APICallback callback, final JSONObject state) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.response(state != null ? CODE_OK : CODE_MISSING, state);
			}
		});
	}

	protected boolean registered() {
		return mPrefs.getString(PREF_DEVICE_ID) != null;
	}

	/** The list kept under key */
	public JSONArray list(String key) {
		try {
			return new JSONArray(mPrefs.getString(key));
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	public void add(String key, Object item) {
		mPrefs.putString(key, list(key).put(item).toString());
	}

	/** An object of names and values */
	public static JSONObject json(Object... namesAndValues) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < namesAndValues.length; i += 2) {
				json.put((String) namesAndValues[i], namesAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return json;
	}
}
