package com.selvato.tabselector;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabSelectorTest {

    /** A tap on another tab reports the old and the new index; a tap on the shown tab reports nothing. */
    @Test
    public void reportsTabChanges() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        TabSelector tabs = new TabSelector(act);
        for (int i = 0; i < 3; i++) tabs.addTab(android.R.string.ok);
        StringBuilder changes = new StringBuilder();
        tabs.setOnSelectorChangedListener((oldIndex, newIndex) -> changes.append(oldIndex).append('>').append(newIndex).append(' '));
        tabs.setSelectedTab(0);
        tabs.getChildAt(2).performClick();
        tabs.getChildAt(2).performClick();
        assertEquals("-1>0 0>2 ", changes.toString());
        assertEquals(2, tabs.getSelectedTab());
    }
}
