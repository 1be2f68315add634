/*
 * Adds drag-to-reorder to a ListView backed by an ArrayAdapter, with the same flow as the grid
 * version: onTouchEvent saves the down point, startDrag floats a bitmap of the touched row in its
 * own window, duringDrag handles each move and stopDrag ends the drag. Auto-scroll here re-anchors
 * a reference row with setSelectionFromTop instead of smooth scrolling. The floating image moves
 * only vertically, because updateLayoutParams sets y alone.
 */
package com.selvato.sortableview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SortableListView extends ListView {
    private static final int SCROLL_SPEED_FAST = 25;
    private static final int SCROLL_SPEED_SLOW = 8;
    private static final int STATUS_BAR_HEIGHT = 30;

    private boolean mDragging = false;
    private DragListener mDragListener = new SimpleDragListener();

    /**
     * Background of the floating image, half-transparent white by default; setBackgroundColor
     * changes only this value.
     */
    private int mBitmapBackgroundColor = Color.argb(0x80, 0xff, 0xff, 0xff);
    private Bitmap mDragBitmap = null;
    private ImageView mDragImageView = null;
    private ArrayAdapter<Object> mAdapter = null;
    private WindowManager.LayoutParams mLayoutParams = null;

    private int touchedX = -1;
    private int touchedY = -1;
    private int touchedRawX = -1;
    private int touchedRawY = -1;

    /**
     * mPositionFrom is the drag's start position, which the listener may replace; mPositionPrev is
     * the adapter position where the dragged item sits now.
     */
    private int mPositionFrom = -1;
    private int mPositionPrev = -1;

    public SortableListView(Context context) {
        super(context);
    }

    public SortableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SortableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean duringDrag(final int x, final int y, int rawX, int rawY) {
        if (!mDragging || mDragImageView == null) {
            return false;
        }

        int centerY = this.getHeight() / 2;
        int speed = 0;
        final int height = this.getHeight();
        final int maxScroll = height / 9;
        int adjustSelector = height / 4;
        // With height 800, maxScroll is 88 and adjustSelector 200, so y 60 gives -25, y 150 gives
        // -8, y 650 gives 8 and y 750 gives 25, while y from 200 to 600 gives no scroll.
        if (y < adjustSelector) {
            speed = y < maxScroll ? -SCROLL_SPEED_FAST : -SCROLL_SPEED_SLOW;
        } else if (y > (height - adjustSelector)) {
            speed = y > (height - maxScroll) ? SCROLL_SPEED_FAST :
                SCROLL_SPEED_SLOW;
        }

        if (speed != 0) {
            // The row at the vertical center is the reference; if the center falls on a divider,
            // the point is moved down by the divider height plus half the floating image's height
            // to land on a row.
            int ref = pointToPosition(0, centerY);
            if (ref == INVALID_POSITION) {
                ref = pointToPosition(0,
                        centerY + getDividerHeight() + mDragImageView.getHeight()/2);
            }

            final View v = getChildByIndex(ref);
            if (v != null) {
                int pos = v.getTop();
                // The reference row stays selected but its top shifts by speed dp: top 300, speed
                // -25 and density 2 give 350, so the content moves down and the list scrolls
                // toward the start.
                setSelectionFromTop(ref, pos -
                        (int) (speed * getResources().getDisplayMetrics().density));
            }
        }

        if (mDragImageView.getHeight() < 0) {
            mDragImageView.setVisibility(View.INVISIBLE);
        } else {
            mDragImageView.setVisibility(View.VISIBLE);
        }

        updateLayoutParams(rawX, rawY);
        WindowManager manager = getWindowManager();
        manager.updateViewLayout(mDragImageView, mLayoutParams);

        // A point over no row, such as a divider or the area below the last item, keeps the
        // current position.
        int newPos = pointToPosition(x, y);
        if (newPos < 0) {
            newPos = mPositionPrev;
        } else {
            newPos = pointToPosition(x, y);
        }

        if (newPos != mPositionPrev) {
            final int nowPosition = newPos;
            final Object item = mAdapter.getItem(mPositionPrev);

            // restore old item
            View v = getChildByIndex(mPositionPrev);
            // Show the old row again before the data moves, since another item will be drawn in
            // it. Auto-scroll may have moved it off the screen, where it has no view.
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }

            // Moving the item in the adapter shifts every row between the two positions by one, so
            // the list shows it at newPos.
            mAdapter.remove(item);
            mAdapter.insert(item, newPos);
            // The new row is hidden in a posted runnable, so the lookup runs after this event
            // returns and the adapter change has been signalled; the hidden row marks where the
            // item will drop.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    View v = getChildByIndex(nowPosition);
                    if (v != null) {
                        v.setVisibility(View.INVISIBLE);
                    }
                }
            });

            mPositionPrev = newPos;
        }

        if (mDragListener != null) {
            mPositionFrom = mDragListener.onDuringDrag(mPositionFrom, newPos);
        }
        return true;
    }

    /**
     * Turns an adapter position into a child index: with first visible position 10, position 12 is
     * child 2; rows off the screen give null.
     */
    private View getChildByIndex(int position) {
        return getChildAt(position - getFirstVisiblePosition());
    }

    /**
     * needSet is true only for ACTION_UP. Cancel and outside events only show the rows again and
     * remove the floating image, without onStopDrag.
     */
    private boolean stopDrag(int x, int y, boolean needSet) {
        if (!mDragging) {
            return false;
        }

        // Every row, including the hidden placeholder, is made visible again, however the drag
        // ends. The exception from a null child past the visible rows is caught.
        for (int i = 0; i < getCount(); i++) {
            try {
                View v = getChildAt(i);
                v.setVisibility(View.VISIBLE);
            } catch (Exception e) {}
        }

        if (needSet && mDragListener != null) {
            // Same fallback as in duringDrag; when the last move already placed the item, newPos
            // equals mPositionPrev and the order stays unchanged.
            int newPos = pointToPosition(x, y);
            if (newPos < 0) {
                newPos = mPositionPrev;
            }

            Object item = mAdapter.getItem(mPositionPrev);
            mAdapter.remove(item);
            mAdapter.insert(item, newPos);
            mDragListener.onStopDrag(mPositionFrom, newPos);
        }

        mDragging = false;
        if (mDragImageView == null) {
            return false;
        }

        WindowManager manager = getWindowManager();
        manager.removeView(mDragImageView);
        mDragImageView = null;
        mDragBitmap = null;

        return true;
    }

    protected WindowManager getWindowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    protected void initLayoutParams() {
        mLayoutParams = new WindowManager.LayoutParams();
        // x and y count from the top-left corner.
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window neither takes focus nor receives touches, so events keep reaching this list
        // while the image follows the finger.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        mLayoutParams.windowAnimations = 0;
        // x is set only here, so the image keeps this horizontal offset for the whole drag.
        mLayoutParams.x = getLeft();
        mLayoutParams.y = getTop();
    }

    /**
     * Events are consumed only while a drag is handled; otherwise, including every ACTION_DOWN,
     * they go on to ListView.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchedX = (int) event.getX();
            touchedY = (int) event.getY();
            touchedRawX = (int) event.getRawX();
            touchedRawY = (int) event.getRawY();
            break;

        case MotionEvent.ACTION_MOVE:
            if (duringDrag((int) event.getX(), (int) event.getY(),
                    (int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
            break;

        case MotionEvent.ACTION_UP:
            if (stopDrag((int) event.getX(), (int) event.getY(), true)) {
                return true;
            }
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
            if (stopDrag((int) event.getX(), (int) event.getY(), false)) {
                return true;
            }
            break;

        default:
            break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must be an ArrayAdapter, since the cast fails otherwise and the drag moves
        // items with remove and insert.
        mAdapter = (ArrayAdapter<Object>) adapter;
    }

    @Override
    public void setBackgroundColor(int color) {
        mBitmapBackgroundColor = color;
    }

    public void setDragListener(DragListener listener) {
        mDragListener = listener;
    }

    public boolean startDrag() {
        // Reads the coordinates saved at ACTION_DOWN; if they lie over no row it returns false
        // without starting a drag.
        mPositionFrom  = pointToPosition(touchedX, touchedY);
        mPositionPrev = mPositionFrom;
        if (mPositionFrom < 0) {
            return false;
        }
        mDragging = true;
        View child = getChildByIndex(mPositionFrom);

        Canvas canvas = new Canvas();
        WindowManager manager = getWindowManager();
        mDragBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(mDragBitmap);
        child.draw(canvas);

        if (mDragImageView != null) {
            manager.removeView(mDragImageView);
        }

        if (mLayoutParams == null) {
            initLayoutParams();
        }

        mDragImageView = new ImageView(getContext());
        mDragImageView.setBackgroundColor(mBitmapBackgroundColor);
        mDragImageView.setImageBitmap(mDragBitmap);
        manager.addView(mDragImageView, mLayoutParams);
        child.setVisibility(View.INVISIBLE);

        if (mDragListener != null) {
            mPositionFrom = mDragListener.onStartDrag(mPositionFrom);
        }
        // Places the image at once from the down point and returns true, since dragging is now set
        // and the image exists.
        return duringDrag(touchedX, touchedY, touchedRawX, touchedRawY);
    }

    protected void updateLayoutParams(int x, int y) {
        // Centers the image vertically on the finger and lifts it by 30 dp: raw y 500, bitmap
        // height 100 and density 2 give 500 - 50 - 60 = 390.
        mLayoutParams.y = y - mDragBitmap.getHeight() / 2 -
            (int)(STATUS_BAR_HEIGHT *
                    getContext().getResources().getDisplayMetrics().density);
    }

}
