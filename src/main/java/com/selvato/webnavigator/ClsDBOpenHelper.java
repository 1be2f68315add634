/*
 * Defines the WebList schema, its column, type and icon-marker constants, and creates or migrates
 * the one database file. onCreate builds the table directly. onUpgrade applies, in ascending order
 * and inside one transaction, each step whose version is above oldVersion, so a database at
 * version 3 runs steps 4 through 8. Callers create a new helper for each operation and close the
 * database themselves.
 */
package com.selvato.webnavigator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ClsDBOpenHelper extends SQLiteOpenHelper {
	//DB情報
	public static final 	int TYPE_F 						= 0;				//フォルダ
	public static final 	int TYPE_L 						= 1;				//リンク
	
	public static final 	String DB_NAME 					= "WebNavigator.db"; //DB名
	/**
	 * Raising this number makes onUpgrade run on existing databases, so each new step needs a
	 * block guarded by oldVersion below the new number.
	 */
	public static final 	int DB_VERSION 					= 8; 			//DBバージョン
	
	
	//カラム名
	public static final     String ID 						= "_id";
	public static final     String PARENTID 				= "parentId";
	public static final     String ICON 					= "icon";
	public static final     String THUMBNAIL 				= "thumbnail";
	public static final     String TYPE 					= "type";
	public static final     String TITLE 					= "title";
	public static final     String URL 						= "url";
	public static final     String ACCESSDATE 				= "accessDate";
	public static final     String ACCESSCNT 				= "accessCnt";
	public static final     String SORTKEY 					= "sortKey";
	public static final     String LOCKEDFLG 				= "lockedFlg";
	public static final     String BROWSER 					= "browser";
	
	//テーブル名
	public static final     String TBL_WEBLIST 				= "WebList";		//お気に入りテーブル
	
	
	//文字列定義
	public static final 	String STRING_ICON_LINK = "ICON_LINK";
	public static final 	String STRING_ICON_FOLDER = "ICON_FOLDER";
	
	//キー名
	public static final 	String SYS_KEY_LASTACCESSID = "LastAccessID";
	
	public ClsDBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//お気に入りテーブル作成
		String sql = "CREATE TABLE IF NOT EXISTS " + TBL_WEBLIST 	+ " ( ";
		// AUTOINCREMENT stops SQLite from reusing an _id after a row is deleted, so an old
		// parentId value never matches a newer row.
		sql += ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
		sql += PARENTID + " INTEGER, ";
		sql += ICON + " TEXT, ";
		sql += TYPE + " INTEGER, ";
		sql += TITLE + " TEXT, ";
		sql += URL + " TEXT, ";
		sql += ACCESSDATE + " TEXT, ";
		sql += ACCESSCNT + " INTEGER, ";
		sql += SORTKEY + " INTEGER, ";
		sql += LOCKEDFLG + " INTEGER, ";
		sql += BROWSER + " TEXT ";
		sql += ")";
		db.execSQL(sql);		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All steps commit together or not at all. An exception is printed and not rethrown, and
		// without setTransactionSuccessful the endTransaction call rolls back every step.
		db.beginTransaction();
		try {
			
			//アクセスカウンタ
			if (oldVersion < 2) {
				db.execSQL("ALTER TABLE " + TBL_WEBLIST 	+ " ADD COLUMN " + ACCESSCNT + "[INTEGER]");
				
				// Existing rows are set to 0 because the newly added column starts as NULL.
				db.execSQL("UPDATE " + TBL_WEBLIST 			+ " SET " + ACCESSCNT + "=0");
			}

			//ソートキー
			if (oldVersion < 3) {
				db.execSQL("ALTER TABLE " + TBL_WEBLIST 	+ " ADD COLUMN " + SORTKEY + "[INTEGER]");
			}

			//親フォルダごとに、種別・タイトル順でソートキーの初期値を設定
			if (oldVersion < 4) {
				// GROUP BY returns each distinct parent once, so each folder's children are
				// numbered exactly once.
				String sql = "SELECT " + PARENTID + " FROM " + TBL_WEBLIST + " GROUP BY " + PARENTID;
				
				Cursor cur = db.rawQuery(sql, null);
				
				if (cur.moveToFirst()) {
					do {
						long longParent = cur.getLong(cur.getColumnIndex(PARENTID));
						
						// Within one parent, folders (type 0) come before links (type 1), then
						// titles in ascending order, numbered from 1. For example, folder "B" with
						// links "A" and "C" gives B=1, A=2, C=3.
						Cursor curSub = db.rawQuery("SELECT " + ID + " FROM " + TBL_WEBLIST + " WHERE " + PARENTID + "=" + String.valueOf(longParent) + " ORDER BY " + TYPE + " ASC, " + TITLE + " ASC", null);
						
						if (curSub.moveToFirst()) {
							int nOrder = 0;
							do {
								long long_id = curSub.getLong(curSub.getColumnIndex(ID));
								
								String[] sqlArgs = {String.valueOf(long_id)};
								
								ContentValues values = new ContentValues();
								
								nOrder++;
								values.put(SORTKEY, nOrder);

								//ソートキーを更新する
								db.update(TBL_WEBLIST, values, ID + " = ?", sqlArgs);
							
							} while (curSub.moveToNext());
						}
						
						if (curSub != null) {
							curSub.close();
						}
						
					} while (cur.moveToNext());
				}
				
				if (cur != null) {
					cur.close();
				}
			}
			
			//ロックフラグ
			if (oldVersion < 5) {
				db.execSQL("ALTER TABLE " + TBL_WEBLIST 	+ " ADD COLUMN " + LOCKEDFLG + "[INTEGER]");
				
				db.execSQL("UPDATE " + TBL_WEBLIST 			+ " SET " + LOCKEDFLG + "=0");
				
				// Folder rows get the folder marker in both icon and thumbnail.
				String sql = "UPDATE " + TBL_WEBLIST + " SET " + ICON + "='" + STRING_ICON_FOLDER + "', " + THUMBNAIL + "='" + STRING_ICON_FOLDER + "'  WHERE " + TYPE + "=" + TYPE_F;
				
				db.execSQL(sql);
			}
			
			//アイコンパスの変更(webnavigator/icon → webnavigator/files/icon)
			//アイコンパスの変更(webnavigator/thumb → webnavigator/files/thumb)
			if (oldVersion < 6) {
				String sql = "SELECT " + ID + ", " + ICON + ", " + THUMBNAIL + " FROM " + TBL_WEBLIST;
				
				Cursor cur = db.rawQuery(sql, null);
				
				if (cur.moveToFirst()) {
					do {
						long longID = cur.getLong(cur.getColumnIndex(ID));
						
						String[] sqlArgs = {String.valueOf(longID)};
						
						String strIcon 		= cur.getString(cur.getColumnIndex(ICON));
						String strThumb 	= cur.getString(cur.getColumnIndex(THUMBNAIL));
						
						ContentValues values = new ContentValues();
						
						// For example, ".../webnavigator/icon/x.png" becomes
						// ".../webnavigator/files/icon/x.png"; a value without that substring is
						// left unchanged.
						strIcon 	= strIcon.replace("webnavigator/icon", "webnavigator/files/icon");
						strThumb 	= strThumb.replace("webnavigator/thumb", "webnavigator/files/thumb");
							
						values.put(ICON, strIcon);
						values.put(THUMBNAIL, strThumb);
						
						//アイコンパスを更新する
						db.update(TBL_WEBLIST, values, ID + " = ?", sqlArgs);
					} while (cur.moveToNext());
				}
				
				if (cur != null) {
					cur.close();
				}
			}
			
			//ベースパスの削除
			if (oldVersion < 7) {
				// Thumbnails are cleared first; the loop below then cuts each icon down to its
				// bare file name.
				String sql = "UPDATE " + TBL_WEBLIST + " SET " + THUMBNAIL + "=''";
				
				db.execSQL(sql);
				
				sql = "SELECT " + ID + ", " + ICON + " FROM " + TBL_WEBLIST;
				
				Cursor cur = db.rawQuery(sql, null);
				
				if (cur.moveToFirst()) {
					do {
						long longID = cur.getLong(cur.getColumnIndex(ID));
						
						String[] sqlArgs = {String.valueOf(longID)};
						
						String strIcon = cur.getString(cur.getColumnIndex(ICON));

						ContentValues values = new ContentValues();
						
						if (strIcon.equals(STRING_ICON_LINK) == false && strIcon.equals(STRING_ICON_FOLDER) == false) {
							// Everything up to and including the last slash is removed, so
							// "/a/webnavigator/files/icon/123.png" becomes "123.png". A value with
							// no slash gives an empty base and stays as it is.
							String strBase = strIcon.substring(0, strIcon.lastIndexOf("/") + 1);
							strIcon = strIcon.replace(strBase, "");
						} else {
							// Rows holding either marker get "NON" instead of a file name.
							strIcon = "NON";
						}
							
						values.put(ICON, strIcon);
						
						//アイコン名を更新する
						db.update(TBL_WEBLIST, values, ID + " = ?", sqlArgs);
					} while (cur.moveToNext());
				}
				
				if (cur != null) {
					cur.close();
				}
			}
			
			// Existing rows get a blank browser value instead of NULL.
			if (oldVersion < 8) {
				//ブラウザカラムを追加
				db.execSQL("ALTER TABLE " + TBL_WEBLIST 	+ " ADD COLUMN " + BROWSER + "[TEXT]");
				//ブラウザにはブランクをセット
				db.execSQL("UPDATE " + TBL_WEBLIST 			+ " SET " + BROWSER + "=''");
			}
			
			// Reached only when every applicable step has run without an exception.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
}
