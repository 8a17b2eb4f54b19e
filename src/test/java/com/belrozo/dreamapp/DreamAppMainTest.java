package com.belrozo.dreamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.dreamapp.model.Dream;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.LoginButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

public class DreamAppMainTest extends AppTest {
	@Test
	public void startShowsBothScreensAndListsTheUsersDreams() throws Exception {
		DreamAppMain main = startApp();
		assertNotNull(main.findViewById(R.id.adddreamlabel));
		assertEquals(2, main.getSupportActionBar().getTabCount());

		new Dream(new Date(), 4, "red", "drama", "Flying over the sea").save();
		main.callUpdateListeners();
		final ListView list = dreamList(main);
		waitFor(() -> list.getAdapter().getCount() == 1);
		TextView text = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.dream_item_description);
		assertEquals("Flying over the sea", text.getText().toString());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void facebookLoginOpensFromTheMenuAndClosesWithTheLoginsResult() throws Exception {
		DreamAppMain main = startApp();
		shadowOf(main).clickMenuItem(1);
		FBLoginActivity login = Robolectric.buildActivity(FBLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		LoginButton button = (LoginButton) login.findViewById(R.id.authButton);
		button.performClick();
		assertFalse(login.isFinishing());
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(SessionState.OPENING, Session.getActiveSession().getState());
		shadowOf(login).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals(SessionState.CLOSED_LOGIN_FAILED, Session.getActiveSession().getState());
		assertTrue(login.isFinishing());
	}

	@Test
	public void theReminderIsArmedAtTheChosenTimeCancelledAndPostedWhenItFires() throws Exception {
		DreamAppMain main = startApp();
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		shadowOf(main).clickMenuItem(2);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 30);
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 86400000L);
		assertEquals(86400000L, alarm.getIntervalMs());

		shadowOf(alarms).fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notes = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification reminder = shadowOf(notes).getAllNotifications().get(0);
		assertEquals(DreamAppMain.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

		shadowOf(main).clickMenuItem(3);
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
	}
}
