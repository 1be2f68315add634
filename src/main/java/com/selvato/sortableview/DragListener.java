package com.selvato.sortableview;

/**
 * Receives the steps of a drag on SortableListView or SortableGridView. The positions are adapter
 * positions; the int results replace the start position the views keep for later callbacks.
 */
public interface DragListener {
    /** A drag started on position. */
    int onStartDrag(int position);

    /** The dragged item now sits at positionTo. */
    int onDuringDrag(int positionFrom, int positionTo);

    /** The item was dropped at positionTo. */
    boolean onStopDrag(int positionFrom, int positionTo);
}
