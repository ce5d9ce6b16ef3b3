/*
 * Extends ListView with pull gestures read in onTouchEvent. A drag of more than 50dp down at the
 * top starts a refresh, and one of more than 50dp up at the bottom starts a load-more. Each
 * reaches the IXListViewListener once, until the matching stop call clears its flag.
 */
package com.brivenix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表：在顶部下拉时刷新，在底部上拉且还有更多数据时加载，
 * 加载或刷新期间在列表头尾显示提示，stopRefresh / stopLoadMore 结束后隐藏或去掉
 */
public class XListView extends ListView {
    /**
     * The pull threshold in dp; onTouchEvent multiplies it by the screen density, e.g. 50dp at
     * density 3 is 150 pixels.
     */
    private static final int PULL_DISTANCE_DP = 50;

    private final TextView mHeaderView;
    private final TextView mFooterView;
    private IXListViewListener mListener;
    private boolean mEnablePullRefresh = true;
    /**
     * Off by default, unlike pull refresh, so load-more can start only after
     * setPullLoadEnable(true).
     */
    private boolean mEnablePullLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    /**
     * Raw screen Y of the last ACTION_DOWN, so the pull is measured from where the finger went
     * down, not from the previous move.
     */
    private float mDownY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = createTipView(context, "正在刷新...");
        mFooterView = createTipView(context, "正在加载...");
        // the list always has this one header, of no height while not refreshing: its rows start at position 1
        FrameLayout header = new FrameLayout(context);
        header.addView(mHeaderView);
        mHeaderView.setVisibility(GONE);
        addHeaderView(header, null, false);
    }

    private TextView createTipView(Context context, String text) {
        TextView view = new TextView(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mListener != null) {
            float pulled = ev.getRawY() - mDownY;
            float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
            if (pulled > distance && isTopReached()) {
                startRefresh();
            } else if (-pulled > distance && isBottomReached()) {
                startLoadMore();
            }
        }
        return super.onTouchEvent(ev);
    }

    private boolean isTopReached() {
        // The top counts as reached when position 0, the header frame, is visible and not scrolled
        // above the top padding.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean isBottomReached() {
        // getCount() includes the header frame and any attached footer, so the last position is a
        // list row only while no footer is attached.
        return getLastVisiblePosition() == getCount() - 1
                && (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom());
    }

    private void startRefresh() {
        if (mEnablePullRefresh && !mPullRefreshing) {
            mPullRefreshing = true;
            mHeaderView.setVisibility(VISIBLE);
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (mEnablePullLoad && !mPullLoading && mListener.hasMore()) {
            mPullLoading = true;
            addFooterView(mFooterView, null, false);
            mListener.onLoadMore();
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setVisibility(GONE);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            removeFooterView(mFooterView);
        }
    }

    /**
     * 刷新、加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();

        /**
         * 是否还有更多数据可以加载
         */
        boolean hasMore();
    }
}
