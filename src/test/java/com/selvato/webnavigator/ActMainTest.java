/*
 * Robolectric test that fills the bookmark database, launches the program through AppHost and
 * checks the start screen and the switch between tabs.
 */
package com.selvato.webnavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActMainTest {

	/** The program opens on the Folder tab with the database's rows; Visits and History open by tab. */
	@Test
	public void startsOnTheFolderTabAndOpensTheOtherTabs() {
		// add returns the new row's id, used below as the parent of Inside; parent 0 puts a row at
		// the top level.
		long news = Bookmarks.add(0, "News", "");
		Bookmarks.add(0, "Example", "http://example.com/");
		Bookmarks.add(news, "Inside", "http://inside.example/");
		// An access count and date give Example a row on the Visits tab.
		Bookmarks.exec("UPDATE WebList SET accessCnt=3, accessDate='2026/12/01 10:00:00' WHERE title='Example'");
		AppHost host = new AppHost();
		host.launch();

		String screen = host.screen();
		// Rows read as "- title url"; a folder has no url.
		assertTrue(screen, screen.contains("- News\n") && screen.contains("- Example http://example.com/\n"));
		assertTrue(screen, !screen.contains("Inside"));

		host.tap("Visits");
		assertEquals(View.VISIBLE, host.find("lvWebList_Visits").getVisibility());
		assertTrue(host.screen().contains("- Example http://example.com/"));
		host.tap("History");
		assertTrue(host.find("lvWebList_History").isShown());
		host.tap("Folders");
		assertTrue(host.find("lvWebList_Folder").isShown());
	}
}
