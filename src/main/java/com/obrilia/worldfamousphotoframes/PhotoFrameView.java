/*
 * Draws one bitmap that the user can drag, pinch to resize and twist to rotate. Touch input
 * updates three fields, translation, scale and rotation, and then requests a redraw. onDraw
 * rebuilds the matrix from those fields on each pass, so they are the only placement state. The
 * first draw puts the bitmap centre at the middle of the view.
 */
package com.obrilia.worldfamousphotoframes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class PhotoFrameView extends View implements View.OnTouchListener {

    private Bitmap bitmap;
    private int width, height;
    private Matrix matrix = new Matrix();
    private Vector2 translation = new Vector2();
    private float scale = 0.5f;
    /**
     * Kept in radians; onDraw converts it to degrees for the matrix.
     */
    private float rotation = 0f;
    private MultiTouchTracker touchTracker = new MultiTouchTracker(2);
    private boolean initialized = false;

    public PhotoFrameView(Context context, Bitmap bitmap,int category) {
        super(context);
        // The drawn bitmap and its dimensions come from setBitmap; nothing is drawn before it.
       // Category 100 starts at scale 2.9; every other value starts at 2.0.
       if(category==100){
           this.scale=2.9f;
       }
       else{
    	   this.scale=2.0f;
       }
        setOnTouchListener(this);
        
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * A null bitmap, as from a file that can't be read, leaves the shown one as it is.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        invalidate();
    }

    private static float toDegrees(float radian) {
        return (float)(radian * 180.0d / Math.PI);
    }

    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The view's size is known only after layout, so centring waits for the first draw instead
        // of happening in the constructor.
        if (!initialized) {
            int width = getWidth();
            int height = getHeight();
            translation.set(width / 2, height / 2);
            initialized = true;
        }

        Paint paint = new Paint();
        // Order matters: the bitmap centre is moved to the origin first, so rotation and scaling
        // turn about the centre, and only then is it moved to translation. Example: a 200 by 100
        // bitmap at scale 2 with translation (500, 300) covers x 300..700 and y 200..400.
        matrix.reset();
        matrix.postTranslate(-width / 2f, -height / 2f);
        matrix.postRotate(toDegrees(rotation));
        matrix.postScale(scale, scale);
        matrix.postTranslate(translation.getX(), translation.getY());
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
    	try{
        touchTracker.update(event);

        if (touchTracker.getPointerCount() == 1) {
            // With one pointer, the bitmap centre is set to the tracked first point.
            translation.setFrom(touchTracker.getPoint(0));
        } else if (touchTracker.getPointerCount() == 2) {
            Vector2 currVector = touchTracker.getCurrentVector(0, 1);
            Vector2 prevVector = touchTracker.getPreviousVector(0, 1);

            float currLength = currVector.getLength();
            float prevLength = prevVector.getLength();
            // Scale changes by the ratio of the finger distances: going from 100 to 120 pixels
            // multiplies it by 1.2. A zero previous distance is skipped to avoid dividing by zero.
            if (prevLength != 0) {
                scale *= currLength / prevLength;
            }

            rotation -= Vector2.angleBetween(currVector, prevVector);
        }

        invalidate();
    	}
    	catch(Throwable t)
    	{
    		
    	}
        return true;
    }
	/**
	 * Separate from the constructor's category, which only sets the starting scale; nothing in
	 * this class reads this value.
	 */
	private int selectedCategory;
	
	public int getSelectedCategory() {
		return selectedCategory;
	}
	
	public void setSelectedCategory(int category) {
		this.selectedCategory = category;
	}
	
}
