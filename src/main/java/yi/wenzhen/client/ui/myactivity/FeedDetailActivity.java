/*
 * Shows one feedback entry and its reply. The "tid" extra set by lunch selects which entry to
 * request. onSucceed writes the feedback text and date, then either the reply and its date or a
 * placeholder. A null data object leaves the views as they are.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.model.FeedInfo;
import yi.wenzhen.client.server.myresponse.FeedDetailResponse;
import yi.wenzhen.client.server.widget.LoadDialog;

/**
 * 反馈详情
 */
public class FeedDetailActivity extends NewBaseActivity<FeedDetailResponse> {

    private String mTid;
    private TextView mFeedTv;
    private TextView mReplyTv;
    private TextView mFeedDateTv;
    private TextView mReplyDateTv;

    @Override
    public int getContentViewId() {
        return R.layout.activity_feeddetail;
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // mTid must already hold the extra here, since the request is built from it.
        getFeedDetail();
    }

    private void getFeedDetail(){
        LoadDialog.show(FeedDetailActivity.this);
        request(ParameterUtils.getSingleton().getFeedDetailList(mTid));
    }

    @Override
    public void getIntentData() {
        mTid = getIntent().getStringExtra("tid");
    }


    @Override
    public void initViews() {
        setTitle("反馈详情");
        mFeedTv = (TextView) findViewById(R.id.feed_tv);
        mReplyTv = (TextView) findViewById(R.id.reply_tv);
        mFeedDateTv = (TextView)findViewById(R.id.feeddate_tv);
        mReplyDateTv = (TextView) findViewById(R.id.replydate_tv);
    }

    @Override
    public void onSucceed(int what, FeedDetailResponse response) {
        FeedInfo feedInfo=response.getData();
        if(feedInfo!=null){
            mFeedTv.setText(feedInfo.getFeed());
            mFeedDateTv.setText(feedInfo.getSys_date());
            // An empty or null reply shows the placeholder and hides the reply date with GONE, so
            // the date takes no layout space.
            if(TextUtils.isEmpty(feedInfo.getReplay())){
                mReplyTv.setText("暂无回复内容。");
                mReplyDateTv.setVisibility(View.GONE);
            }else{
                mReplyTv.setText(feedInfo.getReplay());
                mReplyDateTv.setText(feedInfo.getRep_date());
            }
        }
    }

    /**
     * Static entry point; tid is put under the "tid" key that getIntentData reads.
     */
    public static void lunch(Context context,String tid){
        Intent intent = new Intent(context,FeedDetailActivity.class);
        intent.putExtra("tid",tid);
        context.startActivity(intent);
    }

}
