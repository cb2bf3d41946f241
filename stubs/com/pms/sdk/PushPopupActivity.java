/* Stand-in for the push SDK com.pms.sdk, which no registry serves: own code, written from the app's calls. */
package com.pms.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pms.sdk.bean.PushMsg;
import com.pms.sdk.common.util.PMSPopupUtil;
import com.pms.sdk.common.util.Prefs;

import org.json.JSONObject;

/** The push popup: the message, its link, and the bottom buttons as the committed PMSPopup sets them. */
public class PushPopupActivity extends Activity implements IPMSConsts {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PMSPopup.sActivity = this;
		final PMSPopup popup = PMSPopup.sCommitted;
		PushMsg msg = new PushMsg(getIntent().getExtras());
		setTitle(new Prefs(this).getString(PREF_POPUP_TITLE));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText(msg.notiMsg);
		layout.addView(text);

		String link = "";
		try {
			link = new JSONObject(msg.data).optString("l");
		} catch (Exception e) {
		}
		/** a message with a link is shown as a rich popup */
		boolean rich = link.length() > 0;
		if (rich) {
			TextView linkView = new TextView(this);
			linkView.setText(link);
			linkView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.linkListener.onTouch();
				}
			});
			layout.addView(linkView);
		}

		if (popup.textViewFlag) {
			LinearLayout bar = new LinearLayout(this);
			bar.setBackgroundColor(popup.backColor);
			PMSPopupUtil.btnEventListener[] listeners = rich ? popup.richListeners : popup.textListeners;
			int count = Math.min(rich ? popup.richBtnCount : popup.textBtnCount, listeners.length);
			for (int i = 0; i < count; i++) {
				final PMSPopupUtil.btnEventListener listener = listeners[i];
				Button button = new Button(this);
				button.setText(popup.btnNames[i]);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onClick();
					}
				});
				bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			layout.addView(bar);
		}
		setContentView(layout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (PMSPopup.sActivity == this) {
			PMSPopup.sActivity = null;
		}
	}
}
