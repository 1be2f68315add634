/*
 * Builds and runs an AlertDialog for choosing a color, wiring a ColorPickerView, two preview
 * panels and an optional text row together. setUp inflates the layout, creates the dialog and
 * registers this object as the listener for the picker, both panels and the Set button. Moving the
 * picker updates the new-color panel and, when the manual row is enabled, rewrites the text field.
 * Typing a color and pressing Enter or Set parses the text back into the picker and panel. Tapping
 * the new panel reports its color to the registered listener and closes; tapping the old panel
 * closes without reporting.
 */
package com.selvato.colorpicker;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ColorPickerDialog implements ColorPickerView.OnColorChangedListener, View.OnClickListener {
	public interface OnColorChangedListener {
		/**
		 * Called when a color is selected
		 */
		public void onColorChanged(int color);
	}
	private OnColorChangedListener mListener;
	private Button mSetManualColor;
	private EditText mManualColorText;
	private LinearLayout mLinManualColor;
	private ColorPickerView mColorPicker;
	private ColorPickerPanelView mOldColor;
	private ColorPickerPanelView mNewColor;
	private Context mContext;
	private AlertDialog mDlg;
	/**
	 * Both flags start false and only change through setAlphaSliderVisible and
	 * setManualColorVisible, so callers set them after construction.
	 */
	private boolean mAlphaSliderEnabled = false;
	private boolean mManualColorEnabled = false;
	
	public ColorPickerDialog(Context context, int initialColor, boolean showAlpha) {
		super();
		mContext = context;
		init(initialColor, showAlpha);
	}
	
	private void init(int initialColor, boolean showAlpha) {
		setUp(initialColor, showAlpha);
		// Must come after setUp, because setUp is where mDlg is created; calling this first would
		// dereference a null dialog.
		mDlg.getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	
	/* Parse string to rgb and then update views*/
	private void setManualColor() {
		// Turns the field's text into a color using the current alpha setting, then writes the
		// reformatted string back so the field shows the same form that convertToARGB produces
		// elsewhere.
		int color = ColorPickerPreference.convertToColorInt(
					        		mManualColorText.getText().toString(),mAlphaSliderEnabled);
		String sColor = ColorPickerPreference.convertToARGB(color,mAlphaSliderEnabled);
		mManualColorText.setText(sColor);
		mColorPicker.setColor(color);
		mNewColor.setColor(color);
	}
	
	private void setUp(int color, boolean showAlpha) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_color_picker, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(layout);
		builder.setTitle(R.string.dialog_color_picker);
		mDlg = builder.create();
		mLinManualColor = (LinearLayout) layout.findViewById(R.id.lin_manual_color);
		mManualColorText = (EditText) layout.findViewById(R.id.manual_color_text);
		mSetManualColor = (Button) layout.findViewById(R.id.set_manual_color);
		mColorPicker = (ColorPickerView) layout.findViewById(R.id.color_picker_view);
		mOldColor = (ColorPickerPanelView) layout.findViewById(R.id.old_color_panel);
		mNewColor = (ColorPickerPanelView) layout.findViewById(R.id.new_color_panel);
		((LinearLayout) mOldColor.getParent()).setPadding(Math.round(mColorPicker.getDrawingOffset()), 0,
				Math.round(mColorPicker.getDrawingOffset()), 0);

		String sColor = ColorPickerPreference.convertToARGB(color,showAlpha);
		mManualColorText.setText(sColor);
		mManualColorText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only Enter key events are claimed: both the down and up events return true so
				// neither reaches default handling, but the color is applied once, on the up
				// event. Other editor actions, including those with a null event, return false.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					if(event.getAction() == KeyEvent.ACTION_UP) {
						setManualColor();
						InputMethodManager imm = (InputMethodManager)mContext.
								getSystemService(Context.INPUT_METHOD_SERVICE);
							// The keyboard is hidden only after the color has been applied.
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
						return true;
				}
				return false;
			}
		});  
		// The manual row starts hidden; setManualColorVisible shows it.
		mLinManualColor.setVisibility(View.GONE);
		mSetManualColor.setOnClickListener(this);
		mOldColor.setOnClickListener(this);
		mNewColor.setOnClickListener(this);
		mColorPicker.setOnColorChangedListener(this);
		// The old panel keeps the starting color for comparison while the picker starts from the
		// same value.
		mOldColor.setColor(color);
		mColorPicker.setColor(color, true);
		
	}

	public int getColor() {
		return mColorPicker.getColor();
	}
	
	public void onClick(View v) {
		// Dispatches by view id, since one listener serves the Set button and both panels.
		if(v.getId() == R.id.set_manual_color) {
			setManualColor();
		} else if(v.getId() == R.id.old_color_panel) {
			// The old panel acts as cancel: the listener is not called.
			mDlg.dismiss();
		} else if(v.getId() == R.id.new_color_panel) {
			if (mListener != null) {
				mListener.onColorChanged(mNewColor.getColor());
			}
			mDlg.dismiss();
		}
	}

	@Override
	public void onColorChanged(int color) {
		// Text is only rewritten while the manual row is enabled, so a hidden field is left as it
		// was.
		if(mManualColorEnabled == true) {
			String sColor = ColorPickerPreference.convertToARGB(color,mAlphaSliderEnabled);
			mManualColorText.setText(sColor);
		}
		mNewColor.setColor(color);
	}

	public void setAlphaSliderVisible(boolean visible) {
		int alpha;
		// Caps the text field at 9 characters with alpha and 7 without; the picker's alpha slider
		// and the parse/format flag follow the same value.
		if(visible) alpha = 9;
		else alpha = 7;
		mManualColorText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(alpha)});
		mColorPicker.setAlphaSliderVisible(visible);
		this.mAlphaSliderEnabled = visible;
	}
	
	public void setManualColorVisible(boolean visible) {
		if (visible) {
			mLinManualColor.setVisibility(View.VISIBLE);
		} else {
			mLinManualColor.setVisibility(View.GONE);
		}
		mManualColorEnabled = visible;
	}
	
	/**
	 * Set a OnColorChangedListener to get notified when the color
	 * selected by the user has changed.
	 */
	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}
	
	public void show() { mDlg.show(); }
}
