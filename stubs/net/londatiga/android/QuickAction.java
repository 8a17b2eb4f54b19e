/*
 * Small working replacement of the QuickAction popup library, written from the app's calls: a
 * popup anchored on a view that lists the added items in order; choosing one tells the listener
 * and closes the popup unless the item is sticky.
 */
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class QuickAction extends PopupWindow {
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context context;
	private final LinearLayout track;
	private OnActionItemClickListener listener;

	public QuickAction(Context context) {
		super(context);
		this.context = context;
		track = new LinearLayout(context);
		setContentView(track);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem item) {
		final int pos = track.getChildCount();
		TextView view = new TextView(context);
		view.setText(item.title);
		view.setTextColor(Color.WHITE);
		view.setPadding(24, 16, 24, 16);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onItemClick(QuickAction.this, pos, item.actionId);
				if (!item.sticky)
					dismiss();
			}
		});
		track.addView(view);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
