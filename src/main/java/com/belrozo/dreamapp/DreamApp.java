package com.belrozo.dreamapp;

import android.app.Application;

import com.belrozo.dreamapp.model.Dream;
import com.parse.Parse;
import com.parse.ParseObject;

/**
 * Sets Parse up once per process, before any activity uses it, from the settings in
 * res/values/strings.xml.
 */
public class DreamApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ParseObject.registerSubclass(Dream.class);
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_app_id))
				.clientKey(getString(R.string.parse_client_key))
				.server(getString(R.string.parse_server))
				.build());
	}
}
