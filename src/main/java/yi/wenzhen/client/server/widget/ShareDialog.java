/*
 * Shows a dimmed, full-width sheet at the bottom of the screen with one row per share platform and
 * a cancel row. The constructor stores the listener and builds the rows, but the window is only
 * positioned, dimmed and sized in display, so calling show directly skips that setup. Every row
 * dismisses the dialog when tapped. Only rows that carry a platform name then pass it to the
 * listener.
 */
package yi.wenzhen.client.server.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import yi.wenzhen.client.R;

/**
 * Bottom sheet listing the share platforms. A tap dismisses it and reports the platform name that
 * OnekeyShare.setPlatform expects.
 */
public class ShareDialog extends Dialog {

    private ShareClickListener mListener;

    public interface ShareClickListener {
        void shareClick(String platformName);
    }

    public ShareDialog(Context context, ShareClickListener listener) {
        super(context, R.style.dialogFullscreen);
        // This value is not checked for null; a null listener fails only when a platform row is
        // tapped.
        mListener = listener;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // The second argument is the share SDK's platform name passed back through shareClick, and
        // rows appear in the order they are added.
        addItem(layout, "微信好友", Wechat.NAME);
        addItem(layout, "QQ好友", QQ.NAME);
        addItem(layout, "取消", null);
        setContentView(layout);
    }

    public void display() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        show();
    }

    /**
     * A null platform makes the row a plain cancel.
     */
    private void addItem(LinearLayout layout, String text, final String platform) {
        // Uses the same 15 dp vertical padding as the bottom menu rows, converted to pixels by
        // screen density.
        int padding = (int) (15 * getContext().getResources().getDisplayMetrics().density);
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, padding, 0, padding);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (platform != null) {
                    mListener.shareClick(platform);
                }
            }
        });
        layout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
