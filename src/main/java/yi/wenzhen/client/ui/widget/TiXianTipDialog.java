/*
 * Shows a fixed message in a dialog styled with WinDialog. The text is filled in at construction,
 * and display sets cancelability, centers the window vertically with no offset and shows it.
 */
package yi.wenzhen.client.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import yi.wenzhen.client.R;

public class TiXianTipDialog extends Dialog {
    private TextView tipmessage_tv;
    private String message;

    public TiXianTipDialog(Context mContext, String message) {
        super(mContext, R.style.WinDialog);
        this.message = message;
        setContentView(R.layout.dialog_tixiantip);
        init();
    }

    public void display() {
        display(true);
    }

    /**
     * cancelable decides whether the back key can dismiss the dialog; the no-argument form passes
     * true.
     */
    public void display(boolean cancelable) {
        setCancelable(cancelable);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        // lp.y is cleared so the window sits at the vertical center.
        lp.y = 0;
        window.setAttributes(lp);
        show();
    }

    RecyclerView.OnScrollListener onScrollListener;

    private void init() {
        tipmessage_tv = ((TextView) findViewById(R.id.tipmessage_tv));
        tipmessage_tv.setText(message);

    }

}
