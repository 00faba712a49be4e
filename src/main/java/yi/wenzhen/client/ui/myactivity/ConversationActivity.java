package yi.wenzhen.client.ui.myactivity;

import android.arch.lifecycle.Observer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;

import io.rong.imlib.model.Conversation;

import yi.wenzhen.client.R;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.server.myresponse.CheckZixunStatusResponse;
import yi.wenzhen.client.ui.fragment.ConversationFragmentEx;

/**
 * The chat screen, opened by the URI
 * rong://<package>/conversation/<type>?targetId=&title=[&flowId=][&isAssitant=true][&isFromMessagList=].
 * The input stays hidden in a private chat with a doctor until the server says a text
 * consultation with that doctor is open (sp_check_tw_zx_status); it is shown at once for a
 * consultation just bought (flowId), an assistant and a group. A "close_conversation" event
 * closes the screen.
 */
public class ConversationActivity extends NewBaseActivity<CheckZixunStatusResponse> {
    private static final int CHECK_ZIXUN_STATUS = 1;

    private ConversationFragmentEx mFragment;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private String mTitle;
    private String mFlowId;
    private boolean isAssitant;
    /**
     * The event bus hands a new observer the last event again. An event delivered before the
     * first resume was posted before this screen was opened, so it is not for this screen.
     */
    private boolean hasResumed;

    @Override
    public int getContentViewId() {
        return R.layout.activity_conversation;
    }

    @Override
    public void getIntentData() {
        Uri uri = getIntent().getData();
        mConversationType = Conversation.ConversationType.fromName(uri.getLastPathSegment());
        mTargetId = uri.getQueryParameter("targetId");
        mTitle = uri.getQueryParameter("title");
        mFlowId = uri.getQueryParameter("flowId");
        isAssitant = "true".equals(uri.getQueryParameter("isAssitant"));
    }

    @Override
    public void initViews() {
        setTitle(mTitle == null ? "" : mTitle);
        boolean hideBottom = mConversationType == Conversation.ConversationType.PRIVATE
                && !isAssitant && TextUtils.isEmpty(mFlowId);

        mFragment = new ConversationFragmentEx();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hideBottom", hideBottom);
        bundle.putString("doctorname", mTitle);
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.conversation, mFragment).commit();

        // System messages (sender ids with "ADMIN") cannot be answered.
        if (hideBottom && !mTargetId.contains("ADMIN")) {
            request(CHECK_ZIXUN_STATUS, ParameterUtils.getSingleton().checkZixunTwStatus(mUserId, mTargetId));
        }

        LiveEventBus.get().with("close_conversation").observeSticky(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                if (hasResumed) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        hasResumed = true;
    }

    /**
     * check_result 1: a text consultation with this doctor is open, so the input is shown.
     */
    @Override
    public void onSucceed(int what, CheckZixunStatusResponse response) {
        if (what == CHECK_ZIXUN_STATUS && response.getData() != null
                && response.getData().getCheck_result() == 1 && mFragment.getView() != null) {
            mFragment.showBottom();
        }
    }
}
