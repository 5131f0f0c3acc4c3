/*
 * Focusable, wrap-content popup around a given content view that dims its host Activity's window
 * while it is showing. showAtLocation sets the window alpha to 0.7 after the popup appears, and
 * dismiss sets it back to 1 before closing. Only showAtLocation applies the dimming.
 */
package com.action.hzzq.sporter.view;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.action.hzzq.sporter.R;

/**
 * 赛程编辑用的弹出窗口（填写地点、选择队伍），显示时调暗所在界面，关闭时恢复
 */
public class SchedulePopupWindows extends PopupWindow {

	private Activity activity;

	public SchedulePopupWindows(View view, Activity activity) {

		super(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		super.setAnimationStyle(R.style.LoadingPopupAnimation);

		// Focusable, so views inside the popup, such as text fields, can receive keyboard input.
		super.setFocusable(true);
		this.activity = activity;
	}

	@Override
	public void dismiss() {
		// 恢复界面的透明度
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		// Restored before super.dismiss, so every dismissal that goes through this method undims
		// the screen.
		activity.getWindow().setAttributes(lp);
		super.dismiss();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Showing first and dimming afterward means the alpha change applies only once the popup
		// is actually on screen.
		super.showAtLocation(parent, gravity, x, y);
		// 弹出时调暗界面
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);
	}
}
