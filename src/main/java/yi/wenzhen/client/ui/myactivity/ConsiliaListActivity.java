/*
 * Shows a paged list of case records in one of two modes chosen by an Intent extra: type 1 fetches
 * the records for a given doctor, and any other type fetches the user's saved records. The paging
 * indexes and the user id are fields inherited from the base list activity. This class supplies
 * the adapter, builds the request for the current index range, and passes each response's data to
 * noticeAdapter. Tapping a row opens the detail screen. A RESULT_OK result carrying a record
 * copies that record's counters into the matching row in place.
 */
package yi.wenzhen.client.ui.myactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.ConsiliaInfo;
import yi.wenzhen.client.server.myresponse.ConsiliaListResponse;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.NewNewBaseListActivity;
import yi.wenzhen.client.ui.adapter.ConsiliaAdapter;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;

/**
 * 病例展示页面
 */

public class ConsiliaListActivity extends NewNewBaseListActivity<ConsiliaListResponse, ConsiliaInfo> {

    private String mDoctorId;
    /**
     * 1 selects the showcase list for mDoctorId, and any other value selects the saved list. It is
     * 1 when the extra is missing.
     */
    private int mConsiliaType;
    private NewBaseRecyclerAdapter<ConsiliaInfo> mAdapter;

    @Override
    public NewBaseRecyclerAdapter<ConsiliaInfo> getAdapter() {
        // The adapter is kept in a field because onSucceed, onActivityResult and itemClick all
        // read it later.
        mAdapter = new ConsiliaAdapter(this,0);
        mAdapter.setItemClickListener(this);
        return mAdapter;
    }

    @Override
    public void getIntentData() {
        mDoctorId = getIntent().getStringExtra("doctorId");
        mConsiliaType = getIntent().getIntExtra("consiliaType", 1);
    }

    @Override
    public void initViews() {
        super.initViews();

        if (1 == mConsiliaType) {
            setTitle("医案展示");
        } else {
            setTitle("医案收藏");
        }
        setRightImage(R.drawable.ac_et_search_icon);
    }

    @Override
    public void initDatas() {
        super.initDatas();

        // The user id must be loaded before the first request, because getListDatas sends it. It
        // is an empty string when the key is absent.
        mUserId = sp.getString("loginid","");
        LoadDialog.show(this);
        getListDatas(true);
    }

    @Override
    public void getListDatas(boolean isReFresh) {
        super.getListDatas(isReFresh);

        // The two branches call different getConsiliaList overloads. Only the showcase one carries
        // the doctor id, and the saved list omits it.
        if (1 == mConsiliaType) {
            // 展示请求
            request(ParameterUtils.getSingleton().getConsiliaList(
                    mUserId, mDoctorId, mStartIndex, mEndIndex));
        } else {
            // 我的收藏
            request(ParameterUtils.getSingleton().getConsiliaList(
                    mUserId, mStartIndex, mEndIndex));
        }
    }

    @Override
    public void onSucceed(int requestId, ConsiliaListResponse response) {
        super.onSucceed(requestId, response);
        ArrayList<ConsiliaInfo> data = response.getData();
        // A null data list leaves the adapter untouched. The toast depends on the adapter's total
        // count, not on the page size: a load-more that returns no rows after 20 are shown gives
        // no toast, while an empty first page does.
        if (data != null) {
            noticeAdapter(data);
        }
        if (0 ==mAdapter.getItemCount()) {
            NToast.shortToast(this, "没有更多数据！");
        }
    }

    /**
     * Both extras are read back in getIntentData under the same keys, so those keys must match
     * there.
     */
    public static void lunch(Context context, String DoctorId, int consiliaType) {
        Intent intent = new Intent(context, ConsiliaListActivity.class);
        intent.putExtra("doctorId", DoctorId);
        intent.putExtra("consiliaType", consiliaType);
        context.startActivity(intent);
    }

    public static void lunch(Activity activity, int consiliaType) {
        // Passes an empty doctor id. If consiliaType is 1, the showcase request sends that empty
        // id as is.
        lunch(activity, "", consiliaType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancel, leaves the list unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        ConsiliaInfo consiliaInfo = data.getParcelableExtra("consiliainfo");
        List<ConsiliaInfo> consiliainfos = mAdapter.getmList();
        for (ConsiliaInfo info : consiliainfos) {
            // TextUtils.equals accepts null ids. Only the first row with the same case id gets the
            // four counters copied and the list refreshed. If no row matches, nothing changes.
            if (TextUtils.equals(info.getCase_id(), consiliaInfo.getCase_id())) {
                // 找到需要修改的
                info.setMark_cnt(consiliaInfo.getMark_cnt());
                info.setRead_cnt(consiliaInfo.getRead_cnt());
                info.setBuy_cnt(consiliaInfo.getBuy_cnt());
                info.setIs_buy(consiliaInfo.getIs_buy());
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
    @Override
    public void onHeadRightButtonClick(View v) {
        super.onHeadRightButtonClick(v);
        SearchConsiliaActivity.lunch(this);
    }

    @Override
    public void itemClick(int position, ConsiliaInfo consiliaInfo) {
        if (consiliaInfo != null) {
            // The passed object is only checked for null. The case id is read from the adapter's
            // item at the same position.
            ConsiliaDetailActivity.lunch(this, mAdapter.getmItem(position).getCase_id());
        }
    }
}
