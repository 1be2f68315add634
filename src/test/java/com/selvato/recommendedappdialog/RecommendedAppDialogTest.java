/*
 * Robolectric test that the recommended-app dialog lists one row and that tapping it starts a
 * market view intent.
 */
package com.selvato.recommendedappdialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecommendedAppDialogTest {

    /** The dialog's row opens the developer's page in the market. */
    @Test
    public void rowOpensTheMarket() {
        AppCompatActivity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new RecommendedAppDialog(act).show();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvRecommendedApp);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        // Reads the intent the activity started; Robolectric records it instead of launching
        // anything.
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The data string is the market search for the publisher the dialog links to.
        assertEquals("market://search?q=pub:Tossy", started.getDataString());
    }
}
