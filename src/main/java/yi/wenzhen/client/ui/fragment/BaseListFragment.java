/*
 * Abstract base for paged RecyclerView lists with a TwinklingRefreshLayout. onCreateView inflates
 * the layout, wires the adapter from getAdapter() and the refresh callbacks, reads the login id
 * from the "config" preferences, then calls initDatas(). Pull-to-refresh, load-more and the retry
 * layout all go through getListDatas, which records isRefresh and the row window.
 * onSucceed/onFailed close the running refresh animation, and noticeAdapter/onlyNoticeAdapter pass
 * the page to the adapter with isRefresh and switch the empty-state view.
 */
package yi.wenzhen.client.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.bezierlayout.BezierLayout;

import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.adapter.ListViewItemClickListener;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;

public abstract class BaseListFragment<T extends BaseResponse, K> extends BaseFragment<T> implements ListViewItemClickListener<K> {
    protected RecyclerView mRecyclerview;
    protected TwinklingRefreshLayout mRefreshLayout;
    /**
     * Login id read in onCreateView, or an empty string when none is stored.
     */
    public String mUserId;
    private SharedPreferences sp;

    protected NewBaseRecyclerAdapter mBaseAdapter;
    /**
     * True while the current load is a refresh; it picks which animation onSucceed finishes and is
     * passed to addList.
     */
    protected boolean isRefresh;
    private LinearLayout mNodataLayout, mRepeatLayout;
    /**
     * 1-based inclusive row window for the next load; a refresh resets it to 1..mPageSize.
     */
    protected int mStartIndex = 1;
    protected int mPageSize = 20;
    /**
     * Set from mPageSize at construction, so a later change to mPageSize reaches it only when
     * getListDatas runs.
     */
    protected int mEndIndex = mPageSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewId(), container, false);
        initViews(view);
        // Preferences are read after initViews but before initDatas, so mUserId is already set
        // when initDatas runs.
        sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        mUserId = sp.getString("loginid", "");
        initDatas();
        return view;
    }

    public void initViews(View view) {
        mRecyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerview.setLayoutManager(mLinearLayoutManager);
        // getAdapter() is called once per view creation, and this fragment receives the adapter's
        // item clicks.
        mBaseAdapter = getAdapter();
        mBaseAdapter.setItemClickListener(this);
        mRecyclerview.setAdapter(mBaseAdapter);

        initRefreshLayout(view);
        mNodataLayout = (LinearLayout) view.findViewById(R.id.nodate_layout);
        mRepeatLayout = (LinearLayout) view.findViewById(R.id.repeat_layout);
        if (mNodataLayout != null) {
            mRepeatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry shows the loading dialog and reloads from the first page.
                    LoadDialog.show(getActivity());
                    getListDatas(true);
                }
            });
        }

    }

    public int getContentViewId() {
        return R.layout.activity_newlist;
    }

    public abstract void initDatas();

    public void initRefreshLayout(View view) {
        mRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        // Without a refresh view, no refresh wiring is done and mRefreshLayout stays null, which
        // onSucceed and onFailed check for.
        if (mRefreshLayout == null) {
            return;
        }
        final BezierLayout headerView = new BezierLayout(getActivity());
        mRefreshLayout.setHeaderView(headerView);
        mRefreshLayout.setMaxHeadHeight(140);
        mRefreshLayout.setOverScrollBottomShow(false);

        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Both callbacks wait 1000 ms on a Handler bound to the calling thread's looper,
                // then set isRefresh and load.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefresh = true;
                        getListDatas(true);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefresh = false;
                        getListDatas(false);
                    }
                }, 1000);
            }
        });
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mRefreshLayout.setEnableLoadmore(enabled);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mRefreshLayout.setEnableRefresh(enabled);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerview.setAdapter(adapter);
    }

    /**
     * Only sets isRefresh and the row window; this method sends no request itself.
     */
    public void getListDatas(boolean isRefresh) {
        this.isRefresh = isRefresh;

        if (isRefresh) {
            mStartIndex = 1;
            mEndIndex = mPageSize;
        } else {
            // Load more continues after the rows already shown. With 20 rows, the next window is
            // 21 to 40.
            mStartIndex = mBaseAdapter.getItemCount() + 1;
            mEndIndex = mStartIndex + mPageSize - 1;
        }
    }

    @Override
    public void onSucceed(int what, T response) {
        super.onSucceed(what, response);
        if (mRefreshLayout == null) {
            return;
        }
        // Only the animation that matches the current load type is finished.
        if (isRefresh) {
            mRefreshLayout.finishRefreshing();
        } else {
            mRefreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onFailed(int what, int responseCode, String message) {
        super.onFailed(what, responseCode, message);
        if (mRefreshLayout != null) {
            // The load type isn't checked on failure, so both animations are ended.
            mRefreshLayout.finishRefreshing();
            mRefreshLayout.finishLoadmore();
        }
    }

    public abstract NewBaseRecyclerAdapter getAdapter();

    /**
     * For paged results; onlyNoticeAdapter does the same merge without touching load-more.
     */
    public void noticeAdapter(List datas) {
        onlyNoticeAdapter(datas);

        // A page with fewer than 20 rows, or none, is the last one and disables load-more.
        if (datas == null || datas.size() < mPageSize) {
            mRefreshLayout.setEnableLoadmore(false);
        } else {
            mRefreshLayout.setEnableLoadmore(true);
        }
    }

    public void onlyNoticeAdapter(List datas) {
        // A null page leaves the adapter unchanged but still updates the empty-state view.
        if (datas != null) {
            mBaseAdapter.addList(isRefresh, datas);
        }
        if (mNodataLayout != null)
            if (mBaseAdapter.getItemCount() == 0) {

                mNodataLayout.setVisibility(View.VISIBLE);
            } else {

                mNodataLayout.setVisibility(View.GONE);
            }
    }

    /**
     * Updates only the empty-state view from the current item count, without adding data.
     */
    public void noticeAdapter() {
        if (mNodataLayout != null)
            if (mBaseAdapter.getItemCount() == 0) {

                mNodataLayout.setVisibility(View.VISIBLE);
            } else {

                mNodataLayout.setVisibility(View.GONE);
            }
    }

}
