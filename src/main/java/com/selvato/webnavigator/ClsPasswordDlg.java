/*
 * Wraps a prebuilt AlertDialog that asks for a password in a masked field and compares the entry
 * with the password stored in settings. A match calls the passed listener; a mismatch shows a
 * toast and cancels the dialog, which fires the cancel listener just as the Cancel button does.
 * Listeners may be set at any time before the user taps, because the click handlers read the
 * fields only at click time.
 */
package com.selvato.webnavigator;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

public class ClsPasswordDlg {
	
	public interface OnPassedListener {
		public void onPassed();
	}

	public interface OnCancelListener {
		public void onCancel();
	}

	private AlertDialog mPasswordDlg = null;
	
	private OnPassedListener mOnPassedListener = null;
	private OnCancelListener mOnCancelListener = null;
	
	/**
	 * コンストラクタ
	 * @param context
	 */
	public ClsPasswordDlg(final Context context){
		final EditText etxtPassWord;
		etxtPassWord = new EditText(context);
		//パスワード型に設定
		etxtPassWord.setInputType(InputType.TYPE_CLASS_TEXT |
				InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mPasswordDlg = new AlertDialog.Builder(context)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(R.string.password)
			.setView(etxtPassWord)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ClsSettingManager stgMngr = new ClsSettingManager(context);
					String password_locked = stgMngr.getPassword();
					// Exact, case-sensitive comparison against the stored password, read fresh
					// from settings on each tap.
					if(etxtPassWord.getText().toString().equals(password_locked)){
						//コールバック
						if(mOnPassedListener != null){
							mOnPassedListener.onPassed();
						}
					}
					else{
						// After the toast, the dialog is cancelled rather than dismissed, so a
						// wrong password reaches OnCancelListener the same way the Cancel button
						// does.
						Toast.makeText(context, R.string.do_not_match, Toast.LENGTH_LONG).show();
						//ダイアログを閉じる
						dialog.cancel();
					}
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//ダイアログを閉じる
					dialog.cancel();
				}
			})
			.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
				// Runs for every cancel: the mismatch path, the Cancel button and the back key. A
				// correct password closes the dialog without a cancel, so this does not run then.
				@Override
				public void onCancel(DialogInterface dialog) {
					//コールバック
					if(mOnCancelListener != null){
						mOnCancelListener.onCancel();
					}
				}
			})
			.create();
	}
	
	/**
	 * メッセージのセット
	 * @param message
	 */
	public void setMessage(CharSequence message){
		mPasswordDlg.setMessage(message);
	}
	
	/**
	 * キャンセルリスナーのセット
	 * @param onCancelListener
	 */
	public void setOnCancelListener(OnCancelListener onCancelListener){
		mOnCancelListener = onCancelListener;
	}
	
	/**
	 * リスナーのセット
	 * @param onPassedListener
	 */
	public void setOnPassedListener(OnPassedListener onPassedListener){
		mOnPassedListener = onPassedListener;
	}
	
	/**
	 * タイトルのセット
	 * @param titleId
	 */
	public void setTitle(int titleId){
		mPasswordDlg.setTitle(titleId);
	}
	
	/**
	 * タイトルのセット
	 * @param title
	 */
	public void setTitle(CharSequence title){
		mPasswordDlg.setTitle(title);
	}
	
	/**
	 * パスワードダイアログの表示
	 */
	public void show(){
		mPasswordDlg.show();
	}
}
