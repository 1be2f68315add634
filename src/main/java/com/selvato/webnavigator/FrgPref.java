/*
 * Builds the settings screen from the pref XML resource and registers this fragment as the change
 * and click listener for its items. On creation it removes the notification items that do not
 * apply to the running Android version, shows each stored size value as its summary, and enables
 * or disables the three second gradation colors to match the gradation checkbox. Later edits keep
 * those summaries and enabled states in step. A start folder value of "select" opens the folder
 * picker, and clicks open the password, default browser or system notification dialogs. Password
 * and browser choices are written straight to the default shared preferences.
 */
package com.selvato.webnavigator;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

// 設定フラグメント
public class FrgPref extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	// ★グラデーションチェックによりグラデーション第2色を有効／無効に反映
	private void reflectGradationFlg(boolean isGradation) {

		// The three second-color items are always toggled together, and each key must exist in the
		// loaded pref resource or findPreference returns null.
		if (isGradation) {
			findPreference("key_folderviewcolor2").setEnabled(true);	// 有効
			findPreference("key_visitsviewcolor2").setEnabled(true);
			findPreference("key_historyviewcolor2").setEnabled(true);
		} else {
			findPreference("key_folderviewcolor2").setEnabled(false);	// 無効
			findPreference("key_visitsviewcolor2").setEnabled(false);
			findPreference("key_historyviewcolor2").setEnabled(false);
		}
	}

	// ★新パスワードダイアログ表示
	private void showNewPasswordDlg() {

		// The text is stored exactly as typed, so an empty entry saves an empty string, which
		// onPreferenceClick treats as having no password set.
		final EditText etxtNewPassWord = new EditText(getActivity());
		etxtNewPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		//パスワード入力エリア設定
		new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.new_password)
				.setView(etxtNewPassWord)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int whichButton) {

						// パスワードを保存
						String password = etxtNewPassWord.getText().toString();
						// Writes under the same key as the password item, and commit writes
						// synchronously before the toast appears.
						SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
						pref.putString("key_password", password);
						pref.commit();
						// メッセージ表示
						Toast.makeText(getActivity(), R.string.done, Toast.LENGTH_LONG).show();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	// ★パスワードチェックダイアログ表示
	private void showPasswordDlg() {

		// The new password dialog opens only from the passed callback, so the stored password can
		// be replaced only after the current one is checked.
		ClsPasswordDlg ppdlg = new ClsPasswordDlg(getActivity());
		ppdlg.setOnPassedListener(new ClsPasswordDlg.OnPassedListener() {
			@Override
			public void onPassed() {
				showNewPasswordDlg();
			}
		});
		ppdlg.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The resource must be loaded before any findPreference call below, or every lookup
		// returns nothing.
		addPreferencesFromResource(R.xml.pref);

		PreferenceScreen prefsc = (PreferenceScreen)findPreference("key_screen_system");	//設定画面取得
		// Androidのバージョンが8以降なら、ステータスバーのアイコンの設定をを削除する
		Preference pfNotify = findPreference("key_notify");
		Preference pfHideStatusBarIcon = findPreference("key_hide_status_bar_icon");
		Preference pfOpenNotifSetting = findPreference("key_open_notif_setting");
		pfOpenNotifSetting.setOnPreferenceClickListener(this);
		// Below Android 8 the in-app notify and status bar icon items stay and the link to the
		// system notification settings is removed; from Android 8 on, only that link remains.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			prefsc.removePreference(pfOpenNotifSetting);	// 8未満は通知の設定を削除
		} else {
			prefsc.removePreference(pfNotify);				// 8以降は通知関連の設定を削除
			prefsc.removePreference(pfHideStatusBarIcon);
		}

		Preference pfDefaultbrowser = findPreference("key_defaultbrowser");			//既定のブラウザ
		Preference pfStartupfolder = findPreference("key_startupfolder");			//起動時のフォルダ
		EditTextPreference pfUpButtonSize = (EditTextPreference)findPreference("key_upbuttonsize");		//戻るボタンのサイズ
		EditTextPreference pfFolderNameSize = (EditTextPreference)findPreference("key_foldernamesize");	//フォルダ名のサイズ
		EditTextPreference pfMainTextSize = (EditTextPreference)findPreference("key_maintextsize");		//メインテキストのサイズ
		EditTextPreference pfSubTextSize = (EditTextPreference)findPreference("key_subtextsize");	//サブテキストのサイズ
		EditTextPreference pfDivideSize = (EditTextPreference)findPreference("key_dividesize");			//仕切り線のサイズ
		EditTextPreference pfImageSize = (EditTextPreference)findPreference("key_imagesize");		//画像のサイズ
		EditTextPreference pfMarginSize = (EditTextPreference)findPreference("key_marginsize");			//余白のサイズ
		EditTextPreference pfCheckSize = (EditTextPreference)findPreference("key_checksize");		//チェックボックスのサイズ
		CheckBoxPreference pfGradationFlg = (CheckBoxPreference)findPreference("key_gradationflg");	//グラデーションチェック
		Preference pfPassword = findPreference("key_password");

		// Change events are handled for the start folder, the eight size fields and the gradation
		// checkbox, while the default browser and password items are handled as clicks.
		pfStartupfolder.setOnPreferenceChangeListener(this);
		pfUpButtonSize.setOnPreferenceChangeListener(this);
		pfFolderNameSize.setOnPreferenceChangeListener(this);
		pfMainTextSize.setOnPreferenceChangeListener(this);
		pfSubTextSize.setOnPreferenceChangeListener(this);
		pfDivideSize.setOnPreferenceChangeListener(this);
		pfImageSize.setOnPreferenceChangeListener(this);
		pfMarginSize.setOnPreferenceChangeListener(this);
		pfCheckSize.setOnPreferenceChangeListener(this);
		pfGradationFlg.setOnPreferenceChangeListener(this);
		pfDefaultbrowser.setOnPreferenceClickListener(this);
		pfPassword.setOnPreferenceClickListener(this);

		// ①Summaryの表示
		pfUpButtonSize.setSummary(pfUpButtonSize.getText());
		// Summaries are seeded here from the stored text because onPreferenceChange only updates
		// them on later edits.
		pfFolderNameSize.setSummary(pfFolderNameSize.getText());
		pfMainTextSize.setSummary(pfMainTextSize.getText());
		pfSubTextSize.setSummary(pfSubTextSize.getText());
		pfDivideSize.setSummary(pfDivideSize.getText());
		pfImageSize.setSummary(pfImageSize.getText());
		pfMarginSize.setSummary(pfMarginSize.getText());
		pfCheckSize.setSummary(pfCheckSize.getText());
		//②グラデーション第2色の有効／無効を反映
		reflectGradationFlg(pfGradationFlg.isChecked());
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Every change is accepted, so the new value is persisted after the side effects below
		// run.
		boolean rtn = true;

		switch (preference.getKey()) {
			case "key_startupfolder":	//起動時のフォルダ
				//選択モードの場合、フォルダ選択画面を呼び出す
				if (String.valueOf(newValue).equals("select")) {
					Intent intent = new Intent(getActivity(), ActSelectFolder.class);
					intent.putExtra("selectMode", ActSelectFolder.MODE_STFOLDER);	//選択モードを設定
					intent.putExtra("parentId", 0L);	//「選択」親IDを設定
					intent.putExtra("lockedFlg", 0);	//「選択」ロックフラグを設定
					try {
						startActivity(intent);	//フォルダ選択画面起動
					} catch (Exception e) {e.printStackTrace();
					};
				}
				break;

			case "key_upbuttonsize":	//戻るボタンのサイズ
			case "key_foldernamesize":	//フォルダのサイズ
			case "key_maintextsize":	//メインテキストのサイズ
			case "key_subtextsize":		//サブテキストのサイズ
			case "key_dividesize":		//仕切り線のサイズ
			case "key_imagesize":		//画像のサイズ
			case "key_marginsize":		//余白のサイズ
			case "key_checksize":		//チェックボックスのサイズ
				// Shows the entered text as it is, with no range or number check at this point.
				preference.setSummary(String.valueOf(newValue));
				break;
				
			case "key_gradationflg":
				// For a checkbox the value arrives as a Boolean; converting it through its text
				// gives true for "true" and false for anything else.
				boolean isGrad = Boolean.valueOf(String.valueOf(newValue));			//グラデーション色を変更
				reflectGradationFlg(isGrad);
		}
		return rtn;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		switch (preference.getKey()) {
			case "key_password":
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
				// An absent or empty stored password means none is set, so the user goes straight
				// to choosing one; otherwise the current password must be verified first.
				if(pref.getString(preference.getKey(), "").equals("")) {
					showNewPasswordDlg();	//新パスワードダイアログ表示
				} else {
					showPasswordDlg();		//パスワードチェックダイアログ表示
				}
				break;
			case "key_defaultbrowser":
				// ブラウザ取得
				SharedPreferences prfDef = PreferenceManager.getDefaultSharedPreferences(getActivity());
				String initBrowserPkg = prfDef.getString("key_defaultbrowser", "");
				// The dialog opens with the stored browser package preselected, or with an empty
				// value when none has been stored.
				ClsSelectBrowserDlg selDlg = new ClsSelectBrowserDlg(getActivity(), ClsSelectBrowserDlg.TYPE_SELECT, initBrowserPkg);
				selDlg.setOnBrowserSelectedListener(new ClsSelectBrowserDlg.OnBrowserSelectedListener() {
					@Override
					public void onBrowserSelected(String browser, int mode) {
						SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
						pref.putString("key_defaultbrowser", browser);
						pref.commit();
					}
				});
				selDlg.show();
				break;
			case "key_open_notif_setting":
				Intent intent = new Intent();
				// Opens the system notification settings page for this app; after onCreate, this
				// item exists only on Android 8 and later.
				intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				// The package is written as a literal, so it must match the application id for the
				// page to show this app.
				intent.putExtra(Settings.EXTRA_APP_PACKAGE, "com.selvato.webnavigator");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				startActivity(intent);
				break;
			default:
				// Keys not listed here are reported as not handled.
				return false;
		}
		return true;
	}
}
