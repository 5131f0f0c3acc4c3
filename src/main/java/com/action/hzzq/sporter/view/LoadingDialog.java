/*
 * A popup window showing an animated loading image that plays on its own. By default it dims the
 * host activity's window while it is visible. Both constructors wire the same views and Fresco
 * controller and differ only in focusability. showAtLocation sets the activity window alpha to 0.7
 * after showing, and dismiss restores it to 1. Each does this only while is_light is true, so
 * switching it off between the two calls leaves the window at 0.7.
 */
package com.action.hzzq.sporter.view;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.util.Constant;
import com.ant.liao.GifView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class LoadingDialog extends PopupWindow {

	private RelativeLayout relativeLayout_waitting_backgroud;
	private LinearLayout linearLayout_waitting_backgroud;
	private GifView gifView;
	private SimpleDraweeView imageView_loading;

	private View view;
	private Activity activity;
	/**
	 * True by default, so the activity dims unless setLight(false) is called before showing.
	 */
	private boolean is_light = true;

	public LoadingDialog(View view, Activity activity) {

		// Wrap-content sizing makes the popup exactly as large as the inflated layout.
		super(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		super.setAnimationStyle(R.style.LoadingPopupAnimation);

		// When focusable, the popup receives key events while it is shown. The three-argument
		// constructor lets the caller turn this off.
		super.setFocusable(true);
		relativeLayout_waitting_backgroud = (RelativeLayout) view.findViewById(R.id.relativeLayout_waitting_backgroud);
		linearLayout_waitting_backgroud = (LinearLayout) view.findViewById(R.id.linearLayout_waitting_backgroud);
		imageView_loading = (SimpleDraweeView) view
				.findViewById(R.id.imageView_loading);
		// animated loading image from the app's resources
		Uri uri = Uri.parse(Constant.RES + R.drawable.image_loading);
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
		// With auto-play on, the animation starts as soon as the image loads, with no manual start
		// call.
		DraweeController draweeController = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setAutoPlayAnimations(true).build();
		imageView_loading.setController(draweeController);
		this.view = view;
		// The activity is kept because showAtLocation and dismiss change its window attributes.
		this.activity = activity;
	}

	public LoadingDialog(View view, Activity activity, boolean focusable) {

		super(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		super.setAnimationStyle(R.style.LoadingPopupAnimation);

		super.setFocusable(focusable);
		relativeLayout_waitting_backgroud = (RelativeLayout) view.findViewById(R.id.relativeLayout_waitting_backgroud);
		linearLayout_waitting_backgroud = (LinearLayout) view.findViewById(R.id.linearLayout_waitting_backgroud);
		imageView_loading = (SimpleDraweeView) view.findViewById(R.id.imageView_loading);
		// animated loading image from the app's resources
		Uri uri = Uri.parse(Constant.RES + R.drawable.image_loading);
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
		DraweeController draweeController = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setAutoPlayAnimations(true).build();
		imageView_loading.setController(draweeController);
		this.view = view;
		this.activity = activity;
	}

	public void setLight(boolean is_light) {
		this.is_light = is_light;
	}

	/**
	 * Replaces the outer layout's background with the given drawable or color resource id.
	 */
	public void setBackgroudRelativeLayout(int res_id) {
		relativeLayout_waitting_backgroud.setBackgroundResource(res_id);
	}

	public void setBackgroudLinearLayout(int res_id) {
		linearLayout_waitting_backgroud.setBackgroundResource(res_id);
	}

	@Override
	public void dismiss() {
		if (is_light) {
			// The attributes object must be passed back through setAttributes for the alpha change
			// to take effect.
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.alpha = 1f;
			activity.getWindow().setAttributes(lp);
		}
		// The window alpha is restored before the popup closes.
		super.dismiss();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Dimming happens after the popup is shown, using the same window-attribute round trip as
		// dismiss.
		super.showAtLocation(parent, gravity, x, y);
		if (is_light) {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.alpha = 0.7f;
			activity.getWindow().setAttributes(lp);
		}
	}
}
