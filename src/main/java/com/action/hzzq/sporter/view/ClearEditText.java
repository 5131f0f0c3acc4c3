/*
 * EditText that shows a clear icon at its right edge whenever it holds text, and empties itself
 * when that icon is tapped. A TextWatcher toggles the icon on every change, and onTouchEvent
 * checks whether a finger-up landed inside the icon's horizontal band.
 */
package com.action.hzzq.sporter.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容时右侧显示清除图标，点击图标清空内容
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// Bounds must be set by hand because setCompoundDrawables uses them as given; sizing the
		// icon to the text size lines it up with one line of text.
		mClearDrawable.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
		// The icon starts hidden and first appears when the text changes.
		setClearIconVisible(false);
		addTextChangedListener(textWatcher);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and replaces only the right one.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点在清除图标上时清空
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
			// The x range runs from where the right padding plus icon area begins to where the
			// plain padding begins, which is the icon's own column. The check applies only while
			// the icon is showing.
			setText("");
			// Returning true consumes this tap, so the EditText's normal touch handling is skipped
			// for it.
			return true;
		}
		return super.onTouchEvent(event);
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Visible exactly when the text is non-empty, so clearing through the icon also hides
			// the icon through this same callback.
			setClearIconVisible(s.length() > 0);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
