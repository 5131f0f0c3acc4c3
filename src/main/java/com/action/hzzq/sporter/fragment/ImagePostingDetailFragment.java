/*
 * Shows one image from a list of local file paths, chosen by an index in the arguments, in a
 * zoomable PhotoView loaded through Universal Image Loader. A tap on the image sends empty message
 * 0x123 to the Handler given to newInstance, when there is one.
 */
package com.action.hzzq.sporter.fragment;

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

public class ImagePostingDetailFragment  extends Fragment {
	/**
	 * Argument key for the image index; the path list is stored under "list".
	 */
	private static final String IMAGE_DATA_EXTRA = "resId";
	private int mImageNum;
	private PhotoView mImageView;
	private Handler mHandler;
	private ArrayList<String> list;
	private DisplayImageOptions options;
	

	/**
	 * The image index and the path list travel in the arguments Bundle; the handler is passed
	 * through the constructor instead, so a page the system recreates has none.
	 */
	public static ImagePostingDetailFragment newInstance(int imageNum, ArrayList<String> list, Handler handler) {
		final ImagePostingDetailFragment f = new ImagePostingDetailFragment(handler);
		final Bundle args = new Bundle();
		args.putInt(IMAGE_DATA_EXTRA, imageNum);
		args.putStringArrayList("list",list);
		f.setArguments(args);
		return f;
	}

	// 系统重建页面时用它；重建的页面没有 handler，点图时不切换顶栏
	public ImagePostingDetailFragment() {
	}

	public ImagePostingDetailFragment(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The index falls back to -1 when no arguments were set.
		mImageNum = getArguments() != null ? getArguments().getInt(IMAGE_DATA_EXTRA) : -1;
		list = getArguments().getStringArrayList("list");

		// One placeholder covers loading, empty URI and failure, and memory and disk caching let a
		// revisited path load without decoding the file again.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.imgbg) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.imgbg)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.imgbg) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_local_detail_fragment, container, false);
		mImageView = (PhotoView) v.findViewById(R.id.imageView_local_detail_photo);
		mImageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				// Recreated pages have no handler, so taps on them do nothing.
				if (mHandler != null) {
					mHandler.sendEmptyMessage(0x123);
				}
			}
		});
		final String imageUrl = ImageDownloader.Scheme.FILE.wrap(list.get(mImageNum));
		ImageLoader.getInstance().displayImage(imageUrl, mImageView, options);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
