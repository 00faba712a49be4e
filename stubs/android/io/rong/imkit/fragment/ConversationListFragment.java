/* Stand-in for the IM kit (not served): the list of conversations (layout rc_fr_conversationlist),
 * pinned first then newest first, kept up to date with the store and the connection. A tap opens
 * the conversation screen. */
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import yi.wenzhen.client.R;

public class ConversationListFragment extends Fragment {
    private ConversationListAdapter mAdapter;

    private final RongIMClient.StoreObserver mObserver = new RongIMClient.StoreObserver() {
        @Override
        public void onDataChanged() {
            refresh();
        }

        @Override
        public void onConnectionStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
            onEventMainThread(status);
            if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                onEventMainThread(new Event.ConnectEvent());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversationlist, container, false);
        ListView listView = (ListView) findViewById(view, R.id.rc_list);
        mAdapter = onResolveAdapter(getActivity());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation conversation = mAdapter.getItem(position);
                RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                        conversation.getConversationTargetId(), conversation.getUIConversationTitle());
            }
        });
        RongIMClient.getInstance().addObserver(mObserver);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeObserver(mObserver);
        super.onDestroyView();
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        refresh();
    }

    public void onEventMainThread(Event.ConnectEvent event) {
        refresh();
    }

    protected View findViewById(View view, int id) {
        return view.findViewById(id);
    }

    private void refresh() {
        if (mAdapter == null) {
            return;
        }
        List<UIConversation> list = new ArrayList<>();
        for (Conversation conversation : RongIMClient.getInstance().getConversations()) {
            list.add(UIConversation.obtain(conversation));
        }
        mAdapter.setConversations(list);
        mAdapter.notifyDataSetChanged();
    }
}
