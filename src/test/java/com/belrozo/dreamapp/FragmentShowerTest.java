/*
 * Robolectric tests for the screen that shows or edits one saved dream. Each test starts the app,
 * saves a dream and picks an entry from its menu (0 to view, 1 to edit), then replays the
 * resulting intent into a freshly built FragmentShower. The tests then drive its buttons and check
 * what the screen shows, what activity it starts, what it stores and how it reports failures.
 */
package com.belrozo.dreamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrozo.dreamapp.model.Dream;
import com.parse.ParseQuery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.List;

public class FragmentShowerTest extends AppTest {
	/** Saves the dream, then opens it in FragmentShower through My dreams' menu item. */
	static ActivityController<FragmentShower> openScreen(DreamAppMain main, Dream dream, int item) throws Exception {
		chooseFromMenu(main, dream, item);
		// The screen must be built from the intent the menu choice produced, so that it receives
		// the chosen dream.
		Intent started = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(FragmentShower.class, started).setup();
	}

	/**
	 * Used when a test only needs the activity. openScreen also hands back the controller, so a
	 * test can drive the lifecycle itself.
	 */
	static FragmentShower open(DreamAppMain main, Dream dream, int item) throws Exception {
		return openScreen(main, dream, item).get();
	}

	@Test
	public void viewShowsTheDreamAndUpGoesBack() throws Exception {
		// The deprecated Date constructor counts years from 1900 and months from zero; the
		// expected date text at the next assertions checks that conversion. The lower-case
		// description is expected back with its first letter capitalised.
		FragmentShower shower = open(startApp(), new Dream(new Date(124, 6, 4, 21, 5), 4, "red", "crime", "stolen bike"), 0);
		assertEquals("Stolen bike", ((TextView) shower.findViewById(R.id.descriptioninfo)).getText().toString());
		assertEquals("July 4, 2024 9:05PM", ((TextView) shower.findViewById(R.id.datetext)).getText().toString());
		assertEquals(R.drawable.feeling4, shadowOf(((ImageView) shower.findViewById(R.id.feelingicon)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.theme_crime, shadowOf(((ImageView) shower.findViewById(R.id.themeicon)).getDrawable()).getCreatedFromResId());
		shadowOf(shower).clickMenuItem(android.R.id.home);
		assertTrue(shower.isFinishing());
	}

	@Test
	public void shareKeepsTheDreamOnTheShareServerAndOffersTheLink() throws Exception {
		final FragmentShower shower = open(startApp(), new Dream(new Date(), 2, "blue", "drama", "A long train to Łódź"), 0);
		shower.findViewById(R.id.sharebutton).performClick();
		waitFor(() -> shadowOf(shower).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(shower).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The tag after "?tag=" is taken from the link and used below to fetch what the share
		// server kept. The non-ASCII description checks that the text survives the round trip as
		// UTF-8.
		assertTrue(link.startsWith("I had a dream http://sharehost.example/?tag="));
		String tag = link.substring(link.indexOf("?tag=") + 5);
		try (InputStream in = new URL(System.getProperty("dreamapp.share.endpoint") + "?tag=" + tag).openStream()) {
			String kept = new String(in.readAllBytes(), "UTF-8");
			assertTrue(kept, kept.contains("\"description\":\"A long train to Łódź\"") && kept.contains("\"color\":\"blue\""));
		}
	}

	@Test
	public void aShareStillOffersTheLinkWhenTheScreenClosedMeanwhile() throws Exception {
		final ActivityController<FragmentShower> shower = openScreen(startApp(), new Dream(new Date(), 2, "blue", "drama", "A long train"), 0);
		shower.get().findViewById(R.id.sharebutton).performClick();
		// Destroying the screen before the share finishes checks that the chooser is still started
		// once the upload returns.
		shower.pause().stop().destroy();
		waitFor(() -> shadowOf(shower.get()).peekNextStartedActivity() != null);
	}

	@Test
	public void aRefusedShareShowsTheFailure() throws Exception {
		// An empty description is expected to make the share fail, so a toast appears and no
		// chooser is started.
		final FragmentShower shower = open(startApp(), new Dream(new Date(), 2, "blue", "drama", ""), 0);
		shower.findViewById(R.id.sharebutton).performClick();
		waitFor(() -> "Failed to share dream".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(shower).getNextStartedActivity());
	}

	@Test
	public void editSavesTheChangesIntoTheSameDream() throws Exception {
		final DreamAppMain main = startApp();
		final FragmentShower shower = open(main, new Dream(new Date(), 2, "red", "drama", "At the sea"), 1);
		TextView text = (TextView) shower.findViewById(R.id.descriptioninfo);
		RadioGroup feeling = (RadioGroup) shower.findViewById(R.id.feeling_radio);
		assertEquals("At the sea", text.getText().toString());
		// Radio ids are 0x100 plus the feeling minus one: feeling 2 maps to 0x100 + 1, and
		// checking 0x100 + 4 stores feeling 5.
		assertEquals(0x100 + 1, feeling.getCheckedRadioButtonId());
		text.setText("At the lake");
		feeling.check(0x100 + 4);
		shower.findViewById(R.id.adddreamlabel).performClick();
		waitFor(() -> shower.isFinishing());

		List<Dream> dreams = new ParseQuery<>(Dream.class).whereEqualTo("user", DreamSearchFragment.passMe.get("user")).find();
		// Exactly one dream for the user shows that the edit updated the existing record rather
		// than adding a second one.
		assertEquals(1, dreams.size());
		assertEquals("At the lake", dreams.get(0).getDescription());
		assertEquals(5, dreams.get(0).getFeeling());
		main.findViewById(R.id.search_button).performClick();
		waitFor(() -> "At the lake".equals(((Dream) dreamList(main).getAdapter().getItem(0)).getDescription()));
	}

	@Test
	public void aFailedEditShowsTheError() throws Exception {
		final FragmentShower shower = open(startApp(), new Dream(new Date(), 2, "red", "drama", "At the sea"), 1);
		// Ending the session before saving makes the save fail, so an error alert is expected and
		// the screen must stay open.
		endSession();
		shower.findViewById(R.id.adddreamlabel).performClick();
		waitForAlert("Error saving dream");
		assertFalse(shower.isFinishing());
	}
}
