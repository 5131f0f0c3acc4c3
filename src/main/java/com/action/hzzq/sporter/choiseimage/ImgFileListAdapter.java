/*
 * Lists image folders for the picker; each row shows a cover, the folder name and an image count
 * taken from that row's map. The maps are read by the keys "filename", "filecount" and "imgpath".
 * When hasCamera is true, the first map is the camera row and shows a built-in camera icon instead
 * of a cover. Rows are recycled through a holder kept on the view tag.
 */
package com.action.hzzq.sporter.choiseimage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 图片文件夹列表：封面、文件夹名、图片张数；有相机时第一行是“相机拍摄”
 */
public class ImgFileListAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, String>> listdata;
	/**
	 * Fixed at construction. It changes only how position 0 is drawn, not the row count.
	 */
	private boolean hasCamera;

	public ImgFileListAdapter(Context context, List<HashMap<String, String>> listdata, boolean hasCamera) {
		this.context = context;
		this.listdata = listdata;
		this.hasCamera = hasCamera;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.imgfilelist_item, parent, false);
			holder = new Holder();
			holder.imageView_imgfilelist_item_cover = (SimpleDraweeView) convertView.findViewById(R.id.imageView_imgfilelist_item_cover);
			holder.textView_imgfilelist_item_filename = (TextView) convertView.findViewById(R.id.textView_imgfilelist_item_filename);
			holder.textView_imgfilelist_item_filecount = (TextView) convertView.findViewById(R.id.textView_imgfilelist_item_filecount);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		HashMap<String, String> map = listdata.get(position);
		holder.textView_imgfilelist_item_filename.setText(map.get("filename"));
		// The count value is shown as given, so the map must already hold display text.
		holder.textView_imgfilelist_item_filecount.setText(map.get("filecount"));
		// 相机行显示相机图标，其余显示文件夹的第一张图片
		if (hasCamera && position == 0) {
			holder.imageView_imgfilelist_item_cover.setImageResource(R.drawable.imgfilelist_camera);
		} else if (!TextUtils.isEmpty(map.get("imgpath"))) {
			holder.imageView_imgfilelist_item_cover.setImageURI(Uri.fromFile(new File(map.get("imgpath"))));
		}
		return convertView;
	}

	class Holder {
		SimpleDraweeView imageView_imgfilelist_item_cover;
		TextView textView_imgfilelist_item_filename;
		TextView textView_imgfilelist_item_filecount;
	}
}
