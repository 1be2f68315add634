/*
 * Keeps the chosen colour as HSV floats plus an alpha byte, and derives everything else from them.
 * onMeasure picks a height from the width, and onSizeChanged lays out the three rectangles that
 * both onDraw and onTouchEvent depend on. onDraw paints the square, bars and trackers from the
 * current state. onTouchEvent turns a finger position into new state and reports it. setColor
 * writes the state from outside, and reports it only when asked.
 */
package com.selvato.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * HSV colour picker: a saturation/value square, a hue bar on its right and, when enabled, an alpha
 * bar below. Touching a part moves its tracker and reports the new colour to the listener.
 */
public class ColorPickerView extends View {

	/**
	 * Gets the full ARGB colour after every touch step, and after setColor when its callback flag
	 * is set.
	 */
	public interface OnColorChangedListener {
		public void onColorChanged(int color);
	}

	/**
	 * Sizes are in dp; the constructor multiplies each by the screen density once, and layout uses
	 * the pixel fields.
	 */
	private static final float BAR_WIDTH_DP = 30f;
	private static final float SPACING_DP = 10f;
	private static final float OFFSET_DP = 6f;

	private final float mDensity;
	private final float mBarWidth;
	private final float mSpacing;
	private final float mDrawingOffset;

	private final Paint mSatValPaint = new Paint();
	private final Paint mHuePaint = new Paint();
	private final Paint mAlphaPaint = new Paint();
	private final Paint mTrackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF mSatValRect = new RectF();
	private final RectF mHueRect = new RectF();
	private final RectF mAlphaRect = new RectF();

	/**
	 * Hue 360 is the same red as hue 0. With value 0 the starting colour is black whatever hue and
	 * saturation are.
	 */
	private float mHue = 360f;
	private float mSat = 0f;
	private float mVal = 0f;
	/**
	 * Stays 0xff, fully opaque, whenever the alpha bar is hidden.
	 */
	private int mAlpha = 0xff;
	private boolean mShowAlphaPanel = false;
	/** The part the current touch started on: 0 none, 1 square, 2 hue, 3 alpha. */
	private int mTouchedPart = 0;

	private OnColorChangedListener mListener;

	public ColorPickerView(Context context) {
		this(context, null);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mBarWidth = BAR_WIDTH_DP * mDensity;
		mSpacing = SPACING_DP * mDensity;
		mDrawingOffset = OFFSET_DP * mDensity;
		mTrackerPaint.setStyle(Paint.Style.STROKE);
		mTrackerPaint.setStrokeWidth(2f * mDensity);
		mTrackerPaint.setColor(Color.WHITE);
	}

	/** Space kept around the drawing, so the trackers are not cut at the edges. */
	public float getDrawingOffset() {
		return mDrawingOffset;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	public void setAlphaSliderVisible(boolean visible) {
		// Acts only on a real change. Hiding the bar resets alpha, so getColor goes back to
		// returning an opaque colour.
		if (mShowAlphaPanel != visible) {
			mShowAlphaPanel = visible;
			if (!visible) mAlpha = 0xff;
			// Needed because onMeasure and onSizeChanged reserve room for the alpha bar only while
			// it is shown.
			requestLayout();
			invalidate();
		}
	}

	public int getColor() {
		return Color.HSVToColor(mAlpha, new float[] { mHue, mSat, mVal });
	}

	public void setColor(int color) {
		setColor(color, false);
	}

	/** Shows color; with callback the listener hears of it too. */
	public void setColor(int color, boolean callback) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// An incoming colour's alpha is dropped unless the alpha bar is shown.
		mAlpha = mShowAlphaPanel ? Color.alpha(color) : 0xff;
		mHue = hsv[0];
		mSat = hsv[1];
		mVal = hsv[2];
		if (callback) notifyListener();
		invalidate();
	}

	private void notifyListener() {
		if (mListener != null) mListener.onColorChanged(getColor());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With no width given, the view falls back to 260 dp.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) width = (int) (260 * mDensity);
		// The square takes what the hue bar leaves of the width.
		float square = width - 2 * mDrawingOffset - mBarWidth - mSpacing;
		// Example at density 1 with width 300: the square is 300 − 12 − 30 − 10 = 248. The height
		// is 248 + 12 = 260, or 300 with the alpha bar (+10 spacing, +30 bar).
		int height = (int) (square + 2 * mDrawingOffset + (mShowAlphaPanel ? mSpacing + mBarWidth : 0));
		// Only an AT_MOST limit lowers the computed height.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float left = mDrawingOffset;
		float top = mDrawingOffset;
		// The square stops above the spacing and alpha bar when the bar is shown.
		float bottom = h - mDrawingOffset - (mShowAlphaPanel ? mSpacing + mBarWidth : 0);
		float squareRight = w - mDrawingOffset - mBarWidth - mSpacing;
		// Math.max keeps the rectangle from turning inside out when the view is too small; onDraw
		// then sees zero size and draws nothing.
		mSatValRect.set(left, top, Math.max(left, squareRight), Math.max(top, bottom));
		// The hue bar spans exactly the square's height, so both share one vertical scale.
		mHueRect.set(w - mDrawingOffset - mBarWidth, top, w - mDrawingOffset, mSatValRect.bottom);
		mAlphaRect.set(left, h - mDrawingOffset - mBarWidth, w - mDrawingOffset, h - mDrawingOffset);
		// The gradient runs from red at the top back to red at the bottom. This matches onDraw and
		// onTouchEvent, which put hue 360 at the top and hue 0 at the bottom.
		mHuePaint.setShader(new LinearGradient(0, mHueRect.top, 0, mHueRect.bottom,
				new int[] { Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED },
				null, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Skips drawing before layout, or when the square has no room.
		if (mSatValRect.width() <= 0 || mSatValRect.height() <= 0) return;
		int hueColor = Color.HSVToColor(new float[] { mHue, 1f, 1f });
		// The vertical white-to-black gradient is multiplied with a horizontal white-to-hue
		// gradient. The top-right corner comes out as the pure hue, the top-left as white, and the
		// whole bottom edge as black.
		Shader value = new LinearGradient(0, mSatValRect.top, 0, mSatValRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
		Shader saturation = new LinearGradient(mSatValRect.left, 0, mSatValRect.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
		mSatValPaint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
		canvas.drawRect(mSatValRect, mSatValPaint);
		// Example: sat 0.5 and val 0.25 on a 200×200 square with left and top at 6 give a circle
		// at (106, 156).
		canvas.drawCircle(mSatValRect.left + mSat * mSatValRect.width(),
				mSatValRect.top + (1f - mVal) * mSatValRect.height(), 5 * mDensity, mTrackerPaint);

		canvas.drawRect(mHueRect, mHuePaint);
		// Hue 360 sits at the top, 180 in the middle and 0 at the bottom.
		float hueY = mHueRect.top + (360f - mHue) / 360f * mHueRect.height();
		canvas.drawRect(mHueRect.left, hueY - mDensity, mHueRect.right, hueY + mDensity, mTrackerPaint);

		if (mShowAlphaPanel) {
			// The alpha bar fades the current colour from opaque on the left to fully transparent
			// on the right.
			int opaque = Color.HSVToColor(new float[] { mHue, mSat, mVal });
			mAlphaPaint.setShader(new LinearGradient(mAlphaRect.left, 0, mAlphaRect.right, 0,
					opaque, opaque & 0x00ffffff, Shader.TileMode.CLAMP));
			canvas.drawRect(mAlphaRect, mAlphaPaint);
			// Alpha 0xff puts the marker at the left edge, and 0 at the right edge.
			float alphaX = mAlphaRect.left + (0xff - mAlpha) / 255f * mAlphaRect.width();
			canvas.drawRect(alphaX - mDensity, mAlphaRect.top, alphaX + mDensity, mAlphaRect.bottom, mTrackerPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// ACTION_DOWN chooses the part, and MOVE keeps it. A drag that starts on the hue bar
		// therefore keeps setting hue even after the finger leaves the bar. UP, CANCEL and other
		// actions clear the part and go to super.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mSatValRect.contains(x, y)) mTouchedPart = 1;
				else if (mHueRect.contains(x, y)) mTouchedPart = 2;
				else if (mShowAlphaPanel && mAlphaRect.contains(x, y)) mTouchedPart = 3;
				else mTouchedPart = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			default:
				mTouchedPart = 0;
				return super.onTouchEvent(event);
		}
		// A touch that started outside every part is not consumed here.
		if (mTouchedPart == 0) return super.onTouchEvent(event);
		if (mTouchedPart == 1) {
			// clamp holds the result within 0..1 while the finger is outside the square.
			mSat = clamp((x - mSatValRect.left) / mSatValRect.width());
			mVal = 1f - clamp((y - mSatValRect.top) / mSatValRect.height());
		} else if (mTouchedPart == 2) {
			// Example: a touch a quarter of the way down the bar gives 360 − 0.25 × 360 = 270.
			mHue = 360f - clamp((y - mHueRect.top) / mHueRect.height()) * 360f;
		} else {
			// Example: a touch at three quarters of the width gives 0xff − round(191.25) = 64.
			mAlpha = 0xff - Math.round(clamp((x - mAlphaRect.left) / mAlphaRect.width()) * 0xff);
		}
		notifyListener();
		invalidate();
		// Consuming the event, including ACTION_DOWN, keeps the following MOVE events of the
		// gesture coming to this view.
		return true;
	}

	private static float clamp(float f) {
		return Math.max(0f, Math.min(1f, f));
	}
}
