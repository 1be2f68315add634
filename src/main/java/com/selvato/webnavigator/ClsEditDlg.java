/*
 * Wraps ClsBaseEditDlg to edit one existing bookmark. On commit it saves the title, URL and
 * browser through ClsBookmarkManager. After a successful save it re-sorts the parent folder and
 * runs a backup when those settings are on, then notifies the edited listener; a failed save only
 * shows a toast.
 */
package com.selvato.webnavigator;

import android.content.Context;
import android.widget.Toast;

public class ClsEditDlg {
	private ClsBaseEditDlg 	mDlg = null;
	private OnEditedListener mListener = null;
	
	//コンストラクタ
	public ClsEditDlg(final Context context, final long parent, final long editId, String title, String url, String browser) {
		mDlg = new ClsBaseEditDlg(context, editId, title, url, browser);
		
		mDlg.setOnCommitListener(new ClsBaseEditDlg.OnCommitListener() {
			@Override
			public void onCommit(String title, String url, String browser) {
				ClsBookmarkManager bookmarkMgr = new ClsBookmarkManager(context);
				
				if (bookmarkMgr.edit(editId, title, url, browser)) {
					ClsSettingManager settingMgr = new ClsSettingManager(context);
					if (settingMgr.getAutoSort()) {
						ClsCmn cmn = new ClsCmn(context);
						cmn.autoSort(parent);
					}
					
					if (settingMgr.getAutoBackup()) {
						ClsBackupManager backupMgr = new ClsBackupManager(context);
						// An empty result string is the only case treated as a failed backup; the
						// edit listener is notified either way.
						String result = backupMgr.backup();
						
						if (result.equals("")) {
							//失敗
							Toast.makeText(context, R.string.failed_backup, Toast.LENGTH_SHORT).show();
						}
					}
					
					// The listener must be set through setOnEditedListener before the user
					// commits, because it is called without a null check.
					mListener.onEdited(title, url, browser);
				} else {
					Toast.makeText(context, R.string.failed_update, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	//リスナー
	public interface OnEditedListener {
		public abstract void onEdited(String title, String url, String browser);
	}

	//リスナーセット
	public void setOnEditedListener(OnEditedListener listener) {
		mListener = listener;
	}
	
	//ダイアログ表示
	public void show() {
		mDlg.show();
	}
}
