/*
 * Lists one doctor's consultation records through the shared paged list base. The doctor id from
 * the intent selects the records. Each page request turns the list's start index into a page
 * number, and every reply is handed to the adapter until a page comes back short.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.ZiXunRecordInfo;
import yi.wenzhen.client.server.myresponse.ZiXunRecordListResponse;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.NewNewBaseListActivity;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;
import yi.wenzhen.client.ui.adapter.RecordAdapter;

/**
 * A doctor's consultation chat records, 20 rows a page.
 */
public class RecordListActivity extends NewNewBaseListActivity<ZiXunRecordListResponse, ZiXunRecordInfo> {

    private String doctorId;

    @Override
    public void initDatas() {
        super.initDatas();
        LoadDialog.show(this);
        // The first load passes update as true and runs under the loading dialog.
        getListDatas(true);
    }

    @Override
    public void itemClick(int position, ZiXunRecordInfo data) {

    }

    @Override
    public NewBaseRecyclerAdapter getAdapter() {
        // RecordAdapter shows at most 5 rows (the workroom preview); here every loaded row counts,
        // which the paging window also relies on.
        return new RecordAdapter(this, doctorId) {
            @Override
            public int getItemCount() {
                return mData.size();
            }
        };
    }

    @Override
    public void getIntentData() {
        doctorId = getIntent().getStringExtra("doctorId");
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_newlist;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle("咨询记录");
    }

    @Override
    public void getListDatas(boolean update) {
        super.getListDatas(update);
        // The procedure pages by number: rows 1..20 are page 1, 21..40 page 2.
        int pageNum = (mStartIndex - 1) / mPageSize + 1;
        // With 20 rows a page, a start index of 1 gives page 1 and an index of 41 gives 40 / 20 +
        // 1 = 3.
        request(ParameterUtils.getSingleton().getZixunRecord(doctorId, pageNum));
    }

    public static void lunch(Context context, String doctorId) {
        Intent intent = new Intent(context, RecordListActivity.class);
        // Read back in getIntentData; without this extra, doctorId is null in every record
        // request.
        intent.putExtra("doctorId", doctorId);
        context.startActivity(intent);
    }

    @Override
    public void onSucceed(int whatCode, ZiXunRecordListResponse response) {
        super.onSucceed(whatCode, response);
        List<ZiXunRecordInfo> datas = response.getData();
        // noticeAdapter receives the list before the paging check, even when it is null.
        noticeAdapter(datas);
        // A short page is the last one.
        if (mRefreshLayout != null && (datas == null || datas.size() < mPageSize)) {
            // For example, a page of 13 rows, or none at all, turns off load-more because 13 is
            // below 20.
            setLoadingMoreEnabled(false);
        }
    }
}
