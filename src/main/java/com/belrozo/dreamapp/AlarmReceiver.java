package com.belrozo.dreamapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives SetAlarm's daily alarm and reminds the user to record the dream; the reminder opens
 * DreamAppMain.
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, DreamAppMain.class), 0);
		Notification reminder = new Notification.Builder(context)
				.setSmallIcon(R.drawable.feeling3)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText("Record last night's dream")
				.setContentIntent(open)
				.setAutoCancel(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, reminder);
	}
}
