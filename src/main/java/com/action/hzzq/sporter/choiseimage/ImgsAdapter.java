/*
 * Binds a list of ChooseInfo entries to square grid cells, each showing an image loaded from a
 * file path and a checked or unchecked marker. getView reuses cells through a Holder kept in the
 * view tag. It then wires clicks by mode. In crop mode with single choice, the marker is hidden
 * and the whole cell reports to the OnItemClickClass callback. Outside crop mode, the marker
 * reports to the callback and the image opens ImageLocalDetailActivity for a result.
 */
package com.action.hzzq.sporter.choiseimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.action.hzzq.sporter.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ImgsAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<ChooseInfo> data;
	private OnItemClickClass onItemClickClass;
	private Context context;
	/**
	 * Side length in pixels for every image cell; it is applied to both width and height, so the
	 * cells are square.
	 */
	int width = 0;
	private boolean choiseMore = true;// 是否是多选
	private boolean cropPicture = true;// 是否是剪裁图片
	/**
	 * Held for the caller through getImgCount and setImgCount; this adapter only forwards it to
	 * the detail screen.
	 */
	private int img_count = 0;
	private int maxLength;// 图片选择的最大数
	
	public ImgsAdapter(Activity activity, ArrayList<ChooseInfo> data,
			OnItemClickClass onItemClickClass, int width, boolean choiseMore,
			boolean cropPicture, int maxLength) {
		this.activity = activity;
		this.context = activity;
		this.data = data;
		this.width = width;
		this.choiseMore = choiseMore;
		this.cropPicture = cropPicture;
		this.onItemClickClass = onItemClickClass;
		this.maxLength = maxLength;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getImgCount() {
		return img_count;
	}

	public void setImgCount(int img_count) {
		this.img_count = img_count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();

			// The item is inflated with a null parent, so the image view's own params are read
			// below, and they must be RelativeLayout params or the cast fails.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.imgsitem, null);

			holder.imageView = (SimpleDraweeView) convertView
					.findViewById(R.id.imageView_imageitem_img);
			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.imageView_imageitem_check);

			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.imageView
					.getLayoutParams(); // 取图片控件当前的布局参数
			linearParams.height = width;// 控件的高设成width
			linearParams.width = width;// 控件的宽设成width
			holder.imageView.setLayoutParams(linearParams);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		// This runs on every bind, new or reused, so a reused cell always shows the current
		// entry's file, built by appending getFile() to a fixed file-scheme prefix.
		holder.imageView.setImageURI(Uri.parse("file://com.action.hzzq.sporter/" + data.get(position).getFile()));

		if (data.get(position).isCheck()) {
			holder.checkBox.setImageResource(R.drawable.checked);
		} else {
			holder.checkBox.setImageResource(R.drawable.unchecked);
		}

		if (cropPicture) {
			if (!choiseMore) {
				holder.checkBox.setVisibility(View.GONE);
				convertView.setOnClickListener(new OnPhotoClick(position,
						holder.checkBox));
			}
		} else {
			// The listener captures this position at bind time and is replaced on each bind, so a
			// reused cell reports its new position.
			holder.checkBox.setOnClickListener(new OnPhotoClick(position,holder.checkBox));
			holder.imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									context,ImageLocalDetailActivity.class);
							intent.putExtra("Forum_imgs", data);
							intent.putExtra("list_position", position);
							intent.putExtra("max_lenght", maxLength);
							intent.putExtra("img_count", img_count);
							intent.putExtra("choiseMore", choiseMore);
							intent.putExtra("cropPicture", cropPicture);
							intent.putExtra("from", "localdetail");
							// Request code 0; the result returns to the hosting activity's
							// onActivityResult, not to this adapter.
							activity.startActivityForResult(intent, 0);
						}
					});
		}

		return convertView;
	}

	public interface OnItemClickClass {
		public void OnItemClick(View v, int Position, ImageView checkBox);
	}

	class Holder {
		SimpleDraweeView imageView;
		ImageView checkBox;
	}

	class OnPhotoClick implements View.OnClickListener {
		int position;
		ImageView checkBox;

		public OnPhotoClick(int position, ImageView checkBox) {
			this.position = position;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {
			// A tap is dropped silently when either the data list or the callback is null.
			if (data != null && onItemClickClass != null)
				onItemClickClass.OnItemClick(v, position, checkBox);
		}
	}
}
