/*
 * Drives the app through an AppHost under Robolectric the way a user would: it opens drawer menu
 * items, taps labelled entries, types into fields and presses back. It then checks the stored
 * preferences, the shown views, the captured external intents and the posted notifications. setUp
 * builds a new AppHost for each test, and most tests call launch() before any menu call, because
 * the menus and the settings screen are reached from the running main activity. The settings()
 * helper reads the preference fragment that fills the settings activity's content area, so it only
 * works while that activity is in front.
 */
package com.selvato.webnavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.widget.TextView;

import com.selvato.colorpicker.ColorPickerPreference;
import com.selvato.filechooser.FileChooserPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** Settings, the password, the default browser, the notification, upgrade steps, help and the drawer's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * New for each test, created in setUp; every test reaches prefs, captured external intents and
	 * the front activity through it.
	 */
	private AppHost host;

	@Before
	public void setUp() {
		host = new AppHost();
	}



	/**
	 * Finds the fragment placed in android.R.id.content of the front activity, so call it only
	 * while the settings screen opened by menu("Settings") is in front.
	 */
	private PreferenceFragment settings() {
		return (PreferenceFragment) host.front().getFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Every key ClsSettingManager reads has its entry of the right kind. */
	@Test
	public void everySettingHasItsEntry() {
		host.launch();
		// A one-element array lets the anonymous callback increment a counter, since locals it
		// captures must be effectively final.
		int[] created = { 0 };
		// Registered after launch, so only activities created from here on are seen, and only
		// ActPref instances raise the count.
		host.app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(android.app.Activity a, android.os.Bundle b) { if (a instanceof ActPref) created[0]++; }
			public void onActivityStarted(android.app.Activity a) {}
			public void onActivityResumed(android.app.Activity a) {}
			public void onActivityPaused(android.app.Activity a) {}
			public void onActivityStopped(android.app.Activity a) {}
			public void onActivitySaveInstanceState(android.app.Activity a, android.os.Bundle b) {}
			public void onActivityDestroyed(android.app.Activity a) {}
		});
		host.menu("Settings");
		assertEquals(1, created[0]);    // the activity is set up once
		// FrgPref's list is the only one: the activity loads no screen of its own beneath it.
		assertNull(((android.preference.PreferenceActivity) host.front()).getPreferenceScreen());
		PreferenceFragment frg = settings();
		// Keys are grouped by the preference class each must be inflated as; a key absent from the
		// screen gives null, which fails instanceof with the key as the message.
		String[] lists = { "key_disptype", "key_imagetype", "key_sorttype", "key_ordertype", "key_startupfolder" };
		String[] checks = { "key_enabletabs", "key_showfoldername", "key_gradationflg", "key_ignorecase", "key_foldertop",
				"key_sortsub", "key_autosort", "key_autosort_click", "key_exit", "key_confirmexit", "key_warnexisturl",
				"key_autobackup", "key_cancelnotify" };
		String[] sizes = { "key_upbuttonsize", "key_foldernamesize", "key_maintextsize", "key_subtextsize", "key_dividesize",
				"key_imagesize", "key_marginsize", "key_checksize" };
		String[] colours = { "key_folderviewcolor", "key_folderviewcolor2", "key_visitsviewcolor", "key_visitsviewcolor2",
				"key_historyviewcolor", "key_historyviewcolor2", "key_maintextcolor", "key_subtextcolor", "key_dividecolor" };
		for (String k : lists) assertTrue(k, frg.findPreference(k) instanceof ListPreference);
		for (String k : checks) assertTrue(k, frg.findPreference(k) instanceof CheckBoxPreference);
		for (String k : sizes) assertTrue(k, frg.findPreference(k) instanceof EditTextPreference);
		for (String k : colours) assertTrue(k, frg.findPreference(k) instanceof ColorPickerPreference);
		assertTrue(frg.findPreference("key_backupdir") instanceof FileChooserPreference);
		// A size entry shows its value as its summary; with nothing stored this is the default 50,
		// the same number getUpButtonSize returns below.
		assertEquals("50", frg.findPreference("key_upbuttonsize").getSummary());
		// From Android 8 the system's notification screen replaces the two in-app switches.
		assertNull(frg.findPreference("key_notify"));
		assertTrue(frg.findPreference("key_open_notif_setting") != null);
		// Every default works with the getters' types.
		ClsSettingManager sm = new ClsSettingManager(host.app);
		assertEquals(50, sm.getUpButtonSize());
		sm.getFolderViewColor();
		sm.getEnableTabs();
	}

	/** Changed in the settings screen, a setting shows in the tabs on return. */
	@Test
	public void changedSettingsShowOnReturn() {
		// A bookmark is added before launch so the folder view has content when the grid is shown.
		Bookmarks.add(0, "Paper", "http://paper.example/");
		host.launch();
		host.menu("Settings");
		host.tap("Display type");
		host.tap("Grid");
		host.tap("Image (dp)");
		host.type(null, "40");
		host.tap("OK");
		// The summary shows the typed 40 right after OK, before the screen is left.
		assertEquals("40", settings().findPreference("key_imagesize").getSummary());
		// Once Gradation is tapped, the second folder colour entry is disabled, so its enabled
		// state follows that checkbox.
		host.tap("Gradation");
		assertFalse(settings().findPreference("key_folderviewcolor2").isEnabled());
		host.tap("Folder tab");
		// The colour is typed as hex, applied, then confirmed by tapping the new-colour panel; it
		// is stored with full alpha, so #102030 is saved as 0xff102030.
		host.type("manual_color_text", "#102030");
		host.tap("set_manual_color");
		host.tap("new_color_panel");
		assertEquals(0xff102030, host.prefs.getInt("key_folderviewcolor", 0));
		assertEquals("#102030", settings().findPreference("key_folderviewcolor").getSummary());
		// This toggle is checked after return, where the tab host is expected hidden.
		host.tap("Show the tabs");
		host.back();

		assertTrue(host.front() instanceof ActMain);
		assertTrue(host.find("gvGrid_Folder").isShown());
		// Column width is the image size plus a margin of 5 on each side: 40 + 2 × 5 = 50.
		assertEquals(40 + 2 * 5, ((android.widget.GridView) host.find("gvGrid_Folder")).getColumnWidth());
		assertEquals(0xff102030, ((android.graphics.drawable.ColorDrawable) host.find("rlFolderRoot").getBackground()).getColor());
		assertFalse(host.front().findViewById(R.id.tabMain).isShown());
	}

	/** The backup folder is chosen with the folder chooser. */
	@Test
	public void choosesTheBackupFolder() {
		// The stored backup folder is the cache dir itself, so the chooser opens where the
		// mybackups subfolder is listed.
		File dir = new File(host.app.getCacheDir(), "mybackups");
		dir.mkdirs();
		host.prefs.edit().putString("key_backupdir", host.app.getCacheDir().getPath()).commit();
		host.launch();
		host.menu("Settings");
		host.tap("System");
		host.tap("Backup folder");
		host.tap("mybackups/");
		host.tap("OK");
		// The saved path is the subfolder's path, without the trailing slash its list row shows.
		assertEquals(dir.getPath(), host.prefs.getString("key_backupdir", ""));
	}

	/** A password is set, changed after the old one, and cleared; a wrong old one is refused. */
	@Test
	public void setsChangesAndClearsThePassword() {
		host.launch();
		host.menu("Settings");
		host.tap("System");
		host.tap("Password");
		// With no password stored, the dialog asks straight away for a new one.
		assertTrue(host.screen().contains("New password"));
		host.password("one");
		assertEquals("one", host.prefs.getString("key_password", ""));

		// With a password set, the dialog first asks for the old one; a wrong entry shows a toast
		// and closes without reaching the new-password step.
		host.tap("Password");
		host.password("wrong");
		assertEquals("The password does not match", ShadowToast.getTextOfLatestToast());
		assertFalse(host.screen().contains("New password"));

		// The right old password leads to a second dialog for the new one.
		host.tap("Password");
		host.password("one");
		host.password("two");
		assertEquals("two", host.prefs.getString("key_password", ""));
		host.tap("Password");
		host.password("two");
		// An empty new password clears it, so the key then reads as empty.
		host.password("");
		assertEquals("", host.prefs.getString("key_password", ""));
	}

	/** The default browser is picked from the installed ones and then used for a launch. */
	@Test
	public void defaultBrowserIsPickedAndUsed() {
		Bookmarks.add(0, "Paper", "http://paper.example/");
		host.launch();
		host.menu("Settings");
		host.tap("System");
		host.tap("Default browser");
		String screen = host.screen();
		// The list offers an ask-every-time row ahead of one row per installed browser, each shown
		// with a leading dash.
		assertTrue(screen, screen.contains("- Ask every time") && screen.contains("- Browser One") && screen.contains("- Browser Two"));
		host.tap("Browser Two");
		// The browser's package name is stored, not its label.
		assertEquals(AppHost.BROWSER_2, host.prefs.getString("key_defaultbrowser", ""));
		// Back is pressed at most three times and stops as soon as the main activity is in front.
		for (int i = 0; i < 3 && !(host.front() instanceof ActMain); i++) host.back();
		host.tap("Paper");
		// The last captured external intent is the bookmark launch; its package ties it to the
		// chosen browser.
		Intent launched = host.external.get(host.external.size() - 1);
		assertEquals(AppHost.BROWSER_2, launched.getPackage());
	}

	/**
	 * Returns the first notification the shadow manager holds, or null when none is posted.
	 */
	private Notification posted() {
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0);
	}

	/** The quick-launch notification: at start, after boot and after an update of this app, unless cancelled on exit. */
	@Test
	public void quickLaunchNotification() {
		host.launch();
		Notification n = posted();
		assertEquals("WebNavigator", n.extras.getString(Notification.EXTRA_TITLE));
		// Tapping the notification opens ActMain.
		assertEquals(ActMain.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		host.menu("Settings");
		host.tap("System");
		host.tap("Notification settings");
		// This entry opens the system's notification screen for this package rather than an in-app
		// page.
		Intent system = host.external.get(host.external.size() - 1);
		assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
		assertEquals("com.selvato.webnavigator", system.getStringExtra(Settings.EXTRA_APP_PACKAGE));

		// Everything is cancelled before each broadcast, so the check that follows depends only on
		// that broadcast.
		host.app.getSystemService(NotificationManager.class).cancelAll();
		host.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(posted() != null);

		host.app.getSystemService(NotificationManager.class).cancelAll();
		// An update of another package posts nothing; only one for this app's own package does.
		host.broadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:org.example.other")));
		assertNull(posted());
		host.broadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.selvato.webnavigator")));
		assertTrue(posted() != null);

		// With cancel-on-exit on, a boot posts nothing; confirm-exit is off so that back leaves
		// without a dialog.
		host.prefs.edit().putBoolean("key_cancelnotify", true).putBoolean("key_confirmexit", false).commit();
		host.app.getSystemService(NotificationManager.class).cancelAll();
		host.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(posted());
		// Backs out of every open screen, stopping once no activity is in front.
		for (int i = 0; i < 4 && host.front() != null; i++) host.back();
		// A new launch posts again, and leaving by back cancels it.
		host.launch();
		assertTrue(posted() != null);
		host.back();
		assertNull(host.front());
		assertNull(posted());
	}

	/** Settings left by an older install are migrated once, at the first start of this version. */
	@Test
	public void upgradeStepsRunOnce() {
		// Starts from stored version code 60 with old-style keys: the save-last-folder flag, a
		// string access id under a mixed-case key, and a margin of 9.
		host.prefs.edit().putInt("key_vcode", 60).putBoolean("key_savelastfolder", true).putString("key_LastAccessID", "12")
				.putString("key_marginsize", "9").commit();
		// Launch migrates them: the flag becomes startup folder "last", the id moves to a
		// lower-case key as a long, the margin is reset to 5 and the version code is raised to 89.
		host.launch();
		Map<String, ?> all = host.prefs.getAll();
		assertEquals("last", all.get("key_startupfolder"));
		assertEquals(12L, all.get("key_lastaccessid"));
		assertEquals("5", all.get("key_marginsize"));
		assertEquals(89, all.get("key_vcode"));
		assertFalse(all.containsKey("key_savelastfolder"));

		// Values written after the migration survive the next launch, so the steps do not run
		// again once the stored code is 89.
		host.prefs.edit().putString("key_marginsize", "9").putString("key_startupfolder", "root").commit();
		host.back();
		host.back();
		host.launch();
		assertEquals("9", host.prefs.getString("key_marginsize", ""));
		assertEquals("root", host.prefs.getString("key_startupfolder", ""));
	}

	/** Help lists the help titles with their texts. */
	@Test
	public void helpShowsTheTopics() {
		host.launch();
		host.menu("Help");
		String[] titles = host.app.getResources().getStringArray(R.array.help_titles);
		String[] texts = host.app.getResources().getStringArray(R.array.help_contents);
		// Each topic appears on screen as a dash, its title, a space and its text.
		assertTrue(host.screen().contains("- " + titles[0] + " " + texts[0]));
		host.find(titles[titles.length - 1]);
	}

	/** The drawer's info and recommended-apps dialogs. */
	@Test
	public void infoAndRecommendedApps() {
		host.launch();
		host.menu("About");
		String screen = host.screen();
		// The about text is a block of the app name, an indented version line and an indented
		// thanks line.
		assertTrue(screen, screen.contains("WebNavigator\n  Ver:8.9\n  Thank you for using WebNavigator."));
		assertTrue(screen.contains("+1"));
		host.tap("Rate this app");
		// Rate this app sends a market details link for this package.
		assertEquals("market://details?id=com.selvato.webnavigator", host.external.get(host.external.size() - 1).getDataString());
		host.tap("Close");
		host.menu("Recommended apps");
		host.tap("Tossy apps");
		// The recommended-apps entry sends a market search by publisher.
		assertEquals("market://search?q=pub:Tossy", host.external.get(host.external.size() - 1).getDataString());
		assertEquals("More apps from the same developer", ((TextView) host.find("txtText_recommendedApp")).getText().toString());
	}
}
