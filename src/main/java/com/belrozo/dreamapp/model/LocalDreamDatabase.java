package com.belrozo.dreamapp.model;

import android.database.Cursor;

import java.util.Date;

/**
 * Reads the local dream table that DatabaseOpenHelper creates; its date column holds milliseconds.
 */
public class LocalDreamDatabase {
	/**
	 * The cursor's current row as a Dream, through Dream's setters.
	 */
	public static Dream readCursor(Cursor cur) {
		Dream dream = new Dream();
		dream.setDate(new Date(cur.getLong(cur.getColumnIndexOrThrow("date"))));
		dream.setFeeling(cur.getInt(cur.getColumnIndexOrThrow("feeling")));
		dream.setTheme(cur.getString(cur.getColumnIndexOrThrow("theme")));
		dream.setColor(cur.getString(cur.getColumnIndexOrThrow("color")));
		dream.setDescription(cur.getString(cur.getColumnIndexOrThrow("description")));
		return dream;
	}
}
