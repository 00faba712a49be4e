/*
 * Shows the logged-in user's recharge records as a paged list. The base list activity handles
 * paging and list state. This subclass supplies the adapter, builds each page request from the
 * stored user id and index range, and passes each reply's data to noticeAdapter.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Intent;

import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.ChongZhiInfo;
import yi.wenzhen.client.server.myresponse.ChongZhiRecordResponse;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.NewNewBaseListActivity;
import yi.wenzhen.client.ui.adapter.ChongZhiRecordAdatper;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;

public class ChongZhiRecordActivity extends NewNewBaseListActivity<ChongZhiRecordResponse, ChongZhiInfo> {

    private ChongZhiRecordAdatper mAdapter;

    @Override
    public void getIntentData() {

    }

    @Override
    public NewBaseRecyclerAdapter<ChongZhiInfo> getAdapter() {
        mAdapter = new ChongZhiRecordAdatper(this, this);
        return mAdapter;
    }

    @Override
    public void itemClick(int position, ChongZhiInfo data) {

    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle("充值记录");
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // The user id comes from the "loginid" preference, or "" if it is missing. It must be set
        // before the first getListDatas call, which uses it.
        mUserId = sp.getString("loginid", "");
        LoadDialog.show(this);
        getListDatas(true);
    }

    @Override
    public void getListDatas(boolean isFristLoad) {
        // Super runs first, so the request uses whatever index range the base class holds after
        // its own update.
        super.getListDatas(isFristLoad);
        request(ParameterUtils.getSingleton().getPayRecord(mUserId, mStartIndex, mEndIndex));
    }

    @Override
    public void onSucceed(int requestCode, ChongZhiRecordResponse recordResponse) {
        super.onSucceed(requestCode, recordResponse);
        // A null response adds nothing to the list.
        if (recordResponse != null) {
            noticeAdapter(recordResponse.getData());
        }
    }

    public static void lunch(Activity context) {
        context.startActivity(new Intent(context, ChongZhiRecordActivity.class));
    }


}
