/*
 * AdapterView that lays out every adapter item side by side and scrolls them all by a single
 * horizontal offset. Each layout pass removes all children, asks the adapter for fresh views with
 * no recycling, measures them, and places them left to right, shifted by mOffsetX. Touch handling
 * only changes mOffsetX and requests a layout; onLayout clamps the offset so the content never
 * scrolls past its first or last item. The data observer triggers a new layout on changes and
 * resets the offset when the data is invalidated.
 */
package com.action.hzzq.sporter.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：把适配器的每一项从左到右排开，手指左右拖动时滚动
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Pixels scrolled from the left edge; onLayout clamps it to the range 0 to (content width -
	 * visible width).
	 */
	private int mOffsetX = 0;
	/**
	 * The previous touch x, so that each move adds only the distance travelled since the last
	 * event.
	 */
	private float mLastX;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// Invalidated data starts again at the left edge, while a plain change keeps the
			// current scroll position.
			mOffsetX = 0;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Detaching from the old adapter means its later changes no longer trigger layouts
			// here.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter always starts scrolled to the beginning.
		mOffsetX = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// Selection is not supported: this always returns null, and setSelection does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 高度不固定时取各项中最高的
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null) {
			// Each item is built once only to be measured; these views are thrown away and never
			// added as children.
			int height = 0;
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				measureItem(child, heightMeasureSpec);
				height = Math.max(height, child.getMeasuredHeight());
			}
			height += getPaddingTop() + getPaddingBottom();
			// Under AT_MOST the height is capped at the parent's limit; under UNSPECIFIED, the
			// tallest item plus padding is used as is.
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			// Keeps the width that super.onMeasure chose and replaces only the height.
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// All children are dropped and rebuilt on every pass, so the adapter always gets a null
		// convertView, and no child view state survives from one layout to the next.
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		// Items may be at most as tall as the content area between the top and bottom padding.
		int heightSpec = MeasureSpec.makeMeasureSpec(b - t - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
		int total = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			// addViewInLayout adds the child without requesting another layout; items with no
			// LayoutParams get wrap_content in both directions.
			addViewInLayout(child, -1, child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams(), true);
			measureItem(child, heightSpec);
			total += child.getMeasuredWidth();
		}
		// 滚动不超出首尾
		int room = r - l - getPaddingLeft() - getPaddingRight();
		// For example, three items of 200px in a 500px room give a total of 600, so the offset is
		// clamped to 0..100. When the total is smaller than the room, total - room is negative and
		// the outer max keeps the offset at 0.
		mOffsetX = Math.max(0, Math.min(mOffsetX, total - room));
		// Starting left of the padding by the offset makes the first items slide out past the left
		// edge.
		int left = getPaddingLeft() - mOffsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	/**
	 * A positive fixed width or height in the LayoutParams is used exactly. match_parent,
	 * wrap_content or no params at all give an unbounded width and a height limited by the given
	 * spec.
	 */
	private void measureItem(View child, int heightMeasureSpec) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		int widthSpec = params != null && params.width > 0
				? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = params != null && params.height > 0
				? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastX = ev.getX();
		}
		// Every move is intercepted, so a tap reaches the child, but once a drag starts the
		// child's gesture is cancelled and the moves come to onTouchEvent here.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			// Returning true on ACTION_DOWN is what keeps the later moves coming to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dragging left, with x decreasing, raises the offset; for example, moving from x=300
			// to x=280 adds 20 and reveals items further right.
			mOffsetX += (int) (mLastX - ev.getX());
			mLastX = ev.getX();
			requestLayout();
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}
