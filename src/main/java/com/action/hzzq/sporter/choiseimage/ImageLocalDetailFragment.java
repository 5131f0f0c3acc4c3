/*
 * Renders one pager page. It reads its index and the image list from its arguments, then loads
 * that entry's file into a zoomable PhotoView with Universal Image Loader. While loading, for an
 * empty URI and on failure it shows the same placeholder, and it caches the image in memory and on
 * disk. On a tap it messages the activity's handler, when it has one.
 */
package com.action.hzzq.sporter.choiseimage;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.action.hzzq.sporter.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.roger.quickviewpage.photoview.PhotoView;
import com.roger.quickviewpage.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class ImageLocalDetailFragment extends Fragment {
	private static final String IMAGE_DATA_EXTRA = "resId";
	
	private PhotoView mImageView;
	private Handler mHandler;
	private ArrayList<ChooseInfo> list;
	private int mImageNum;
	 
	  private DisplayImageOptions options;
	/**
	 * The list goes into the arguments, and the page picks its image by index. The handler is
	 * passed only through the constructor, so a page the system recreates has none.
	 */
	public static ImageLocalDetailFragment newInstance(int imageNum,ArrayList<ChooseInfo> list,Handler handler) {
		 final ImageLocalDetailFragment f = new ImageLocalDetailFragment(handler);
		final Bundle args = new Bundle();
		// The index is stored under IMAGE_DATA_EXTRA and the whole list under "list"; onCreate
		// reads both back.
		args.putInt(IMAGE_DATA_EXTRA, imageNum);
		args.putSerializable("list", list);
		f.setArguments(args);
		return f;
	}

	// 系统重建页面时用它；重建的页面没有 handler，点图时不切换顶栏
	public ImageLocalDetailFragment() {
	}

	public ImageLocalDetailFragment(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mImageNum is later used as an index into list in onCreateView, so it must lie within the
		// list's bounds.
		mImageNum = getArguments() != null ? getArguments().getInt(IMAGE_DATA_EXTRA) : -1;
		list = (ArrayList<ChooseInfo>) getArguments().getSerializable("list");
		
		  options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.imgbg)
			.showImageForEmptyUri(R.drawable.imgbg)
			.showImageOnFail(R.drawable.imgbg)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_local_detail_fragment, container, false);
		mImageView = (PhotoView) v.findViewById(R.id.imageView_local_detail_photo);
		
		mImageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			
			@Override
			public void onViewTap(View view, float x, float y) {
				// 0x123 is the what value the activity's mHandler acts on to toggle its top bar.
				if (mHandler != null) {
					mHandler.sendEmptyMessage(0x123);
				}
			}
		});

		String imageUrl = ImageDownloader.Scheme.FILE.wrap(list.get(mImageNum).getFile());
		ImageLoader.getInstance().displayImage(imageUrl, mImageView, options);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
