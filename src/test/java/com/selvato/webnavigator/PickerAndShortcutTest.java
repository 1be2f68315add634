package com.selvato.webnavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The folder picker (move, copy, shared links, launcher shortcuts, start-up folder) and shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class PickerAndShortcutTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = new AppHost();
	}



	/** Move from the Folder tab: the picker starts at the item's folder and the program reopens at the destination. */
	@Test
	public void movesTheSelectionToAnotherFolder() {
		long news = Bookmarks.add(0, "News", "");
		long dest = Bookmarks.add(0, "Archive", "");
		Bookmarks.add(news, "Old story", "http://old.example/");
		Bookmarks.add(news, "New story", "http://new.example/");
		host.launch();
		host.tap("News");
		host.longPress("Old story");
		host.tap("Move");
		assertTrue(host.front() instanceof ActSelectFolder);
		assertTrue(host.screen(), host.screen().contains("Old story") && host.screen().contains("[> News]"));
		host.tap("> Top");
		host.tap("Archive");
		host.tap("Move here");
		assertEquals("Old story", Bookmarks.titles(dest));
		assertTrue(host.front() instanceof ActMain);
		assertTrue(host.screen(), host.screen().contains("[> Archive]") && host.screen().contains("- [ ] Old story"));
	}

	/** Moving into a locked folder locks what is moved; the picker asks for the folder's password. */
	@Test
	public void moveIntoALockedFolderLocksTheItems() {
		host.prefs.edit().putString("key_password", "pw").commit();
		long safe = Bookmarks.add(0, "Safe", "", 1);
		Bookmarks.add(0, "Open", "http://open.example/");
		host.launch();
		host.longPress("Open");
		host.tap("Move");
		host.tap("Safe");
		host.password("bad");
		host.tap("Move here");    // the folder on screen is still the top
		assertEquals("0|0", Bookmarks.column("parentId || '|' || lockedFlg", "title='Open'"));

		assertEquals(1, ClsCmn.editMode);    // the program comes back in edit mode
		host.check("Open");
		host.tap("Move");
		host.tap("Safe");
		host.password("pw");
		host.tap("Move here");
		assertEquals(safe + "|1", Bookmarks.column("parentId || '|' || lockedFlg", "title='Open'"));
	}

	/** Copy from search takes subfolders along. */
	@Test
	public void copiesTheSelectionWithSubfolders() {
		long src = Bookmarks.add(0, "Src", "");
		long sub = Bookmarks.add(src, "Sub", "");
		Bookmarks.add(sub, "Leaf", "http://leaf.example/");
		long dest = Bookmarks.add(0, "Dest", "");
		host.launch();
		host.longPress("Src");
		host.tap("Copy");
		host.tap("Dest");
		host.tap("Copy here");
		long copy = Long.parseLong(Bookmarks.column("_id", "parentId=" + dest));
		assertEquals("Src", Bookmarks.titles(dest));
		long copySub = Long.parseLong(Bookmarks.column("_id", "parentId=" + copy));
		assertEquals("Leaf", Bookmarks.titles(copySub));
		assertEquals("Leaf", Bookmarks.titles(sub));
	}

	/** A shared text gives the url and the subject; "create here" adds the link through the add dialog. */
	@Test
	public void addsASharedLink() {
		long news = Bookmarks.add(0, "News", "");
		host.launch();
		host.share("http://shared.example/page\nsent from a browser", "Shared page");
		assertTrue(host.front() instanceof ActSelectFolder);
		assertTrue(host.screen().contains("Shared page"));
		host.tap("News");
		host.tap("Create here");
		assertEquals("http://shared.example/page", ((android.widget.EditText) host.find("etxtUrlE")).getText().toString());
		host.tap("OK");
		assertEquals("Shared page", Bookmarks.titles(news));
		assertEquals("http://shared.example/page", Bookmarks.column("url", "parentId=" + news));
		assertEquals("Link added: Shared page", ShadowToast.getTextOfLatestToast());
		assertTrue(host.front() instanceof ActMain);
	}

	/** The launcher's shortcut request gets one picked item's name, icon and intent. */
	@Test
	public void answersTheLaunchersShortcutRequest() {
		host.prefs.edit().putString("key_password", "pw").commit();
		long news = Bookmarks.add(0, "News", "");
		Bookmarks.add(0, "Secret", "http://secret.example/", 1);
		host.askShortcut();
		host.tap("OK");
		assertEquals("Select items first", ShadowToast.getTextOfLatestToast());
		host.check("Secret");
		host.tap("OK");
		host.password("bad");
		assertTrue(host.launcherResults.isEmpty());
		host.check("News");
		host.tap("OK");
		Intent result = host.launcherResults.get(0);
		assertEquals("News", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertNotNull((Bitmap) result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
		Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(news, shortcut.getLongExtra("parentId", -1));

		host.openShortcut(shortcut);
		assertTrue(host.front() instanceof ActMain);
		assertTrue(host.screen().contains("[> News]"));
	}

	/** Home-screen shortcuts: a link's opens its url, a folder's opens the program at the folder. */
	@Test
	public void pinsShortcutsThatOpenTheRightScreen() {
		host.prefs.edit().putString("key_defaultbrowser", AppHost.BROWSER_1).commit();
		long news = Bookmarks.add(0, "News", "");
		Bookmarks.add(news, "Inner", "http://inner.example/");
		long paper = Bookmarks.add(0, "Paper", "http://paper.example/");
		host.launch();
		host.longPress("Paper");
		host.tap("Shortcut");
		Intent link = host.shortcuts().get(0);
		assertEquals(paper, link.getLongExtra("targIds", -1));

		host.back();
		host.menu("Search");
		host.type("txtSearchWord_Search", "");
		host.menu("Search");
		host.back();
		host.longPress("News");
		host.tap("Shortcut");
		Intent folder = null;
		for (Intent i : host.shortcuts()) if (i.getComponent().getClassName().equals(ActMain.class.getName())) folder = i;
		host.back();

		host.openShortcut(link);
		Intent opened = host.external.get(host.external.size() - 1);
		assertEquals("http://paper.example/", opened.getDataString());
		host.tap("Visits");
		host.openShortcut(folder);
		assertTrue(host.screen(), host.screen().contains("- Inner") && host.find("lvWebList_Folder").isShown());
	}

	/** Settings: choosing "A folder I select" opens the picker, and the program then starts there. */
	@Test
	public void startupFolderChosenInThePicker() {
		long news = Bookmarks.add(0, "News", "");
		Bookmarks.add(news, "Inner", "http://inner.example/");
		host.launch();
		host.menu("Settings");
		host.tap("System");
		host.tap("Folder at start");
		host.tap("A folder I select");
		Activity picker = host.front();
		assertTrue(picker instanceof ActSelectFolder);
		host.tap("News");
		host.tap("OK");
		assertEquals(news, host.prefs.getLong("key_startupfolderid", -1));
		assertEquals("select", host.prefs.getString("key_startupfolder", ""));
		for (int i = 0; i < 6 && host.front() != null; i++) host.back();    // out of the settings and the program
		assertEquals(null, host.front());
		host.launch();
		assertTrue(host.screen().contains("- Inner"));
	}
}
