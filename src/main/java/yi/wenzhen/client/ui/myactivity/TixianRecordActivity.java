/*
 * Paged list of the user's withdrawal records, built on the shared list activity. initDatas shows
 * the loading dialog and requests the first page. Each getListDatas call runs the base logic
 * first, then requests records for the user id and the current mStartIndex to mEndIndex range.
 * Each non-null response is passed to noticeAdapter after the base onSucceed has handled it. Item
 * clicks do nothing.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Intent;

import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.TiXianRecordInfo;
import yi.wenzhen.client.server.myresponse.TiXianResponse;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.NewNewBaseListActivity;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;
import yi.wenzhen.client.ui.adapter.TiXianRecordAdatper;

public class TixianRecordActivity extends NewNewBaseListActivity<TiXianResponse,TiXianRecordInfo>{

    private TiXianRecordAdatper mAdapter;
    /**
     * The only request code on this screen, so onSucceed does not check it.
     */
    private final int SP_SELECT_WITHDRAW_CASH_LIST = 1;
    @Override
    public NewBaseRecyclerAdapter<TiXianRecordInfo> getAdapter() {
        // A new adapter is created on each call, and the field keeps the latest one.
        mAdapter = new TiXianRecordAdatper(this,this);
        return mAdapter;
    }

    @Override
    public void getIntentData() {

    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle("提现记录");
    }

    @Override
    public void initDatas() {
        super.initDatas();
        LoadDialog.show(this);
        getListDatas(true);
    }

    @Override
    public void getListDatas(boolean isUp) {
        super.getListDatas(isUp);
        request(SP_SELECT_WITHDRAW_CASH_LIST,ParameterUtils.getSingleton().getTiXianRecord(mUserId,mStartIndex,mEndIndex));
    }

    @Override
    public void onSucceed(int requestCode, TiXianResponse tiXianResponse) {
        super.onSucceed(requestCode,tiXianResponse);
        if(tiXianResponse != null){
            noticeAdapter(tiXianResponse.getData());
        }
    }


    /**
     * Started with plain startActivity, so no result goes back to the caller.
     */
    public static void lunch(final Activity activity){
        activity.startActivity(new Intent(activity,TixianRecordActivity.class));

    }

    @Override
    public void itemClick(int position, TiXianRecordInfo item) {

    }
}
