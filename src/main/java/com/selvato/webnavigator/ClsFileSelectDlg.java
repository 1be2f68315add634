/*
 * Builds a dialog that lists the entries of a folder and passes the chosen File to a listener. The
 * listing is read once in the constructor, so later changes to the folder are not shown. A folder
 * with no entries, or one that cannot be listed, gets a warning dialog with only an OK button
 * instead.
 */
package com.selvato.webnavigator;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.io.File;

public class ClsFileSelectDlg {
	private AlertDialog 				mFileSelectDlg	= null;
	private OnFileSelectedListener 		mOnFileSelectedListener = null;

	//コンストラクタ
	public ClsFileSelectDlg(Context context, String folder) {
		// listFiles returns null when the path is not a directory or cannot be read, and that case
		// is handled like an empty folder.
		final File[] files = new File(folder).listFiles();
		
		boolean empty = (files == null || files.length == 0);
		
		if (empty == false) {
			// names shares its order with files, so the index passed to onClick maps straight back
			// to files[which].
			String[] names = new String[files.length];
			
			for (int i = 0; i < files.length; i++) {
				names[i] = files[i].getName();
			}
			
			mFileSelectDlg = new AlertDialog.Builder(context)
								.setTitle(folder)
								.setNegativeButton(R.string.cancel, null)
								.setItems(names, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										File file = files[which];
										// A listener must be set before an item is tapped, since
										// it is called without a null check.
										mOnFileSelectedListener.onFileSelected(file);
									}
								})
								.create();			
		} else {
			// The message puts the folder path in quotes on the line below the no-file text.
			String msg = context.getString(R.string.no_file) + "\n\"" + folder + "\"";
			
			mFileSelectDlg = new AlertDialog.Builder(context)
								.setIcon(android.R.drawable.ic_menu_info_details)
								.setTitle(R.string.warning)
								.setMessage(msg)
								.setPositiveButton(R.string.ok, null)
								.create();
		}
	}

	//ファイル選択リスナー
	public interface OnFileSelectedListener {
		public abstract void onFileSelected(File file);
	}
	
	//ファイル選択リスナーセット
	public void setOnFileSelectedListener(OnFileSelectedListener listener) {
		mOnFileSelectedListener = listener;
	}
	
	//ファイル選択ダイアログ表示
	public void show() {
		mFileSelectDlg.show();
	}
}
