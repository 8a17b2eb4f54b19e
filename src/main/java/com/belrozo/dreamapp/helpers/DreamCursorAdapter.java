/*
 * Adapts a Cursor over locally stored dreams to a list. Each row is turned into a Dream by
 * LocalDreamDatabase.readCursor and shown as a dream_item_new row with its date and a description
 * cut to 80 characters. getItem reads any position without disturbing the cursor position the base
 * class relies on while binding.
 */
package com.belrozo.dreamapp.helpers;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrozo.dreamapp.R;
import com.belrozo.dreamapp.model.Dream;
import com.belrozo.dreamapp.model.LocalDreamDatabase;

import java.text.SimpleDateFormat;

public class DreamCursorAdapter extends CursorAdapter {
	
	public DreamCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	public Dream getItem(int position) {
		Log.d("dreams", "Dream at position " + position);
		
		Cursor cur = getCursor();
		// The old position is saved and restored so that a call made during binding doesn't leave
		// the cursor on a different row.
		int oldpos = cur.getPosition();
		cur.moveToPosition(position);
		Dream ret = LocalDreamDatabase.readCursor(cur);
		cur.moveToPosition(oldpos);
		return ret;
	}
	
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
    	Cursor c = getCursor();
    	// A missing cursor counts as empty instead of throwing.
    	return c == null || c.getCount() == 0;
    }

    @Override
    public View newView(Context context, Cursor cur, ViewGroup root) {
    	// The base class positions the cursor on the row before calling this; with no cursor, no
    	// view is made.
    	if (cur == null) {
    		return null;
    	}
        final View v = ((Activity) context).getLayoutInflater().inflate(
                R.layout.dream_item_new, root, false);
        bindView(v, context, cur);
        return v;
    }
    
    @Override
    public void bindView(final View v,
            final Context context,
            final Cursor cur) {
        TextView date = (TextView) v.findViewById(R.id.dream_item_date);
        TextView description = (TextView) v.findViewById(R.id.dream_item_description);

        // This reads whichever row the cursor is on; a null result leaves the view showing its
        // previous content.
        final Dream dream = LocalDreamDatabase.readCursor(cur);
        
        if (dream == null) {
        	return;
        }
        
        SimpleDateFormat df = new SimpleDateFormat("MMMMMMM d, yyyy 'at' h:mma");
        date.setText(df.format(dream.getDate()));
        String desc = dream.getDescription();
        if (desc.length() > 80)
        	desc = desc.substring(0, 77) + "...";
        description.setText(desc);
    }
}
