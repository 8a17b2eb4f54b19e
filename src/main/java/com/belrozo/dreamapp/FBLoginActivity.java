/*
 * Shows a Facebook login button that asks for the publish_actions permission, and closes itself
 * once the login attempt is over. A click closes the activity right away unless the active session
 * is opening. When a login is started, the result comes back to onActivityResult, which hands it
 * to the session and then finishes.
 */
package com.belrozo.dreamapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.LoginButton;

import java.util.Arrays;
import java.util.List;

public class FBLoginActivity extends FragmentActivity {
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.fb_login);
		LoginButton lb = (LoginButton) findViewById(R.id.authButton);
		
		List<String> PERMISSIONS = Arrays.asList("publish_actions");
		// Login asks for publish permission. A click finishes this activity, or, when it starts a login,
		// the login's result does, in onActivityResult.
		lb.setPublishPermissions(PERMISSIONS);
		lb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Session.getActiveSession().getState() != SessionState.OPENING)
					FBLoginActivity.this.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is forwarded so the active session can complete or cancel the login before
		// the activity closes. finish() follows on every result.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		finish();
	}
}
