package com.parse;

/**
 * Test helper: forgets Parse's static state, as Parse.destroy does but without stopping the
 * eventually-queue, which may still be starting in the background; the next test's Application
 * sets Parse up again.
 */
public class ParseTestReset {
	public static void reset() {
		Parse.eventuallyQueue = null;
		ParseCorePlugins.getInstance().reset();
		ParsePlugins.reset();
	}
}
