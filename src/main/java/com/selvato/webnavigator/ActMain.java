/*
 * Runs the pending data migrations and builds the toolbar, drawer and tab bar. It then creates or
 * recovers the three tab fragments, which live inside one container. Tab changes only show one
 * fragment and hide the others, so each keeps its own state. Drawer commands either start other
 * screens or go to the folder fragment. On every resume after the first, onResume reapplies
 * settings and reloads all three tabs. procEditModeChanged lets the tabs lock navigation while an
 * edit selection is open.
 */
package com.selvato.webnavigator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.selvato.infodialog.InfoDialog;
import com.selvato.navigationdrawerhelper.NavigationDrawerView;
import com.selvato.recommendedappdialog.RecommendedAppDialog;
import com.selvato.tabselector.TabSelector;

/**
 * Main screen: the Folder, Visits and History tabs under a tab bar, and the commands in a
 * navigation drawer. The three tab fragments stay alive; a tab change only shows one and hides
 * the others.
 */
public class ActMain extends AppCompatActivity implements TabSelector.OnSelectorChangedListener,
		NavigationDrawerView.OnDrawerItemClickListener {

	/**
	 * The tags let the fragment manager hand back the same fragments after the activity is
	 * recreated.
	 */
	private static final String[] TAGS = { "folder", "visits", "history" };

	private FrgFolder		mFrgFolder = null;
	private FrgVisits		mFrgVisits = null;
	private FrgHistory		mFrgHistory = null;
	private TabSelector		mTabSelector = null;
	private DrawerLayout	mDrawerLayout = null;
	private NavigationDrawerView mDrawer = null;
	private InfoDialog		mInfoDialog = null;
	/** False until the first onResume; later ones come back from another screen. */
	private boolean			mReturning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Files and settings left by an older install are migrated before any tab reads them.
		runUpdProcess();

		setContentView(R.layout.act_main);
		Toolbar toolbar = (Toolbar) findViewById(R.id.tbMain);
		setSupportActionBar(toolbar);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerMain);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
				R.string.drawer_open, R.string.drawer_close);
		mDrawerLayout.addDrawerListener(toggle);
		toggle.syncState();
		mDrawer = (NavigationDrawerView) findViewById(R.id.navDrawer);
		mDrawer.setItems(R.menu.drawer);
		mDrawer.setOnDrawerItemClickListener(this);

		mTabSelector = (TabSelector) findViewById(R.id.tabMain);
		mTabSelector.setTabStyle(R.color.tab_text, R.drawable.tab_bg);
		mTabSelector.addTab(R.string.tab_folder);
		mTabSelector.addTab(R.string.tab_visits);
		mTabSelector.addTab(R.string.tab_history);

		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState == null) {
			mFrgFolder = new FrgFolder();
			mFrgVisits = new FrgVisits();
			mFrgHistory = new FrgHistory();
			// commitNow adds the fragments at once, so they exist before setSelectedTab and
			// reflectSetting run below. Visits and history start hidden.
			fm.beginTransaction()
				.add(R.id.frmTabContent, mFrgFolder, TAGS[0])
				.add(R.id.frmTabContent, mFrgVisits, TAGS[1])
				.add(R.id.frmTabContent, mFrgHistory, TAGS[2])
				.hide(mFrgVisits)
				.hide(mFrgHistory)
				.commitNow();
		} else {
			// After recreation the manager has already restored the fragments; adding them again
			// would stack duplicates in the container.
			mFrgFolder = (FrgFolder) fm.findFragmentByTag(TAGS[0]);
			mFrgVisits = (FrgVisits) fm.findFragmentByTag(TAGS[1]);
			mFrgHistory = (FrgHistory) fm.findFragmentByTag(TAGS[2]);
		}
		// The listener is attached before tab 0 is selected, so that selection goes through
		// onSelectorChanged like any other.
		mTabSelector.setOnSelectorChangedListener(this);
		mTabSelector.setSelectedTab(0);
		reflectSetting();

		new ClsMyNotifyManager(this).setNotification();
	}

	// 未実行のアップデート処理を実行して、バージョンコードを保存する
	private void runUpdProcess() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// A stored value of 0 means no version was recorded yet, so every step runs.
		int stored = sp.getInt(ActPref.KEY_VCODE, 0);
		// If the package lookup fails, current stays 0. Then stored >= current and no step runs.
		int current = 0;
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			current = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (stored >= current) return;

		// Each step belongs to the versionCode that introduced it; they run oldest first.
		ClsUpdProcess upd = new ClsUpdProcess(this);
		// Example: with stored 64 and current 90, the steps for 68, 70, 80, 81, 82 and 88 run, in
		// that order.
		if (stored < 1)		upd.updvCode1();
		if (stored < 50)	upd.updvCode50();
		if (stored < 60)	upd.updvCode60();
		if (stored < 61)	upd.updvCode61();
		if (stored < 64)	upd.updvCode64();
		if (stored < 68)	upd.updvCode68();
		if (stored < 70)	upd.updvCode70();
		if (stored < 80)	upd.updvCode80();
		if (stored < 81)	upd.updvCode81();
		if (stored < 82)	upd.updvCode82();
		if (stored < 88)	upd.updvCode88();
		// commit writes at once, so the next start skips the steps already done.
		sp.edit().putInt(ActPref.KEY_VCODE, current).commit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent calls return this intent instead of the one that started the
		// activity.
		setIntent(intent);
		// A folder shortcut and "open its folder" in search bring the folder tab to the front.
		if (intent.getBooleanExtra("forcedisp", false)) mTabSelector.setSelectedTab(0);
		// The folder fragment handles the intent whichever tab is on screen.
		mFrgFolder.procNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Settings, searches and launches made on other screens show in every tab on return.
		if (mReturning) {
			reflectSetting();
			reflectSettingFolderTab();
			reflectSettingVisitsTab();
			reflectSettingHistoryTab();
			refreshFolderTab();
			showVisitsTab();
			showHistoryTab();
		}
		// Set after the check, so the first onResume, which follows onCreate, does not reload what
		// onCreate just built.
		mReturning = true;
		// Refreshes the +1 button when the user returns while the info dialog is still open.
		if (mInfoDialog != null && mInfoDialog.isShowing()) mInfoDialog.refreshPlusOneButton();
	}

	@Override
	protected void onDestroy() {
		mDrawer.release();
		new ClsPackageInfoGetter(this).release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// An open drawer takes the back press first. Otherwise the selected tab handles it, and
		// any index other than 1 or 2 goes to the folder tab.
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			mDrawerLayout.closeDrawer(GravityCompat.START);
			return;
		}
		switch (mTabSelector.getSelectedTab()) {
			case 1:		mFrgVisits.backPressed(); break;
			case 2:		mFrgHistory.backPressed(); break;
			default:	mFrgFolder.backPressed(); break;
		}
	}

	@Override
	public void onSelectorChanged(int oldIndex, int newIndex) {
		// The array order must match tab indexes 0, 1 and 2 as added in onCreate.
		Fragment[] tabs = { mFrgFolder, mFrgVisits, mFrgHistory };
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			if (i == newIndex) ft.show(tabs[i]);
			else ft.hide(tabs[i]);
		}
		// Allowing state loss lets a tab change run even after the state has been saved, and
		// commitNow applies it before returning.
		ft.commitNowAllowingStateLoss();
	}

	@Override
	public void onDrawerItemClick(MenuItem item) {
		// The drawer closes before any command runs.
		mDrawerLayout.closeDrawer(GravityCompat.START);
		switch (item.getItemId()) {
			case R.id.mnuSearch:			startActivity(new Intent(this, ActSearch.class)); break;
			case R.id.mnuSettings:			startActivity(new Intent(this, ActPref.class)); break;
			case R.id.mnuHelp:				startActivity(new Intent(this, ActHelp.class)); break;
			case R.id.mnuImportFromBrowser:	mFrgFolder.showImportFromBrowserDlg(); break;
			case R.id.mnuExportToBrowser:	mFrgFolder.showExportToBrowserDlg(); break;
			case R.id.mnuInfo:				showInfoDialog(); break;
			case R.id.mnuRecommendedApps:	new RecommendedAppDialog(this).show(); break;
			// Items not handled here go to the folder fragment.
			default:						mFrgFolder.procOptionsItemSelected(item); break;
		}
	}

	// 情報ダイアログを表示する
	private void showInfoDialog() {
		// A new dialog is built each time. The field keeps the latest one for onResume.
		mInfoDialog = new InfoDialog(this);
		mInfoDialog.setAppIconId(R.mipmap.ic_launcher);
		mInfoDialog.setAppTitleId(R.string.app_name);
		try {
			// If the lookup fails, the version is simply left unset.
			mInfoDialog.setAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mInfoDialog.setCommentId(R.string.info_comment);
		mInfoDialog.setStoreUrl("market://details?id=" + getPackageName());
		mInfoDialog.setPlusOneButton(getPackageName());
		mInfoDialog.show();
	}

	/**
	 * Called by the tabs before they change ClsCmn.editMode. While a selection is open the tabs and
	 * the drawer are locked, because the selection and the mode are shared by all tabs.
	 */
	public void procEditModeChanged(boolean onOff) {
		// The null checks let this run before onCreate has found the views.
		if (mTabSelector != null) mTabSelector.setEnabled(!onOff);
		if (mDrawerLayout != null) {
			mDrawerLayout.setDrawerLockMode(onOff ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
		}
	}

	// 画面全体の設定を反映する
	public void reflectSetting() {
		// Hiding the tab bar also forces the folder tab, since nothing else could switch back to
		// it.
		if (new ClsSettingManager(this).getEnableTabs()) {
			mTabSelector.setVisibility(View.VISIBLE);
		} else {
			mTabSelector.setVisibility(View.GONE);
			mTabSelector.setSelectedTab(0);
		}
	}

	public void reflectSettingFolderTab() {
		if (mFrgFolder != null) mFrgFolder.reflectSetting();
	}

	public void reflectSettingVisitsTab() {
		if (mFrgVisits != null) mFrgVisits.reflectSetting();
	}

	public void reflectSettingHistoryTab() {
		if (mFrgHistory != null) mFrgHistory.reflectSetting();
	}

	// フォルダタブを再表示する(-1 は表示中のフォルダ)
	public void showFolderTab() {
		if (mFrgFolder != null) mFrgFolder.showWebListFolder(-1);
	}

	// スクロール位置を保ったまま再表示する
	public void refreshFolderTab() {
		if (mFrgFolder != null) mFrgFolder.refreshWebListFolder(-1);
	}

	public void showVisitsTab() {
		if (mFrgVisits != null) mFrgVisits.showWebListVisits();
	}

	public void showHistoryTab() {
		if (mFrgHistory != null) mFrgHistory.showWebListHistory();
	}
}
