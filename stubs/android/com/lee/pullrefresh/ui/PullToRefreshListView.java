/*
 * onScroll loads once for each arrival at the bottom. mLastItemVisible holds the previous answer,
 * so startPullUpRefreshing runs when the last item turns visible, with scroll-load on and more
 * data, and not on later scroll events while it stays in view. An unset or empty adapter, or a
 * list with no children, makes both pull checks answer true.
 */
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for the PullToRefreshListView of the "com.lee.pullrefresh" pull-to-refresh library
 * (not served by any registry): PullToRefreshBase around a plain ListView. When scroll-load is
 * enabled and there is more data, the list's last item coming into view after the list was
 * scrolled (a fling, a drag, or setSelection and the next layout) calls onPullUpToRefresh.
 * Scroll-state changes go to the OnScrollChangedListener.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    public interface OnScrollChangedListener<V> {
        void onScrollFling(AbsListView view, int scrollState);

        void onScrollScroll(AbsListView view, int scrollState);

        void onScrollIdle(AbsListView view, int scrollState);
    }

    private final ListView mListView;
    private OnScrollChangedListener<ListView> mScrollChangedListener;
    private boolean mLastItemVisible = false;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new ListView(context);
        mListView.setOnScrollListener(this);
        setRefreshableView(mListView);
    }

    public void setScrollChangedListener(OnScrollChangedListener<ListView> scrollChangedListener) {
        mScrollChangedListener = scrollChangedListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollChangedListener == null) {
            return;
        }
        if (scrollState == SCROLL_STATE_IDLE) {
            mScrollChangedListener.onScrollIdle(view, scrollState);
        } else if (scrollState == SCROLL_STATE_FLING) {
            mScrollChangedListener.onScrollFling(view, scrollState);
        } else {
            mScrollChangedListener.onScrollScroll(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 列表已滚动过（首项不在顶端）且最后一项可见：刚到底部时加载一次
        boolean lastItemVisible = visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && (firstVisibleItem > 0 || view.getChildAt(0).getTop() < view.getPaddingTop());
        if (lastItemVisible && !mLastItemVisible && isScrollLoadEnabled() && hasMoreData()) {
            startPullUpRefreshing();
        }
        mLastItemVisible = lastItemVisible;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListAdapter adapter = mListView.getAdapter();
        if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
            return true;
        }
        return mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListAdapter adapter = mListView.getAdapter();
        if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
            return true;
        }
        View last = mListView.getChildAt(mListView.getChildCount() - 1);
        return mListView.getLastVisiblePosition() == adapter.getCount() - 1
                && last.getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
    }
}
