/*
 * Paints one colour inside a thin grey frame. onDraw first fills the whole view grey, then draws
 * the colour rectangle inset by mBorderWidth on every side, so the grey shows only as the border.
 * setColor stores the value and invalidates, so the next onDraw repaints with it.
 */
package com.selvato.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A framed panel filled with one colour; the colour picker dialog shows the old and the new colour
 * in two of them.
 */
public class ColorPickerPanelView extends View {

	private final Paint mBorderPaint = new Paint();
	private final Paint mColorPaint = new Paint();
	private final float mBorderWidth;
	private int mColor = Color.BLACK;

	public ColorPickerPanelView(Context context) {
		this(context, null);
	}

	public ColorPickerPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Density is pixels per dp, so the frame is one dp wide: 2 px on a 2.0 density screen, 3
		// px on a 3.0 one.
		mBorderWidth = context.getResources().getDisplayMetrics().density;
		mBorderPaint.setColor(Color.GRAY);
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mColorPaint.setColor(mColor);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mBorderPaint);
		canvas.drawRect(mBorderWidth, mBorderWidth, getWidth() - mBorderWidth, getHeight() - mBorderWidth, mColorPaint);
	}
}
