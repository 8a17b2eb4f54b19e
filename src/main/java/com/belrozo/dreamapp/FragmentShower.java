/*
 * Generic host activity for one fragment. The intent's "class" extra names a SherlockFragment
 * subclass, which is built by reflection and shown in fragment_holder. The "params" extra is
 * passed on as the fragment's "params" argument. The action-bar up arrow acts as back, and each
 * lifecycle callback is forwarded to SessionM after the superclass call.
 */
package com.belrozo.dreamapp;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.sessionm.api.SessionM;

public class FragmentShower extends SherlockFragmentActivity {

	SherlockFragment fragment;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentshower);
		Parcelable params = getIntent().getParcelableExtra("params");
		String cname = getIntent().getStringExtra("class");
		
		getSherlock().getActionBar().setDisplayHomeAsUpEnabled(true);
	
		Class<?> cls;
		// A null or unknown class name, a class without a public no-argument constructor, or a
		// class that isn't a SherlockFragment all land in the catch, which logs the error and
		// closes the activity.
		try {
			cls = Class.forName(cname);
			fragment = (SherlockFragment)cls.getConstructor().newInstance();
			Bundle args = new Bundle();
			args.putParcelable("params", params);
			fragment.setArguments(args);
			
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			
			// replace runs on every onCreate, including after a rotation, so a freshly built
			// fragment takes the place of any restored one.
			trans.replace(R.id.fragment_holder, fragment);
			trans.commit();
		} catch (Exception e) {
			Log.e("dreams", Log.getStackTraceString(e));
			// Something is wrong if we got here
			this.finish();
		}
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // This is the up arrow enabled in onCreate; it behaves the same as the back key.
        case android.R.id.home:
        	onBackPressed();
        	return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
	@Override
	public void onStart() {
		super.onStart();
		SessionM.getInstance().onActivityStart(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		SessionM.getInstance().onActivityResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		SessionM.getInstance().onActivityPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		SessionM.getInstance().onActivityStop(this);
	}
}
