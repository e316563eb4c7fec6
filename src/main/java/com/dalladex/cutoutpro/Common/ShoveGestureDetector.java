/*
 * Detects two fingers dragged vertically together and passes each such step to the listener.
 * Tracking begins once two pointers are down and ends on any lift. Unlike the move and rotate
 * detectors, the listener is asked only when the step passes the vertical test, and no delta of
 * its own is exposed.
 */
package com.dalladex.cutoutpro.Common;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two fingers moving up or down together. currEvent holds the event of the last step the listener
 * took, so a step it does not take is added to the next one.
 */
public class ShoveGestureDetector extends BaseGestureDetector {

    public static class SimpleOnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnShoveGestureListener listener;

    public ShoveGestureDetector(Context context, SimpleOnShoveGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleStartEvent(int action, MotionEvent event) {
        if ((action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_MOVE)
                && event.getPointerCount() >= 2) {
            start(event);
        }
    }

    @Override
    protected void handleInProgressEvent(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                updateStateByEvent(event);
                // Both fingers moved the same way vertically, more than sideways.
                float dy0 = event.getY(0) - currEvent.getY(0);
                float dy1 = event.getY(1) - currEvent.getY(1);
                // The mean sideways motion of the two fingers.
                float dx = (event.getX(0) - currEvent.getX(0) + event.getX(1) - currEvent.getX(1)) / 2;
                // With dy0 = 12, dy1 = 8 and dx = 4, the mean vertical motion is 10 > 4 and the
                // shove is reported. With dy0 = 12 and dy1 = -3, the product is negative and it
                // fails. The && short-circuits, so the listener is not asked on a failed test.
                if (dy0 * dy1 > 0 && Math.abs(dy0 + dy1) / 2 > Math.abs(dx) && listener.onShove(this)) {
                    keepAsCurrent(event);
                }
                break;
        }
    }
}
