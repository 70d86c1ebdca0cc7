/*
 * An ImageView that sets a 2-pixel padding on every side when built through the one- or
 * two-argument constructor; the three-argument constructor leaves padding as given, and drawing is
 * the parent's own.
 */
package com.obrilia.worldfamousphotoframes;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CollageView extends ImageView {

    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setPadding(2, 2, 2, 2);
    }

    public CollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

    }
}
