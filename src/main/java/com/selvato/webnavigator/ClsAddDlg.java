/*
 * Asks ClsBaseEditDlg for title, url and browser, then adds that item to folderId. The insert runs
 * inside a transaction. Only a successful insert is followed by auto sort, auto backup and the
 * OnAddedListener; any failure only shows a toast.
 */
package com.selvato.webnavigator;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

// 項目追加ダイアログ。url が空ならフォルダ、それ以外はリンクを追加する
public class ClsAddDlg {
	private ClsBaseEditDlg 	mDlg = null;
	private OnAddedListener mListener = null;

	//コンストラクタ
	public ClsAddDlg(final Context context, final long folderId, String title, String url, final int lockedFlg) {
		// -1 excludes no row from the duplicate-url check.
		mDlg = new ClsBaseEditDlg(context, -1L, title, url, "");

		mDlg.setOnCommitListener(new ClsBaseEditDlg.OnCommitListener() {
			@Override
			public void onCommit(String title, String url, String browser) {
				long newId = -1;
				SQLiteDatabase db = null;
				try {
					// The transaction is marked successful only when add returns a real id. An
					// exception also counts as failure and leaves newId at -1.
					db = new ClsDBOpenHelper(context).getWritableDatabase();
					db.beginTransaction();
					try {
						// An item added inside a locked folder is locked too.
						newId = new ClsBookmarkManager(context).add(db, folderId, title, url, browser, lockedFlg);
						if (newId != -1) db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
				} catch (Exception e) {
					e.printStackTrace();
					newId = -1;
				}
				// The database is closed whether the insert worked or not.
				if (db != null) db.close();

				if (newId != -1) {
					ClsSettingManager settingMgr = new ClsSettingManager(context);
					// Sorting and backup run only after a successful insert, on the folder that
					// got the new item.
					if (settingMgr.getAutoSort()) {
						new ClsCmn(context).autoSort(folderId);
					}
					if (settingMgr.getAutoBackup()) {
						// An empty result from backup is read as a failed backup. That failure
						// does not stop the listener call below.
						if (new ClsBackupManager(context).backup().equals("")) {
							Toast.makeText(context, R.string.failed_backup, Toast.LENGTH_SHORT).show();
						}
					}
					if (mListener != null) mListener.onAdded(newId, title, url, browser);
				} else {
					Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	//リスナー: id は追加した項目のID
	public interface OnAddedListener {
		public abstract void onAdded(long id, String title, String url, String browserPkgName);
	}

	//リスナーセット
	public void setOnAddedListener(OnAddedListener listener) {
		mListener = listener;
	}

	//ダイアログ表示
	public void show() {
		mDlg.show();
	}
}
