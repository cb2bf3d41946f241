/* Stand-in for the push SDK com.pms.sdk, which no registry serves: own code, written from the app's calls. */
package com.pms.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.pms.sdk.api.APIManager;
import com.pms.sdk.bean.PushMsg;
import com.pms.sdk.common.util.PMSPopupUtil;
import com.pms.sdk.common.util.PMSUtil;

/** The popup's bottom buttons and listeners: they take effect at commit(). */
public class PMSPopup implements Cloneable, IPMSConsts {
	/** The settings committed last, and the popup activity now shown */
	static PMSPopup sCommitted = new PMSPopup();
	static Activity sActivity = null;

	boolean textViewFlag;
	int textBtnCount;
	int richBtnCount;
	int backColor;
	String[] btnNames = {};
	PMSPopupUtil.btnEventListener[] textListeners = {};
	PMSPopupUtil.btnEventListener[] richListeners = {};
	PMSPopupUtil.touchEventListener linkListener;

	public void setBottomTextViewFlag(boolean flag) {
		textViewFlag = flag;
	}

	public void setBottomTextBtnCount(int count) {
		textBtnCount = count;
	}

	public void setBottomRichBtnCount(int count) {
		richBtnCount = count;
	}

	public void setBottomBackColor(int red, int green, int blue, int alpha) {
		backColor = Color.argb(alpha, red, green, blue);
	}

	public void setBottomBtnTextName(String... names) {
		btnNames = names;
	}

	public void setTextBottomBtnClickListener(PMSPopupUtil.btnEventListener... listeners) {
		textListeners = listeners;
	}

	public void setRichBottomBtnClickListener(PMSPopupUtil.btnEventListener... listeners) {
		richListeners = listeners;
	}

	public void setRichLinkTouchListener(PMSPopupUtil.touchEventListener listener) {
		linkListener = listener;
	}

	public void commit() {
		try {
			sCommitted = (PMSPopup) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public Activity getActivity() {
		return sActivity;
	}

	/** Hands the shown message to the app's receiver, as a tap on its notification does */
	public void startNotiReceiver() {
		sActivity.sendBroadcast(new Intent(ACTION_NOTI_CLICK).setPackage(sActivity.getPackageName()).putExtras(sActivity.getIntent()));
	}

	/** Reports a click on the shown message */
	public void startClickEvent() {
		new APIManager(sActivity).add(PREF_CLICKS, PMSUtil.getReadParam(new PushMsg(sActivity.getIntent().getExtras()).msgId));
	}
}
