/* Stand-in for the IM kit (not served): the input bar of the conversation screen. Its children in
 * the app layout are the text box rc_edit_text and the send button rc_send; a tap on send sends
 * the text as a text message into the conversation. */
package io.rong.imkit;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import yi.wenzhen.client.R;

public class RongExtension extends LinearLayout {
    private Fragment mFragment;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private EditText mEditText;

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mEditText = (EditText) findViewById(R.id.rc_edit_text);
        findViewById(R.id.rc_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    public void setConversation(Fragment fragment, Conversation.ConversationType type, String targetId) {
        mFragment = fragment;
        mConversationType = type;
        mTargetId = targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    /**
     * Only plain text is sent, and blank input is dropped; the real input bar also offers voice,
     * emoji and plugin panels, which this stub lacks.
     */
    private void send() {
        String text = mEditText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        mEditText.setText("");
        Message message = Message.obtain(mTargetId, mConversationType, TextMessage.obtain(text));
        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (mFragment instanceof ConversationFragment && mFragment.isAdded()) {
                    ((ConversationFragment) mFragment).onWarningDialog("发送失败");
                }
            }
        });
    }
}
