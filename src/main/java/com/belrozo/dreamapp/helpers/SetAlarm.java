/*
 * Schedules or cancels a daily wake-up broadcast to AlarmReceiver according to the "dreams"
 * preferences. It reads the on/off flag and the hour and minute, then picks the next time that
 * moment falls and repeats it every day. Calling it again replaces any alarm set before.
 */
package com.belrozo.dreamapp.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.belrozo.dreamapp.AlarmReceiver;

import java.util.Calendar;
import java.util.Date;

public class SetAlarm {
	public static void run(Context context) {
		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// The same request code and target give the same PendingIntent identity on every call, so
		// cancel and setRepeating act on the alarm set by an earlier call.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);

		SharedPreferences pref = context.getSharedPreferences("dreams", Context.MODE_PRIVATE);
		// A missing flag counts as off.
		if (!pref.getBoolean("showalarm", false)) {
			// Alarm disabled
			alarmMgr.cancel(pendingIntent);
			Log.d("dreams", "Alarm is disabled, skipping");
			return;
		}
		// Without saved values the alarm time is 9:00.
		int hour = pref.getInt("hour", 9);
		int minute = pref.getInt("minute", 0);
		Date now = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// With 9:00 set and the time now 10:30, today's 9:00 has passed, so the first trigger is
		// tomorrow at 9:00.
		if (cal.getTime().before(now)) {
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		long alarmtrigger = cal.getTimeInMillis();
		long interval = AlarmManager.INTERVAL_DAY;

		Log.d("dreams", "Setting " + hour + " " + minute + " " + alarmtrigger);
		
		// RTC_WAKEUP wakes the device at the wall-clock time and then repeats every INTERVAL_DAY.
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, alarmtrigger, interval, pendingIntent);
	}
}
