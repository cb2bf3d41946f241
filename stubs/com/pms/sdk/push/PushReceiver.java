/* Stand-in for the push SDK com.pms.sdk, which no registry serves: own code, written from the app's calls. */
package com.pms.sdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pms.sdk.IPMSConsts;
import com.pms.sdk.PushPopupActivity;
import com.pms.sdk.api.APIManager;
import com.pms.sdk.bean.PushMsg;
import com.pms.sdk.common.util.Prefs;

import java.util.Objects;

/**
 * The push channel's delivery: a message arrived (ACTION_PUSH, with a push's extras). It is kept for NewMsg,
 * shown as a notification whose tap hands it to the app's receiver, and in the popup when the settings say so.
 */
public class PushReceiver extends BroadcastReceiver implements IPMSConsts {
	@Override
	public void onReceive(Context context, Intent intent) {
		PushMsg msg = new PushMsg(intent.getExtras());
		new APIManager(context).add(PREF_MSGS, APIManager.json(KEY_MSG_ID, msg.msgId, KEY_MSG, msg.notiMsg, KEY_DATA, msg.data));

		Prefs prefs = new Prefs(context);
		boolean ring = prefs.getBoolean(PREF_RING);
		boolean vibe = prefs.getBoolean(PREF_VIBE);
		int id = Objects.hashCode(msg.msgId);
		Intent tap = new Intent(ACTION_NOTI_CLICK).setPackage(context.getPackageName()).putExtras(intent);
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(prefs.getString(PREF_POPUP_TITLE))
				.setContentText(msg.notiMsg)
				.setAutoCancel(true)
				.setDefaults((ring ? Notification.DEFAULT_SOUND : 0) | (vibe ? Notification.DEFAULT_VIBRATE : 0))
				.setContentIntent(PendingIntent.getBroadcast(context, id, tap, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			/** a channel's sound and vibration are fixed once it is made: one channel for each choice */
			String channelId = "push_" + ring + "_" + vibe;
			NotificationChannel channel = new NotificationChannel(channelId, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_HIGH);
			if (!ring) {
				channel.setSound(null, null);
			}
			channel.enableVibration(vibe);
			manager.createNotificationChannel(channel);
			builder.setChannelId(channelId);
		}
		manager.notify(id, builder.build());

		if (prefs.getBoolean(PREF_POPUP) && prefs.getBoolean(PREF_POPUP_NOTI)) {
			context.startActivity(new Intent(context, PushPopupActivity.class).putExtras(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
