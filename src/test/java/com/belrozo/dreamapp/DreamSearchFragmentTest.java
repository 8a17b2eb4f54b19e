package com.belrozo.dreamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.dreamapp.model.Dream;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.parse.ParseQuery;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;

public class DreamSearchFragmentTest extends AppTest {
	static void save(String... descriptions) throws Exception {
		for (int i = 0; i < descriptions.length; i++)
			new Dream(new Date(1700000000000L + i * 60000L), 3, "red", "other", descriptions[i]).save();
	}

	static String search(DreamAppMain main, String text) {
		((TextView) main.findViewById(R.id.search_text)).setText(text);
		main.findViewById(R.id.search_button).performClick();
		return text;
	}

	@Test
	public void listsAllTheUsersDreamsNewestFirstAcrossPages() throws Exception {
		final DreamAppMain main = startApp();
		String[] texts = new String[151];
		for (int i = 0; i < texts.length; i++)
			texts[i] = "dream " + i;
		save(texts);
		search(main, "");
		waitFor(() -> dreamList(main).getAdapter().getCount() == 151);
		assertEquals("dream 150", ((Dream) dreamList(main).getAdapter().getItem(0)).getDescription());
		assertEquals("dream 0", ((Dream) dreamList(main).getAdapter().getItem(150)).getDescription());
	}

	@Test
	public void searchFindsTheDreamsHoldingAllTheWords() throws Exception {
		final DreamAppMain main = startApp();
		save("The red dog ran", "A red cat", "Dog, RED!", "A dog");
		search(main, "red Dog.");
		waitFor(() -> dreamList(main).getAdapter().getCount() == 2);
		assertEquals("Dog, RED!", ((Dream) dreamList(main).getAdapter().getItem(0)).getDescription());
		assertEquals("The red dog ran", ((Dream) dreamList(main).getAdapter().getItem(1)).getDescription());

		endSession();
		search(main, "cat");
		waitForAlert("Error loading dreams");
	}

	@Test
	public void aRowOpensTheMenuWhoseDeleteRemovesTheDream() throws Exception {
		final DreamAppMain main = startApp();
		save("Falling");
		search(main, "");
		final ListView list = dreamList(main);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		LinearLayout menu = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		String[] items = {"View", "Edit", "Share", "Delete"};
		for (int i = 0; i < items.length; i++)
			assertEquals(items[i], ((TextView) menu.getChildAt(i)).getText().toString());

		menu.getChildAt(3).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete the dream?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, new ParseQuery<>(Dream.class).whereEqualTo("description", "Falling").count());
	}

	@Test
	public void socialLinksOpenTheirPages() throws Exception {
		DreamAppMain main = startApp();
		main.findViewById(R.id.fblike).performClick();
		assertEquals("https://www.facebook.com/SampleAppPage", shadowOf(main).getNextStartedActivity().getDataString());
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(main.getPackageManager()).installPackage(facebook);
		main.findViewById(R.id.fblike).performClick();
		assertEquals("fb://page/100000000000001", shadowOf(main).getNextStartedActivity().getDataString());
		main.findViewById(R.id.tfollow).performClick();
		assertEquals("https://twitter.com/intent/user?user_id=100000001", shadowOf(main).getNextStartedActivity().getDataString());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main.findViewById(R.id.playrate).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to open market link: "));
	}

	/** Shares the user's one dream through the menu's Share item, and waits until it is public. */
	static Dream share(DreamAppMain main, String description, int which) throws Exception {
		final Dream dream = new Dream(new Date(), 3, "red", "other", description);
		chooseFromMenu(main, dream, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		waitFor(() -> new ParseQuery<>(Dream.class).get(dream.getObjectId()).getACL().getPublicReadAccess());
		return dream;
	}

	@Test
	public void shareToTwitterMakesTheDreamPublicAndTweetsItCut() throws Exception {
		DreamAppMain main = startApp();
		StringBuilder words = new StringBuilder();
		for (int i = 0; i < 30; i++)
			words.append("night & day ");
		Dream dream = share(main, words.toString(), 1);
		String tweet = shadowOf(main).getNextStartedActivity().getDataString();
		assertTrue(tweet.startsWith("https://twitter.com/intent/tweet?text=") && !tweet.contains(" ") && !tweet.contains("&d"));
		String text = Uri.parse(tweet).getQueryParameter("text");
		assertTrue(text.length() <= 160);
		assertTrue(text, text.endsWith("night & da... http://sharehost.example/dream.php?tag=" + dream.getObjectId()));
	}

	@Test
	public void shareToFacebookWithAnOpenSessionShowsTheFeedDialog() throws Exception {
		DreamAppMain main = startApp();
		Session.openActiveSessionWithAccessToken(main, AccessToken.createFromExistingAccessToken("token", null, null,
				AccessTokenSource.WEB_VIEW, Arrays.asList("publish_actions")), null);
		StringBuilder words = new StringBuilder();
		for (int i = 0; i < 12; i++)
			words.append("up the hill ");
		Dream dream = share(main, words.toString(), 0);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof WebDialog);
		Field url = WebDialog.class.getDeclaredField("url");
		url.setAccessible(true);
		Uri feed = Uri.parse((String) url.get(ShadowDialog.getLatestDialog()));
		assertTrue(feed.getPath().endsWith("dialog/feed"));
		assertEquals(words.substring(0, 97) + "...", feed.getQueryParameter("description"));
		assertEquals("http://sharehost.example/dream.php?tag=" + dream.getObjectId(), feed.getQueryParameter("link"));
		assertEquals("http://sharehost.example/appicon.jpg", feed.getQueryParameter("picture"));
	}
}
