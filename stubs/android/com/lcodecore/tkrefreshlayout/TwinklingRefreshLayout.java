/* Stand-in for the com.lcodecore.tkrefreshlayout library (not served): a FrameLayout around one
   content child. Pulling down at the top of the content calls onRefresh, pulling up at the bottom
   calls onLoadMore; the header view shows while a refresh runs. */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The header appears only on release and at its full height, with nothing following the finger,
 * unlike the library, which stretches its header as the user pulls.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private View mHeaderView;
    private float mMaxHeadHeight = 120;
    private boolean mOverScrollBottomShow = true;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private RefreshListenerAdapter mListener;

    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = headerView;
        mHeaderView.setVisibility(GONE);
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, headHeightPx(), Gravity.TOP));
    }

    /** Height of the header in dp. */
    public void setMaxHeadHeight(float maxHeadHeight) {
        mMaxHeadHeight = maxHeadHeight;
        if (mHeaderView != null) {
            mHeaderView.getLayoutParams().height = headHeightPx();
            mHeaderView.requestLayout();
        }
    }

    /**
     * The flag is kept but never read, unlike the library, where it decides whether the content
     * bounces past its bottom.
     */
    public void setOverScrollBottomShow(boolean show) {
        mOverScrollBottomShow = show;
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener;
    }

    /** What a pull-down gesture does: show the header and call onRefresh, if refresh is enabled. */
    public void startRefresh() {
        if (!mEnableRefresh || mListener == null) {
            return;
        }
        if (mHeaderView != null) {
            mHeaderView.setVisibility(VISIBLE);
            mHeaderView.bringToFront();
        }
        mListener.onRefresh(this);
    }

    /** What a pull-up gesture does: call onLoadMore, if load-more is enabled. */
    public void startLoadMore() {
        if (!mEnableLoadmore || mListener == null) {
            return;
        }
        mListener.onLoadMore(this);
    }

    public void finishRefreshing() {
        if (mHeaderView != null) {
            mHeaderView.setVisibility(GONE);
        }
    }

    /**
     * Unlike the library, which closes its bottom loading view here, this does nothing.
     */
    public void finishLoadmore() {
        // Nothing is shown while loading more.
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                View content = contentView();
                if (dy > mTouchSlop && mEnableRefresh
                        && (content == null || !content.canScrollVertically(-1))) {
                    mDragging = true;
                } else if (dy < -mTouchSlop && mEnableLoadmore
                        && (content == null || !content.canScrollVertically(1))) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                mDragging = false;
                if (dy > mTouchSlop) {
                    startRefresh();
                } else if (dy < -mTouchSlop) {
                    startLoadMore();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private View contentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int headHeightPx() {
        return (int) (mMaxHeadHeight * getResources().getDisplayMetrics().density);
    }
}
