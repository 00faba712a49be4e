package yi.wenzhen.client.medical;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import yi.wenzhen.client.AppTestCase;
import yi.wenzhen.client.R;
import yi.wenzhen.client.ui.myactivity.LoginActivity;
import yi.wenzhen.client.ui.myactivity.MainActivity;

/** Helpers of the case, drug and prescription tests: lists, tabs and dialogs. */
abstract class MedicalTestCase extends AppTestCase {

    /**
     * An account logs in from the start, as loggedIn() does for the seed account, and the mine tab
     * has taken the login (its exit button shows).
     */
    protected MainActivity signedIn(String phone) {
        MainActivity main;
        if (SEED_PHONE.equals(phone)) {
            main = loggedIn();
        } else {
            main = startApp();
            LoginActivity login = launch(LoginActivity.class,
                    new Intent(main, LoginActivity.class).putExtra("isFromMainActivity", true));
            logIn(login, phone, SEED_PASSWORD);
        }
        waitUntil(() -> main.findViewById(R.id.ac_set_exit).getVisibility() == View.VISIBLE);
        return main;
    }

    /** Taps a tile of the home (0) or mine (2) tab. */
    protected static void tapTile(MainActivity main, int tab, int id) {
        int[] tabs = {R.id.tab_home, R.id.tab_message, R.id.tab_mine};
        click(main, tabs[tab]);
        Fragment fragment = main.getSupportFragmentManager().getFragments().get(tab);
        fragment.getView().findViewById(id).performClick();
    }

    /** The row of a list that shows the text (laid out first), or null. */
    protected static View row(Activity screen, int listId, String text) {
        RecyclerView list = (RecyclerView) screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    protected static void tapRow(Activity screen, int listId, String text) {
        View row = row(screen, listId, text);
        assertNotNull("no row with " + text, row);
        row.performClick();
    }

    /** The latest dialog that is showing (the pay dialog, the toast dialog). */
    protected static android.app.Dialog dialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected static String toastDialog() {
        android.app.Dialog dialog = dialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.mbMessage);
        return message == null ? "" : message.getText().toString();
    }
}
