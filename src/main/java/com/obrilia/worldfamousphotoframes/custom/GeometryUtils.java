/*
 * Static helpers for plane geometry: the Euclidean distance between two points and their midpoint
 * as a new PointD.
 */
package com.obrilia.worldfamousphotoframes.custom;

import android.graphics.Point;

public class GeometryUtils {
    private static Point cachedPoint;
    public GeometryUtils() {
    }

    /**
     * Example: distance(0, 0, 3, 4) subtracts the second point from the first, giving sqrt(9 + 16)
     * = 5.
     */
    public static double distance(double x1, double y1, double x2, double y2) {
        x1 -= x2;
        y1 -= y2;
        return Math.sqrt(x1 * x1 + y1 * y1);
    }

    public static PointD midPoint(double x1, double y1, double x2, double y2) {
        PointD midPoint = new PointD();
        midPoint.set((x1 + x2) / 2.0D, (y1 + y2) / 2.0D);
        return midPoint;
    }
}
