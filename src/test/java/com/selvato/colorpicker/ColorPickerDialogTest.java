/*
 * Robolectric tests of the colour picker dialog's manual row. Each test shows a dialog seeded with
 * red, types text into the hex field and presses the set button. It then checks what the field,
 * the new-colour panel and the listener hold.
 */
package com.selvato.colorpicker;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogTest {

    /**
     * Last colour the listener reported; it stays 0 until the new-colour panel is clicked.
     */
    private int mPicked = 0;

    private Dialog showDialog() {
        AppCompatActivity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ColorPickerDialog dlg = new ColorPickerDialog(act, Color.RED, false);
        dlg.setManualColorVisible(true);
        dlg.setOnColorChangedListener(color -> mPicked = color);
        dlg.show();
        return ShadowDialog.getLatestDialog();
    }

    /** A hex colour typed in the manual row becomes the new colour, and tapping it reports it. */
    @Test
    public void typedHexColourIsPickedAndReported() {
        Dialog dlg = showDialog();
        EditText text = dlg.findViewById(R.id.manual_color_text);
        assertEquals("#FF0000", text.getText().toString());
        text.setText("#12ab56");
        dlg.findViewById(R.id.set_manual_color).performClick();
        // The set button writes the parsed colour back in upper case, so "#12ab56" becomes
        // "#12AB56".
        assertEquals("#12AB56", text.getText().toString());
        dlg.findViewById(R.id.new_color_panel).performClick();
        // Six hex digits carry no alpha, so the reported colour gets FF on top: 0xFF12AB56.
        assertEquals(0xFF12AB56, mPicked);
    }

    /** Text that is no colour is replaced instead of being taken as written. */
    @Test
    public void badTextIsRefused() {
        Dialog dlg = showDialog();
        EditText text = dlg.findViewById(R.id.manual_color_text);
        text.setText("#12zz56");
        dlg.findViewById(R.id.set_manual_color).performClick();
        // The letters zz are no hex digits, so both the field and the panel fall back to black.
        assertEquals("#000000", text.getText().toString());
        assertEquals(Color.BLACK, ((ColorPickerPanelView) dlg.findViewById(R.id.new_color_panel)).getColor());
        assertEquals(Color.BLACK, ColorPickerPreference.convertToColorInt("", true));
        // Eight digits without '#' keep their own alpha, here 0x80.
        assertEquals(0x8012AB56, ColorPickerPreference.convertToColorInt("8012ab56", true));
    }
}
