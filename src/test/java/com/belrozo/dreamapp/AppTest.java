package com.belrozo.dreamapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import bolts.Task;

import com.belrozo.dreamapp.helpers.DreamArrayAdapter;
import com.belrozo.dreamapp.model.Dream;
import com.facebook.Session;
import com.parse.ParseSession;
import com.parse.ParseTestReset;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/**
 * Test helper: the app talks to the servers that server/start runs, each test as a new user;
 * callbacks come on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@After
	public void resetParseAndFacebook() {
		ParseTestReset.reset();
		// A Facebook session keeps its token in a cache that outlives the test.
		if (Session.getActiveSession() != null)
			Session.getActiveSession().closeAndClearTokenInformation();
		Session.setActiveSession(null);
	}

	/** Idles the main looper until the condition holds, for 20 seconds at most. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** Waits until an alert dialog with the title shows. */
	static void waitForAlert(final String title) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
	}

	/** Starts the app and waits until its user is on the server and My dreams lists the user's dreams. */
	static DreamAppMain startApp() throws Exception {
		final DreamAppMain main = Robolectric.buildActivity(DreamAppMain.class).setup().get();
		waitFor(() -> main.findViewById(R.id.search_results) != null && dreamList(main).getAdapter() instanceof DreamArrayAdapter);
		return main;
	}

	static ListView dreamList(DreamAppMain main) {
		return (ListView) main.findViewById(R.id.search_results);
	}

	/** Saves the dream, taps the first row of My dreams and chooses the menu's item at that position. */
	static void chooseFromMenu(DreamAppMain main, Dream dream, int item) throws Exception {
		dream.save();
		main.callUpdateListeners();
		final ListView list = dreamList(main);
		waitFor(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.getChildAt(item).performClick();
	}

	/** Ends the user's session on the server, so that the app's next request fails. */
	static void endSession() throws Exception {
		Task<ParseSession> session = ParseSession.getCurrentSessionInBackground();
		session.waitForCompletion();
		session.getResult().delete();
	}
}
