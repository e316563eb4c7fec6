/*
 * Turns pointer events into focus movements for a move listener. handleStartEvent begins tracking
 * on the first finger down. handleInProgressEvent recomputes focusDelta on every move and ends
 * tracking on up or cancel. The listener's boolean decides whether the move becomes the new
 * baseline that later deltas are measured from.
 */
package com.dalladex.cutoutpro.Common;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus, the mean of all pointers, moved. currEvent holds the event of the
 * last step the listener took, so a step it does not take is added to the next one.
 */
public class MoveGestureDetector extends BaseGestureDetector {

    /**
     * The default returns false, so the baseline only moves when the finger count changes and the
     * delta keeps growing from there.
     */
    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnMoveGestureListener listener;
    private final PointF focusDelta = new PointF();

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleStartEvent(int action, MotionEvent event) {
        if (action == MotionEvent.ACTION_DOWN) {
            start(event);
        }
    }

    @Override
    protected void handleInProgressEvent(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetState();
                break;
            // A second finger shifts the focus at once, so the baseline is reset to this event to
            // avoid a jump in the next delta.
            case MotionEvent.ACTION_POINTER_DOWN:
                keepAsCurrent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateStateByEvent(event);
                if (listener.onMove(this)) {
                    keepAsCurrent(event);
                }
                break;
        }
    }

    /**
     * A finger going down or up makes the focus jump: the step starts again from the second
     * finger's down, or after a lift from this event with no movement.
     */
    @Override
    protected void updateStateByEvent(MotionEvent currentEvent) {
        super.updateStateByEvent(currentEvent);
        if (currEvent.getPointerCount() != currentEvent.getPointerCount()) {
            keepAsCurrent(currentEvent);
        }
        PointF from = focus(currEvent);
        PointF to = focus(currentEvent);
        // One finger moving from (10,10) to (25,4) gives a delta of (15,-6).
        focusDelta.set(to.x - from.x, to.y - from.y);
    }

    private static PointF focus(MotionEvent event) {
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // Every MotionEvent has at least one pointer, so count is never zero.
        return new PointF(x / count, y / count);
    }

    /**
     * The same PointF is returned each time and is overwritten on the next move, so copy its
     * values to keep them.
     */
    public PointF getFocusDelta() {
        return focusDelta;
    }
}
