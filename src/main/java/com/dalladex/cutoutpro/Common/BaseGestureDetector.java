/*
 * Base for touch gesture detectors: onTouchEvent sends each event to the start handler or the
 * in-progress handler, depending on inProgress. Subclasses call start to begin a gesture, then
 * updateStateByEvent for each later event, and keepAsCurrent to move the baseline forward. The
 * detector keeps copies of the baseline and latest events, the time between them and both
 * pressures. resetState recycles these copies and ends the gesture.
 */
package com.dalladex.cutoutpro.Common;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector {

    protected boolean inProgress;
    protected MotionEvent currEvent;
    protected MotionEvent prevEvent;
    protected float currPressure;
    protected float prevPressure;
    protected long timeDelta;
    protected final Context context;

    public BaseGestureDetector(Context context) {
        this.context = context;
    }

    /**
     * Recycling returns both pooled copies, and clearing the flag sends the next touch to
     * handleStartEvent.
     */
    protected void resetState() {
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        inProgress = false;
    }

    protected abstract void handleStartEvent(int action, MotionEvent event);

    /**
     * Starts a gesture from this event, with no time passed yet.
     */
    protected void start(MotionEvent event) {
        resetState();
        currEvent = MotionEvent.obtain(event);
        timeDelta = 0;
        updateStateByEvent(event);
        inProgress = true;
    }

    /**
     * Makes a copy of this event the one that later steps are measured from.
     */
    protected void keepAsCurrent(MotionEvent event) {
        // Requires start to have run first; otherwise currEvent is null and this throws.
        currEvent.recycle();
        currEvent = MotionEvent.obtain(event);
    }


    protected void updateStateByEvent(MotionEvent currentEvent) {

        // currEvent is the baseline, and prevEvent ends up holding a copy of the newer, incoming
        // event.
        MotionEvent current = currEvent;

        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        prevEvent = MotionEvent.obtain(currentEvent);

        // For example, a baseline at 100 ms and an incoming event at 116 ms give 16; from start
        // both are the same event, giving 0.
        timeDelta = currentEvent.getEventTime() - current.getEventTime();


        currPressure = currentEvent.getPressure(currentEvent.getActionIndex());
        prevPressure = current.getPressure(current.getActionIndex());
    }

    protected abstract void handleInProgressEvent(int action, MotionEvent event);

    /**
     * Throws once resetState has cleared prevEvent.
     */
    public long getEventTime() {
        return prevEvent.getEventTime();
    }

    public long getTimeDelta() {
        return timeDelta;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer-index bits so pointer actions match the plain constants.
        final int action = event.getAction();
        if (!inProgress) {
            handleStartEvent(action & MotionEvent.ACTION_MASK, event);
        } else {
            handleInProgressEvent(action & MotionEvent.ACTION_MASK, event);
        }
        return true;
    }
}
