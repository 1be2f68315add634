/*
 * Robolectric test that fills the navigation drawer from the program's drawer menu. It taps rows
 * by flat position and checks which titles reach the click listener.
 */
package com.selvato.navigationdrawerhelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerViewTest {

    /** Top-level menu items become rows; a group with a submenu opens, and a tapped leaf is reported. */
    @Test
    public void buildsRowsFromTheMenuAndReportsTappedItems() {
        AppCompatActivity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NavigationDrawerView drawer = new NavigationDrawerView(act);
        // Attaches the drawer to the activity's window before its items are set.
        act.setContentView(drawer);
        drawer.setItems(com.selvato.webnavigator.R.menu.drawer);
        StringBuilder tapped = new StringBuilder();
        drawer.setOnDrawerItemClickListener(item -> tapped.append(item.getTitle()).append(';'));
        ExpandableListView list = drawer.findViewById(R.id.lvNaviDrawer_drawer);
        // Runs work posted to the main looper, so the adapter is in place before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        NavigationDrawerAdapter adapter = (NavigationDrawerAdapter) list.getExpandableListAdapter();
        assertEquals("Search", adapter.getGroup(0).getTitle());
        assertEquals(2, adapter.getChildrenCount(1));
        list.performItemClick(null, 0, 0);     // Search
        // Once group 1 opens, its two children take flat positions 2 and 3, so position 3 is its
        // second child.
        list.performItemClick(null, 1, 1);     // Create: opens
        list.performItemClick(null, 3, 3);     // Create > New link
        // The tap on the Create group only opens it, so no title is added for it.
        assertEquals("Search;New link;", tapped.toString());
    }
}
