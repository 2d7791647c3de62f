package com.example.myphotophonedailer.dialer_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture behind the floating dial pad's keys.
 */
public class dialpadImageView extends ImageView {

    public dialpadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
