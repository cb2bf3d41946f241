/*
 * Lets the user switch the ring and vibrate settings for pushes, and close the screen. Both
 * switches start from the values PMS holds, and the button closes the screen. Each click first
 * sends an analytics event through the app's single tracker, then stores the switch's new state in
 * PMS or finishes. mPms is set in onCreate and used again by onClick, so a click depends on
 * onCreate having run.
 */
package com.lormevan.global;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pms.sdk.PMS;

/** Settings: sound and vibration on a push, kept by the push SDK. */
public class Setting extends Activity implements View.OnClickListener {
	/** PMS Object */
	private PMS mPms = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// The PMS instance is shared and its values come from its prefs, so the switches show what
		// an earlier start or an earlier visit to this screen saved.
		mPms = PMS.getInstance(this);

		Switch ringSwitch = findViewById(R.id.switchRing);
		ringSwitch.setChecked(mPms.getRingMode());
		ringSwitch.setOnClickListener(this);
		Switch vibeSwitch = findViewById(R.id.switchVibe);
		vibeSwitch.setChecked(mPms.getVibeMode());
		vibeSwitch.setOnClickListener(this);

		Button btn1 = findViewById(R.id.button1);
		btn1.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		// The tracker is fetched on every click, but getDefaultTracker builds it only once and
		// returns that same tracker afterwards.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		Tracker gTracker = application.getDefaultTracker();

		switch (view.getId()) {
			case R.id.switchRing:
				// A Switch toggles before its click listener runs, so isChecked is already the new
				// state: turning ring off sends the label "false" and stores false.
				gTracker.send(new HitBuilders.EventBuilder().setCategory("ANDROID CN SETTING BTN").setAction("RING").setLabel(String.valueOf(((Switch) view).isChecked())).build());
				mPms.setRingMode(((Switch) view).isChecked());
				break;
			case R.id.switchVibe:
				gTracker.send(new HitBuilders.EventBuilder().setCategory("ANDROID CN SETTING BTN").setAction("VIBE").setLabel(String.valueOf(((Switch) view).isChecked())).build());
				mPms.setVibeMode(((Switch) view).isChecked());
				break;
			case R.id.button1:
				// The close button logs a fixed label, because it carries no on or off state.
				gTracker.send(new HitBuilders.EventBuilder().setCategory("ANDROID CN SETTING BTN").setAction("BTN1").setLabel("SETTING CLOSE").build());
				finish();
				break;
			default:
				break;
		}
	}
}
