package com.selvato.webnavigator;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;

// 共通処理クラス
public class ClsCmn {

	/**
	 * The selection and the modes are shared by every screen and outlive the views that set them.
	 * editMode: 0 normal, 1 folder tab, 2 visits tab, 3 history tab, 4 search.
	 * selectMode: 0 none, 1 ActSelectFolder picks a folder, 2 ActSelectFolder picks one item.
	 */
	public static ArrayList<Long> selectedIds = new ArrayList<Long>();		// 選択中のID
	public static int editMode = 0;											// 編集モード
	public static int selectMode = 0;										// 選択モード

	private Context mContext = null;

	// コンストラクタ
	public ClsCmn(Context context) {
		mContext = context;
	}

	// メッセージダイアログを表示する
	public void showMessageDlg(int iconId, int titleId, String message) {
		new AlertDialog.Builder(mContext)
			.setIcon(iconId)
			.setTitle(titleId)
			.setMessage(message)
			.setPositiveButton(R.string.ok, null)
			.show();
	}

	// 指定IDの列の値を文字列で取得する(該当行がなければ null)
	private String getValById(SQLiteDatabase db, long id, String column) {
		Cursor crs = db.query(ClsDBOpenHelper.TBL_WEBLIST, new String[] { column },
				ClsDBOpenHelper.ID + "=?", new String[] { String.valueOf(id) }, null, null, null);
		try {
			return crs.moveToFirst() ? crs.getString(0) : null;
		} finally {
			crs.close();
		}
	}

	// 自前でDBを開いて値を取得する。失敗したときは null
	private String getValById(long id, String column) {
		SQLiteDatabase db = null;
		String val = null;
		try {
			db = new ClsDBOpenHelper(mContext).getReadableDatabase();
			val = getValById(db, id, column);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (db != null) db.close();
		return val;
	}

	// A missing row, such as root 0 or a deleted item, gives 0 or "".
	public long getLongValById(long id, String column) {
		String val = getValById(id, column);
		return val == null ? 0L : Long.parseLong(val);
	}

	public int getIntValById(long id, String column) {
		String val = getValById(id, column);
		return val == null ? 0 : Integer.parseInt(val);
	}

	// The caller's database stays open.
	public int getIntValById(SQLiteDatabase db, long id, String column) {
		String val = getValById(db, id, column);
		return val == null ? 0 : Integer.parseInt(val);
	}

	public String getStrValById(long id, String column) {
		String val = getValById(id, column);
		return val == null ? "" : val;
	}

	public String getStrValById(SQLiteDatabase db, long id, String column) {
		String val = getValById(db, id, column);
		return val == null ? "" : val;
	}

	/**
	 * Returns id itself and every item under it, each parent before its children. For root 0 that
	 * is 0 and every row.
	 */
	public ArrayList<Long> getHavingId(SQLiteDatabase db, long id) {
		ArrayList<Long> ids = new ArrayList<Long>();
		ids.add(id);
		for (int i = 0; i < ids.size(); i++) {
			Cursor crs = db.query(ClsDBOpenHelper.TBL_WEBLIST, new String[] { ClsDBOpenHelper.ID },
					ClsDBOpenHelper.PARENTID + "=?", new String[] { String.valueOf(ids.get(i)) },
					null, null, ClsDBOpenHelper.SORTKEY + " ASC");
			while (crs.moveToNext()) ids.add(crs.getLong(0));
			crs.close();
		}
		return ids;
	}

	public ArrayList<Long> getHavingId(long id) {
		SQLiteDatabase db = null;
		ArrayList<Long> ids = new ArrayList<Long>();
		try {
			db = new ClsDBOpenHelper(mContext).getReadableDatabase();
			ids = getHavingId(db, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (db != null) db.close();
		return ids;
	}

	// ファイルまたはフォルダを中身ごと削除する。すべて削除できたときだけ true
	public boolean deleteFile(File file) {
		boolean ret = true;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				if (!deleteFile(f)) ret = false;
			}
		}
		if (!file.delete()) ret = false;
		return ret;
	}

	/**
	 * Sorts the folder the way the sort settings say, as the sort dialog would. Callers decide
	 * whether the auto sort setting is on.
	 */
	public void autoSort(long folderId) {
		ClsSettingManager sm = new ClsSettingManager(mContext);
		ClsBookmarkManager bm = new ClsBookmarkManager(mContext);
		String order = sm.getOrderType();
		switch (sm.getSortType()) {
			case "sortByTitle":		bm.sortByTitle(    folderId, order, sm.getIgnoreCase(), sm.getFolderTop(), sm.getSortSub() ); break;
			case "sortByUrl":		bm.sortByUrl(      folderId, order,                     sm.getFolderTop(), sm.getSortSub() ); break;
			case "sortByCreation":	bm.sortByCreation( folderId, order,                     sm.getFolderTop(), sm.getSortSub() ); break;
			case "sortByVisits":	bm.sortByVisits(   folderId, order,                     sm.getFolderTop(), sm.getSortSub() ); break;
			default:				bm.sortByHistory(  folderId, order,                     sm.getFolderTop(), sm.getSortSub() ); break;
		}
	}
}
