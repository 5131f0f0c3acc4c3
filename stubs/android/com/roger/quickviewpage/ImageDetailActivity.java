/*
 * Builds its screen in code: a black FrameLayout holding a full-size ViewPager and a white index
 * label near the bottom. The pager adapter makes one PhotoView per URL, loads it through the
 * shared ImageLoader and wires its tap to finish(), while the page-change listener keeps the label
 * at "n/total". A missing URL list becomes empty, which leaves no pages and a blank label.
 */
package com.roger.quickviewpage;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.roger.quickviewpage.photoview.PhotoView;
import com.roger.quickviewpage.photoview.PhotoViewAttacher;

import java.util.ArrayList;

/**
 * Stand-in for ImageDetailActivity of the "quickviewpage" image viewer library (not served by any
 * registry). Extras: "Forum_imgs" (ArrayList of image URLs), "list_position" (start index). Shows
 * the images in a ViewPager of PhotoViews loaded through Universal Image Loader, with "n/total"
 * below; a tap on a photo finishes.
 */
public class ImageDetailActivity extends Activity {

    private ArrayList<String> mUrls;
    private TextView mIndexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrls = getIntent().getStringArrayListExtra("Forum_imgs");
        if (mUrls == null) {
            mUrls = new ArrayList<String>();
        }
        int position = getIntent().getIntExtra("list_position", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager viewPager = new ViewPager(this);
        root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mIndexText = new TextView(this);
        mIndexText.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = (int) (16 * getResources().getDisplayMetrics().density);
        root.addView(mIndexText, params);
        setContentView(root);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        viewPager.setCurrentItem(position);
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        mIndexText.setText(mUrls.isEmpty() ? "" : (position + 1) + "/" + mUrls.size());
    }

    private final PhotoViewAttacher.OnViewTapListener onViewTapListener = new PhotoViewAttacher.OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
            finish();
        }
    };

    private final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            showIndex(position);
        }
    };

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnViewTapListener(onViewTapListener);
            container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.getInstance().displayImage(mUrls.get(position), photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };
}
