/*
 * Asks the user to confirm a message with submit and cancel buttons, reporting the choice through
 * SlectClickListener. The constructor inflates the layout and sets the message. The display
 * overloads all funnel into the four-argument form, which shows the dialog and then labels the
 * buttons. Either button calls the listener before dismissing.
 */
package yi.wenzhen.client.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import yi.wenzhen.client.R;

public class TipDialog extends Dialog {
    SlectClickListener mSlectClickListener;
    private TextView submit_tv;
    private TextView cancel_tv;
    private TextView tipmessage_tv;
    private String message;

    /**
     * The listener is called without a null check on every button press, so it must be non-null.
     */
    public TipDialog(Context mContext, SlectClickListener mSlectClickListener, String message) {
        super(mContext, R.style.WinDialog);
        this.mSlectClickListener = mSlectClickListener;
        this.message = message;
        setContentView(R.layout.dialog_tip);
        init();
    }

    public void display() {
        display(true);
    }

    public void display(boolean cancelable) {
        // Defaults to the labels 取消 (cancel) and 确定 (confirm).
        display(cancelable, "取消", "确定");
    }

    /**
     * Passing an empty cancel text makes the full form hide the cancel button, leaving only
     * submit.
     */
    public void display(boolean cancelable, String submitText) {
        display(cancelable, "", submitText);
    }

    public void display(boolean cancelable, String cancelText, String submitText) {
        display(cancelable, false, cancelText, submitText);
    }

    public void display(String cancelText, String submitText) {
        display(true, false, cancelText, submitText);
    }

    public void display(boolean cancelable, boolean isOnlySubmit, String cancelText, String submitText) {
        setCancelable(cancelable);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 0;
        window.setAttributes(lp);
        show();
        // Labels are set after show, on every display call. An empty cancel text or isOnlySubmit
        // sets the cancel button to GONE, and since nothing makes it visible again, it stays
        // hidden on later displays of the same instance.
        cancel_tv.setText(cancelText);
        submit_tv.setText(submitText);
        if (isOnlySubmit || TextUtils.isEmpty(cancelText)) {
            cancel_tv.setVisibility(View.GONE);
        }
    }

    RecyclerView.OnScrollListener onScrollListener;

    private void init() {
        submit_tv = ((TextView) findViewById(R.id.submit_tv));
        cancel_tv = ((TextView) findViewById(R.id.cancel_tv));
        tipmessage_tv = ((TextView) findViewById(R.id.tipmessage_tv));

        tipmessage_tv.setText(message);
        setOnlistener();
    }

    private void setOnlistener() {
        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSlectClickListener.submitClick();
                dismiss();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSlectClickListener.cancelClick();
                dismiss();
            }
        });
    }

    public interface SlectClickListener {
        void submitClick();

        void cancelClick();
    }

}
