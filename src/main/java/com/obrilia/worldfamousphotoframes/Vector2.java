package com.obrilia.worldfamousphotoframes;

/**
 * A point or vector in a view's coordinates.
 */
public class Vector2 {

    private float x, y;

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setFrom(Vector2 other) {
        set(other.x, other.y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getLength() {
        return (float) Math.hypot(x, y);
    }

    /**
     * The angle in radians, within -pi..pi, that turns the direction of a onto that of b.
     */
    public static float angleBetween(Vector2 a, Vector2 b) {
        double radians = Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x);
        // The atan2 difference spans -2pi..2pi, so one wrap of 2pi is enough. For example 3 minus
        // -3 gives 6, which becomes about -0.28.
        if (radians > Math.PI) {
            radians -= 2 * Math.PI;
        } else if (radians < -Math.PI) {
            radians += 2 * Math.PI;
        }
        return (float) radians;
    }
}
