package com.parse;

/** Test helper: forgets Parse's static state, so that the next test's Application sets it up again. */
public class ParseTestReset {
	public static void reset() {
		Parse.eventuallyQueue = null;
		Parse.destroy();
	}
}
