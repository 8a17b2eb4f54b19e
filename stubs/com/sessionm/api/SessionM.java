/*
 * Stand-in for the SessionM ad and rewards service, which is not rebuilt here: it takes the calls
 * the app makes and only logs them.
 */
package com.sessionm.api;

import android.app.Activity;
import android.util.Log;

public class SessionM {
	private static final SessionM instance = new SessionM();

	public static SessionM getInstance() {
		return instance;
	}

	public void onActivityStart(Activity activity) {
		Log.d("SessionM", "start " + activity.getClass().getSimpleName());
	}

	public void onActivityResume(Activity activity) {
		Log.d("SessionM", "resume " + activity.getClass().getSimpleName());
	}

	public void onActivityPause(Activity activity) {
		Log.d("SessionM", "pause " + activity.getClass().getSimpleName());
	}

	public void onActivityStop(Activity activity) {
		Log.d("SessionM", "stop " + activity.getClass().getSimpleName());
	}

	public void logAction(String action) {
		Log.d("SessionM", "action " + action);
	}
}
