package com.selvato.sortableview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SortableViewTest {

    private final int[] mDropped = { -1, -1 };

    /** Drags the item at from onto the place of the item at to, as a finger would after a long press. */
    private ArrayAdapter<String> drag(AbsListView view, int from, int to) {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(act, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("a", "b", "c", "d")));
        act.setContentView(view);
        view.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();

        DragListener listener = new SimpleDragListener() {
            @Override public boolean onStopDrag(int positionFrom, int positionTo) {
                mDropped[0] = positionFrom;
                mDropped[1] = positionTo;
                return super.onStopDrag(positionFrom, positionTo);
            }
        };
        View source = view.getChildAt(from), target = view.getChildAt(to);
        touch(view, MotionEvent.ACTION_DOWN, source);
        if (view instanceof SortableListView) {
            ((SortableListView) view).setDragListener(listener);
            ((SortableListView) view).startDrag();
        } else {
            ((SortableGridView) view).setDragListener(listener);
            ((SortableGridView) view).startDrag();
        }
        touch(view, MotionEvent.ACTION_MOVE, target);
        shadowOf(Looper.getMainLooper()).idle();
        touch(view, MotionEvent.ACTION_UP, target);
        return adapter;
    }

    private static void touch(View view, int action, View at) {
        float x = at.getLeft() + at.getWidth() / 2f, y = at.getTop() + at.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void listDragMovesTheItemAndReportsStartAndDrop() {
        Activity act = Robolectric.buildActivity(Activity.class).get();
        ArrayAdapter<String> adapter = drag(new SortableListView(act), 0, 2);
        assertEquals("[b, c, a, d]", items(adapter));
        assertEquals(0, mDropped[0]);
        assertEquals(2, mDropped[1]);
    }

    @Test
    public void gridDragMovesTheItemAndReportsStartAndDrop() {
        Activity act = Robolectric.buildActivity(Activity.class).get();
        SortableGridView grid = new SortableGridView(act);
        grid.setNumColumns(2);
        ArrayAdapter<String> adapter = drag(grid, 3, 0);
        assertEquals("[d, a, b, c]", items(adapter));
        assertEquals(3, mDropped[0]);
        assertEquals(0, mDropped[1]);
    }

    private static String items(ArrayAdapter<String> adapter) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) list.add(adapter.getItem(i));
        return list.toString();
    }
}
