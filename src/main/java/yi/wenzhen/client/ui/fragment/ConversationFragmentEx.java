/*
 * Extends the IM library's conversation screen with a custom plugin row, health-record saving for
 * text messages and an automatically inserted tip. onAttach reads hideBottom and doctorname from
 * the arguments. onCreateView then hides the input bar and plugin row if hideBottom is set, binds
 * the plugin buttons, reads the login id and loads the send times of already saved health messages
 * into sendTimeList. The custom adapter marks text messages whose send time is in that list, and a
 * click on one posts it through saveHealRecord. A successful reply, or a failure whose message has
 * a fixed marker text, stores waitSaveMsg locally and redraws the list.
 */
package yi.wenzhen.client.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yolanda.nohttp.rest.Request;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.recognizer.RecognizePlugin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.db.HealthMsg;
import yi.wenzhen.client.db.WaitUploadPic;
import yi.wenzhen.client.https.CallServer;
import yi.wenzhen.client.https.HttpListener;
import yi.wenzhen.client.https.ParameterUtils;
import yi.wenzhen.client.message.TipMessage;
import yi.wenzhen.client.message.module.AssitantPlugin;
import yi.wenzhen.client.message.module.IllnessDesPlugin;
import yi.wenzhen.client.message.provider.MyTextMessageItemProvider;
import yi.wenzhen.client.message.provider.TipMessageProvider;
import yi.wenzhen.client.server.UpLoadService;
import yi.wenzhen.client.server.myresponse.BaseResponse;
import yi.wenzhen.client.server.utils.NToast;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.ui.SealUserInfoManager;
import yi.wenzhen.client.utils.DateUtils;

public class ConversationFragmentEx extends ConversationFragment implements HttpListener<BaseResponse> {
    /**
     * One plugin instance per button; each click forwards to its plugin with this fragment and the
     * extension bar.
     */
    ImagePlugin imagePlugin = new ImagePlugin();
    FilePlugin filePlugin = new FilePlugin();
    IllnessDesPlugin illnessDesPlugin = new IllnessDesPlugin();
    AssitantPlugin assitantPlugin = new AssitantPlugin();
    RecognizePlugin recognizePlugin = new RecognizePlugin();
    private RongExtension mRongExtensionLayout;
    private String mUserId;
    /**
     * Defaults to true if the argument is absent; it hides the input bar and plugin row and blocks
     * the tip in checkLastMessageTime.
     */
    private boolean hideBottom;
    private TextView mPicSelectTv;
    private TextView mIllnessDesTv;
    private TextView mAssitantTv;
    private TextView mFileSelectTv;
    private TextView recognizePluginTv;
    private LinearLayout mPlugLayout;
    private String doctorname;
    /**
     * Record built from the last clicked message and stored locally only in the result callbacks.
     * One save is tracked at a time, so a second click before the reply replaces it.
     */
    private HealthMsg waitSaveMsg;
    private MessageListAdapter mMessageListAdapter;
    private LinearLayout contentLayout;

    /**
     * Send times held as the decimal string of getSentTime(), the same form that new entries are
     * added in, so contains() matches them.
     */
    List<String> sendTimeList = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkLastMessageTime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The library builds the view first, and the custom views are looked up inside it.
        View mMainView = super.onCreateView(inflater, container, savedInstanceState);
        mRongExtensionLayout = (RongExtension) mMainView.findViewById(R.id.rc_extension);
        if (hideBottom)
            mRongExtensionLayout.setVisibility(View.GONE);
        initView(mMainView);
        initDatas();
        getAllHealMsg();
        return mMainView;
    }

    private void initView(View mainView) {
        mPicSelectTv = (TextView) mainView.findViewById(R.id.picTv);
        mIllnessDesTv = (TextView) mainView.findViewById(R.id.illnessDesTv);
        mAssitantTv = (TextView) mainView.findViewById(R.id.assitantTv);
        mFileSelectTv = (TextView) mainView.findViewById(R.id.fileTv);
        recognizePluginTv = (TextView) mainView.findViewById(R.id.recognizePluginTv);
        mPlugLayout = (LinearLayout) mainView.findViewById(R.id.plugLayout);
        contentLayout = (LinearLayout) mainView.findViewById(R.id.contentLayout);
        if (hideBottom)
            mPlugLayout.setVisibility(View.GONE);
        mPicSelectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePlugin.onClick(ConversationFragmentEx.this, mRongExtensionLayout);
            }
        });

        mFileSelectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filePlugin.onClick(ConversationFragmentEx.this, mRongExtensionLayout);
            }
        });

        mIllnessDesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                illnessDesPlugin.onClick(ConversationFragmentEx.this, mRongExtensionLayout);
            }
        });
        mAssitantTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assitantPlugin.onClick(ConversationFragmentEx.this, mRongExtensionLayout);
            }
        });
        recognizePluginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The voice plugin also receives the content layout.
                recognizePlugin.onClick(ConversationFragmentEx.this, mRongExtensionLayout,contentLayout);
            }
        });

    }


    public void initDatas() {
        SharedPreferences sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        mUserId = sp.getString("loginid", "");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        hideBottom = bundle.getBoolean("hideBottom", true);
        doctorname = bundle.getString("doctorname");
    }

    @Override
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime, int count, IHistoryDataResultCallback<List<Message>> callback) {
        super.getRemoteHistoryMessages(type, targetId, dateTime, count, callback);
    }

    @Override
    public void onWarningDialog(String msg) {

        // Warning dialogs are suppressed when the last path segment of the conversation URI is
        // "chatroom".
        if (!getUri().getLastPathSegment().equals("chatroom")) {
            super.onWarningDialog(msg);
        }
    }

    private void getAllHealMsg() {
        // A null list leaves sendTimeList empty, so no message shows as saved.
        List<HealthMsg> list = SealUserInfoManager.getInstance().getAllHealMsg();
        if (list != null) {
            for (HealthMsg healthMsg : list) {
                sendTimeList.add(healthMsg.getSendTime());
            }
        }
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        mMessageListAdapter = new MessageListAdapter(getActivity()) {
            @Override
            protected void bindView(View v, int position, final UIMessage data) {
                super.bindView(v, position, data);
                // Looks up the provider registered for this message's content class to choose the
                // per-item changes.
                final IContainerItemProvider.MessageProvider messageProvider = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
                if (messageProvider instanceof TipMessageProvider) {
                    // Tip messages have their timestamp view hidden.
                    v.findViewById(R.id.rc_time).setVisibility(View.GONE);
                }
                if (messageProvider instanceof MyTextMessageItemProvider) {
                    ((MyTextMessageItemProvider) messageProvider).bindView(sendTimeList.contains(String.valueOf(data.getSentTime())), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Built before the request so that the result callbacks can store it.
                            waitSaveMsg = new HealthMsg(String.valueOf(data.getSentTime()), "1", data.getSenderUserId(), data.getTargetId());
                            saveHealRecord(data);
                        }
                    });
                }
            }
        };
        return mMessageListAdapter;
    }

    public void showBottom() {

        mRongExtensionLayout.setVisibility(View.VISIBLE);
        mPlugLayout.setVisibility(View.VISIBLE);
    }

    private void saveHealRecord(UIMessage message) {
        LoadDialog.show(getActivity());
        int messageId = message.getMessageId();
        String content = message.getTextMessageContent().toString();
        // Sends the message id, the login id and the message text.
        Request request = ParameterUtils.getSingleton().insertHealthRecord(String.valueOf(messageId), mUserId, content);
        CallServer.getRequestInstance().add(getActivity(), 2, request, this);
    }


    @Override
    public void onSucceed(int what, BaseResponse response) {
        // Each success is handled as a saved record: it is stored locally, and its send time is
        // added so the item redraws as saved.
        LoadDialog.dismiss(getActivity());
        NToast.shortToast(getActivity(), "文档加入成功");
        SealUserInfoManager.getInstance().insertHealthMsg(waitSaveMsg);
        sendTimeList.add(waitSaveMsg.getSendTime());
        mMessageListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(int what, int responseCode, String msg) {

        LoadDialog.dismiss(getActivity());
        // A failure message containing the fixed marker text is handled like a success, with the
        // same toast and local store; any other failure only toasts the message.
        if (!TextUtils.isEmpty(msg) && msg.contains("重复")) {
            NToast.shortToast(getActivity(), "文档加入成功");
            SealUserInfoManager.getInstance().insertHealthMsg(waitSaveMsg);
            sendTimeList.add(waitSaveMsg.getSendTime());
            mMessageListAdapter.notifyDataSetChanged();
        } else {
            NToast.shortToast(getActivity(), msg);
        }
    }

    @Override
    public boolean onResendItemClick(Message message) {
        return false;
    }

    @Override
    public void onImageResult(List<Uri> selectedImages, boolean isOrigin) {
        // The library sends the images first; each one is then also recorded as a pending upload
        // for the current user.
        super.onImageResult(selectedImages, isOrigin);
        for (Uri uri : selectedImages) {
            WaitUploadPic pic = new WaitUploadPic();
            pic.setOwener(mUserId);
            pic.setPicPath(uri.getPath());
            pic.setSaveTime(DateUtils.getTitemLong());

            pic.setUploadSuccess(false);
            SealUserInfoManager.getInstance().insertWaitUpLoad(pic);
        }
        // The upload service is started once, after all records are inserted, and carries the user
        // id.
        Intent startIntent = new Intent(getActivity(), UpLoadService.class);
        startIntent.putExtra("userId", mUserId);
        getActivity().startService(startIntent);
    }


    private void checkLastMessageTime() {
        // Fetches only the newest message of this private conversation.
        RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, getTargetId(), 1, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messages != null && messages.size() != 0) {
                    Message message = messages.get(0);
                    boolean isTip = message.getContent() instanceof TipMessage;
                    // The tip is considered only when the bottom bar is shown, the newest message
                    // is not itself a tip and this user sent it.
                    if (!hideBottom && !isTip && (message.getMessageDirection() == Message.MessageDirection.SEND)) {
                        long receivedTime = message.getReceivedTime();
                        Date date = new Date();
                        date.setTime(receivedTime);
                        // The tip is inserted when DateUtils.compareMin reports at least 10
                        // between that message's received time and now.
                        if (DateUtils.compareMin(date, new Date()) >= 10) {
                            // The tip text adds that fixed suffix after the name, so replace()
                            // removes every occurrence of it from doctorname to keep it from
                            // appearing twice.
                            if (!TextUtils.isEmpty(doctorname) && doctorname.endsWith("医生"))
                                doctorname = doctorname.replace("医生", "");
                            TipMessage tipMessage = TipMessage.obtain("您好，" + doctorname + "医生现在可能在忙，上线后回复，" + doctorname + "医生的回复率为：2小时70%，8小时90%，24小时100%");
                            // Inserted locally with mUserId as the sender and no callback.
                            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, getTargetId(), mUserId, tipMessage, null);
                        }
                    }
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    @Override
    public void onReadReceiptStateClick(Message message) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 23 carries picked image URIs to onImageResult, code 100 goes to the file plugin,
        // and any other code goes to the library.
        switch (requestCode) {
            case 23:
                // A null result Intent is ignored.
                if (data != null) {
                    boolean isOrigin = data.getBooleanExtra("sendOrigin", false);
                    // URIs come from EXTRA_RETURN_RESULT and the original-size flag from
                    // "sendOrigin".
                    List<Uri> files = data.getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT);
                    onImageResult(files, isOrigin);
                }
                break;
            case 100:
                filePlugin.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
