package yi.wenzhen.client.ui;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import yi.wenzhen.client.ui.myactivity.NewBaseActivity;

/**
 * Paged list screen on NewBaseActivity, with pull-to-refresh and load-more. T is the response
 * type and K the item type passed to item clicks. getListDatas only sets the page window, so
 * overrides call super first and then send their request with the indices.
 */
public abstract class NewNewBaseListActivity<T extends BaseResponse, K> extends NewBaseActivity<T> implements ListViewItemClickListener<K> {

    protected NewBaseRecyclerAdapter mBaseAdapter;
    protected RecyclerView mRecyclerview;
    protected TwinklingRefreshLayout mRefreshLayout;
    protected boolean isRefresh;
    private LinearLayout mNodataLayout, mRepeatLayout;

    /**
     * 1-based index of the first row to request. mEndIndex starts one page ahead.
     */
    protected int mStartIndex = 1, mPageSize = 20, mEndIndex = mPageSize;


    @Override
    public int getContentViewId() {
        return R.layout.activity_newlist;
    }


    @Override
    public void initViews() {
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        LinearLayoutManager mgr = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(mgr);

        // getAdapter is called once, here. It must not return null, because getListDatas and
        // noticeAdapter call getItemCount on it.
        mBaseAdapter = getAdapter();
        mBaseAdapter.setItemClickListener(this);
        mRecyclerview.setAdapter(mBaseAdapter);

        initRefreshLayout();
    }

    /**
     * 没有数据
     */
    private void initNoDataView() {
        mNodataLayout = (LinearLayout) findViewById(R.id.nodate_layout);
        mRepeatLayout = (LinearLayout) findViewById(R.id.repeat_layout);
        if (mNodataLayout != null) {
            mRepeatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadDialog.show(NewNewBaseListActivity.this);
                    getListDatas(true);
                }
            });
        }
    }

    public void initRefreshLayout() {
        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        // Without R.id.refresh in the layout, no listeners or empty view are set up, and the
        // setters below would throw.
        if (mRefreshLayout == null) return;

        BezierLayout headerView = new BezierLayout(this);
        mRefreshLayout.setHeaderView(headerView);
        //最好设置成当前布局最大高度
        mRefreshLayout.setMaxHeadHeight(140);

        //关闭底部显示更多
        mRefreshLayout.setOverScrollBottomShow(false);

        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Both callbacks wait 1000 ms before fetching. isRefresh is set first so that
                // onSucceed closes the matching indicator.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefresh = true;
                        getListDatas(true);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefresh = false;
                        getListDatas(false);
                    }
                }, 1000);
            }
        });

        initNoDataView();
    }

    /**
     * Requires the refresh view. mRefreshLayout stays null when the layout lacks it.
     */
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
     * Only recomputes the page window. Subclasses override this to send the request. Example with
     * 20 items loaded: start 21, end 40. A refresh resets to 1..20.
     */
    public void getListDatas(boolean isRefresh) {
        this.isRefresh = isRefresh;
        if (isRefresh) {
            mStartIndex = 1;
            mEndIndex = mPageSize;
        } else {
            mStartIndex = mBaseAdapter.getItemCount() + 1;//从数组长度开始加载，避免重复加载
            mEndIndex = mStartIndex + mPageSize - 1;
        }

    }

    /**
     * Dismisses the loading dialog and stops the refresh or load-more indicator. Unlike
     * NewBaseActivity it does not toast the server message.
     */
    @Override
    public void onSucceed(int what, T response) {
        LoadDialog.dismiss(mContext);
        if (mRefreshLayout == null) return;

        // Relies on isRefresh from the last getListDatas call, so a new request must not start
        // before this one completes.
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
            mRefreshLayout.finishRefreshing();
            mRefreshLayout.finishLoadmore();
        }
    }

    /**
     * 获取datas 之后得到通知数据改变
     *
     * @param datas
     */
    public void noticeAdapter(List datas) {
        onlyNoticeAdapter(datas);
        if (mRefreshLayout == null) return;

        // Compares the adapter's total count, not the size of the last page. For example, 19 items
        // after a refresh turns load-more off.
        if (mBaseAdapter.getItemCount() < mPageSize) {
            mRefreshLayout.setEnableLoadmore(false);// 加载到最后一页，不允许load more
        } else {
            mRefreshLayout.setEnableLoadmore(true);// 能load more
        }
    }

    /**
     * Adds the rows and updates the empty view. The load-more state is left as it was.
     */
    public void onlyNoticeAdapter(List datas) {
        // A null list leaves the rows untouched but still updates the empty view.
        if (datas != null) {
            mBaseAdapter.addList(isRefresh, datas);
        }
        noticeAdapter();
    }

    /**
     * Updates only the empty view. The load-more state is left as it was.
     */
    public void noticeAdapter() {
        if (mNodataLayout != null) {
            if (mBaseAdapter.getItemCount() == 0) { //数据为空
                mNodataLayout.setVisibility(View.VISIBLE);
            } else {
                mNodataLayout.setVisibility(View.GONE);
            }
        }
    }

    public abstract NewBaseRecyclerAdapter getAdapter();//自定义Adapter
}
