package com.belrozo.dreamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belrozo.dreamapp.model.Dream;
import com.parse.ParseQuery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DreamNewFragmentTest extends AppTest {
	@Test
	public void recordsADreamWithThePickedDate() throws Exception {
		final DreamAppMain main = startApp();
		main.findViewById(R.id.datetext).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datepick)).updateDate(2024, 1, 29);
		((TimePicker) picker.findViewById(R.id.timepick)).setCurrentHour(6);
		((TimePicker) picker.findViewById(R.id.timepick)).setCurrentMinute(45);
		picker.findViewById(R.id.donepick).performClick();
		assertEquals("February 29, 2024 6:45AM", ((TextView) main.findViewById(R.id.datetext)).getText().toString());

		((RadioGroup) main.findViewById(R.id.feeling_radio)).check(0x100 + 4);
		((RadioGroup) main.findViewById(R.id.theme_radio)).check(0x100 + 3);
		((TextView) main.findViewById(R.id.descriptioninfo)).setText("A ghost, a ghost in the hall");
		main.findViewById(R.id.adddreamlabel).performClick();
		waitFor(() -> "Saved Dream".equals(ShadowToast.getTextOfLatestToast()));

		List<Dream> saved = new ParseQuery<>(Dream.class).whereEqualTo("description", "A ghost, a ghost in the hall").find();
		assertEquals(1, saved.size());
		Dream dream = saved.get(0);
		assertEquals(5, dream.getFeeling());
		assertEquals("horror", dream.getTheme());
		assertEquals("red", dream.getColor());
		assertEquals(new Date(124, 1, 29, 6, 45, 0), dream.getDate());
		assertEquals(Arrays.asList("a", "ghost", "hall", "in", "the"), dream.getList("descsearch"));
		// the form is reset, and My dreams shows the new dream
		assertEquals("", ((TextView) main.findViewById(R.id.descriptioninfo)).getText().toString());
		assertEquals(0x100 + 2, ((RadioGroup) main.findViewById(R.id.feeling_radio)).getCheckedRadioButtonId());
		waitFor(() -> dreamList(main).getAdapter().getCount() == 1);
	}

	@Test
	public void aRotationWithThePickerOpenAndLeavingDuringASaveKeepTheAppUp() throws Exception {
		ActivityController<DreamAppMain> main = Robolectric.buildActivity(DreamAppMain.class).setup();
		waitFor(() -> main.get().findViewById(R.id.datetext) != null);
		main.get().findViewById(R.id.datetext).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.recreate();

		((TextView) main.get().findViewById(R.id.descriptioninfo)).setText("Left in a hurry");
		main.get().findViewById(R.id.adddreamlabel).performClick();
		main.pause().stop().destroy();
		waitFor(() -> new ParseQuery<>(Dream.class).whereEqualTo("description", "Left in a hurry").count() == 1);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aFailedSaveShowsTheErrorAndKeepsTheInput() throws Exception {
		DreamAppMain main = startApp();
		endSession();
		((TextView) main.findViewById(R.id.descriptioninfo)).setText("Lost keys");
		main.findViewById(R.id.adddreamlabel).performClick();
		waitForAlert("Error saving dream");
		assertEquals("Lost keys", ((TextView) main.findViewById(R.id.descriptioninfo)).getText().toString());
	}

	@Test
	public void dictationAppendsTheRecognizedTextWhereARecognizerExists() throws Exception {
		View record = startApp().findViewById(R.id.recordbutton);
		assertEquals(View.GONE, record.getVisibility());

		ResolveInfo recognizer = new ResolveInfo();
		recognizer.serviceInfo = new ServiceInfo();
		recognizer.serviceInfo.packageName = "speech";
		recognizer.serviceInfo.name = "speech.Recognizer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
		DreamAppMain main = startApp();
		record = main.findViewById(R.id.recordbutton);
		assertEquals(View.VISIBLE, record.getVisibility());
		assertEquals("Record or Write your story", ((TextView) main.findViewById(R.id.plotlabel)).getText().toString());
		((TextView) main.findViewById(R.id.descriptioninfo)).setText("I was home.");
		record.performClick();
		assertFalse(record.isEnabled());

		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("then it rained")));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnEndOfSpeech();
		assertEquals("I was home. Then it rained.", ((TextView) main.findViewById(R.id.descriptioninfo)).getText().toString());
		assertTrue(record.isEnabled());
		record.performClick();
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		assertTrue(record.isEnabled());
	}
}
