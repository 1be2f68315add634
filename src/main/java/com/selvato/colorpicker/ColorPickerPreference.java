package com.selvato.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * A preference that keeps a colour as an int. A tap opens ColorPickerDialog with the hex entry row;
 * the colour chosen there is stored and shown as the summary.
 */
public class ColorPickerPreference extends Preference implements Preference.OnPreferenceClickListener,
		ColorPickerDialog.OnColorChangedListener {

	private int mValue = Color.BLACK;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPreferenceClickListener(this);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getColor(index, Color.BLACK);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		int color = restoreValue ? getPersistedInt(mValue) : (Integer) defaultValue;
		if (!restoreValue) persistInt(color);
		mValue = color;
		setSummary(convertToARGB(color, false));
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		ColorPickerDialog dialog = new ColorPickerDialog(getContext(), getPersistedInt(mValue), false);
		dialog.setManualColorVisible(true);
		dialog.setOnColorChangedListener(this);
		dialog.show();
		return true;
	}

	@Override
	public void onColorChanged(int color) {
		if (callChangeListener(color)) {
			mValue = color;
			persistInt(color);
			setSummary(convertToARGB(color, false));
		}
	}

	/** "#AARRGGBB" with alpha, else "#RRGGBB". */
	public static String convertToARGB(int color, boolean alpha) {
		if (alpha) return String.format(Locale.ROOT, "#%08X", color);
		return String.format(Locale.ROOT, "#%06X", color & 0xffffff);
	}

	/**
	 * Reads "#RRGGBB", or "#AARRGGBB" when alpha is on; the "#" may be left out. Without alpha the
	 * colour is opaque. Text that is no such colour gives opaque black.
	 */
	public static int convertToColorInt(String text, boolean alpha) {
		String hex = text.trim();
		if (hex.startsWith("#")) hex = hex.substring(1);
		if (!hex.matches("[0-9a-fA-F]{6}") && !(alpha && hex.matches("[0-9a-fA-F]{8}"))) {
			return Color.BLACK;
		}
		int color = (int) Long.parseLong(hex, 16);
		return hex.length() == 6 ? 0xff000000 | color : color;
	}
}
