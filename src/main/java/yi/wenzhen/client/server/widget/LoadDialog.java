package yi.wenzhen.client.server.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import yi.wenzhen.client.R;

/**
 * Keeps one shared instance in static fields. show reuses it until the stop animation ends and
 * onAnimEnd clears it.
 */
public class LoadDialog extends Dialog implements LoadingView.OnAnimEndListener {


    private static LoadingView loadingView;
    static FinishCallBack mFinishCallBack;
    private static LoadDialog loadDialog;

    public LoadDialog(Context context, boolean cancelable, String message) {
        super(context);
        setCancelable(cancelable);
        getContext().setTheme(R.style.Translucent_NoTitle);
        setContentView(R.layout.layout_dialog_loading);
        loadingView = (LoadingView) findViewById(R.id.loaingView);
        loadingView.setOnAnimEndListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.0f;
        window.setAttributes(params);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public static void show(Context context) {
        show(context, null, false);
    }

    public static void show(Context context, String message) {
        show(context, message, false);
    }

    /**
     * context and message only matter when no instance exists yet. Later calls show the existing
     * one.
     */
    private static void show(Context context, String message, boolean cancel) {
        if (loadDialog == null) {
            loadDialog = new LoadDialog(context, cancel, message);
        }
        try {
            loadDialog.show();
            loadingView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only stops the spinner. The dialog closes later, in onAnimEnd, after the burst.
     */
    public static void dismiss(Context context) {
        if (loadingView != null) {
            loadingView.stop();
        }
    }

    @Override
    public void onAnimEnd() {
        // Cleared before the callback so a show from inside the callback builds a new dialog, and a
        // later dismiss with a callback runs it at once.
        loadDialog = null;
        loadingView = null;
        if (mFinishCallBack != null) {
            mFinishCallBack.finishCallBack();
        }
        mFinishCallBack = null;
        super.dismiss();
    }

    public static LoadDialog getIntance() {
        return loadDialog;
    }

    /**
     * With no loading view (none yet, or the last one has closed), finishCallBack runs at once and
     * must be non-null.
     */
    public static void dismiss(FinishCallBack finishCallBack) {
        mFinishCallBack = finishCallBack;
        if (loadingView == null) {
            mFinishCallBack.finishCallBack();
        } else {
            loadingView.stop();
        }
    }

    public interface FinishCallBack {
        void finishCallBack();
    }
}
