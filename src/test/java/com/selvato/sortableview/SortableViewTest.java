/*
 * Robolectric tests of the sortable list and grid. Each test shows a view over an ArrayAdapter,
 * feeds it touch events directly and starts a drag by hand. It then checks the adapter order, the
 * positions reported to the drag listener, auto-scrolling near an edge or the row's visibility
 * after a cancel. The main looper is run after moves so that work the views post takes effect
 * before the next event.
 */
package com.selvato.sortableview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SortableViewTest {

    /**
     * The from and to positions of the last onStopDrag; both stay -1 until a drag ends.
     */
    private final int[] mDropped = { -1, -1 };

    /** Drags the item at from onto the place of the item at to, as a finger would after a long press. */
    private ArrayAdapter<String> drag(AbsListView view, int from, int to) {
        ArrayAdapter<String> adapter = show(view, new ArrayList<>(Arrays.asList("a", "b", "c", "d")));

        // Records the drop and still returns what SimpleDragListener returns, so the base
        // listener's result is kept.
        DragListener listener = new SimpleDragListener() {
            @Override public boolean onStopDrag(int positionFrom, int positionTo) {
                mDropped[0] = positionFrom;
                mDropped[1] = positionTo;
                return super.onStopDrag(positionFrom, positionTo);
            }
        };
        // Both children are taken before the drag starts, while the layout still shows a, b, c, d
        // in order.
        View source = view.getChildAt(from), target = view.getChildAt(to);
        // The down event on the source comes first, as with a long press, and startDrag follows
        // it.
        touch(view, MotionEvent.ACTION_DOWN, source);
        if (view instanceof SortableListView) {
            ((SortableListView) view).setDragListener(listener);
            ((SortableListView) view).startDrag();
        } else {
            ((SortableGridView) view).setDragListener(listener);
            ((SortableGridView) view).startDrag();
        }
        touch(view, MotionEvent.ACTION_MOVE, target);
        // Lets what the move posted run before the finger lifts.
        shadowOf(Looper.getMainLooper()).idle();
        touch(view, MotionEvent.ACTION_UP, target);
        return adapter;
    }

    private static void touch(View view, int action, View at) {
        // The centre of at, in the coordinates of its parent, which is view.
        touch(view, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and meta state is 0; onTouchEvent is
        // called on the view itself, with no dispatch from a parent.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(e);
        e.recycle();
    }

    /** The view shown as an activity's content, over items. */
    private static ArrayAdapter<String> show(AbsListView view, ArrayList<String> items) {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, items);
        // The content is set before the adapter, and the looper is then idled so the views are
        // laid out and getChildAt returns rows.
        act.setContentView(view);
        view.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        return adapter;
    }

    /** A long list or grid of 60 items, shown, with a drag started on its first item. */
    private ArrayAdapter<String> startDragOnFirst(AbsListView view) {
        ArrayList<String> items = new ArrayList<>();
        // 60 items, so the content is taller than the screen and can scroll.
        for (int i = 0; i < 60; i++) items.add("item " + i);
        ArrayAdapter<String> adapter = show(view, items);
        touch(view, MotionEvent.ACTION_DOWN, view.getChildAt(0));
        if (view instanceof SortableListView) ((SortableListView) view).startDrag();
        else ((SortableGridView) view).startDrag();
        shadowOf(Looper.getMainLooper()).idle();
        return adapter;
    }

    /** Holding the finger below the list scrolls it until the dragged row is off the screen; then the finger moves onto a row. */
    @Test
    public void listAutoScrollsPastTheDraggedRowAndStillDrops() {
        SortableListView list = new SortableListView(Robolectric.buildActivity(Activity.class).get());
        ArrayAdapter<String> adapter = startDragOnFirst(list);
        for (int i = 0; i < 10; i++) {
            // Twice the height lies below the list's bottom edge; each move followed by an idle
            // gives the auto-scroll another step.
            touch(list, MotionEvent.ACTION_MOVE, 10, list.getHeight() * 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(list.getFirstVisiblePosition() > 0);
        // to is the adapter position of the middle child now on screen.
        int middle = list.getChildCount() / 2, to = list.getFirstVisiblePosition() + middle;
        // 5 pixels below the child's top, so the finger is inside that row.
        float y = list.getChildAt(middle).getTop() + 5;
        touch(list, MotionEvent.ACTION_MOVE, 10, y);
        shadowOf(Looper.getMainLooper()).idle();
        touch(list, MotionEvent.ACTION_UP, 10, y);
        assertEquals("item 0", adapter.getItem(to));
    }

    /** Near the bottom edge the grid scrolls on, so cells below the screen can be reached. */
    @Test
    public void gridAutoScrollsNearTheEdge() {
        SortableGridView grid = new SortableGridView(Robolectric.buildActivity(Activity.class).get());
        grid.setNumColumns(2);
        startDragOnFirst(grid);
        for (int i = 0; i < 10; i++) {
            // 5 pixels above the bottom edge; idleFor moves the clock 50 ms so delayed scrolling
            // can run.
            touch(grid, MotionEvent.ACTION_MOVE, 10, grid.getHeight() - 5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(grid.getFirstVisiblePosition() > 0);
    }

    /** A drag that the system cancels shows the hidden row again. */
    @Test
    public void cancelledDragShowsTheRowAgain() {
        SortableListView list = new SortableListView(Robolectric.buildActivity(Activity.class).get());
        startDragOnFirst(list);
        // While it is dragged, the row keeps its place in the layout but is not drawn.
        assertEquals(View.INVISIBLE, list.getChildAt(0).getVisibility());
        touch(list, MotionEvent.ACTION_CANCEL, list.getChildAt(0));
        assertEquals(View.VISIBLE, list.getChildAt(0).getVisibility());
    }

    @Test
    public void listDragMovesTheItemAndReportsStartAndDrop() {
        Activity act = Robolectric.buildActivity(Activity.class).get();
        ArrayAdapter<String> adapter = drag(new SortableListView(act), 0, 2);
        // Dragging a from 0 to 2 removes it and inserts it at 2, giving [b, c, a, d].
        assertEquals("[b, c, a, d]", items(adapter));
        assertEquals(0, mDropped[0]);
        assertEquals(2, mDropped[1]);
    }

    @Test
    public void gridDragMovesTheItemAndReportsStartAndDrop() {
        Activity act = Robolectric.buildActivity(Activity.class).get();
        SortableGridView grid = new SortableGridView(act);
        // With two columns the four items form a 2 by 2 grid, so 3 is the bottom-right cell and 0
        // the top-left.
        grid.setNumColumns(2);
        ArrayAdapter<String> adapter = drag(grid, 3, 0);
        // d moves from 3 to the front and the others shift up one, giving [d, a, b, c].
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
