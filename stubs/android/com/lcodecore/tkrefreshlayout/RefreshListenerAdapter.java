/* Stand-in for the com.lcodecore.tkrefreshlayout library (not served): the listener of
   TwinklingRefreshLayout, with empty defaults for both hooks. */
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    /** Called when the user pulls down (or startRefresh() is called) with refresh enabled. */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** Called when the user pulls up (or startLoadMore() is called) with load-more enabled. */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
