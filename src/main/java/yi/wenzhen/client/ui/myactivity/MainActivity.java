/*
 * Hosts the home, message and mine tabs as three fragments that are all added once and then
 * switched by showing one and hiding the others, so each keeps its state between switches. Two
 * parallel arrays tie each fragment to its tab view by index. While the activity lives it listens
 * for the "EXIT" broadcast. On that broadcast it clears the saved login, ends the IM session and
 * pushes the new connection status into the two fragments that draw the login state. The listener
 * is removed in onDestroy.
 */
package yi.wenzhen.client.ui.myactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import io.rong.imkit.RongIM;

import yi.wenzhen.client.R;
import yi.wenzhen.client.server.broadcast.BroadcastManager;
import yi.wenzhen.client.ui.fragment.ConversationListFragmentEx;
import yi.wenzhen.client.ui.fragment.HomeFragment;
import yi.wenzhen.client.ui.fragment.MineFragment;

/**
 * 主界面: the home, message and mine tabs. It also logs the app out when "EXIT" is broadcast.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private HomeFragment mHomeFragment;
    private ConversationListFragmentEx mConversationListFragment;
    private MineFragment mMineFragment;
    /**
     * Same order as mTabs: index 0 home, 1 message, 2 mine. showTab and onClick rely on the two
     * arrays lining up.
     */
    private Fragment[] mFragments;
    private TextView[] mTabs;
    private SharedPreferences sp;

    /**
     * Brings the running MainActivity to the front and closes the screens above it.
     */
    public static void lunch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sp = getSharedPreferences("config", MODE_PRIVATE);
        // Consent and guide show on the first start only.
        sp.edit().putBoolean("ISFIRSTSTARTUP", false).apply();

        mHomeFragment = new HomeFragment();
        mConversationListFragment = new ConversationListFragmentEx();
        mMineFragment = new MineFragment();
        mFragments = new Fragment[]{mHomeFragment, mConversationListFragment, mMineFragment};
        mTabs = new TextView[]{(TextView) findViewById(R.id.tab_home),
                (TextView) findViewById(R.id.tab_message), (TextView) findViewById(R.id.tab_mine)};
        // Each fragment goes in through its own transaction, so all three are attached at once;
        // showTab(0) then hides the message and mine tabs.
        for (int i = 0; i < mFragments.length; i++) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, mFragments[i]).commit();
            mTabs[i].setOnClickListener(this);
        }
        showTab(0);

        BroadcastManager.getInstance(this).addAction("EXIT", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logout();
            }
        });
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mTabs.length; i++) {
            // Tabs are matched by reference, so a click from any other view leaves the current tab
            // as it is.
            if (mTabs[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // One transaction shows the chosen fragment and hides every other one, and the selected
        // flag moves with it; for example, showTab(2) shows MineFragment and only tab_mine is
        // selected.
        for (int i = 0; i < mFragments.length; i++) {
            if (i == index) {
                transaction.show(mFragments[i]);
            } else {
                transaction.hide(mFragments[i]);
            }
            mTabs[i].setSelected(i == index);
        }
        transaction.commit();
    }

    /**
     * Marks the app logged out, drops the saved token and the IM connection, and lets the tabs
     * that show the login state read it again.
     */
    private void logout() {
        // The token is overwritten with an empty string rather than removed, and EXIT is stored as
        // true.
        sp.edit().putBoolean("EXIT", true).putString("loginToken", "").apply();
        RongIM.getInstance().logout();
        // The status is read after the IM logout, so both fragments get the post-logout state;
        // they are called directly rather than through an event.
        mMineFragment.onEventMainThread(RongIM.getInstance().getCurrentConnectionStatus());
        mConversationListFragment.onEventMainThread(RongIM.getInstance().getCurrentConnectionStatus());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MineFragment starts ForgetPasswordActivity through this activity with request code 2.
        if (requestCode == 2) {
            mMineFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in onCreate under the same "EXIT" action, before the base
        // teardown runs.
        BroadcastManager.getInstance(this).destroy("EXIT");
        super.onDestroy();
    }
}
