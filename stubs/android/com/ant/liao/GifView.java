/*
 * Draws nothing but its background, unlike the library's GifView, which decodes and plays GIF
 * images.
 */
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the GifView library view: LoadingDialog only declares a field of this type.
 */
public class GifView extends View {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
