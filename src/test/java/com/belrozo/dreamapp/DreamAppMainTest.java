package com.belrozo.dreamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.dreamapp.model.Dream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

public class DreamAppMainTest extends AppTest {
	@Test
	public void startShowsBothScreensAndListsTheUsersDreams() throws Exception {
		DreamAppMain main = startApp();
		assertNotNull(main.findViewById(R.id.adddreamlabel));
		assertEquals(2, main.getSupportActionBar().getTabCount());

		new Dream(new Date(), 4, "red", "drama", "Flying over the sea").save();
		main.callUpdateListeners();
		final ListView list = dreamList(main);
		waitFor(() -> list.getAdapter().getCount() == 1);
		TextView text = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.dream_item_description);
		assertEquals("Flying over the sea", text.getText().toString());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
