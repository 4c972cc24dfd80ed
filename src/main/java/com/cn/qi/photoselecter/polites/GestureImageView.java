package com.cn.qi.photoselecter.polites;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view that the animations of this package move (Animation.update).
 */
public class GestureImageView extends ImageView {

    /**
     * Only the two-argument constructor exists, which is the one layout inflation calls.
     */
    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
