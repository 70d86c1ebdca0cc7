package com.obrilia.worldfamousphotoframes;

/**
 * A point or vector in a view's coordinates.
 */
public class Point2D {

    public float x, y;

    public Point2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(Point2D other) {
        x = other.x;
        y = other.y;
    }

    /**
     * The angle in degrees, within -180..180, that turns the direction of a onto that of b.
     */
    public static float angleBetween(Point2D a, Point2D b) {
        // The raw atan2 difference spans -360..360, so one wrap is enough. For example 170 minus
        // -170 gives 340, which becomes -20.
        double degrees = Math.toDegrees(Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x));
        if (degrees > 180) {
            degrees -= 360;
        } else if (degrees < -180) {
            degrees += 360;
        }
        return (float) degrees;
    }
}
