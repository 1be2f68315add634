/*
 * Drives the program through host by tapping on-screen text. Each test checks the outcome in three
 * ways: the rows, read back with Bookmarks.column; the intents recorded in host.external; and the
 * stored preferences. Rows and preferences are seeded before host.launch(). The tests cover
 * opening links from each tab and from search, the browser choice rules, passwords for locked
 * items, and the commands on a search selection.
 */
package com.selvato.webnavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Opening bookmarks from every tab and from search, the History and Visits tabs, and search. */
@RunWith(RobolectricTestRunner.class)
public class OpenAndSearchTest {

	private AppHost host;

	/**
	 * A new host for each test, so no screen state carries over between tests.
	 */
	@Before
	public void setUp() {
		host = new AppHost();
	}


	/**
	 * The newest intent started outside the program; with none recorded the index becomes -1 and
	 * get fails.
	 */
	private Intent lastLaunch() {
		return host.external.get(host.external.size() - 1);
	}


	/** A tap counts the visit and starts the url in the browser picked once; the program then closes. */
	@Test
	public void opensFromTheFolderTabInThePickedBrowser() {
		Bookmarks.add(0, "Paper", "http://paper.example/");
		host.launch();
		host.tap("Paper");
		// Where-clause "1" matches every row; here there is only the one bookmark.
		assertEquals("1", Bookmarks.column("accessCnt", "1"));
		assertTrue(Bookmarks.column("accessDate", "1").matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Neither the bookmark nor the preferences name a browser yet, so the chooser appears.
		assertTrue(host.screen().contains("Select a browser"));
		host.tap("Browser Two");
		host.tap("Just once");
		assertEquals(Intent.ACTION_VIEW, lastLaunch().getAction());
		assertEquals("http://paper.example/", lastLaunch().getDataString());
		assertEquals(AppHost.BROWSER_2, lastLaunch().getPackage());
		// "Just once" remembers the last pick but sets no default. With key_exit left on, the
		// program closes after the launch.
		assertEquals(null, host.front());
		assertEquals(AppHost.BROWSER_2, host.prefs.getString("key_lastselctbrowser", ""));
		assertEquals("", host.prefs.getString("key_defaultbrowser", ""));
	}

	/** The bookmark's browser goes first, then the default; "Always" and "this bookmark" store the choice. */
	@Test
	public void browserChoiceRules() {
		// With key_exit off, ActMain stays in front after a launch, so later taps still reach it.
		host.prefs.edit().putBoolean("key_exit", false).commit();
		long a = Bookmarks.add(0, "A", "http://a.example/");
		long b = Bookmarks.add(0, "B", "http://b.example/");
		// A's stored browser makes the tap launch at once, with no chooser.
		new ClsBookmarkManager(host.app).setLaunchBrowser(a, AppHost.BROWSER_2);
		host.launch();
		host.tap("A");
		assertEquals(AppHost.BROWSER_2, lastLaunch().getPackage());
		assertTrue(host.front() instanceof ActMain);

		host.tap("B");
		host.tap("Browser One");
		// Both boxes ticked: the choice is stored on B's row, not as the default.
		host.tap("Always for this bookmark");
		host.tap("Always");
		assertEquals(AppHost.BROWSER_1, lastLaunch().getPackage());
		assertEquals(AppHost.BROWSER_1, Bookmarks.column("browser", "_id=" + b));
		assertEquals("", host.prefs.getString("key_defaultbrowser", ""));

		Bookmarks.add(0, "C", "http://c.example/");
		host.back();        // ActMain gets the new row on its return
		host.launch();
		host.tap("C");
		host.tap("Browser Two");
		host.tap("Always");
		// "Always" without the bookmark box stores the default, so the next tap on C launches
		// directly: one new intent and a second visit.
		assertEquals(AppHost.BROWSER_2, host.prefs.getString("key_defaultbrowser", ""));
		int launches = host.external.size();
		host.tap("C");
		assertEquals(launches + 1, host.external.size());
		assertEquals(AppHost.BROWSER_2, lastLaunch().getPackage());
		assertEquals("2", Bookmarks.column("accessCnt", "title='C'"));
	}

	/** A locked link outside a locked folder opens only after the password. */
	@Test
	public void lockedLinkAsksForThePassword() {
		// The default browser removes the chooser, so only the password stands between the tap and
		// the launch.
		host.prefs.edit().putString("key_password", "pw").putString("key_defaultbrowser", AppHost.BROWSER_1).commit();
		Bookmarks.add(0, "Secret", "http://secret.example/", 1);
		host.launch();
		host.tap("Secret");
		host.type(null, "no");
		host.tap("OK");
		// A wrong password neither launches nor counts a visit.
		assertTrue(host.external.isEmpty());
		assertEquals("0", Bookmarks.column("accessCnt", "1"));
		host.tap("Secret");
		host.type(null, "pw");
		host.tap("OK");
		assertEquals("http://secret.example/", lastLaunch().getDataString());
	}

	/** History lists the last opened unlocked links, newest first; its edit mode clears their history. */
	@Test
	public void historyTab() {
		host.prefs.edit().putString("key_defaultbrowser", AppHost.BROWSER_1).putBoolean("key_exit", false).commit();
		Bookmarks.add(0, "Old", "http://old.example/");
		Bookmarks.add(0, "New", "http://new.example/");
		Bookmarks.add(0, "Hidden", "http://hidden.example/", 1);
		// New and Hidden share the newest date; Hidden is locked, so it must not be listed.
		Bookmarks.exec("UPDATE WebList SET accessDate='2026/01/01 00:00:00' WHERE title='Old'");
		Bookmarks.exec("UPDATE WebList SET accessDate='2026/02/01 00:00:00' WHERE title IN ('New','Hidden')");
		host.launch();
		host.tap("History");
		String screen = host.screen();
		assertTrue(screen.indexOf("- New") < screen.indexOf("- Old") && !screen.contains("Hidden"));
		host.tap("Old");
		assertEquals("http://old.example/", lastLaunch().getDataString());
		screen = host.screen();
		// Opening Old stamps a fresh accessDate, which moves it ahead of New.
		assertTrue(screen, screen.indexOf("- Old") < screen.indexOf("- New"));

		host.longPress("New");
		// History's edit mode is 3, while the folder tab uses 1.
		assertEquals(3, ClsCmn.editMode);
		host.tap("Clear the selected history");
		host.tap("Yes");
		// Clearing empties accessDate but keeps the row.
		assertEquals("", Bookmarks.column("accessDate", "title='New'"));
		assertFalse(host.shows("[ ] New"));
		host.back();
		assertEquals(0, ClsCmn.editMode);
	}

	/** Visits lists the most opened unlocked links; its edit mode clears their visits. */
	@Test
	public void visitsTab() {
		Bookmarks.add(0, "Rare", "http://rare.example/");
		Bookmarks.add(0, "Often", "http://often.example/");
		// Never keeps accessCnt 0, so Visits leaves it out.
		Bookmarks.add(0, "Never", "http://never.example/");
		Bookmarks.exec("UPDATE WebList SET accessCnt=1 WHERE title='Rare'");
		Bookmarks.exec("UPDATE WebList SET accessCnt=9 WHERE title='Often'");
		host.launch();
		host.tap("Visits");
		String screen = host.screen();
		assertTrue(screen.indexOf("- Often") < screen.indexOf("- Rare") && !screen.contains("Never"));
		host.longPress("Rare");
		host.tap("Clear the selected visits");
		assertTrue(host.screen().contains("Are you sure?"));
		host.tap("Yes");
		assertEquals("0", Bookmarks.column("accessCnt", "title='Rare'"));
		assertFalse(host.shows("[ ] Rare"));
		// Checking twice deselects, so the command below has nothing to act on.
		host.check("Often");
		host.check("Often");
		host.tap("Clear the selected visits");
		assertEquals("Select items first", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Types the word into ActSearch's box, then runs the Search menu item.
	 */
	private void search(String word) {
		host.type("txtSearchWord_Search", word);
		host.menu("Search");
	}

	/** Search finds titles with the word; locked links only with the box ticked and the password. */
	@Test
	public void searchFindsTitlesAndOpensThem() {
		host.prefs.edit().putString("key_password", "pw").putString("key_defaultbrowser", AppHost.BROWSER_1)
				.putBoolean("key_exit", false).commit();
		long news = Bookmarks.add(0, "News", "");
		Bookmarks.add(news, "Daily news", "http://daily.example/");
		Bookmarks.add(0, "Weather", "http://weather.example/");
		Bookmarks.add(0, "Secret news", "http://secret.example/", 1);
		host.launch();
		host.menu("Search");
		assertTrue(host.front() instanceof ActSearch);
		search("news");
		// Only Daily news is listed: the locked link is hidden and the News folder is not shown.
		assertTrue(host.shows("[ ] Daily news") && !host.screen().contains("Secret") && !host.shows("[ ] News"));

		host.tap("Locked too");
		host.type(null, "bad");
		host.tap("OK");
		// After a wrong password the box stays unticked.
		assertFalse(((android.widget.CheckBox) host.find("cbIncludeLockedItem_Search")).isChecked());
		host.tap("Locked too");
		host.type(null, "pw");
		host.tap("OK");
		// The search runs again so the list takes in the locked rows.
		search("news");
		assertTrue(host.shows("[ ] Secret news"));

		host.tap("Daily news");
		assertEquals("http://daily.example/", lastLaunch().getDataString());
		assertEquals("1", Bookmarks.column("accessCnt", "title='Daily news'"));
	}

	/** Long-press offers Edit and opening the item's folder in the folder tab. */
	@Test
	public void searchLongPressEditsAndOpensTheFolder() {
		long news = Bookmarks.add(0, "News", "");
		Bookmarks.add(news, "Daily", "http://daily.example/");
		host.launch();
		host.tap("Visits");
		host.menu("Search");
		// An empty word lists the items, Daily among them.
		search("");
		host.longPress("Daily");
		host.tap("Edit");
		host.type("etxtTitleE", "Weekly");
		host.tap("OK");
		assertEquals("Weekly", Bookmarks.column("title", "parentId=" + news));
		assertTrue(host.shows("[ ] Weekly"));

		host.longPress("Weekly");
		host.tap("Open its folder");
		assertTrue(host.front() instanceof ActMain);
		assertTrue(host.screen().contains("[> News]"));
		assertTrue(host.find("lvWebList_Folder").isShown());
	}

	/** The commands act on the selection; delete renumbers the folders and drops the rows. */
	@Test
	public void searchCommandsOnTheSelection() {
		long news = Bookmarks.add(0, "News", "");
		Bookmarks.add(news, "One", "http://one.example/");
		Bookmarks.add(news, "Two", "http://two.example/");
		Bookmarks.add(news, "Three", "http://three.example/");
		host.launch();
		host.menu("Search");
		host.tap("All");    // nothing searched yet: nothing to select
		search("");
		host.tap("Delete");
		assertEquals("Select items first", ShadowToast.getTextOfLatestToast());
		host.tap("All");
		// Three: the selection holds the three links.
		assertEquals(3, ClsCmn.selectedIds.size());
		host.tap("All");
		host.check("One");
		host.tap("Delete");
		host.tap("Yes");
		assertEquals("Two,Three", Bookmarks.titles(news));
		// Deleting One renumbers the rest to 1,2, with no gap left.
		assertEquals("1,2", Bookmarks.column("sortKey", "parentId=" + news + " ORDER BY sortKey"));
		assertFalse(host.shows("[ ] One"));

		host.check("Two");
		host.tap("Copy");
		assertTrue(host.front() instanceof ActSelectFolder);
		host.tap("> Top");
		host.tap("Copy here");
		// The copy goes to the end of the top folder, after News.
		assertEquals("News,Two", Bookmarks.titles(0));
		assertTrue(host.front() instanceof ActMain);

		host.menu("Search");
		search("Three");
		host.check("Three");
		host.tap("Shortcut");
		// One shortcut for the one checked item.
		assertEquals(1, host.shortcuts().size());
	}
}
