/*
 * Adapts a fixed Dream array to a list. Each row is inflated from dream_item_new and shows the
 * dream's date and its description cut to 80 characters. getView inflates a new row only when
 * there is no recycled view, and otherwise rebinds the recycled one in place. Counts and items
 * come straight from the array.
 */
package com.belrozo.dreamapp.helpers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrozo.dreamapp.R;
import com.belrozo.dreamapp.model.Dream;

import java.text.SimpleDateFormat;

public class DreamArrayAdapter extends BaseAdapter {
	Context context;
	Dream[] dreams;

	public DreamArrayAdapter(Context context, Dream[] dreams) {
		this.context = context;
		this.dreams = dreams;
	}

	/**
	 * The element is returned directly, so a position outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Dream getItem(int position) {
		Log.d("dreams", "Dream at position " + position);
		return dreams[position];
	}
	
    /**
     * With a single row type, any recycled row can be rebound to any position.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
    
    @Override
    public boolean isEmpty() {
    	return dreams.length == 0;
    }

    private View newView(Context context, ViewGroup root, int position) {
        final View v = ((Activity) context).getLayoutInflater().inflate(
                R.layout.dream_item_new, root, false);
        bindView(v, context, position);
        return v;
    }

    private void bindView(final View v, final Context context,
            final int position) {

        TextView date = (TextView) v.findViewById(R.id.dream_item_date);
        TextView description = (TextView) v.findViewById(R.id.dream_item_description);

        final Dream dream = dreams[position];
        
        // A null entry leaves the view untouched, so a recycled row keeps showing the dream it was
        // last bound to.
        if (dream == null) {
        	return;
        }
        
        SimpleDateFormat df = new SimpleDateFormat("MMMMMMM d, yyyy 'at' h:mma");
        date.setText(df.format(dream.getDate()));
        String desc = dream.getDescription();
        // For example, a 120-character description shows its first 77 characters plus "...", which
        // is 80 in total.
        if (desc.length() > 80)
        	desc = desc.substring(0, 77) + "...";
        description.setText(desc);
    }

	@Override
	public int getCount() {
		return dreams.length;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids can't tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = convertView;
		if (ret == null) {
			ret = newView(context, parent, position);
		} else {
			bindView(convertView, context, position);
		}
		return ret;
	}
	
}
