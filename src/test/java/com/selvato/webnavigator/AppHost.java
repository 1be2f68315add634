package com.selvato.webnavigator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvato.navigationdrawerhelper.NavigationDrawerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, for the start (AppStart) and the tests: it starts the program's activities the
 * way Android would (task flags, singleTask, results), keeps the intents meant for other apps,
 * plays the launcher and the file picker, installs two stand-in browser apps and registers the
 * stand-in browser bookmarks provider (stubs/). It acts on the screen in front, a shown dialog
 * first.
 */
public class AppHost {

	public static final String BROWSER_1 = "org.example.browser.one";
	public static final String BROWSER_2 = "org.example.browser.two";
	public static final String FILE_PICKER = "org.example.files";

	/** One activity of the program's task. */
	private static class Entry {
		ActivityController<? extends Activity> ctl;
		boolean stopped;
		Activity requester;		// the activity that asked for a result, or null for the launcher
		Intent request;
	}

	public final Application app = RuntimeEnvironment.getApplication();
	public final android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(app);
	private final ArrayList<Entry> mStack = new ArrayList<>();
	/** Intents the program started for other apps, oldest first. */
	public final ArrayList<Intent> external = new ArrayList<>();
	/** Results the program gave the launcher (a shortcut), oldest first. */
	public final ArrayList<Intent> launcherResults = new ArrayList<>();
	private Activity mPickerOwner;
	private Intent mPickerRequest;

	public AppHost() {
		// A fresh process: the shared selection and modes start empty.
		ClsCmn.selectedIds.clear();
		ClsCmn.editMode = 0;
		ClsCmn.selectMode = 0;
		installApp(BROWSER_1, "Browser One", filter(Intent.ACTION_VIEW, "http", "https"));
		installApp(BROWSER_2, "Browser Two", filter(Intent.ACTION_VIEW, "http", "https"));
		IntentFilter pick = new IntentFilter(Intent.ACTION_GET_CONTENT);
		try {
			pick.addDataType("*/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new IllegalStateException(e);
		}
		installApp(FILE_PICKER, "Files", pick);
		Robolectric.setupContentProvider(org.example.browser.BrowserBookmarksProvider.class, "browser");
	}

	private static IntentFilter filter(String action, String... schemes) {
		IntentFilter f = new IntentFilter(action);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		f.addCategory(Intent.CATEGORY_BROWSABLE);
		for (String s : schemes) f.addDataScheme(s);
		return f;
	}

	private void installApp(String pkg, String label, IntentFilter filter) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(pi);
		shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new android.graphics.drawable.ColorDrawable(0xff000000 | pkg.hashCode()));
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(c).nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, filter);
	}

	// ---- activities ----

	public Activity front() {
		return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).ctl.get();
	}

	/** Starts the program from the launcher. */
	public void launch() {
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, ActMain.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		start(i, null, null);
		settle();
	}

	/** Starts intent as Android would when requester (null: another app) asks for it. */
	public void start(Intent intent, Activity requester, Intent request) {
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		int flags = intent.getFlags();
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!mStack.isEmpty()) remove(mStack.size() - 1);
		}
		if (cls == ActMain.class) {
			for (int i = 0; i < mStack.size(); i++) {
				if (mStack.get(i).ctl.get() instanceof ActMain) {    // singleTask: reused
					while (mStack.size() > i + 1) remove(mStack.size() - 1);
					Entry e = mStack.get(i);
					e.ctl.newIntent(intent);
					if (e.stopped) e.ctl.restart();
					e.ctl.resume();
					e.stopped = false;
					return;
				}
			}
		}
		Entry below = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
		if (below != null) below.ctl.pause();
		Entry e = new Entry();
		e.ctl = Robolectric.buildActivity(cls, intent).setup();
		e.requester = requester;
		e.request = request;
		mStack.add(e);
		// A translucent activity leaves the one below it started.
		if (below != null && cls != ActLaunchBrowser.class) {
			below.ctl.stop();
			below.stopped = true;
		}
	}

	/** Takes activity i out of the task, handing its result to whoever asked for one. */
	private void remove(int i) {
		Entry e = mStack.get(i);
		boolean top = i == mStack.size() - 1;
		Activity act = e.ctl.get();
		if (!act.isFinishing()) act.finish();
		e.ctl.pause();
		mStack.remove(i);
		if (top && !mStack.isEmpty()) {
			Entry below = mStack.get(mStack.size() - 1);
			if (below.stopped) below.ctl.restart();
			below.ctl.resume();
			below.stopped = false;
		}
		e.ctl.stop().destroy();
		int code = shadowOf(act).getResultCode();
		Intent data = shadowOf(act).getResultIntent();
		if (e.request != null && e.requester != null && mStack.contains(entryOf(e.requester))) {
			shadowOf(e.requester).receiveResult(e.request, code, data);
		} else if (e.request != null && e.requester == null && code == Activity.RESULT_OK) {
			launcherResults.add(data);
		}
	}

	private Entry entryOf(Activity act) {
		for (Entry e : mStack) if (e.ctl.get() == act) return e;
		return null;
	}

	/**
	 * Runs the main looper, starts what the program asked for and removes what finished, until
	 * nothing happens for a while (worker threads included).
	 */
	public void settle() {
		int quiet = 0;
		for (int n = 0; n < 400 && quiet < 8; n++) {
			// The clock moves on too, so delayed work (a tap's pressed state) ends as on a phone.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			boolean busy = false;
			IntentForResult ifr;
			while ((ifr = shadowOf(app).getNextStartedActivityForResult()) != null) {
				busy = true;
				Intent i = ifr.intent;
				if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) {
					start(i, front(), ifr.requestCode >= 0 ? i : null);
				} else {
					external.add(i);
					if (Intent.ACTION_GET_CONTENT.equals(i.getAction())) {
						mPickerOwner = front();
						mPickerRequest = i;
					}
				}
			}
			for (int i = mStack.size() - 1; i >= 0; i--) {
				if (mStack.get(i).ctl.get().isFinishing()) {
					remove(i);
					busy = true;
				}
			}
			// A progress dialog shows while a worker thread imports or exports.
			if (busy || frontDialog() instanceof android.app.ProgressDialog) {
				quiet = 0;
				sleep();
				continue;
			}
			quiet++;
			sleep();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(15);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The file picker answers with uri (RESULT_OK) or, for null, is cancelled. */
	public void pickFile(android.net.Uri uri) {
		if (mPickerRequest == null) throw new IllegalStateException("no file picker is open");
		Intent data = uri == null ? null : new Intent().setData(uri);
		shadowOf(mPickerOwner).receiveResult(mPickerRequest, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
		mPickerRequest = null;
		settle();
	}

	/** Another app shares text with the program. */
	public void share(String text, String subject) {
		Intent i = new Intent(Intent.ACTION_SEND).setType("text/plain").setClass(app, ActSelectFolder.class)
				.putExtra(Intent.EXTRA_TEXT, text);
		if (subject != null) i.putExtra(Intent.EXTRA_SUBJECT, subject);
		start(i, null, null);
		settle();
	}

	/** The launcher asks for a shortcut; its answer lands in launcherResults. */
	public void askShortcut() {
		Intent i = new Intent(Intent.ACTION_CREATE_SHORTCUT).setClass(app, ActSelectFolder.class);
		start(i, null, i);
		settle();
	}

	/** The launcher starts intent, as a tap on a shortcut does. */
	public void openShortcut(Intent intent) {
		Intent i = new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		start(i, null, null);
		settle();
	}

	/**
	 * Android delivers intent to the program's receivers that the manifest registers for it.
	 * (Robolectric's own sendBroadcast loses a receiver's data scheme, so it would drop
	 * PACKAGE_REPLACED.)
	 */
	public void broadcast(Intent intent) {
		for (android.content.BroadcastReceiver r : shadowOf(app).getReceiversForIntent(intent)) r.onReceive(app, intent);
		settle();
	}

	/** Types typed into the password dialog in front and confirms it. */
	public void password(String typed) {
		type(null, typed);
		tap("OK");
	}

	public void back() {
		Dialog d = frontDialog();
		if (d != null) d.onBackPressed();
		else front().onBackPressed();
		settle();
	}

	// ---- the screen ----

	/** The front activity's dialog shown on top, if any. */
	public Dialog frontDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context c = shown.get(i).getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
			if (shown.get(i).isShowing() && c == front()) return shown.get(i);
		}
		return null;
	}

	/** The window in front: a shown dialog, else the front activity. */
	public View frontRoot() {
		Dialog d = frontDialog();
		if (d != null) return d.getWindow().getDecorView();
		return front() == null ? null : front().getWindow().getDecorView();
	}

	private String idName(View v) {
		try {
			return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "";
		}
	}

	/** The first shown view in front whose id name or text (not a field's) is key. */
	public View find(String key) {
		View v = find(frontRoot(), key);
		// Rows below the screen's end come into view as a finger scrolls the list.
		android.widget.AbsListView list = shownList(frontRoot());
		for (int p = 0; v == null && list != null && p < list.getCount(); p++) {
			list.setSelection(p);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			v = find(frontRoot(), key);
		}
		if (v == null) throw new IllegalArgumentException("nothing shown is called \"" + key + "\"");
		return v;
	}

	private static android.widget.AbsListView shownList(View v) {
		if (!v.isShown()) return null;
		if (v instanceof android.widget.AbsListView) return ((android.widget.AbsListView) v).getCount() > 0 ? (android.widget.AbsListView) v : null;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			android.widget.AbsListView list = shownList(((ViewGroup) v).getChildAt(i));
			if (list != null) return list;
		}
		return null;
	}

	private View find(View v, String key) {
		if (v == null || !v.isShown()) return null;
		if (idName(v).equals(key)) return v;
		if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().equals(key)) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), key);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** A finger only reaches a view that is enabled, in a parent that is (TabSelector locks its tabs so). */
	private static boolean enabled(View v) {
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (!v.isEnabled()) return false;
		}
		return true;
	}

	/** The row of an AdapterView that v is in, or null. */
	private static View rowOf(View v) {
		while (v.getParent() instanceof View) {
			if (v.getParent() instanceof AdapterView && !(v.getParent() instanceof Spinner)) return v;
			v = (View) v.getParent();
		}
		return null;
	}

	public void tap(String key) {
		View v = find(key);
		View row = rowOf(v);
		if (row != null && !(v instanceof CompoundButton && v.hasOnClickListeners())) {
			AdapterView<?> list = (AdapterView<?>) row.getParent();
			int pos = list.getPositionForView(row);
			list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		} else if (enabled(v)) {
			v.performClick();
		}
		settle();
	}

	/** Taps the check box of the list row that shows key. */
	public void check(String key) {
		View row = rowOf(find(key));
		if (row == null) throw new IllegalArgumentException("\"" + key + "\" is in no list");
		findClass(row, CheckBox.class).performClick();
		settle();
	}

	private static <T extends View> T findClass(View v, Class<T> cls) {
		if (cls.isInstance(v)) return cls.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = findClass(((ViewGroup) v).getChildAt(i), cls);
				if (t != null) return t;
			}
		}
		return null;
	}

	public void longPress(String key) {
		View v = find(key);
		View row = rowOf(v);
		if (row != null) {
			AdapterView<?> list = (AdapterView<?>) row.getParent();
			int pos = list.getPositionForView(row);
			list.getOnItemLongClickListener().onItemLongClick(list, row, pos, list.getItemIdAtPosition(pos));
		} else {
			v.performLongClick();
		}
		settle();
	}

	/** Types text into the field called key, or into the first field when key is null. */
	public void type(String key, String text) {
		EditText field = key == null ? findClass(frontRoot(), EditText.class) : (EditText) find(key);
		if (field == null) throw new IllegalArgumentException("no text field is shown");
		field.setText(text);
		settle();
	}

	/** Chooses the entry shown as text in the spinner called key. */
	public void choose(String key, String text) {
		Spinner sp = (Spinner) find(key);
		for (int i = 0; i < sp.getCount(); i++) {
			if (String.valueOf(sp.getItemAtPosition(i)).equals(text)) {
				sp.setSelection(i);
				settle();
				return;
			}
		}
		throw new IllegalArgumentException("\"" + key + "\" has no entry \"" + text + "\"");
	}

	/** Chooses a menu item by title: ActMain's drawer, else the front activity's options menu. */
	public void menu(String title) {
		Activity act = front();
		if (act instanceof ActMain) {
			android.support.v4.widget.DrawerLayout drawer = act.findViewById(R.id.drawerMain);
			if (drawer.getDrawerLockMode(android.support.v4.view.GravityCompat.START)
					== android.support.v4.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
				throw new IllegalStateException("the drawer is locked");
			}
			ExpandableListView list = act.findViewById(com.selvato.navigationdrawerhelper.R.id.lvNaviDrawer_drawer);
			NavigationDrawerAdapter adapter = (NavigationDrawerAdapter) list.getExpandableListAdapter();
			for (int g = 0; g < adapter.getGroupCount(); g++) {
				MenuItem group = adapter.getGroup(g);
				if (group.getTitle().toString().equals(title)) {
					clickFlat(list, ExpandableListView.getPackedPositionForGroup(g));
					return;
				}
				for (int c = 0; c < adapter.getChildrenCount(g); c++) {
					if (adapter.getChild(g, c).getTitle().toString().equals(title)) {
						list.expandGroup(g);
						clickFlat(list, ExpandableListView.getPackedPositionForChild(g, c));
						return;
					}
				}
			}
		} else {
			android.support.v7.widget.Toolbar bar = findClass(act.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class);
			Menu menu = bar != null ? bar.getMenu() : shadowOf(act).getOptionsMenu();
			for (int i = 0; menu != null && i < menu.size(); i++) {
				if (menu.getItem(i).getTitle().toString().equals(title)) {
					act.onOptionsItemSelected(menu.getItem(i));
					settle();
					return;
				}
			}
		}
		throw new IllegalArgumentException("no menu item \"" + title + "\"");
	}

	private void clickFlat(ExpandableListView list, long packed) {
		int flat = list.getFlatListPosition(packed);
		list.performItemClick(null, flat, list.getItemIdAtPosition(flat));
		settle();
	}

	/** The texts shown in front, one line per view, a list row on one line. */
	public String screen() {
		StringBuilder s = new StringBuilder();
		Activity act = front();
		Dialog d = frontDialog();
		s.append("== ").append(act == null ? "(the program is closed)" : act.getClass().getSimpleName())
				.append(d != null ? " + dialog" : "").append(" ==\n");
		if (act != null) describe(frontRoot(), s);
		return s.toString();
	}

	/** Whether a list row in front reads row (its texts joined by spaces). */
	public boolean shows(String row) {
		return screen().contains("- " + row);
	}

	private void describe(View v, StringBuilder s) {
		if (!v.isShown()) return;
		if (v.getParent() instanceof AdapterView && !(v.getParent() instanceof Spinner)) {
			StringBuilder row = new StringBuilder();
			texts(v, row);
			s.append("  - ").append(row.toString().trim()).append('\n');
			return;
		}
		if (v instanceof TextView) {
			StringBuilder one = new StringBuilder();
			texts(v, one);
			if (one.length() > 0) s.append("  ").append(one.toString().trim()).append('\n');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), s);
		}
	}

	private void texts(View v, StringBuilder s) {
		if (!v.isShown()) return;
		if (v instanceof CompoundButton) {
			s.append(((CompoundButton) v).isChecked() ? "[x] " : "[ ] ");
		}
		if (v instanceof EditText) {
			s.append('{').append(((EditText) v).getText()).append("} (").append(idName(v)).append(") ");
		} else if (v instanceof android.widget.Button && !(v instanceof CompoundButton)) {
			s.append('[').append(((TextView) v).getText()).append("] ");
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			s.append(((TextView) v).getText()).append(' ');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), s);
		}
	}

	/** Shortcuts the program gave the launcher: asked-for ones, pinned ones and broadcast ones. */
	public List<Intent> shortcuts() {
		ArrayList<Intent> list = new ArrayList<>();
		for (Intent r : launcherResults) list.add(r.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
		for (android.content.pm.ShortcutInfo si : app.getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts()) {
			list.add(si.getIntent());
		}
		for (Intent b : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(b.getAction())) {
				list.add(b.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
			}
		}
		return list;
	}
}
