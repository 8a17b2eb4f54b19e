package com.belrozo.dreamapp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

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
		// Login asks for publish permission. Any click on the button also finishes this activity.
		lb.setPublishPermissions(PERMISSIONS);
		lb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FBLoginActivity.this.finish();
			}
		});
	}
}
