/*
 * Shows a searchable list of saved dreams. The search button's listener fetches all dreams for
 * empty text and matching dreams otherwise, in the background, and replaces the result list's
 * adapter with what comes back. refreshList reruns that listener; it runs on resume, after a
 * delete, on restoring non-empty search text and whenever DreamAppMain reports an update. Tapping
 * a result opens a quick-action menu to view, edit, share or delete it; view passes the dream as
 * an intent extra while edit hands it over through the static passMe field. Three more buttons
 * open social pages and the store listing.
 */
package com.belrozo.dreamapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.belrozo.dreamapp.helpers.DreamArrayAdapter;
import com.belrozo.dreamapp.helpers.DreamCursorAdapter;
import com.belrozo.dreamapp.model.Dream;
import com.facebook.Session;
import com.facebook.SessionState;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.sessionm.api.SessionM;

import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class DreamSearchFragment extends SherlockFragment
{
	/**
	 * Set to the chosen dream just before the edit screen starts; being static, it outlives this
	 * fragment and is never cleared here.
	 */
	public static Dream passMe = null;
	
	ListView listview;
	
	/**
	 * Action ids for the quick-action menu, compared with actionId in its click listener.
	 */
	private static int ITEM_VIEW = 1;
	private static int ITEM_EDIT = 2;
	private static int ITEM_DELETE = 3;
	private static int ITEM_SHARE = 4;

	ActionMode amode = null;
	/**
	 * Kept so refreshList can run a search without a real click.
	 */
	View.OnClickListener listener;

	EditText textview;

	ImageView searchbutton;
	
	/**
	 * Requires onCreateView to have built the listener first; the search button is passed as the
	 * clicked view.
	 */
	public void refreshList()
	{
		listener.onClick(searchbutton);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		refreshList();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (container == null)
			return null;

		View ret = inflater.inflate(R.layout.search, container, false);
		textview = (EditText) ret.findViewById(R.id.search_text);

		listener = makeSearchButtonListener(textview);

		searchbutton = (ImageView) ret.findViewById(R.id.search_button);

		searchbutton.setOnClickListener(listener);
		
		listview = (ListView) ret.findViewById(R.id.search_results);
		// Starts with a cursor adapter holding a null cursor; each search swaps in a
		// DreamArrayAdapter, and the item listener casts adapter items to Dream.
		listview.setAdapter(new DreamCursorAdapter(getActivity(), null, false));
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{	
			public void onItemClick(AdapterView<?> arg0, View clicked, int position,	long arg3)
			{
				final QuickAction quickaction = new QuickAction(getActivity());
				
				ActionItem viewitem = new ActionItem(ITEM_VIEW, "View");

				ActionItem edit = new ActionItem(ITEM_EDIT, "Edit");
				ActionItem delete = new ActionItem(ITEM_DELETE, "Delete");
				ActionItem share = new ActionItem(ITEM_SHARE, "Share");
				
				share.setSticky(true);

				// Captured when the menu opens, so every action works on the tapped row even if
				// the list is replaced meanwhile.
				final Dream dream = (Dream) listview.getAdapter().getItem(position);

				quickaction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener()
				{
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId)
					{
						quickaction.dismiss();
						if (actionId == ITEM_VIEW) {
							// create new intent and new activity
							Intent intent = new Intent();
							intent.setClass(DreamSearchFragment.this.getActivity(), FragmentShower.class);
							// This putExtra overload takes the dream only as Serializable or
							// Parcelable.
							intent.putExtra("params", dream);
							intent.putExtra("class", DreamShowFragment.class.getName());
							startActivity(intent);
						}
						else if (actionId == ITEM_EDIT) {

							FragmentTransaction ft = DreamSearchFragment.this.getActivity().getSupportFragmentManager().beginTransaction();
							
							ft.addToBackStack(null);
							
							// now set the dream right on the fragment class
							passMe = dream;
							Intent intent = new Intent();
							intent.setClass(DreamSearchFragment.this.getActivity(), FragmentShower.class);
							intent.putExtra("class", DreamEditFragment.class.getName());
							startActivity(intent);
						}
						else if (actionId == ITEM_SHARE) {
							String[] options = {"Facebook", "Twitter"};
							(new AlertDialog.Builder(getActivity()))
								.setTitle("How do you want to share your dream?")
								.setCancelable(true)
								.setNegativeButton("Cancel", null)
								.setItems(options, new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog, final int which)
									{
										Log.d("dreams", "Got share " + which);
										
										// Before either service is tried, the dream is made
										// publicly readable and saved in the background without
										// waiting for the result, whichever option was picked.
										ParseACL acl = dream.getACL();
										acl.setPublicReadAccess(true);
										dream.setACL(acl);
										
										dream.saveInBackground();
										
	
										if (which == 0) {
											Session.StatusCallback callback = new Session.StatusCallback()
												{
	
													@Override
													public void call(Session session, SessionState state, Exception exception)
													{
														
														// Publishing happens only for an open session; any
														// other state just logs.
														if (session.isOpened()) {
															Log.d("dreams", "Session open, sharing");
															DreamUtils.publishFBStory(getSherlockActivity(), dream, session);
															
															SessionM.getInstance().logAction("shareFB");
														}
														else {
															Log.d("dreams", "Session is not open");
														}
													}
												};
												Session.openActiveSession(getActivity(), true, callback);
											
										}
										else if (which == 1) {
											DreamUtils.publishTweet(getSherlockActivity(), dream);
											
											SessionM.getInstance().logAction("shareTwitter");

										}
										else {
											Toast.makeText(getActivity(), "That option is not yet implemented", Toast.LENGTH_SHORT).show();
										}
									}
								})
								.create()
								.show();
						}
						else if (actionId == ITEM_DELETE) {
							(new AlertDialog.Builder(getActivity()))
								.setPositiveButton("Yes", new DialogInterface.OnClickListener()
									{

										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											// The list is refreshed once the delete is done, so that it no longer holds the dream.
											dream.deleteInBackground(new DeleteCallback()
												{
													@Override
													public void done(ParseException e)
													{
														refreshList();
													}
												});
										}
									})
								.setNegativeButton("No", null)
								.setMessage("Delete the dream?")
								.show();
						}
					}
					
				});
				
				Log.d("dreams", viewitem.toString());
				// Menu order is View, Edit, Share, Delete, independent of the ITEM_ ids the
				// listener checks.
				quickaction.addActionItem(viewitem);
				quickaction.addActionItem(edit);
				quickaction.addActionItem(share);
				quickaction.addActionItem(delete);
				quickaction.show(clicked);
			}
			
		});

		// Restores the text saved by onSaveInstanceState and searches at once only when it is
		// non-empty; the empty case is covered by the refresh in onResume.
		if (savedInstanceState != null) {
			CharSequence val = savedInstanceState.getCharSequence("search_text");
			if (val != null) {
				textview.setText(val);
				if (val.length() != 0)
					refreshList();
			}
		}
		
		Button like = (Button) ret.findViewById(R.id.fblike);
		Button follow = (Button) ret.findViewById(R.id.tfollow);
		Button rate = (Button) ret.findViewById(R.id.playrate);

		
		like.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					SessionM.getInstance().logAction("facebook");
					
					Intent browserIntent = null;
					// prefer the Facebook app if it is installed
					 try {
					      // getPackageInfo throws when the app is not installed, and the catch
					      // then opens the web page instead.
					      getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
					      browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000001"));
					    }catch (Exception e) { 
					    	browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/SampleAppPage")); 
					    }
					startActivity(browserIntent);
				}

			});

		
		follow.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					SessionM.getInstance().logAction("twitter");
					
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://twitter.com/intent/user?user_id=100000001"));
					startActivity(browserIntent);
				}

			});

		
		rate.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());

					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					
					SessionM.getInstance().logAction("rateapp");
					
					// Covers devices with no app that handles market URIs.
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getActivity(),  "Failed to open market link: " + e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}

			});
		
		// The hosting activity must be a DreamAppMain; a listener is added each time the view is
		// created.
		DreamAppMain app = (DreamAppMain) this.getActivity();
		app.addUpdateListener(new DreamAppMain.OnUpdateListener()
			{

				@Override
				public void onUpdate()
				{
					refreshList();
				}

			});

		return ret;
	}

	@SuppressLint("NewApi")
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// textview is null when no view was ever built, as when the container was null.
		if (textview != null)
			outState.putCharSequence("search_text", textview.getText());
		setUserVisibleHint(true);
	}

	private View.OnClickListener makeSearchButtonListener(final EditText text)
	{
		return new View.OnClickListener()
		{
	
			@Override
			public void onClick(View v)
			{
				String str = text.getText().toString();
				// Only non-empty searches are logged; an empty one still runs and fetches every
				// dream.
				if (!str.equals(""))
					SessionM.getInstance().logAction("searchdreams");
				SherlockFragmentActivity act = (SherlockFragmentActivity) getActivity();

				// When the fragment is detached nothing happens: no query, no spinner.
				if (act != null) {
					act.setSupportProgressBarIndeterminateVisibility(true);
					FindCallback<Dream> callback = new FindCallback<Dream>()
						{

							@Override
							public void done(List<Dream> objects, ParseException e)
							{
								// Fetched again because the fragment may have been detached while
								// the query ran; the spinner is stopped only when an activity is
								// still there.
								SherlockFragmentActivity act = (SherlockFragmentActivity) getActivity();
								if (act != null) {
									act.setSupportProgressBarIndeterminateVisibility(false);
									ListView results = (ListView) act.findViewById(R.id.search_results);
									if (results == null)
										Log.w("dreams", "Failed to find result listview for search");
									else {
										// A null list counts as failure and shows the exception's
										// message; any non-null list, empty included, replaces the
										// adapter.
										if (objects != null) {
											Dream darr[] = new Dream[objects.size()];
											darr = objects.toArray(darr);
											results.setAdapter(new DreamArrayAdapter(act, darr));
										}
										else {
											(new AlertDialog.Builder(act))
												.setTitle("Error loading dreams")
												.setMessage(e.getMessage())
												.setPositiveButton("OK", null)
												.create()
												.show();
										}
									}
								}

							}
							
						};

					if (str.length() != 0) {
						Log.d("dreams", "Searching for " + str);
						Dream.getMatchingDreamsInBackground(str, callback);
					}
					else {
						Log.d("dreams", "Getting all dreams");
						Dream.getAllDreamInBackground(callback);
					}
					
					// Ends any open action mode whenever a search starts.
					if (amode != null) {
						amode.finish();
						amode = null;
					}
				}
			}
	
		};
	}

}
