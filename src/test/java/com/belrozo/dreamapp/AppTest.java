package com.belrozo.dreamapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseTestReset;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Test helper: the app talks to the servers that server/start runs; callbacks come on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@After
	public void resetParse() {
		ParseTestReset.reset();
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
}
