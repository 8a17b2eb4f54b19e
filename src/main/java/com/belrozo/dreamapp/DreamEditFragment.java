package com.belrozo.dreamapp;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrozo.dreamapp.model.Dream;
import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * The new dream form, filled from DreamSearchFragment.passMe; saving updates that same dream and
 * closes the screen.
 */
public class DreamEditFragment extends DreamNewFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null)
			setContent(view, DreamSearchFragment.passMe);
		return view;
	}

	@Override
	protected View.OnClickListener getAddDreamAction(final View view)
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Dream dream = DreamSearchFragment.passMe;
				dream.setFeeling(getCheckedIndex((RadioGroup) view.findViewById(R.id.feeling_radio)) + 1);
				dream.setTheme(Dream.getThemeList()[getCheckedIndex((RadioGroup) view.findViewById(R.id.theme_radio))]);
				dream.setDate(currentdate);
				dream.setDescription(((TextView) view.findViewById(R.id.descriptioninfo)).getText().toString());
				dream.saveInBackground(new SaveCallback()
					{
						@Override
						public void done(ParseException e)
						{
							// A fragment detached during the save has no activity.
							if (getActivity() == null)
								return;
							if (e != null) {
								(new AlertDialog.Builder(getActivity()))
									.setTitle("Error saving dream")
									.setMessage(e.getMessage())
									.setPositiveButton("OK", null)
									.create()
									.show();
							}
							else
								getActivity().finish();
						}
					});
			}
		};
	}
}
