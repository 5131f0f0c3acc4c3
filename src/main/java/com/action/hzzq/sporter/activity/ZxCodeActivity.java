/*
 * Shows a user's avatar, nickname and a QR code built from that user's id, all taken from the
 * launching Intent extras. initView fills the views and calls createCode. createCode wraps the id
 * in a small JSON object, encodes it with ZXing's QRCodeWriter into a square BitMatrix of
 * CODE_SIZE pixels, and paints that matrix into a black-and-white bitmap.
 */
package com.action.hzzq.sporter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户二维码：头像、昵称和以用户 id 生成的二维码
 */
public class ZxCodeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Side length in pixels of both the bit matrix and the bitmap; the pixel array therefore holds
	 * 400 × 400 = 160000 ints.
	 */
	private static final int CODE_SIZE = 400;
	private String nickname;
	private String user_id;
	private String user_logo;
	private LinearLayout ib_zxcode_left;
	private SimpleDraweeView imageView_zxcode_userimage;
	private TextView textView_zxcode_username;
	private ImageView imageView_zxcode_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zx_code);
		Intent intent = getIntent();
		if (intent != null) {
			nickname = intent.getStringExtra("nickname");
			user_id = intent.getStringExtra("user_id");
			user_logo = intent.getStringExtra("user_logo");
		}
		initView();
	}

	private void initView() {
		ib_zxcode_left = (LinearLayout) findViewById(R.id.ib_zxcode_left);
		imageView_zxcode_userimage = (SimpleDraweeView) findViewById(R.id.imageView_zxcode_userimage);
		textView_zxcode_username = (TextView) findViewById(R.id.textView_zxcode_username);
		imageView_zxcode_code = (ImageView) findViewById(R.id.imageView_zxcode_code);

		textView_zxcode_username.setText(nickname);
		if (!TextUtils.isEmpty(user_logo)) {
			imageView_zxcode_userimage.setImageURI(Uri.parse(user_logo));
		}
		// createCode returns null on failure, and passing null leaves the ImageView without a
		// bitmap.
		imageView_zxcode_code.setImageBitmap(createCode(user_id));
		ib_zxcode_left.setOnClickListener(this);
	}

	/**
	 * 二维码内容与网页跳转用户界面的格式相同：{"type":"user","value":用户id}
	 */
	private Bitmap createCode(String id) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("type", "user");
			jo.put("value", id);
			BitMatrix matrix = new QRCodeWriter().encode(jo.toString(), BarcodeFormat.QR_CODE, CODE_SIZE, CODE_SIZE);
			int[] pixels = new int[CODE_SIZE * CODE_SIZE];
			for (int y = 0; y < CODE_SIZE; y++) {
				for (int x = 0; x < CODE_SIZE; x++) {
					// Pixels are stored row by row at index y*CODE_SIZE + x; for example, x=3, y=2
					// lands at 2*400+3 = 803. Set bits become black and clear bits white.
					pixels[y * CODE_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			// Builds an ARGB_8888 bitmap from the color array, with a stride equal to its width.
			return Bitmap.createBitmap(pixels, CODE_SIZE, CODE_SIZE, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_zxcode_left:
			finish();
			break;
		default:
			break;
		}
	}
}
