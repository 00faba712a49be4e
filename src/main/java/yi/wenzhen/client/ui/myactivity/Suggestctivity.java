/*
 * Feedback screen that combines a paged list of the user's past feedback with a text field for
 * sending new feedback. initViews shows the loading dialog and requests the first list page. A
 * keyboard send action or subimt sends the text as a separate request. onSucceed tells the two
 * kinds of response apart by request code: a successful submit clears the field and reloads the
 * list from the start, and any other response is cast to FeedListResponse and passed to
 * noticeAdapter.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.FeedInfo;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.myresponse.FeedListResponse;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.NewNewBaseListActivity;
import yi.wenzhen.client.ui.adapter.FeedAdatper;
import yi.wenzhen.client.ui.adapter.NewBaseRecyclerAdapter;

public class Suggestctivity extends NewNewBaseListActivity<BaseResponse, FeedInfo>{

    private FeedAdatper mAdapter;
    /**
     * Request codes tell apart the submit response and the list response in onSucceed.
     */
    private final int REQUEST_SUGGEST_CODE = 1;
    private final int  LIST_RQUEST_CODE = 2;

    private  EditText mSuggestEt;
    @Override
    public void getIntentData() {

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_yijianfankui;
    }

    @Override
    public void initViews() {
        super.initViews();

        setTitle(R.string.yijianfankui);
        mSuggestEt= (EditText) findViewById(R.id.suggest_tv);
        
        mSuggestEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action submits; returning false leaves the editor's default
                // handling of the action in place.
                if(actionId == EditorInfo.IME_ACTION_SEND){
                    subimt(null);
                }
                return false;
            }
        });
        LoadDialog.show(this);
        getListDatas(true);
    }

    @Override
    public void initDatas() {
        super.initDatas();
    }
    public static void lunch(Context context){
        Intent intent = new Intent(context, Suggestctivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onHeadRightButtonClick(View v) {

    }
    @Override
    public void onSucceed(int requestCode, BaseResponse baseResponse) {
        super.onSucceed(requestCode,baseResponse);

        // Any code other than REQUEST_SUGGEST_CODE is treated as a list response and cast to
        // FeedListResponse.
        if(requestCode == REQUEST_SUGGEST_CODE){
            mSuggestEt.setText("");
            getListDatas(true);
        }else {
            FeedListResponse response = (FeedListResponse)baseResponse;
            noticeAdapter(response.getData());
        }
    }


    public void subimt(View view){


        String suggeststr =mSuggestEt.getText().toString();

        // Empty text only shows a toast and sends no request. Text made only of spaces is not
        // empty, so it is sent.
        if(TextUtils.isEmpty(suggeststr)){
            NToast.shortToast(this,"请输入您的反馈内容");
        }else{
            LoadDialog.show(this);
            request(REQUEST_SUGGEST_CODE, ParameterUtils.getSingleton().getSuggestResult(mUserId,mSuggestEt.getText().toString()));
        }
    }
    @Override
    public void itemClick(int position, FeedInfo item) {
        // Opens the detail screen for the clicked item, identified by its t_id.
        FeedDetailActivity.lunch(this,item.getT_id());
    }
    @Override
    public NewBaseRecyclerAdapter<FeedInfo> getAdapter() {
        // A new adapter is created on each call, and the field keeps the latest one.
        mAdapter = new FeedAdatper(this,this);
        return mAdapter;
    }

    @Override
    public void getListDatas(boolean isUp) {
        super.getListDatas(isUp);
        // The user id and the page bounds mStartIndex and mEndIndex are read after the base
        // getListDatas call has run.
        request(LIST_RQUEST_CODE, ParameterUtils.getSingleton().getFeedBackListList(mUserId,mStartIndex,mEndIndex));

    }
}
