package com.belrozo.dreamapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrozo.dreamapp.helpers.DreamCursorAdapter;
import com.belrozo.dreamapp.model.DatabaseOpenHelper;
import com.belrozo.dreamapp.model.Dream;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Date;

public class DreamModelTest extends AppTest {
	static Dream dream(int feeling, String theme, String color, String description) {
		Dream dream = new Dream();
		dream.setDate(new Date(124, 2, 5, 23, 10, 0));
		dream.setFeeling(feeling);
		dream.setTheme(theme);
		dream.setColor(color);
		dream.setDescription(description);
		return dream;
	}

	@Test
	public void localRowsComeBackAsDreamsAndAnUpgradeEmptiesTheTables() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		SQLiteDatabase db = new DatabaseOpenHelper(activity, "dreams.db", null, 1).getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("date", new Date(124, 2, 5, 23, 10, 0).getTime());
		row.put("feeling", 9);
		row.put("category", "");
		row.put("subcategory", "");
		row.put("theme", "Crime");
		row.put("color", "blue");
		row.put("description", "Lost in a maze");
		db.insert("dream", null, row);
		Cursor cur = db.query("dream", null, null, null, null, null, null);
		DreamCursorAdapter adapter = new DreamCursorAdapter(activity, cur, false);
		assertEquals(dream(7, "crime", "blue", "Lost in a maze").toString(), adapter.getItem(0).toString());
		View view = adapter.getView(0, null, new FrameLayout(activity));
		assertEquals("March 5, 2024 at 11:10PM", ((TextView) view.findViewById(R.id.dream_item_date)).getText().toString());
		assertEquals("Lost in a maze", ((TextView) view.findViewById(R.id.dream_item_description)).getText().toString());
		db.close();

		db = new DatabaseOpenHelper(activity, "dreams.db", null, 2).getWritableDatabase();
		assertEquals(0, db.query("dream", null, null, null, null, null, null).getCount());
		assertEquals(5, db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'index' AND name IN ('dreamdate', 'wpattern', 'wid', 'dpattern', 'did')", null).getCount());
	}

	@Test
	public void feelingIsClampedAndThemeAndColourMustBeListed() {
		assertEquals(0, dream(-2, "other", "red", "").getFeeling());
		assertEquals(7, dream(9, "other", "red", "").getFeeling());
		assertEquals(5, dream(5, "other", "red", "").getFeeling());
		Dream dream = dream(3, "Horror", "BLUE", "");
		assertEquals("horror", dream.getTheme());
		assertEquals("blue", dream.getColor());
		dream = dream(3, "space", "teal", "");
		assertEquals("adventure", dream.getTheme());
		assertEquals("red", dream.getColor());
	}

	@Test
	public void theSearchWordsAreLowercaseSortedAndUnique() {
		Dream dream = dream(3, "other", "red", "Big dog, big!");
		assertEquals(Arrays.asList("big", "dog"), dream.getList("descsearch"));
		dream.setDescription("");
		assertEquals(Arrays.asList(""), dream.getList("descsearch"));
	}

	@Test
	public void iconsAndColourCodesFallBackOutsideTheirLists() {
		Dream dream = dream(3, "drama", "pink", "");
		assertEquals(R.drawable.feeling3, dream.getFeelingResource());
		assertEquals(R.drawable.theme_drama, dream.getThemeResource());
		assertEquals("#FF00FF", dream.getColorCode());
		assertEquals(R.drawable.color_5_pink, dream.getColorResource());
		dream.put("feeling", 6);
		dream.put("theme", "space");
		dream.put("color", "teal");
		assertEquals(R.drawable.feeling1, dream.getFeelingResource());
		assertEquals(R.drawable.theme_adventure, dream.getThemeResource());
		assertEquals("#FFFFFF", dream.getColorCode());
		assertEquals(R.drawable.color_1_red, dream.getColorResource());
	}

	@Test
	public void aDreamSurvivesTheParcel() {
		Dream dream = dream(4, "crime", "green", "A quiet street");
		Parcel parcel = Parcel.obtain();
		dream.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Dream back = Dream.CREATOR.createFromParcel(parcel);
		assertEquals(dream.toString(), back.toString());
		assertEquals(dream.getDate(), back.getDate());
		assertEquals(dream.getList("descsearch"), back.getList("descsearch"));
	}
}
