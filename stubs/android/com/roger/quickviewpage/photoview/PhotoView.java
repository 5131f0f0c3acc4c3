/*
 * Keeps the last ACTION_DOWN point and reports it to the tap listener from a plain click, on
 * release rather than after PhotoView's double-tap wait.
 */
package com.roger.quickviewpage.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView of the PhotoView image library (bundled in "quickviewpage", not served by
 * any registry): a plain ImageView showing its picture whole (no zoom), whose tap (a click) calls
 * the OnViewTapListener with the point last touched.
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher.OnViewTapListener mViewTapListener;
    private float mTouchX;
    private float mTouchY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mViewTapListener = listener;
        setOnClickListener(listener == null ? null : onClickListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouchX = event.getX();
            mTouchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    private final OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mViewTapListener.onViewTap(v, mTouchX, mTouchY);
        }
    };
}
