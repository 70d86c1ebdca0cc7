package com.obrilia.worldfamousphotoframes.custom;

/**
 * A point with double coordinates.
 */
public class PointD {

    public double x, y;

    /**
     * The fields are public, so callers may also write x and y directly.
     */
    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
