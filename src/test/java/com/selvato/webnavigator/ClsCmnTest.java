/*
 * Checks two ClsCmn helpers against rows made through Bookmarks. getHavingId gathers an item and
 * its subtree. autoSort rewrites a folder's sortKey order from the sort settings held in the
 * default shared preferences, so changing those preferences changes the next sort.
 */
package com.selvato.webnavigator;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ClsCmnTest {

	/** An item's id comes first, then everything under it, at any depth; root 0 holds every row. */
	@Test
	public void getHavingIdReturnsTheItemAndAllDescendants() {
		long a = Bookmarks.add(0, "a", "");
		long b = Bookmarks.add(a, "b", "");
		long c = Bookmarks.add(b, "c", "http://c.example/");
		long d = Bookmarks.add(a, "d", "http://d.example/");
		long other = Bookmarks.add(0, "other", "http://o.example/");
		ClsCmn cmn = new ClsCmn(Bookmarks.ctx());
		// The order shows the walk goes level by level: a first, then its children b and d, and
		// only then grandchild c.
		assertEquals(Arrays.asList(a, b, d, c), cmn.getHavingId(a));
		assertEquals(Arrays.asList(c), cmn.getHavingId(c));
		// Root 0 lists itself, then top-level a and other, then b and d, then c.
		assertEquals(Arrays.asList(0L, a, other, b, d, c), cmn.getHavingId(0));
		// Id 999 was never added, so the lookups fall back to 0 and the empty string.
		assertEquals(0, cmn.getIntValById(999, "lockedFlg"));
		assertEquals("", cmn.getStrValById(999, "title"));
	}

	/** autoSort follows the stored sort type, order, case and folders-first settings. */
	@Test
	public void autoSortOrdersByTheStoredSettings() {
		Bookmarks.add(0, "beta", "http://a.example/");
		Bookmarks.add(0, "Alpha", "http://c.example/");
		Bookmarks.add(0, "folder", "");
		Bookmarks.add(0, "gamma", "http://b.example/");
		ClsCmn cmn = new ClsCmn(Bookmarks.ctx());

		cmn.autoSort(0);     // defaults: title, ascending, ignore case, folders first
		// folder leads although 'f' sorts after 'A', because folders come first.
		assertEquals("folder,Alpha,beta,gamma", Bookmarks.titles(0));

		PreferenceManager.getDefaultSharedPreferences(Bookmarks.ctx()).edit()
				.putString("key_sorttype", "sortByUrl").putString("key_ordertype", "desc")
				.putBoolean("key_foldertop", false).commit();
		cmn.autoSort(0);
		// By url descending: c.example (Alpha), b.example (gamma), a.example (beta). With
		// folders-first off, the folder's empty url sorts lowest, so it ends last.
		assertEquals("Alpha,gamma,beta,folder", Bookmarks.titles(0));
	}
}
