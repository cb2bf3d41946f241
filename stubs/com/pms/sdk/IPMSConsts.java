/* Stand-in for the push SDK com.pms.sdk, which no registry serves: own code, written from the app's calls. */
package com.pms.sdk;

/** The push SDK's keys, codes and action names. */
public interface IPMSConsts {
	/** The SDK's prefs file */
	String PREF_FILE_NAME = "pms_sdk";

	/** A message arrived: the push channel's delivery to the SDK's receiver */
	String ACTION_PUSH = "com.pms.sdk.PUSH";
	/** A message tapped: handed on to the app's receiver */
	String ACTION_NOTI_CLICK = "com.pms.sdk.NOTI_CLICK";

	/** A push's extras */
	String KEY_MSG_ID = "msgId";
	String KEY_MSG = "msg";
	String KEY_DATA = "data";

	/** The server's answers */
	String CODE_OK = "000";
	String CODE_MISSING = "900";

	/** Settings */
	String PREF_POPUP = "popup";
	String PREF_POPUP_TITLE = "popup_title";
	String PREF_POPUP_NOTI = "popup_noti";
	String PREF_RING = "ring";
	String PREF_VIBE = "vibe";
	String PREF_POPUP_ACTIVITY = "popup_activity";
	String PREF_NOTI_OR_POPUP = "noti_or_popup";

	/** What the server keeps */
	String PREF_DEVICE_ID = "device_id";
	String PREF_CUST_ID = "cust_id";
	String PREF_CUST_DATA = "cust_data";
	String PREF_MSG_FLAG = "msg_flag";
	String PREF_NOTI_FLAG = "noti_flag";
	String PREF_MSGS = "msgs";
	String PREF_READS = "reads";
	String PREF_CLICKS = "clicks";
}
