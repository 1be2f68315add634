package com.selvato.sortableview;

/**
 * A DragListener that changes nothing: the start position is kept for the whole drag, so
 * onStopDrag gets the position the drag began at. Subclasses override what they need.
 */
public class SimpleDragListener implements DragListener {
    @Override
    public int onStartDrag(int position) {
        return position;
    }

    @Override
    public int onDuringDrag(int positionFrom, int positionTo) {
        return positionFrom;
    }

    @Override
    public boolean onStopDrag(int positionFrom, int positionTo) {
        return positionFrom != positionTo;
    }
}
