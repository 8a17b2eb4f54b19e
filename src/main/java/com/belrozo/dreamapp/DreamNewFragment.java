/*
 * Builds the form for recording a new dream: feeling and theme pickers filled with generated radio
 * buttons, a date and time label, optional speech input appended to the description, and an add
 * action that saves a Dream in the background. onCreateView wires all of these to one inflated
 * view. The currentdate field is shared by the date label, the picker dialog and the saved record,
 * and updateDateView must run after each change to it. Radio ids start at RADIO_ID_BASE and follow
 * list order, so positions and ids are converted by adding or subtracting that base. A successful
 * save resets the form and calls the hosting DreamAppMain's update listeners.
 */
package com.belrozo.dreamapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragment;
import com.belrozo.dreamapp.model.Dream;
import com.parse.ParseException;
import com.parse.SaveCallback;
import com.sessionm.api.SessionM;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class DreamNewFragment extends SherlockFragment
{
	/**
	 * Created in onCreateView only when a recognition service exists, so it stays null otherwise;
	 * onDestroyView releases it.
	 */
	SpeechRecognizer sr = null;

	/**
	 * Shown in the date label and stored with the saved dream; set to now on creation and on
	 * reset, and replaced by the picker dialog and by setContent.
	 */
	protected Date currentdate;

	/**
	 * The id of the first button that setRadioContent adds.
	 */
	private final int RADIO_ID_BASE = 0x100;
	
	public DreamNewFragment()
		{ }

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi") @Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	/**
	 * Adds one button per resource with ids RADIO_ID_BASE, RADIO_ID_BASE+1 and so on in array
	 * order, then checks the first. With drawableid -1 each resource becomes the button drawable
	 * and the width is fixed at 140 dp; otherwise each resource is the background and drawableid
	 * is the shared button drawable. Ids restart at the base for every group, so lookups must go
	 * through the group.
	 */
	private void setRadioContent(RadioGroup radio, int[] resources, int drawableid)
	{
		int id = RADIO_ID_BASE;
		for(int i = 0; i < resources.length; i++) {
			RadioButton button = new RadioButton(this.getActivity());
			button.setId(id++);
			if (drawableid != -1) {
				button.setBackgroundResource(resources[i]);
				button.setButtonDrawable(drawableid);
			}
			else {
				button.setButtonDrawable(resources[i]);
				// a little hackish, should use dimensions from resource
				final float _scale = this.getResources().getDisplayMetrics().density;
				// Converts dp to pixels and rounds to nearest: at density 1.5, 140 * 1.5 + 0.5 =
				// 210.5, which the cast truncates to 210.
				int _pixels = (int) ( 140 * _scale + 0.5f); // 140 dp
				button.setLayoutParams(new ViewGroup.LayoutParams(_pixels, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			radio.addView(button);
		}
		radio.check(RADIO_ID_BASE);
	}

	/**
	 * Same id scheme as the resource version, with each background taken from a color string;
	 * Color.parseColor throws IllegalArgumentException on a string it cannot parse.
	 */
	private void setRadioContent(RadioGroup radio, String[] colors)
	{
		int id = RADIO_ID_BASE;
		for(int i = 0; i < colors.length; i++) {
			RadioButton button = new RadioButton(getActivity());
			button.setId(id++);
			button.setBackgroundColor(Color.parseColor(colors[i]));
			radio.addView(button);
		}
		radio.check(RADIO_ID_BASE);
	}

	/**
	 * Adds at most num buttons from strings, beginning at index start and stopping early at the
	 * array end; ids begin at id_start. With five strings, start 3 and num 4, only indices 3 and 4
	 * are added.
	 */
	private void setViewContent(LinearLayout view, String[] strings, int id_start, int start, int num)
	{
		int id = id_start;
		for (int i = start; ( (i < strings.length) && (i < start + num) ); i++) {
			RadioButton button = new RadioButton(getActivity());
			button.setText(DreamUtils.capitalizeFirst(strings[i]));
			button.setId(id++);
			view.addView(button);
		}
	}

	private void updateDateView(View view)
	{
		TextView dateview = (TextView) view.findViewById(R.id.datetext);
		
		// The month is written out in full, and the time uses a 12-hour clock with the AM/PM
		// marker directly after the minutes.
		SimpleDateFormat format = new SimpleDateFormat("MMMMMMMMMM d, yyyy h:mma");
		dateview.setText(format.format(currentdate));
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Without a container nothing is built, so no listeners or recognizer are set up for this
		// instance.
		if (container == null)
			return null;
		// first thing is to inflate the view
		View view = inflater.inflate(R.layout.newdream, container, false);
	
		setRadioContent((RadioGroup) view.findViewById(R.id.feeling_radio),
						new int[] {
								R.drawable.feeling_choose_1,
								R.drawable.feeling_choose_2,
								R.drawable.feeling_choose_3,
								R.drawable.feeling_choose_4,
								R.drawable.feeling_choose_5
						}, -1);
		
		// start with the middle feeling selected
		((RadioGroup) view.findViewById(R.id.feeling_radio)).check(RADIO_ID_BASE + 2);
		
		setRadioContent((RadioGroup) view.findViewById(R.id.theme_radio),
						   new int[] {
								R.drawable.theme_choose_adventure,
								R.drawable.theme_choose_crime,
								R.drawable.theme_choose_drama,
								R.drawable.theme_choose_horror,
								R.drawable.theme_choose_other
						   }, -1);

		currentdate = new Date();
		updateDateView(view);
		
		// Saved before any click turns the button red, so onEndOfSpeech can restore the original
		// drawable.
		final Drawable bg = view.findViewById(R.id.recordbutton).getBackground();
		
		// With no recognition service the record button is hidden and the label keeps its layout
		// text.
		if (SpeechRecognizer.isRecognitionAvailable(getActivity())) {
			TextView plotv = (TextView) view.findViewById(R.id.plotlabel);
			String text = "<font color='#ea9e33'>Record</font> or <font color='#3392dc'>Write</font> your story";
			plotv.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
			sr = SpeechRecognizer.createSpeechRecognizer(getActivity());
			view.findViewById(R.id.recordbutton).setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Log.d("ds", "starting recognizer");
					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
					intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getActivity().getPackageName());
					sr.startListening(intent);
					v.setBackgroundColor(Color.RED);
					// Disabled so startListening is not called again while listening; it is
					// re-enabled in onEndOfSpeech or onError.
					v.setEnabled(false);
				}

			});
		
			sr.setRecognitionListener(new RecognitionListener() {
	
				@Override
				public void onRmsChanged(float rmsdB) {
	
				}
	
				@Override
				public void onResults(Bundle results) {
					ArrayList<String> strs = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
					EditText tv = (EditText) view.findViewById(R.id.descriptioninfo);
					String curtext = tv.getText().toString();
					if (strs.size() > 0) {
						String s = strs.get(0);
						if (s.length() > 0)
			                s = Character.toString(s.charAt(0)).toUpperCase() + s.substring(1);
						if (curtext.length() > 0)
							curtext += " ";
						curtext += s + ".";
					}
					tv.setText(curtext);
				}
				@Override
				public void onReadyForSpeech(Bundle params)
				{
	
				}
	
				@Override
				public void onPartialResults(Bundle partialResults)
				{
	
				}
	
				@Override
				public void onEvent(int eventType, Bundle params)
				{
	
				}
	
				@Override
				public void onError(int error)
				{
					// Recognition that fails ends without onEndOfSpeech, so the button is restored here too.
					onEndOfSpeech();
				}
	
				@Override
				public void onEndOfSpeech()
				{
					// Found through the view captured when the listener was made, not through the
					// fragment.
					View v = view.findViewById(R.id.recordbutton);
					v.setBackground(bg);
					v.setEnabled(true);
				}
	
				@Override
				public void onBufferReceived(byte[] buffer)
				{
	
				}
	
				@Override
				public void onBeginningOfSpeech()
				{
	
				}

			});
		}
		else
			view.findViewById(R.id.recordbutton).setVisibility(View.GONE);

		view.findViewById(R.id.datetext).setOnClickListener(getDateSetAction(view));

		// now setup the add dream action
		view.findViewById(R.id.adddreamlabel).setOnClickListener(getAddDreamAction(view));

		return view;
	}

	/**
	 * The recognizer's listener refers to views of the view being torn down, so it is released
	 * together with it.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (sr != null)
			sr.destroy();
	}

	/**
	 * Maps the checked button back to its list position by subtracting the base; when nothing is
	 * checked the first button is checked first, so for a group built by setRadioContent the
	 * result runs from 0 to the button count minus one.
	 */
	protected int getCheckedIndex(RadioGroup radio)
	{
		if (radio.getCheckedRadioButtonId() == -1)
			radio.check(RADIO_ID_BASE);	
		return (radio.findViewById(radio.getCheckedRadioButtonId()).getId() - RADIO_ID_BASE);
	}

	/**
	 * Uses the same base mapping, with the position taken as an index into Dream's color list.
	 */
	protected String getColorValue(RadioGroup radio)
	{
		if (radio.getCheckedRadioButtonId() == -1)
			radio.check(RADIO_ID_BASE);
		int id = radio.getCheckedRadioButtonId() - RADIO_ID_BASE;
		return Dream.getColorList()[id];
	}

	protected View.OnClickListener getAddDreamAction(final View view)
	{
		return new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// build a dream object from the input
				int index = getCheckedIndex((RadioGroup) view.findViewById(R.id.feeling_radio));
				// Feeling is stored 1-based: the middle button, index 2, gives 3.
				int feeling = index + 1;
				index = getCheckedIndex((RadioGroup) view.findViewById(R.id.theme_radio));
				// The theme list must be in the same order as the theme drawables given in
				// onCreateView, since the checked position indexes it directly.
				String theme = Dream.getThemeList()[index];
				theme = theme.toLowerCase();
				String color = Dream.getColorList()[0];
				color = color.toLowerCase();
				String description = ((TextView) view.findViewById(R.id.descriptioninfo)).getText().toString();
				// Takes currentdate as it is at the moment of the click.
				final Dream addme = new Dream(currentdate, feeling, color, theme, description);
				// now save the dream
				final ProgressDialog pd = new ProgressDialog(getActivity());
				// Not cancelable, so the dialog stays until the save callback dismisses it.
				pd.setCancelable(false);
				pd.setTitle("DreamSwapp");
				pd.setMessage("Saving dream");
				pd.show();
				addme.saveInBackground(new SaveCallback()
					{

						@Override
						public void done(ParseException e)
						{
							// A fragment detached during the save, on leaving or rotating, has no activity,
							// and its dialog went with that activity's window.
							if (getActivity() == null)
								return;
							pd.dismiss();
							if (e != null) {
								(new AlertDialog.Builder(getActivity()))
									.setTitle("Error saving dream")
									.setMessage(e.getMessage())
									.setPositiveButton("OK", null)
									.create()
									.show();
							}
							else {
								resetContent(view);
								// now notify any interested listeners
								DreamAppMain app = (DreamAppMain) DreamNewFragment.this.getActivity();
								app.callUpdateListeners();
								
								SessionM.getInstance().logAction("adddream");
								
								Toast.makeText(getActivity(), "Saved Dream", Toast.LENGTH_SHORT).show();
							}
						}

					});
			}

		};
	}

	/**
	 * Fills the form from an existing dream. binarySearch returns the position of the feeling
	 * value, so feeling 4 checks RADIO_ID_BASE + 3; a value outside 1 to 5 returns a negative
	 * number, which is replaced by 3. The theme position comes from an exact, case-sensitive
	 * indexOf match in Dream's theme list.
	 */
	protected void setContent(View view, Dream dream)
	{
		int feelings[] = new int[] { 1, 2, 3, 4, 5 };
		int feeling = Arrays.binarySearch(feelings, dream.getFeeling());
		if (feeling < 0)
			feeling = 3;
		int theme = Arrays.asList(Dream.getThemeList()).indexOf(dream.getTheme());
		int color = Arrays.asList(Dream.getColorList()).indexOf(dream.getColor());

		((RadioGroup) view.findViewById(R.id.feeling_radio)).check(RADIO_ID_BASE + feeling);
		((RadioGroup) view.findViewById(R.id.theme_radio)).check(RADIO_ID_BASE + theme);
		((TextView) view.findViewById(R.id.descriptioninfo)).setText(dream.getDescription());
		
		currentdate = dream.getDate();
		updateDateView(view);
	}

	/**
	 * Restores the defaults of a freshly built form: middle feeling, first theme, empty
	 * description and the current time.
	 */
	protected void resetContent(View view)
	{
		((RadioGroup) view.findViewById(R.id.feeling_radio)).check(RADIO_ID_BASE + 2);
		((RadioGroup) view.findViewById(R.id.theme_radio)).check(RADIO_ID_BASE);
		((TextView) view.findViewById(R.id.descriptioninfo)).setText("");

		currentdate = new Date();
		updateDateView(view);
	}
	
	/**
	 * The dialog edits currentdate and refreshes the label of the captured view when Done is
	 * pressed.
	 */
	private View.OnClickListener getDateSetAction(final View view)
	{
		return new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// now create and show the dialog
				
				SherlockDialogFragment frag = new SherlockDialogFragment() {

					@Override
					public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
					{
						View fragview = inflater.inflate(R.layout.datepick, container);
						final DatePicker date = (DatePicker) fragview.findViewById(R.id.datepick);
						// Date.getYear counts from 1900 while DatePicker takes the full year, so a
						// getYear of n becomes n + 1900; both count months from 0.
						date.updateDate(currentdate.getYear() + 1900, currentdate.getMonth(), currentdate.getDate());
	
						final TimePicker time = (TimePicker) fragview.findViewById(R.id.timepick);
						time.setCurrentHour(currentdate.getHours());
						time.setCurrentMinute(currentdate.getMinutes());

						Button done = (Button) fragview.findViewById(R.id.donepick);
						done.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v)
							{
								// The reverse conversion: the deprecated Date constructor wants
								// the year minus 1900, and seconds are set to 0.
								currentdate = new Date(date.getYear() - 1900, date.getMonth(), date.getDayOfMonth(), time.getCurrentHour(), time.getCurrentMinute(), 0);
								updateDateView(view);
								dismiss();
							}
						});
						return fragview;
					}
					
					
				};
				// Retained, so that a rotation doesn't create this anonymous class anew, which fails; the
				// picker closes then.
				frag.setRetainInstance(true);
				
				// Removing any fragment tagged "dialog" in the same transaction keeps a single
				// picker on screen; the back stack entry lets Back close it.
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			    Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
			    if (prev != null) {
			        ft.remove(prev);
			    }
			    ft.addToBackStack(null);

			    // Create and show the dialog.
			    
			    frag.show(ft, "dialog");
			}
		};
	}

}
