package com.obrilia.worldfamousphotoframes;

import android.view.MotionEvent;
import android.view.View;

/**
 * Two-finger gestures on a view. A second finger down begins a gesture; its focus is the midpoint
 * of the two fingers, its vector runs from the first to the second, and its scale factor is their
 * current span over the reference span. The reference is the span at the beginning, and moves on
 * to the current span only when the listener's onScale returns true. A finger up ends it.
 */
public class ScaleGestureDetector {

    public static class ScaleGestureListener {

        public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
            return true;
        }

        public boolean onScale(View view, ScaleGestureDetector detector) {
            return true;
        }
    }

    private ScaleGestureListener listener;
    private boolean inProgress;
    private float focusX, focusY;
    private Point2D vector = new Point2D(0, 0);
    private float span, referenceSpan;

    public ScaleGestureDetector(ScaleGestureListener listener) {
        this.listener = listener;
    }

    public void handleTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a gesture. A third finger down neither restarts it
                // nor resets the reference.
                if (event.getPointerCount() == 2) {
                    measure(event);
                    // At begin the span equals the reference, so onScaleBegin sees a scale factor
                    // of 1.
                    referenceSpan = span;
                    // Returning false from onScaleBegin means no onScale calls until a new
                    // two-finger start.
                    inProgress = listener.onScaleBegin(view, this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Two or more fingers keep the gesture going, but measure reads only pointers 0
                // and 1.
                if (inProgress && event.getPointerCount() >= 2) {
                    measure(event);
                    // A true result makes the next factor relative to this event. A false one
                    // keeps the older reference, so the factor builds up across moves.
                    if (listener.onScale(view, this)) {
                        referenceSpan = span;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any finger up ends the gesture, even with two still down. It begins again only
                // when a pointer down leaves exactly two.
                inProgress = false;
                break;
        }
    }

    private void measure(MotionEvent event) {
        vector.x = event.getX(1) - event.getX(0);
        vector.y = event.getY(1) - event.getY(0);
        focusX = (event.getX(0) + event.getX(1)) / 2;
        focusY = (event.getY(0) + event.getY(1)) / 2;
        span = (float) Math.hypot(vector.x, vector.y);
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    /**
     * Returns the same object each time, and the next measure overwrites it.
     */
    public Point2D getVector() {
        return vector;
    }

    public float getScaleFactor() {
        // A zero reference span, with both fingers on one spot, gives 1 instead of dividing by
        // zero.
        return referenceSpan > 0 ? span / referenceSpan : 1f;
    }
}
