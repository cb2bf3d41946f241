/* Stand-in for the push SDK com.pms.sdk, which no registry serves: own code, written from the app's calls. */
package com.pms.sdk;

import android.content.Context;

import com.pms.sdk.common.util.Prefs;

/** The push settings, kept in the SDK's prefs so that they hold across starts. */
public class PMS implements IPMSConsts {
	private static PMS sInstance = null;
	private static final PMSPopup sPopup = new PMSPopup();

	private final Prefs mPrefs;

	private PMS(Context context) {
		mPrefs = new Prefs(context);
	}

	public static PMS getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PMS(context);
		}
		return sInstance;
	}

	/** Releases the instance; the popup settings stay committed. */
	public static void clear() {
		sInstance = null;
	}

	public static PMSPopup getPopUpInstance() {
		return sPopup;
	}

	/** The popup on or off, and its title */
	public void setPopupSetting(boolean popup, String title) {
		mPrefs.putBoolean(PREF_POPUP, popup);
		mPrefs.putString(PREF_POPUP_TITLE, title);
	}

	/** The popup opened when a push arrives */
	public void setPopupNoti(boolean popupNoti) {
		mPrefs.putBoolean(PREF_POPUP_NOTI, popupNoti);
	}

	public void setRingMode(boolean ring) {
		mPrefs.putBoolean(PREF_RING, ring);
	}

	public boolean getRingMode() {
		return mPrefs.getBoolean(PREF_RING);
	}

	public void setVibeMode(boolean vibe) {
		mPrefs.putBoolean(PREF_VIBE, vibe);
	}

	public boolean getVibeMode() {
		return mPrefs.getBoolean(PREF_VIBE);
	}

	public void setIsPopupActivity(boolean popupActivity) {
		mPrefs.putBoolean(PREF_POPUP_ACTIVITY, popupActivity);
	}

	public void setNotiOrPopup(boolean noti) {
		mPrefs.putBoolean(PREF_NOTI_OR_POPUP, noti);
	}
}
