/*
 * Adds a logged-out overlay to the conversation list. On each resume and each connection-status
 * event it rereads the EXIT flag from the "config" preferences. When the flag is set it shows the
 * no-login layout, whose button opens LoginActivity.
 */
package yi.wenzhen.client.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.Event;
import io.rong.imlib.RongIMClient;

import yi.wenzhen.client.R;
import yi.wenzhen.client.server.utils.NLog;
import yi.wenzhen.client.ui.myactivity.LoginActivity;

public class ConversationListFragmentEx extends MyConversatonListFragment {
    /**
     * Defaults to true when EXIT was never stored, so the overlay shows until false is written.
     */
    boolean isExited;
    View mMain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept because initView finds its children through it, so initView works
        // only after onCreateView.
        mMain = super.onCreateView(inflater, container, savedInstanceState);
        return mMain;
    }


    private void initView() {
        SharedPreferences preferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        isExited = preferences.getBoolean("EXIT", true);
        NLog.i("ConversationListFragmentEx", "isExited == " + isExited);
        TextView toLoginTv = (TextView) findViewById(mMain, R.id.tologin_tv);
        final LinearLayout noLoadLayout = (LinearLayout) findViewById(mMain, R.id.noload_layout);
        if (isExited)
            noLoadLayout.setVisibility(View.VISIBLE);
        else
            noLoadLayout.setVisibility(View.GONE);
        // Each call sets a new listener, replacing the previous one.
        toLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.lunch(getActivity());
            }
        });
    }

    @Override
    public void onResume() {
        // Runs before super.onResume so the overlay already matches the stored flag.
        initView();
        super.onResume();
    }

    @Override
    public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Rechecks the flag on each connection status change before the superclass handles it.
        initView();
        super.onEventMainThread(connectionStatus);

    }

    @Override
    public void onEventMainThread(Event.ConnectEvent event) {
        super.onEventMainThread(event);
    }
}
