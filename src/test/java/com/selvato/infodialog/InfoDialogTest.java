/*
 * Robolectric tests of the info dialog. One checks which sections a shown dialog makes visible
 * when only the version and store setters ran. The other checks that refreshing the +1 button,
 * both while the dialog is shown and after it is dismissed, throws nothing.
 */
package com.selvato.infodialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoDialogTest {

    /** Only the sections whose setter ran are shown; like and privacy policy always are. */
    @Test
    public void showsOnlyTheSectionsThatWereSet() {
        AppCompatActivity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InfoDialog info = new InfoDialog(act);
        info.setAppVersion("8.9");
        info.setStoreUrl("market://details?id=com.selvato.webnavigator");
        info.show();
        Dialog dlg = ShadowDialog.getLatestDialog();
        // The version set above is shown after a "Ver:" prefix.
        assertEquals("Ver:8.9", ((TextView) dlg.findViewById(R.id.txtVersion_ratedlg)).getText().toString());
        // The rate button is among the visible ones after setStoreUrl; the sections whose setters
        // never ran must be GONE, not merely invisible.
        int[] shown = { R.id.txtVersion_ratedlg, R.id.btnRate_ratedlg, R.id.btnLike_ratedlg, R.id.btnShowPrivacyPolicy_ratedlg };
        int[] hidden = { R.id.imgIcon_ratedlg, R.id.txtAppTitle_ratedlg, R.id.txtComment_ratedlg,
                R.id.plusOneBtn_ratedlg, R.id.btnRemoveAds_ratedlg };
        for (int id : shown) assertEquals(View.VISIBLE, dlg.findViewById(id).getVisibility());
        for (int id : hidden) assertEquals(View.GONE, dlg.findViewById(id).getVisibility());
    }

    /** The host refreshes the +1 button on resume; after the dialog is gone there is none to refresh. */
    @Test
    public void refreshAfterDismissIsHarmless() {
        AppCompatActivity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InfoDialog info = new InfoDialog(act);
        info.setPlusOneButton("com.selvato.webnavigator");
        info.show();
        info.refreshPlusOneButton();
        ShadowDialog.getLatestDialog().dismiss();
        // Lets the dismissal posted to the main looper finish before the second refresh.
        shadowOf(Looper.getMainLooper()).idle();
        // No assertion follows: the test passes when this call does not throw.
        info.refreshPlusOneButton();
    }
}
