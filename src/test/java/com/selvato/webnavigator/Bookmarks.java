package com.selvato.webnavigator;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Test data: bookmarks made and read the way the program does. */
public final class Bookmarks {

	private Bookmarks() {
	}

	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/** Adds a folder (url "") or a link at the end of parent, unlocked; returns its id. */
	public static long add(long parent, String title, String url) {
		return add(parent, title, url, 0);
	}

	public static long add(long parent, String title, String url, int locked) {
		SQLiteDatabase db = new ClsDBOpenHelper(ctx()).getWritableDatabase();
		long id = new ClsBookmarkManager(ctx()).add(db, parent, title, url, "", locked);
		db.close();
		return id;
	}

	/** Runs sql on the database, for data the program writes elsewhere (visits, history). */
	public static void exec(String sql, Object... args) {
		SQLiteDatabase db = new ClsDBOpenHelper(ctx()).getWritableDatabase();
		db.execSQL(sql, args);
		db.close();
	}

	/** The titles in parent, in sortKey order, joined with commas. */
	public static String titles(long parent) {
		return column("title", "parentId=" + parent + " ORDER BY sortKey");
	}

	/** One column of the rows matching where, joined with commas. */
	public static String column(String column, String where) {
		SQLiteDatabase db = new ClsDBOpenHelper(ctx()).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT " + column + " FROM WebList WHERE " + where, null);
		ArrayList<String> list = new ArrayList<>();
		while (c.moveToNext()) list.add(c.getString(0));
		c.close();
		db.close();
		return String.join(",", list);
	}
}
