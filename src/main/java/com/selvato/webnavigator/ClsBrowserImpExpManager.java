/*
 * Copies bookmarks between the app's WebList table and the bookmark provider at
 * ClsBookmarkManager.BOOKMARKS_URI, in either direction. Export walks the folder tree depth-first
 * from a given parent in sortKey order and inserts each link the provider does not already hold.
 * Import reads the rows flagged bookmark=1 from the provider and, inside one transaction, adds
 * those missing from the given app folder. Both public methods open their own helper and database,
 * close them before returning, and report failure as false instead of throwing.
 */
package com.selvato.webnavigator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public class ClsBrowserImpExpManager {
	
	/**
	 * Used for the database helper, the bookmark managers and the content resolver, so it must be
	 * non-null before either public method runs.
	 */
	Context mContext = null;

	public ClsBrowserImpExpManager(Context context) {
		mContext = context;
	}
	
	//------------------------------------------------------------------------------
	// ブラウザへエクスポート メイン処理
	//------------------------------------------------------------------------------
	public boolean exportToBorwser(long parent, boolean isLocked) {
		ClsDBOpenHelper helper = new ClsDBOpenHelper(mContext);
		SQLiteDatabase db = null;
		boolean result;
		
		try {
			// A readable database is enough because export only queries WebList; all writes go to
			// the content resolver.
			db = helper.getReadableDatabase();
			
			// Any exception from the recursive walk becomes false, and the database is closed
			// afterwards on both paths.
			result = ExportToBrowserSub(db, parent, isLocked);
		} catch (Exception e) {
			result = false;
		}
		
		if (db != null) {
			db.close();
		}
		
		return result;		
	}
	
	//------------------------------------------------------------------------------
	// ブラウザへエクスポート サブ処理
	//------------------------------------------------------------------------------
	private boolean ExportToBrowserSub(SQLiteDatabase db, long parent, boolean isLocked) {
		Cursor cur = null;
		
		boolean result = true;
		
		try {
			String 	sql;
			
			sql =  "SELECT _id, title, url, type, lockedFlg FROM " + ClsDBOpenHelper.TBL_WEBLIST;
			sql += " WHERE parentId=" + String.valueOf(parent);
			sql += " ORDER BY sortKey ASC";
			
			cur = db.rawQuery(sql, null);
			
			int idxId 			= cur.getColumnIndex(ClsDBOpenHelper.ID);
			int idxTitle 		= cur.getColumnIndex(ClsDBOpenHelper.TITLE);
			int idxUrl 			= cur.getColumnIndex(ClsDBOpenHelper.URL);
			int idxType 		= cur.getColumnIndex(ClsDBOpenHelper.TYPE);
			int idxLockedFlg	= cur.getColumnIndex(ClsDBOpenHelper.LOCKEDFLG);
			
			if (cur.moveToFirst()) {
				do {
					String 	title 		= cur.getString(idxTitle);
					String 	url			= cur.getString(idxUrl);
					int		nType		= cur.getInt(idxType);
					long	longParent	= cur.getLong(idxId);
					int		nLockedFlg	= cur.getInt(idxLockedFlg);
					
					// A row with a non-zero lockedFlg is skipped unless isLocked is true, and
					// skipping a locked folder also skips everything beneath it.
					if (nLockedFlg == 0 || isLocked == true) {
						if (nType == ClsDBOpenHelper.TYPE_F) {
							// A folder row recurses with its own _id as the new parent, so each
							// folder's children are exported in their sortKey order. A failed
							// subfolder throws, which makes the outer catch end this level with
							// false as well.
							result = ExportToBrowserSub(db, longParent, isLocked);
							if (result == false) {
								throw new IOException("FAILED_TO_EXPORT_TO_BROWSER");
							}
						} else {
							if (title != null && url != null) {
								ClsBookmarkManager bookmarkMgr = new ClsBookmarkManager(mContext); 
								// The title-and-URL check keeps a repeated export from adding the
								// same bookmark to the provider twice.
								if (bookmarkMgr.existInBrowser(title, url) == false) {
									ContentValues values = new ContentValues();
									values.put("bookmark", 1);
									values.put("title", title);
									values.put("url", url);
									
									mContext.getContentResolver().insert(ClsBookmarkManager.BOOKMARKS_URI, values);
								}
							}
						}
					}
					
				} while (cur.moveToNext());	
			}
		} catch(Exception e) {
			// Bookmarks inserted before the failure stay in the provider, because the inserts are
			// not part of any transaction.
			result = false;
		}
		
		if (cur != null) {
			cur.close();
		}
		
		return result;
	}
	
	
	//------------------------------------------------------------------------------
	// ブラウザからインポート メイン処理
	//------------------------------------------------------------------------------
	public boolean ImportFromBrowser(long parent, int lockedFlg) {
		ClsDBOpenHelper helper = new ClsDBOpenHelper(mContext);
		boolean result = false;
		
		SQLiteDatabase db = null;
		Cursor cur = null;
		
		try {
			db = helper.getWritableDatabase();
			// Every add for this import goes into one transaction, so a failure partway through
			// leaves none of the imported rows behind.
			db.beginTransaction();
			try {
				//お気に入りの絞り込み
				String[] projection = new String[] {
					"title",
					"url"
				};
				
				// Only provider rows whose bookmark column equals 1 are read.
				String select = "bookmark = 1";
				
				cur = mContext.getContentResolver().query(ClsBookmarkManager.BOOKMARKS_URI, projection, select, null, null);
			 
				int idxTitle 	= cur.getColumnIndex("title");
				int idxUrl 		= cur.getColumnIndex("url");
				
				if (cur.moveToFirst()) {
					do {
						String title = cur.getString(idxTitle);
						String url = cur.getString(idxUrl);
						if (title != null && url != null) {
							ClsBookmarkManager manager = new ClsBookmarkManager(mContext);
							
							// A row is added only when this lookup returns an empty list, so
							// running the import again does not duplicate items already in the
							// folder.
							if (manager.existInApp(db, parent, -1L, title, url).size() == 0) {
								// Every imported item gets an empty string as the fourth argument
								// and the caller's lockedFlg.
								manager.add(db, parent, title, url, "", lockedFlg);
							} 
						}
					} while (cur.moveToNext());
				}
				// This is reached only after every row has been handled. An exception skips it, so
				// endTransaction rolls back all the adds and result stays false.
				db.setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The cursor and database are closed after the transaction has ended, whatever the
		// outcome.
		if (cur != null) {
			cur.close();
		}
		
		if (db != null) {
			db.close();
		}
	
		return result;
	}
}
