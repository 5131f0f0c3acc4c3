/*
 * GridView that measures itself tall enough to show every row at once, for use inside a scrolling
 * parent where its own scrolling would not help.
 */
package com.action.hzzq.sporter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView中的GridView，展开显示全部内容
 */
public class GrapeGridView extends GridView {

	public GrapeGridView(Context context) {
		super(context);
	}

	public GrapeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GrapeGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限制，全部展开
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is a very large size that still fits in the size bits of a
		// MeasureSpec, whose top two bits hold the mode. AT_MOST with this size lets the grid take
		// the full height of all its rows.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
