package com.obrilia.worldfamousphotoframes;

import android.view.MotionEvent;

/**
 * Keeps where up to max fingers are in the latest touch event and where they were in the one
 * before. When a finger goes down or up the pairs start again, so the previous positions are the
 * current ones for that event.
 */
public class MultiTouchTracker {

    private Vector2[] points;
    private Vector2[] previousPoints;
    private int pointerCount;

    public MultiTouchTracker(int max) {
        points = new Vector2[max];
        previousPoints = new Vector2[max];
        for (int i = 0; i < max; i++) {
            points[i] = new Vector2();
            previousPoints[i] = new Vector2();
        }
    }

    public void update(MotionEvent event) {
        // Fingers beyond the tracker's size are ignored, and only pointer indexes 0 to count-1 are
        // read.
        int count = Math.min(event.getPointerCount(), points.length);
        // Only a move with the same finger count as the last event keeps the old positions as
        // previous. A down, an up, or a changed count makes previous equal current, so vectors
        // show no change that event.
        boolean moved = event.getActionMasked() == MotionEvent.ACTION_MOVE && count == pointerCount;
        for (int i = 0; i < count; i++) {
            previousPoints[i].setFrom(points[i]);
            points[i].set(event.getX(i), event.getY(i));
            if (!moved) {
                previousPoints[i].setFrom(points[i]);
            }
        }
        pointerCount = count;
    }

    public int getPointerCount() {
        return pointerCount;
    }

    /**
     * This is the live object, which the next update overwrites.
     */
    public Vector2 getPoint(int index) {
        return points[index];
    }

    public Vector2 getCurrentVector(int from, int to) {
        return difference(points[from], points[to]);
    }

    public Vector2 getPreviousVector(int from, int to) {
        return difference(previousPoints[from], previousPoints[to]);
    }

    /**
     * Always a new object, so callers may keep or change it.
     */
    private static Vector2 difference(Vector2 from, Vector2 to) {
        Vector2 vector = new Vector2();
        vector.set(to.getX() - from.getX(), to.getY() - from.getY());
        return vector;
    }
}
