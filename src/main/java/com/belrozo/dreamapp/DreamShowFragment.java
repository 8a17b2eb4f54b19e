/*
 * Shows one dream handed in as the "params" argument: its feeling and theme icons, its description
 * with the first letter capitalized, and its formatted date. Each time the view is created it logs
 * a "viewdream" action. The share button starts an AsyncTask that runs DreamSharer.share off the
 * UI thread, with the action-bar progress spinner shown while it runs. When the task ends, the
 * spinner is hidden; a failure shows a toast and a success logs a "share" action.
 */
package com.belrozo.dreamapp;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.belrozo.dreamapp.helpers.DreamSharer;
import com.belrozo.dreamapp.model.Dream;
import com.sessionm.api.SessionM;

import java.text.SimpleDateFormat;

public class DreamShowFragment extends SherlockFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Log an action to signify the user just viewed a dream
		SessionM.getInstance().logAction("viewdream");

		View view = inflater.inflate(R.layout.dreamshow, container, false);

		// The arguments must hold a Dream under "params", as FragmentShower sets them. If they
		// don't, dream is null and the first getter call below throws a NullPointerException.
		final Dream dream = getArguments().getParcelable("params");

		ImageView feeling = (ImageView) view.findViewById(R.id.feelingicon);
		feeling.setImageResource(dream.getFeelingResource());

		ImageView theme = (ImageView) view.findViewById(R.id.themeicon);
		theme.setImageResource(dream.getThemeResource());

		setViewText(view.findViewById(R.id.descriptioninfo), DreamUtils.capitalizeFirst(dream.getDescription()), null);

		// Four or more M letters give the full month name, and h:mma gives a 12-hour time with an
		// AM/PM marker and no space before it.
		SimpleDateFormat format = new SimpleDateFormat("MMMMMMMMMM d, yyyy h:mma");
		String dateformat = format.format(dream.getDate());
		setViewText(view.findViewById(R.id.datetext), dateformat, null);

		Button share = (Button) view.findViewById(R.id.sharebutton);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Kept for the whole share: a fragment detached meanwhile, on leaving or rotating, has no activity.
				final SherlockFragmentActivity act = (SherlockFragmentActivity)DreamShowFragment.this.getActivity();
				Toast.makeText(DreamShowFragment.this.getActivity(), "Sharing dream...", Toast.LENGTH_SHORT).show();

				@SuppressWarnings("unchecked")
				AsyncTask<Dream, Void, Boolean> task = new AsyncTask<Dream, Void, Boolean>() {

					@Override
					protected Boolean doInBackground(Dream... params) {
						try {
							DreamSharer.share(act, params[0]);
							return true;
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("dreams", "Failed to share dream, reason: " + e.getMessage());
							return false;
						}
					}

					// This runs on the UI thread before doInBackground and turns the spinner on
					// through the current activity; onPostExecute turns it off again through act.
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						((SherlockFragmentActivity)DreamShowFragment.this.getActivity()).setSupportProgressBarIndeterminateVisibility(true);
					}

					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						if (!result) {
							Toast.makeText(act, "Failed to share dream", Toast.LENGTH_SHORT).show();
						} else {
						    // Log an action to signify the user just shared a dream
							SessionM.getInstance().logAction("share");
						}
						act.setSupportProgressBarIndeterminateVisibility(false);
						
					}
				};

				// The dream given here arrives in doInBackground as params[0].
				task.execute(dream);
			}
		});

		return view;
	}

	/**
	 * v must be a TextView. A non-null color must be a string that Color.parseColor accepts, such
	 * as "#FF0000". Every call here passes null, so the text keeps the color set in the layout.
	 */
	private void setViewText(View v, String text, String color) {
		TextView view = (TextView) v;
		view.setText(text);
		if (color != null)
			view.setTextColor(Color.parseColor(color));

	}
}
