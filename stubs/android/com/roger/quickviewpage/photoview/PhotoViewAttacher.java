/*
 * Declares only the tap callback; nothing here attaches to a view.
 */
package com.roger.quickviewpage.photoview;

import android.view.View;

/**
 * Stand-in for PhotoViewAttacher of the PhotoView image library (bundled in "quickviewpage", not
 * served by any registry): only its tap-listener interface is used.
 */
public class PhotoViewAttacher {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
