package com.obrilia.worldfamousphotoframes.Sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer that holds the stickers put on a frame, and the settings they follow.
 */
public class StickerView extends FrameLayout {

    private boolean locked;
    private boolean constrained;

    public StickerView(Context context) {
        // No attributes, so only the defaults apply.
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /**
     * True draws this layer on top of its siblings.
     */
    public void setBringToFront(boolean bringToFront) {
        // False does nothing, and the layer is not moved back.
        if (bringToFront) {
            // This changes the child order in the parent, which also sets the drawing order.
            bringToFront();
        }
    }
}
