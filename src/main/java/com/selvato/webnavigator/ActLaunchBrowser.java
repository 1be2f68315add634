package com.selvato.webnavigator;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Opens the bookmark whose id comes in "targIds" (a long) and finishes. The browser is the one
 * chosen for the bookmark, else the default browser, else the one picked in ClsSelectBrowserDlg.
 * Shortcuts start it directly; ClsBookmarkManager.openInBrowser starts it after counting the visit.
 */
public class ActLaunchBrowser extends AppCompatActivity {

	private long mTargId = -1;
	private String mUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTargId = getIntent().getLongExtra("targIds", -1L);
		ClsCmn cmn = new ClsCmn(this);
		mUrl = cmn.getStrValById(mTargId, "url");
		final ClsSettingManager sm = new ClsSettingManager(this);

		// Only browsers that can still open the url count.
		ArrayList<String> installed = new ArrayList<String>();
		for (ClsBrowserItem item : new ClsBrowserInfoManager(this).getBrowserList(mUrl)) {
			installed.add(item.packageName);
		}
		String itemBrowser = cmn.getStrValById(mTargId, "browser");
		if (installed.contains(itemBrowser)) {
			launch(itemBrowser);
		} else if (installed.contains(sm.getDefaultBrowser())) {
			launch(sm.getDefaultBrowser());
		} else if (installed.isEmpty()) {
			Toast.makeText(this, R.string.no_app_register, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			ClsSelectBrowserDlg dlg = new ClsSelectBrowserDlg(this, ClsSelectBrowserDlg.TYPE_LAUNCH, sm.getLastSelectBrowser());
			dlg.setOnBrowserSelectedListener(new ClsSelectBrowserDlg.OnBrowserSelectedListener() {
				@Override
				public void onBrowserSelected(String packageName, int mode) {
					sm.setLastSelectBrowser(packageName);
					if (mode == ClsSelectBrowserDlg.MODE_ALWAYS) {
						PreferenceManager.getDefaultSharedPreferences(ActLaunchBrowser.this).edit()
							.putString(ActPref.KEY_DEFAULTBROWSER, packageName).commit();
					} else if (mode == ClsSelectBrowserDlg.MODE_ALWAYS_ON_THIS) {
						new ClsBookmarkManager(ActLaunchBrowser.this).setLaunchBrowser(mTargId, packageName);
					}
					launch(packageName);
				}
			});
			dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			dlg.show();
		}
	}

	// URLを指定ブラウザで開いて終了する
	private void launch(String packageName) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
			intent.setPackage(packageName);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
