/*
 * Shows a paged list of comments for one doctor. lunch stores the doctor id as an Intent extra,
 * getIntentData reads it back, and initDatas shows a loading dialog before requesting the first
 * page. Each successful response's data goes to the adapter.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.Context;
import android.content.Intent;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.CommentInfo;
import yi.wenzhen.client.server.myresponse.CommentListResponse;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.NewNewBaseListActivity;
import yi.wenzhen.client.ui.adapter.CommentAdatper;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;

public class CommentListActivity extends NewNewBaseListActivity<CommentListResponse, CommentInfo> {

    private CommentAdatper mAdapter;
    private String doctorId;

    @Override
    public void initDatas() {
        super.initDatas();
        LoadDialog.show(this);
        getListDatas(true);
    }

    @Override
    public void itemClick(int position, CommentInfo data) {

    }

    @Override
    public NewBaseRecyclerAdapter getAdapter() {
        mAdapter = new CommentAdatper(this, this);
        return mAdapter;
    }

    @Override
    public void getIntentData() {
        // The key must match the one lunch writes; if the extra is missing, doctorId is null and
        // that null is sent in each list request.
        doctorId = getIntent().getStringExtra("doctorId");
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_newlist;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle("评价列表");
    }

    @Override
    public void getListDatas(boolean update) {
        super.getListDatas(update);
        // Runs after the base call, so the request uses whatever page indices the base step
        // leaves.
        request(ParameterUtils.getSingleton().getCommentList(doctorId, mStartIndex, mEndIndex));
    }

    public static void lunch(Context context, String doctorId) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("doctorId", doctorId);
        context.startActivity(intent);
    }

    @Override
    public void onSucceed(int whatCode, CommentListResponse response) {
        super.onSucceed(whatCode, response);
        // whatCode is not checked here, so any successful response's data reaches the adapter.
        noticeAdapter(response.getData());
    }
}
