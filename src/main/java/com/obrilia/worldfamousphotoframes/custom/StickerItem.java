/*
 * Holds the state of one sticker: its bitmap, transform matrix, paint, rotation, flip flag and two
 * point arrays. Only rotation and flipped have setters; each other field is reachable only through
 * a getter that returns the stored object itself.
 */
package com.obrilia.worldfamousphotoframes.custom;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

public class StickerItem {
    private float rotation;
    private boolean flipped;
    private Matrix matrix;
    private Paint paint;
    private Bitmap bitmap;
    private float[] points ;
    private float[] originalPoints;

    /**
     * Returns the array itself, so a caller that writes into it changes this item's points.
     */
    public float[]getPoints(){
        return points;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Paint getPaint() {
        return paint;
    }

    public float[] getOriginalPoints() {
        return originalPoints;
    }

}
