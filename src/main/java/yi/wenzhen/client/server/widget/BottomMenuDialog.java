/*
 * Builds a full-width dialog pinned to the bottom of the screen from three text rows created in
 * code, with no layout file. The constructor creates the rows through addItem and wires only the
 * last one itself. It keeps the first two in fields so the two setters can attach the caller's
 * click handlers later, and these setters work either before or after the dialog is shown.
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

import yi.wenzhen.client.R;

/**
 * Bottom menu with "take photo", "album" and "cancel". The caller's listeners decide whether the
 * dialog is dismissed; cancel dismisses it.
 */
public class BottomMenuDialog extends Dialog {

    private TextView mConfirmTv;
    private TextView mMiddleTv;

    public BottomMenuDialog(Context context) {
        super(context, R.style.dialogFullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        mConfirmTv = addItem(layout, "拍照");
        mMiddleTv = addItem(layout, "从相册选择");
        TextView cancelTv = addItem(layout, "取消");
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(layout);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Assigning flags clears every flag set before and leaves only dimming; dimAmount 0.5
        // darkens the screen behind the dialog by half.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        // A MATCH_PARENT width makes the sheet span the screen, while WRAP_CONTENT keeps its
        // height to the three rows.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private TextView addItem(LinearLayout layout, String text) {
        // Converts 15 dp to pixels. For example, at density 2.0 this gives 30 px above and below
        // the text, and the int cast drops any fraction.
        int padding = (int) (15 * getContext().getResources().getDisplayMetrics().density);
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, padding, 0, padding);
        layout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    /**
     * "Take photo".
     */
    public void setConfirmListener(View.OnClickListener listener) {
        mConfirmTv.setOnClickListener(listener);
    }

    /**
     * "Album".
     */
    public void setMiddleListener(View.OnClickListener listener) {
        mMiddleTv.setOnClickListener(listener);
    }
}
