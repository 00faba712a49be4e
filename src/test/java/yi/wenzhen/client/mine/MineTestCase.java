package yi.wenzhen.client.mine;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import yi.wenzhen.client.AppTestCase;
import yi.wenzhen.client.R;
import yi.wenzhen.client.ui.myactivity.MainActivity;

/** Helpers of the mine tab's tests. */
abstract class MineTestCase extends AppTestCase {

    /**
     * Waits as waitUntil does, moving the looper clock as well: the screens send their requests 1 s
     * after asking. Not for an answer that must close the loading dialog: see answered().
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idleFor(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * For an answer that closes the loading dialog and then goes on: lets the request go (1 s), waits
     * with the clock standing until the screen has taken the answer, then lets the dialog close
     * (800 ms). Under Robolectric the dialog's endless spinner ends by itself after about 2.3 s; a stop
     * after that no longer closes it, so the clock must not run on while the answer travels.
     */
    protected static void answered(BooleanSupplier taken) {
        idleFor(1000);
        waitUntil(taken);
        idleFor(1000);
    }

    /** The seed user logs in and the mine tab has taken the login (its exit button shows). */
    protected MainActivity signedIn() {
        MainActivity main = loggedIn();
        waitFor(() -> main.findViewById(R.id.ac_set_exit).getVisibility() == View.VISIBLE);
        return main;
    }

    protected static void tapMine(MainActivity main, int id) {
        click(main, R.id.tab_mine);
        main.findViewById(id).performClick();
    }

    /** The seed user as the backend holds it. */
    protected JSONObject user() {
        return backend.call("sp_tab_query_user_info", new JSONObject().fluentPut("user_id", "10001"))
                .getJSONObject("data");
    }

    /** Whether the image view shows a picture loaded from the network (faded in over the old one). */
    protected static boolean loaded(View image) {
        Drawable shown = ((ImageView) image).getDrawable();
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        return shown instanceof GlideDrawable;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
