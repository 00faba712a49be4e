package yi.wenzhen.client.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

import yi.wenzhen.client.R;
import yi.wenzhen.client.ui.adapter.ConversationListAdapterEx;

/**
 * The message tab's conversation list. The IM list sits under a login prompt (noload_layout with
 * tologin_tv), which the subclass shows while the user is logged out.
 */
public class MyConversatonListFragment extends ConversationListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View listView = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_myconversationlist, container, false);
        FrameLayout listLayout = (FrameLayout) view.findViewById(R.id.conversationlist_layout);
        listLayout.addView(listView);
        return view;
    }

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapterEx(context);
    }
}
