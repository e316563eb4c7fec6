/*
 * Reports, in degrees, how far the line through pointers 0 and 1 has turned since the last
 * accepted step. Tracking starts once two pointers are down, and any lift ends it. After a lift, a
 * later event with two or more pointers must restart it before more turns are reported. The
 * listener's boolean decides whether the current move becomes the baseline.
 */
package com.dalladex.cutoutpro.Common;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the line between the first two pointers. currEvent holds the event of the last step the
 * listener took, so a step it does not take is added to the next one.
 */
public class RotateGestureDetector extends BaseGestureDetector {

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnRotateGestureListener listener;
    /**
     * Degrees from the baseline event to the latest move, recomputed on every move.
     */
    private float rotationDegreesDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Starts once two fingers are down, on the second finger's down or on a move after a finger
     * left a three-finger touch.
     */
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
            // Any lift ends the gesture. If two fingers remain, handleStartEvent restarts it on
            // their next move.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                updateStateByEvent(event);
                if (listener.onRotate(this)) {
                    keepAsCurrent(event);
                }
                break;
        }
    }

    @Override
    protected void updateStateByEvent(MotionEvent currentEvent) {
        super.updateStateByEvent(currentEvent);
        // Baseline minus current. A line at 10 degrees in the baseline and 25 degrees now gives
        // -15.
        rotationDegreesDelta = (float) Math.toDegrees(angle(currEvent) - angle(currentEvent));
    }

    private static double angle(MotionEvent event) {
        // Reads pointers 0 and 1. Tracking only starts with two or more pointers and ends on any
        // lift, so moves in progress always have both.
        return Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
    }

    /**
     * Screen angles grow clockwise, so a clockwise turn of the fingers gives a negative delta.
     */
    public float getRotationDegreesDelta() {
        return rotationDegreesDelta;
    }
}
