/*
 * Robolectric tests drive the app through AppHost and check what it writes into the external
 * WebNavigator folder, what Bookmarks reads back from the database, toasts and the screen text.
 * Each test seeds rows with Bookmarks.add or preferences before host.launch(), so the first screen
 * already shows them, and then works the menus and dialogs as a user would. The file counts assume
 * the backup, html and settings folders start empty in each test. The browser test reads the
 * browser's bookmark provider through ClsBookmarkManager.BOOKMARKS_URI to see what the export put
 * there.
 */
package com.selvato.webnavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Database backup and restore, HTML export and import, settings backup, the browser's bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	/**
	 * A new host for each test, made in setUp.
	 */
	private AppHost host;
	/**
	 * The backup, html and settings files are read straight from subfolders of this folder.
	 */
	private File appDir;

	@Before
	public void setUp() {
		host = new AppHost();
		appDir = new File(Environment.getExternalStorageDirectory(), "WebNavigator");
	}



	/**
	 * Reads the whole file as UTF-8, so assertions compare text and not bytes.
	 */
	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** The menu backs the database up; a restore brings it back; a file not named as a backup is refused. */
	@Test
	public void backsUpAndRestoresTheDatabase() throws Exception {
		// Added before launch, so the first backup holds it.
		Bookmarks.add(0, "Kept", "http://kept.example/");
		host.launch();
		// With no backups yet, the restore dialog only reports the empty folder; OK closes it
		// before the next step.
		host.menu("Restore bookmarks");
		assertTrue(host.screen().contains("No files in"));
		host.tap("OK");

		host.menu("Back up bookmarks");
		File[] backups = new File(appDir, "backup").listFiles();
		assertEquals(1, backups.length);
		// The name must be fourteen digits followed by _WebNavigator.dat.
		assertTrue(backups[0].getName().matches("\\d{14}_WebNavigator\\.dat"));
		assertTrue(host.screen().contains(backups[0].getPath()));
		host.tap("OK");

		// Added after the backup, so the restore must remove it.
		Bookmarks.add(0, "Later", "http://later.example/");
		host.menu("Restore bookmarks");
		host.tap(backups[0].getName());
		assertTrue(host.screen().contains("Every bookmark will be replaced"));
		host.tap("Yes");
		assertEquals("Kept", Bookmarks.titles(0));
		assertTrue(host.screen().contains("- Kept") && !host.screen().contains("Later"));

		// Has the .dat ending but not a backup's content; it is refused after the confirmation and
		// the data stays as it was.
		Files.write(new File(appDir, "backup/notes.dat").toPath(), "x".getBytes());
		host.menu("Restore bookmarks");
		host.tap("notes.dat");
		host.tap("Yes");
		assertEquals("This is not a backup file", ShadowToast.getTextOfLatestToast());
		assertEquals("Kept", Bookmarks.titles(0));
	}

	/** The first start of a new install keeps the backups that an earlier install left. */
	@Test
	public void firstStartKeepsEarlierBackups() throws Exception {
		// Written before the first launch, standing for a file that an earlier install left
		// behind.
		File backup = new File(appDir, "backup/20260101000000_WebNavigator.dat");
		backup.getParentFile().mkdirs();
		Files.write(backup.toPath(), "x".getBytes());
		host.launch();
		assertTrue(backup.exists());
	}

	/** With automatic backup on, a change writes a backup by itself. */
	@Test
	public void backsUpAfterAChange() {
		// Set before launch so the setting is on from the start; one new folder must give exactly
		// one backup file.
		host.prefs.edit().putBoolean("key_autobackup", true).commit();
		host.launch();
		host.menu("New folder");
		host.type(null, "News");
		host.tap("OK");
		assertEquals(1, new File(appDir, "backup").listFiles().length);
	}

	/** HTML export writes the Netscape format; locked items only when ticked and the password passes. */
	@Test
	public void exportsToHtml() throws Exception {
		host.prefs.edit().putString("key_password", "pw").commit();
		// The ampersand checks that the export escapes titles as &amp;.
		long news = Bookmarks.add(0, "News & more", "");
		Bookmarks.add(news, "Daily", "http://daily.example/");
		// Added as a locked item, which the first export, with the box unticked, leaves out.
		Bookmarks.add(0, "Secret", "http://secret.example/", 1);
		host.launch();
		host.menu("Export to an HTML file");
		// The box starts ticked, so this tap turns it off.
		host.tap("Include locked items");     // untick
		host.tap("All");
		File[] files = new File(appDir, "html").listFiles();
		assertEquals(1, files.length);
		assertTrue(host.screen().contains(files[0].getPath()));
		String html = read(files[0]);
		assertTrue(html, html.startsWith("<!DOCTYPE NETSCAPE-Bookmark-file-1>"));
		// Each nesting level indents by four spaces, and a folder's links sit inside its own DL
		// block.
		assertTrue(html, html.contains("    <DT><H3>News &amp; more</H3>\n    <DL><p>\n        <DT><A HREF=\"http://daily.example/\">Daily</A>\n    </DL><p>"));
		assertFalse(html.contains("Secret"));
		host.tap("OK");
		// Deleted so that listFiles()[0] below can only be the second export.
		files[0].delete();

		host.menu("Export to an HTML file");
		host.tap("All");
		// The box is ticked again and a password is set, so the export asks for it first.
		host.password("pw");
		assertTrue(read(new File(appDir, "html").listFiles()[0]).contains("<DT><A HREF=\"http://secret.example/\">Secret</A>"));
	}

	/** Import puts folders and links into the shown folder and adds nothing twice; it reads its own export. */
	@Test
	public void importsFromHtml() throws Exception {
		File file = new File(host.app.getCacheDir(), "mine.html");
		Files.write(file.toPath(), ("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n<HTML>\n<TITLE>Bookmarks</TITLE>\n"
				+ "<DL><p>\n<DT><H3 ADD_DATE=\"1\">Tools</H3>\n<DL><p>\n"
				+ "<DT><A HREF=\"http://tool.example/\" ADD_DATE=\"1\">Tool &amp; Co</A>\n</DL><p>\n"
				+ "<DT><A HREF=\"http://top.example/?a=1&amp;b=2\">Top link</A>\n</DL><p>\n").getBytes(StandardCharsets.UTF_8));
		long inbox = Bookmarks.add(0, "Inbox", "");
		host.launch();
		host.tap("Inbox");
		host.menu("Import from an HTML file");
		// Import starts a file picker for another app; host.external records that intent and
		// pickFile answers it.
		assertEquals(android.content.Intent.ACTION_GET_CONTENT, host.external.get(0).getAction());
		host.pickFile(Uri.fromFile(file));
		assertEquals("Completed", ShadowToast.getTextOfLatestToast());
		assertEquals("Tools,Top link", Bookmarks.titles(inbox));
		long tools = Long.parseLong(Bookmarks.column("_id", "title='Tools'"));
		assertEquals("Tool & Co", Bookmarks.titles(tools));
		// The &amp; in the HREF comes back as a plain ampersand.
		assertEquals("http://top.example/?a=1&b=2", Bookmarks.column("url", "title='Top link'"));
		assertTrue(host.screen().contains("- Top link"));

		host.menu("Import from an HTML file");
		host.pickFile(Uri.fromFile(file));
		// The second import of the same file adds nothing: Inbox, Tools, Tool & Co and Top link
		// still make 4 rows.
		assertEquals("4", Bookmarks.column("COUNT(*)", "1"));

		// its own export, read back into an empty folder
		host.menu("Export to an HTML file");
		host.tap("All");
		File exported = new File(appDir, "html").listFiles()[0];
		host.tap("OK");
		// Goes back to the top folder before making the new one.
		host.tap("> Top");
		host.menu("New folder");
		host.type(null, "Copy");
		host.tap("OK");
		host.tap("Copy");
		host.menu("Import from an HTML file");
		host.pickFile(Uri.fromFile(exported));
		long copy = Long.parseLong(Bookmarks.column("_id", "title='Copy'"));
		// The export of everything holds Inbox as a folder, so Copy receives Inbox with its own
		// contents inside.
		assertEquals("Inbox", Bookmarks.titles(copy));
		long inboxCopy = Long.parseLong(Bookmarks.column("_id", "parentId=" + copy));
		assertEquals("Tools,Top link", Bookmarks.titles(inboxCopy));
	}

	/** Settings come back from their backup with their types, and the tabs show them. */
	@Test
	public void backsUpAndRestoresSettings() throws Exception {
		// Values of four types, each of which must come back with its type.
		host.prefs.edit().putString("key_disptype", "grid").putString("key_imagesize", "40").putInt("key_folderviewcolor", 0xff112233)
				.putBoolean("key_exit", false).putLong("key_startupfolderid", 7L).putString("key_password", "pw").commit();
		host.launch();
		host.menu("Back up settings");
		File[] files = new File(appDir, "settings").listFiles();
		assertEquals(1, files.length);
		String xml = read(files[0]);
		// The root element carries vCode and vName, and the password is never written into the
		// file.
		assertTrue(xml, xml.contains("<BookmarkFolder vCode=\"89\" vName=\"8.9\">") && xml.contains("<key_imagesize>40</key_imagesize>"));
		assertFalse(xml.contains("key_password"));
		host.tap("OK");

		// Cleared and changed, so the restore has to bring each value back; key_password stays
		// "new" because the backup has none.
		host.prefs.edit().clear().putString("key_disptype", "list").putString("key_password", "new").commit();
		host.menu("Restore settings");
		host.tap(files[0].getName());
		host.tap("Yes");
		assertEquals("Completed", ShadowToast.getTextOfLatestToast());
		Map<String, ?> all = host.prefs.getAll();
		assertEquals("grid", all.get("key_disptype"));
		assertEquals("40", all.get("key_imagesize"));
		assertEquals(0xff112233, all.get("key_folderviewcolor"));
		assertEquals(Boolean.FALSE, all.get("key_exit"));
		assertEquals(7L, all.get("key_startupfolderid"));
		assertEquals("new", all.get("key_password"));
		// The restored "grid" display type shows the folder grid.
		assertTrue(host.find("gvGrid_Folder").isShown());

		// Well-formed XML with the wrong root element is refused.
		Files.write(new File(appDir, "settings/other.xml").toPath(), "<other/>".getBytes());
		host.menu("Restore settings");
		host.tap("other.xml");
		host.tap("Yes");
		assertEquals("This is not a backup file", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Lists the browser provider's rows in _id order as title|url|bookmark; joined with ";" so one
	 * string can be compared.
	 */
	private String browserRows() {
		Cursor c = host.app.getContentResolver().query(ClsBookmarkManager.BOOKMARKS_URI,
				new String[] { "title", "url", "bookmark" }, null, null, "_id");
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) s.append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getInt(2)).append(';');
		c.close();
		return s.toString();
	}

	/** Export flattens the folders into the browser and skips what it has; import skips what the folder has. */
	@Test
	public void exportsToAndImportsFromTheBrowser() {
		long news = Bookmarks.add(0, "News", "");
		Bookmarks.add(news, "Daily", "http://daily.example/");
		Bookmarks.add(0, "Top", "http://top.example/");
		ContentValues had = new ContentValues();
		had.put("title", "Top");
		had.put("url", "http://top.example/");
		had.put("bookmark", 1);
		// Already in the browser, so the export must not add it again.
		host.app.getContentResolver().insert(ClsBookmarkManager.BOOKMARKS_URI, had);
		host.launch();
		host.menu("Export to the browser");
		host.tap("All");
		// Top appears once and Daily follows it; the folder News gets no row of its own, since the
		// export flattens folders.
		assertEquals("Top|http://top.example/|1;Daily|http://daily.example/|1;", browserRows());

		// A history row with bookmark 0, which the import leaves out.
		ContentValues visit = new ContentValues();
		visit.put("title", "Visited");
		visit.put("url", "http://visited.example/");
		visit.put("bookmark", 0);
		host.app.getContentResolver().insert(ClsBookmarkManager.BOOKMARKS_URI, visit);
		host.tap("News");
		host.menu("Import from the browser");
		host.tap("Yes");
		// Daily was already in News, so only Top is added; a second import finds both present and
		// changes nothing.
		assertEquals("Daily,Top", Bookmarks.titles(news));
		host.menu("Import from the browser");
		host.tap("Yes");
		assertEquals("Daily,Top", Bookmarks.titles(news));
		assertTrue(host.screen().contains("- Top"));
	}
}
