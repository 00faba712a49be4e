/* Stand-in for the IM kit (not served): the conversation screen. It reads the conversation from
 * the hosting activity's data URI (rong://<package>/conversation/<type>?targetId=..), inflates the
 * app layout rc_fr_conversation, lists the messages through the registered row providers, sends
 * what is typed into the RongExtension, and sends the pictures the ImagePlugin picks. A group
 * conversation shows a settings button (rc_setting) that opens the app's group settings screen
 * with the extra TargetId. */
package io.rong.imkit.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongExtension;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import yi.wenzhen.client.R;
import yi.wenzhen.client.ui.myactivity.GroupDetailActivity;

public class ConversationFragment extends Fragment {
    /** The ImagePlugin's system picker. Its answer is handed on as the kit's picture result. */
    public static final int REQUEST_PICK_IMAGE = 22;
    /** The kit's picture result: Intent.EXTRA_RETURN_RESULT holds the Uris, "sendOrigin" the original flag. */
    public static final int REQUEST_IMAGE_RESULT = 23;

    private Uri mUri;
    private String mTargetId;
    private Conversation.ConversationType mConversationType;
    private ListView mListView;
    private MessageListAdapter mAdapter;

    private final RongIMClient.StoreObserver mObserver = new RongIMClient.StoreObserver() {
        @Override
        public void onDataChanged() {
            if (isResumed()) {
                RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
                refresh();
            }
        }

        @Override
        public void onConnectionStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
            onDataChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        mUri = getActivity().getIntent().getData();
        mTargetId = mUri.getQueryParameter("targetId");
        mConversationType = Conversation.ConversationType.fromName(mUri.getLastPathSegment());
        mListView = (ListView) view.findViewById(R.id.rc_list);
        mAdapter = onResolveAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        ((RongExtension) view.findViewById(R.id.rc_extension)).setConversation(this, mConversationType, mTargetId);
        if (mConversationType == Conversation.ConversationType.GROUP) {
            View setting = view.findViewById(R.id.rc_setting);
            setting.setVisibility(View.VISIBLE);
            setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), GroupDetailActivity.class).putExtra("TargetId", mTargetId));
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addObserver(mObserver);
        RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeObserver(mObserver);
        super.onPause();
    }

    private void refresh() {
        List<UIMessage> messages = new ArrayList<>();
        for (Message message : RongIMClient.getInstance().getMessages(mConversationType, mTargetId)) {
            messages.add(UIMessage.obtain(message));
        }
        boolean grew = messages.size() > mAdapter.getCount();
        mAdapter.setMessages(messages);
        mAdapter.notifyDataSetChanged();
        if (grew) {
            mListView.setSelection(messages.size() - 1);
        }
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    public Uri getUri() {
        return mUri;
    }

    public String getTargetId() {
        return mTargetId;
    }

    /** There is no server history here: the answer is always an empty list. */
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime, int count,
                                         IHistoryDataResultCallback<List<Message>> callback) {
        if (callback != null) {
            callback.onResult(new ArrayList<Message>());
        }
    }

    /** Shown when a message could not be sent. */
    public void onWarningDialog(String msg) {
        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity()).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /** True when the fragment handled a tap on a failed message itself. */
    public boolean onResendItemClick(Message message) {
        return false;
    }

    public void onReadReceiptStateClick(Message message) {
    }

    /** Sends each picture as an image message into this conversation. */
    public void onImageResult(List<Uri> selectedImages, boolean isOrigin) {
        for (Uri uri : selectedImages) {
            RongIMClient.getInstance().sendMessage(
                    Message.obtain(mTargetId, mConversationType, ImageMessage.obtain(uri, isOrigin)), null, null, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                Intent result = new Intent();
                result.putParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT, uris);
                result.putExtra("sendOrigin", false);
                onActivityResult(REQUEST_IMAGE_RESULT, resultCode, result);
            }
            return;
        }
        if (requestCode == REQUEST_IMAGE_RESULT && data != null) {
            List<Uri> uris = data.getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT);
            onImageResult(uris, data.getBooleanExtra("sendOrigin", false));
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
