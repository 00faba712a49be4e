package yi.wenzhen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import io.rong.imlib.RongIMClient;
import stubserver.BackendServer;
import yi.wenzhen.client.https.CallServer;
import yi.wenzhen.client.server.network.async.AsyncTaskManager;
import yi.wenzhen.client.server.widget.LoadDialog;
import yi.wenzhen.client.server.widget.ToastDialog;
import yi.wenzhen.client.server.broadcast.BroadcastManager;
import yi.wenzhen.client.ui.myactivity.LoginActivity;
import yi.wenzhen.client.ui.myactivity.MainActivity;
import yi.wenzhen.client.ui.myactivity.PrivacyActivity;
import yi.wenzhen.client.ui.myactivity.StartActivity;

/**
 * Base of the app's tests: a fresh backend stand-in on a free port for each test, the setting
 * that points the app at it, and helpers that follow the app's own screens.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = EndlessAnimatorShadow.class)
public abstract class AppTestCase {

    protected static final String SEED_PHONE = "13800138000";
    protected static final String SEED_PASSWORD = "123456";

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("yi.wenzhen.server", backend.baseUrl());
        // Process-wide singletons keep the context, dialogs and events of an earlier test.
        resetStatic(BroadcastManager.class, "instance");
        resetStatic(AsyncTaskManager.class, "instance");
        resetStatic(CallServer.class, "callServer");
        resetStatic(LoadDialog.class, "loadDialog");
        resetStatic(ToastDialog.class, "toastDialog");
        RongIMClient.reset();
        // Frames come as the clock moves, as on a device, not all at once.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        Field channels = LiveEventBus.class.getDeclaredField("mChannels");
        channels.setAccessible(true);
        ((Map<?, ?>) channels.get(LiveEventBus.get())).clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("yi.wenzhen.server");
    }

    private static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs the main looper, its clock moving as time passes, until the condition holds; answers
     * come from real HTTP threads.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idleFor(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Moves the main looper clock, for the screens that post their work with a delay. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity that {@code from} started last, checking its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** Hands the finished callee's result to the caller; fails unless the caller started it for a result. */
    protected static void passResult(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        idleFor(1);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The view of a tab's fragment, by the fragment's type. */
    protected static View tabView(MainActivity main, Class<? extends Fragment> type, int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    protected static void tap(MainActivity main, Class<? extends Fragment> type, int id) {
        tabView(main, type, id).performClick();
        idleFor(1);
    }

    protected static int rowCount(Activity screen, int listId) {
        return ((RecyclerView) screen.findViewById(listId)).getAdapter().getItemCount();
    }

    /** A list row, laid out on a tall screen so that every row has a view. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether a visible text inside the view contains the text. */
    protected static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Pulls to refresh with the backend gone: the header, brought to the front, spins until the request fails. */
    protected void refreshFailsAndStops(TwinklingRefreshLayout refresh) {
        backend.stop();
        refresh.startRefresh();
        View header = refresh.getChildAt(refresh.getChildCount() - 1);
        assertEquals(View.VISIBLE, header.getVisibility());
        idleFor(1000);
        waitUntil(() -> header.getVisibility() == View.GONE);
    }

    /** The live threads that run code of the type (its inner classes too). */
    protected static Set<Thread> threadsOf(Class<?> type) {
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> Arrays.stream(e.getValue())
                .anyMatch(frame -> frame.getClassName().startsWith(type.getName()))).map(Map.Entry::getKey).collect(Collectors.toSet());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The app's own start: consent, then the guide, then MainActivity. */
    protected MainActivity startApp() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        if (privacy.isFinishing()) {
            StartActivity start = next(privacy, StartActivity.class);
            idleFor(1000);
            return next(start, MainActivity.class);
        }
        click(privacy, R.id.agreeTv);
        StartActivity start = next(privacy, StartActivity.class);
        click(start, R.id.loginbtn);
        return next(start, MainActivity.class);
    }

    /** The seed account logs in from the start, as the mine tab's login gate leads it. */
    protected MainActivity loggedIn() {
        MainActivity main = startApp();
        LoginActivity login = launch(LoginActivity.class,
                new Intent(main, LoginActivity.class).putExtra("isFromMainActivity", true));
        logIn(login, SEED_PHONE, SEED_PASSWORD);
        // Logged in once the login screen hands back to MainActivity.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        return main;
    }

    protected static void logIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.de_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.de_login_password)).setText(password);
        click(login, R.id.loginBtn);
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
