package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the PullToRefreshBase view of the "com.lee.pullrefresh" pull-to-refresh library
 * (not served by any registry). A vertical LinearLayout holding a header TextView (shown while a
 * pull-down refresh runs, with the last-updated label), the refreshable view in a FrameLayout, and
 * a footer TextView (shown while loading more, or when there is no more data). Pulling down at
 * the top by touch calls onPullDownToRefresh; pulling up at the end (when pull-load is enabled)
 * or reaching the end by scrolling (PullToRefreshListView, when scroll-load is enabled) calls
 * onPullUpToRefresh, once until the matching ...RefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView mHeaderView;
    private final FrameLayout mRefreshableViewWrapper;
    private final TextView mFooterView;
    private T mRefreshableView;
    private OnRefreshListener<T> mRefreshListener;

    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    private boolean mHasMoreData = true;
    private boolean mFooterGone = false;
    private boolean mPullDownRefreshing = false;
    private boolean mPullUpRefreshing = false;
    private CharSequence mLastUpdatedLabel;

    private final int mTouchSlop;
    private final float mPullThreshold;
    private float mDownY;
    private int mDragDirection = 0; // 1: 下拉, -1: 上拉, 0: 无

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullThreshold = 60 * getResources().getDisplayMetrics().density;

        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        mHeaderView.setPadding(padding, padding, padding, padding);
        mHeaderView.setVisibility(View.GONE);
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mRefreshableViewWrapper = new FrameLayout(context);
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(padding, padding, padding, padding);
        mFooterView.setVisibility(View.GONE);
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Called once by the subclass constructor with the view it wraps. */
    protected void setRefreshableView(T refreshableView) {
        mRefreshableView = refreshableView;
        mRefreshableViewWrapper.addView(refreshableView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** True when the wrapped view shows its very top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the wrapped view shows its very end. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    protected boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        updateFooter();
    }

    protected boolean hasMoreData() {
        return mHasMoreData;
    }

    /** Hides the footer's "no more data" line of a pull-up. */
    public void setPullLoadGone(boolean gone) {
        mFooterGone = gone;
        updateFooter();
    }

    /** Hides the footer's "no more data" line of a scroll load. */
    public void setScrollLoadGone(boolean gone) {
        mFooterGone = gone;
        updateFooter();
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mLastUpdatedLabel = label;
        if (mHeaderView.getVisibility() == View.VISIBLE) {
            showHeader();
        }
    }

    /** Starts a pull-down refresh as a person's pull would, after delayMillis. */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        // smoothScroll is ignored here and the header simply appears; the library's view scrolls
        // the header in with an animation when it is true.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startPullDownRefreshing();
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        mPullDownRefreshing = false;
        mHeaderView.setVisibility(View.GONE);
    }

    public void onPullUpRefreshComplete() {
        mPullUpRefreshing = false;
        updateFooter();
    }

    protected void startPullDownRefreshing() {
        if (mPullDownRefreshing || mPullUpRefreshing) {
            return;
        }
        mPullDownRefreshing = true;
        showHeader();
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    protected void startPullUpRefreshing() {
        if (mPullDownRefreshing || mPullUpRefreshing || !mHasMoreData) {
            return;
        }
        mPullUpRefreshing = true;
        updateFooter();
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    private void showHeader() {
        mHeaderView.setText(mLastUpdatedLabel == null ? "正在刷新..." : "正在刷新...\n最后更新：" + mLastUpdatedLabel);
        mHeaderView.setVisibility(View.VISIBLE);
    }

    private void updateFooter() {
        if (mPullUpRefreshing) {
            mFooterView.setText("正在加载...");
            mFooterView.setVisibility(View.VISIBLE);
        } else if (!mHasMoreData && !mFooterGone) {
            mFooterView.setText("没有更多数据了");
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
        }
    }

    // 拖动：在顶部下拉、或（允许上拉时）在底部上拉，松手时超过阈值即开始刷新
    private boolean checkDrag(float dy) {
        if (mDragDirection == 0 && !mPullDownRefreshing && !mPullUpRefreshing) {
            if (dy > mTouchSlop && isReadyForPullDown()) {
                mDragDirection = 1;
            } else if (dy < -mTouchSlop && mPullLoadEnabled && mHasMoreData && isReadyForPullUp()) {
                mDragDirection = -1;
            }
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getY();
            mDragDirection = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            return checkDrag(ev.getY() - mDownY);
        default:
            break;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getY();
            mDragDirection = 0;
            return true;
        case MotionEvent.ACTION_MOVE:
            checkDrag(dy);
            return true;
        case MotionEvent.ACTION_UP:
            if (mDragDirection == 1 && dy >= mPullThreshold) {
                startPullDownRefreshing();
            } else if (mDragDirection == -1 && -dy >= mPullThreshold) {
                startPullUpRefreshing();
            }
            mDragDirection = 0;
            return true;
        case MotionEvent.ACTION_CANCEL:
            mDragDirection = 0;
            return true;
        default:
            return super.onTouchEvent(ev);
        }
    }
}
