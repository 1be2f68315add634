/*
 * Robolectric test of the promotion banner's show decision, driven by the limit date passed to
 * setAdInfo and by its remove button.
 */
package com.selvato.myadview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MyAdViewTest {

    /**
     * Formats now plus fromNow milliseconds as a Japanese medium date and time, the string form
     * the test passes as the limit.
     */
    private static String day(long fromNow) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.JAPAN)
                .format(new Date(System.currentTimeMillis() + fromNow));
    }

    /** The banner shows before its limit date, not after it, and stays away for five days after remove. */
    @Test
    public void showsBeforeItsLimitAndHidesForFiveDaysAfterRemove() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        MyAdView ad = new MyAdView(act);
        // One minute in the past, so the limit has already passed.
        ad.setAdInfo("com.example.promoted", android.R.drawable.ic_menu_help, day(-60_000L));
        assertFalse(ad.needToShowMyAd());

        // 30 days is 2,592,000,000 ms, more than an int holds, so the product starts from a long.
        ad.setAdInfo("com.example.promoted", android.R.drawable.ic_menu_help, day(30L * 24 * 3600 * 1000));
        assertTrue(ad.needToShowMyAd());
        ad.findViewById(R.id.btnRemove_MyAdView).performClick();
        assertFalse(ad.needToShowMyAd());
    }
}
