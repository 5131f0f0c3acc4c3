/*
 * A custom view that draws 27 index letters stacked top to bottom and maps touches onto them.
 * onDraw splits the height into equal slots and colours the slot at index choose differently.
 * dispatchTouchEvent turns the touch's y position into a slot index, updates choose, notifies the
 * listener and shows the letter in the overlay TextView. Releasing or cancelling the touch resets
 * choose to -1 and hides the overlay. Both the listener and the overlay are optional and are set
 * after construction.
 */
package com.action.hzzq.sporter.alphabeticalorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：按下或滑动到某个字母时通知监听器，并在中间的TextView上显示该字母
 */
public class SideBar extends View {

	/** 索引字母 */
	private static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	/** 触摸字母改变的监听器 */
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** 当前选中的字母下标 */
	private int choose = -1;
	private Paint paint = new Paint();
	/** 显示当前字母的TextView */
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// 每个字母的高度
		int singleHeight = height / letters.length;
		// Example: a height of 540 gives 20-pixel slots, and index 2 is drawn 16 pixels tall with
		// its baseline at 60, the bottom of its slot. Integer division leaves any remainder unused
		// at the bottom.
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#2E7D32") : Color.parseColor("#666666"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(singleHeight * 0.8f);
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// reset clears colour, typeface, size and antialiasing, which is why every pass of the
			// loop sets them all again.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// 点击的y坐标所占总高度的比例乘以字母个数，就是点中的字母下标
		final int c = (int) (event.getY() / getHeight() * letters.length);
		// Example: y = 100 on a 540-pixel view gives 100 / 540 × 27 = 5.0, which is index 5, "F".
		// Touches above or below the view give indices outside 0..26 and are ignored.
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			// Down and move events land here. The listener fires only when the index changes, so
			// dragging within one slot reports its letter once.
			if (choose != c && c >= 0 && c < letters.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(letters[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Returning true consumes every event, so this view keeps receiving the whole gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 触摸字母改变的接口
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);
	}
}
