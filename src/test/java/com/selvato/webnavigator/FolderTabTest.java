package com.selvato.webnavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The Folder tab's jobs, run on ActMain as a person would. */
@RunWith(RobolectricTestRunner.class)
public class FolderTabTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = new AppHost();
	}




	@Test
	public void browsesWithFolderTapsBreadcrumbAndBack() {
		long news = Bookmarks.add(0, "News", "");
		long sub = Bookmarks.add(news, "Sub", "");
		Bookmarks.add(sub, "Deep", "http://deep.example/");
		host.launch();
		host.tap("News");
		host.tap("Sub");
		assertTrue(host.shows("Deep"));
		host.tap("> News");
		assertTrue(host.shows("Sub") && !host.shows("Deep"));
		host.back();
		assertTrue(host.shows("News"));
		assertFalse(host.screen().contains("> News"));
	}

	/** "select" opens the chosen folder, "last" the folder a bookmark was last opened from. */
	@Test
	public void startupFolderSetting() {
		long news = Bookmarks.add(0, "News", "");
		long tech = Bookmarks.add(0, "Tech", "");
		Bookmarks.add(tech, "Gadget", "http://gadget.example/");
		host.prefs.edit().putString("key_startupfolder", "select").putLong("key_startupfolderid", news).commit();
		host.launch();
		assertTrue(host.screen().contains("[> News]"));

		host.prefs.edit().putString("key_startupfolder", "last").commit();
		host.tap("> Top");
		host.tap("Tech");
		host.tap("Gadget");          // opens the link; with key_exit on, the program closes
		assertEquals(null, host.front() instanceof ActMain ? host.front() : null);
		host.launch();
		assertTrue(host.screen(), host.screen().contains("[> Tech]"));
	}

	/** A locked folder asks for the password; a wrong one is refused and the shown folder stays current. */
	@Test
	public void lockedFolderNeedsThePassword() {
		host.prefs.edit().putString("key_password", "pw").commit();
		long safe = Bookmarks.add(0, "Safe", "", 1);
		Bookmarks.add(safe, "Secret", "http://secret.example/", 1);
		host.launch();
		host.tap("Safe");
		host.password("wrong");
		assertEquals("The password does not match", ShadowToast.getTextOfLatestToast());
		assertFalse(host.shows("Secret"));
		// What is made now lands in the folder on screen, not in the locked one.
		host.menu("New folder");
		host.type(null, "Open");
		host.tap("OK");
		assertEquals("0", Bookmarks.column("parentId", "title='Open'"));

		host.tap("Safe");
		host.password("pw");
		assertTrue(host.shows("Secret"));
	}

	/** New folders and links go into the shown folder, locked inside a locked one. */
	@Test
	public void addsFoldersAndLinksIntoTheShownFolder() {
		host.prefs.edit().putString("key_password", "pw").commit();
		long news = Bookmarks.add(0, "News", "");
		long safe = Bookmarks.add(0, "Safe", "", 1);
		host.launch();
		host.tap("News");
		host.menu("New folder");
		host.type("etxtTitleE", "Daily");
		host.tap("OK");
		host.menu("New link");
		host.type("etxtTitleE", "Paper");
		host.type("etxtUrlE", "http://paper.example/");
		host.tap("OK");
		assertEquals("Daily,Paper", Bookmarks.titles(news));
		assertEquals("0,1", Bookmarks.column("type", "parentId=" + news + " ORDER BY sortKey"));
		assertTrue(host.shows("Paper http://paper.example/"));

		host.tap("> Top");
		host.tap("Safe");
		host.password("pw");
		host.menu("New link");
		host.type("etxtTitleE", "Hidden");
		host.type("etxtUrlE", "http://hidden.example/");
		host.tap("OK");
		assertEquals("1", Bookmarks.column("lockedFlg", "parentId=" + safe));
	}

	/** In edit mode a tap edits title, url and browser; unopenable and duplicate urls are checked. */
	@Test
	public void editsItemsInEditMode() {
		Bookmarks.add(0, "Paper", "http://paper.example/");
		Bookmarks.add(0, "Other", "http://other.example/");
		host.launch();
		host.longPress("Paper");
		host.tap("Paper");
		host.type("etxtTitleE", "Journal");
		host.type("etxtUrlE", "ftp://journal.example/");
		host.tap("OK");
		assertEquals("No app can open this URL", ShadowToast.getTextOfLatestToast());
		assertTrue(host.screen(), host.frontDialog() != null);

		host.type("etxtUrlE", "http://other.example/");
		host.choose("spLaunchingBrowser", "Browser Two");
		host.tap("OK");
		assertTrue(host.screen(), host.screen().contains("This URL is already registered"));
		host.tap("OK");
		assertEquals("Journal", Bookmarks.column("title", "url='http://other.example/' AND browser<>''"));
		assertEquals(AppHost.BROWSER_2, Bookmarks.column("browser", "title='Journal'"));
		assertTrue(host.screen(), host.shows("[x] Journal http://other.example/"));
	}

	@Test
	public void editModeSelectsAndBackLeavesIt() {
		Bookmarks.add(0, "A", "http://a.example/");
		Bookmarks.add(0, "B", "http://b.example/");
		host.launch();
		host.longPress("A");
		assertEquals(1, ClsCmn.editMode);
		assertTrue(host.shows("[x] A") && host.shows("[ ] B"));
		host.check("B");
		host.check("A");
		assertEquals("[" + Bookmarks.column("_id", "title='B'") + "]", ClsCmn.selectedIds.toString());
		host.tap("All");
		assertEquals(2, ClsCmn.selectedIds.size());
		host.tap("All");
		assertEquals(0, ClsCmn.selectedIds.size());
		host.tap("Delete");
		assertEquals("Select items first", ShadowToast.getTextOfLatestToast());
		host.back();
		assertEquals(0, ClsCmn.editMode);
		assertEquals(View.GONE, host.front().findViewById(R.id.linCmd_Folder).getVisibility());
	}

	/** A drag in edit mode moves the item, in the list and in the grid, and the order is stored. */
	@Test
	public void dragReordersListAndGrid() {
		Bookmarks.add(0, "A", "http://a.example/");
		Bookmarks.add(0, "B", "http://b.example/");
		Bookmarks.add(0, "C", "http://c.example/");
		host.launch();
		drag("lvWebList_Folder", 0, 2);
		assertEquals("B,C,A", Bookmarks.titles(0));

		host.prefs.edit().putString("key_disptype", "grid").commit();
		host.back();
		host.menu("Settings");
		host.back();        // back in ActMain the tabs take the new setting
		drag("gvGrid_Folder", 2, 0);
		assertEquals("A,B,C", Bookmarks.titles(0));
	}

	private void drag(String view, int from, int to) {
		AbsListView list = (AbsListView) host.find(view);
		View source = list.getChildAt(from), target = list.getChildAt(to);
		touch(list, MotionEvent.ACTION_DOWN, source);
		// Held down: the list sees a long press, which starts edit mode and the drag.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
		touch(list, MotionEvent.ACTION_MOVE, target);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		touch(list, MotionEvent.ACTION_UP, target);
		host.settle();
	}

	private static void touch(View list, int action, View at) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
		list.onTouchEvent(e);
		e.recycle();
	}

	/** The sort dialog orders by the chosen key and order, folders first, subfolders too. */
	@Test
	public void sortDialogSortsTheFolder() {
		long f = Bookmarks.add(0, "folder", "");
		Bookmarks.add(0, "rare", "http://r.example/");
		Bookmarks.add(0, "often", "http://o.example/");
		Bookmarks.add(f, "x", "http://x.example/");
		Bookmarks.add(f, "y", "http://y.example/");
		Bookmarks.exec("UPDATE WebList SET accessCnt=5 WHERE title IN ('often','y')");
		host.launch();
		host.menu("Sort");
		host.choose("spSort", "Visits");
		host.choose("spOrder", "Descending");
		host.tap("Include subfolders");
		host.tap("OK");
		assertEquals("folder,often,rare", Bookmarks.titles(0));
		assertEquals("y,x", Bookmarks.titles(f));
		assertTrue(host.screen().indexOf("often") < host.screen().indexOf("rare"));

		host.menu("Sort");
		host.choose("spSort", "Title");
		host.tap("Folders first");
		host.tap("OK");
		assertEquals("folder,often,rare", Bookmarks.titles(0));
	}

	/** With automatic sort on, adding and editing sort the folder; opening sorts when its setting is on. */
	@Test
	public void automaticSort() {
		host.prefs.edit().putBoolean("key_autosort", true).putBoolean("key_exit", false).commit();
		Bookmarks.add(0, "b", "http://b.example/");
		Bookmarks.add(0, "c", "http://c.example/");
		Bookmarks.exec("UPDATE WebList SET accessCnt=1 WHERE title IN ('b','c')");
		host.launch();
		host.menu("New link");
		host.type("etxtTitleE", "a");
		host.type("etxtUrlE", "http://a.example/");
		host.tap("OK");
		assertEquals("a,b,c", Bookmarks.titles(0));

		host.prefs.edit().putBoolean("key_autosort", false).putBoolean("key_autosort_click", true)
				.putString("key_sorttype", "sortByVisits").putString("key_ordertype", "desc")
				.putString("key_defaultbrowser", AppHost.BROWSER_1).commit();
		host.tap("c");
		assertEquals("c,b,a", Bookmarks.titles(0));
	}

	/** Deleting removes the selection with its subtree and image files; delete all asks the password. */
	@Test
	public void deletesSelectionAndAll() throws Exception {
		host.prefs.edit().putString("key_password", "pw").commit();
		long news = Bookmarks.add(0, "News", "");
		long inner = Bookmarks.add(news, "Inner", "http://inner.example/");
		Bookmarks.add(0, "Keep", "http://keep.example/");
		File icon = new File(host.app.getFilesDir(), "icon/" + inner + ".png");
		icon.getParentFile().mkdirs();
		icon.createNewFile();
		host.launch();
		host.longPress("News");
		host.tap("Delete");
		assertTrue(host.screen().contains("Delete 1 item(s)"));
		host.tap("Yes");
		assertEquals("Keep", Bookmarks.column("title", "1"));
		assertFalse(icon.exists());
		assertTrue(host.shows("[ ] Keep"));

		host.back();
		host.menu("Delete all");
		host.password("bad");
		assertEquals("Keep", Bookmarks.column("title", "1"));
		host.menu("Delete all");
		host.password("pw");
		assertEquals("", Bookmarks.column("title", "1"));
		assertFalse(host.shows("Keep"));
	}

	/** Lock and unlock follow the subtree and need the password; locked links leave Visits and History. */
	@Test
	public void locksAndUnlocksSelection() {
		host.prefs.edit().putString("key_password", "pw").commit();
		long news = Bookmarks.add(0, "News", "");
		Bookmarks.add(news, "Read", "http://read.example/");
		Bookmarks.exec("UPDATE WebList SET accessCnt=2, accessDate='2026/12/01 09:00:00' WHERE title='Read'");
		host.launch();
		host.tap("Visits");
		assertTrue(host.shows("Read"));
		host.tap("Folders");
		host.longPress("News");
		host.tap("Lock");
		host.password("pw");
		assertEquals("1,1", Bookmarks.column("lockedFlg", "1"));
		host.back();
		host.tap("Visits");
		assertFalse(host.shows("Read"));
		host.tap("History");
		assertFalse(host.shows("Read"));

		host.tap("Folders");
		host.longPress("News");
		host.tap("Lock");
		host.password("pw");
		assertEquals("0,0", Bookmarks.column("lockedFlg", "1"));
	}

	@Test
	public void clearsAllHistoryAndVisits() {
		Bookmarks.add(0, "Read", "http://read.example/");
		Bookmarks.exec("UPDATE WebList SET accessCnt=2, accessDate='2026/12/01 09:00:00'");
		host.launch();
		host.menu("Clear all history");
		host.tap("Yes");
		assertEquals("|2", Bookmarks.column("accessDate || '|' || accessCnt", "1"));
		host.menu("Clear all visits");
		host.tap("Yes");
		assertEquals("|0", Bookmarks.column("accessDate || '|' || accessCnt", "1"));
		host.tap("Visits");
		assertFalse(host.shows("Read"));
	}

	/** At the top, Back first warns and a second press closes; without confirmation one press does. */
	@Test
	public void backAtTheTopCloses() {
		host.launch();
		host.back();
		assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
		assertTrue(host.front() instanceof ActMain);
		host.back();
		assertEquals(null, host.front());

		host.prefs.edit().putBoolean("key_confirmexit", false).commit();
		host.launch();
		host.back();
		assertEquals(null, host.front());
	}
}
