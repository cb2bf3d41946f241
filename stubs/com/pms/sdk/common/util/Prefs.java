/* Stand-in for the push SDK com.pms.sdk, which no registry serves: own code, written from the app's calls. */
package com.pms.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pms.sdk.IPMSConsts;

/** The SDK's prefs. */
public class Prefs implements IPMSConsts {
	private final SharedPreferences mPrefs;

	public Prefs(Context context) {
		mPrefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key) {
		return mPrefs.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).apply();
	}

	public String getString(String key) {
		return mPrefs.getString(key, null);
	}

	public void putString(String key, String value) {
		mPrefs.edit().putString(key, value).apply();
	}
}
