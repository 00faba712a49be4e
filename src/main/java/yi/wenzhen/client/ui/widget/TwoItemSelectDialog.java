/*
 * Offers two choices plus cancel in a WinDialog-styled dialog, reporting the choice as the number
 * 2 or 3 to SlectClickListener. One constructor keeps the texts from the layout; the other also
 * sets the title and both option labels. Either way the three views get this class as their click
 * handler. display centers the window vertically and shows it.
 */
package yi.wenzhen.client.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import yi.wenzhen.client.R;

public class TwoItemSelectDialog extends Dialog implements View.OnClickListener {
    SlectClickListener mSlectClickListener;

    public interface SlectClickListener {
        /**
         * select is 2 for the select_2_tv view and 3 for select_3_tv; cancelling calls nothing.
         */
        void submitClick(int select);
    }

    private TextView cancel_tv;

    public TwoItemSelectDialog(Context mContext, SlectClickListener mSlectClickListener) {
        super(mContext, R.style.WinDialog);
        this.mSlectClickListener = mSlectClickListener;
        setContentView(R.layout.dialog_picselect);
        init();
    }

    /**
     * title, select2Text and select3Text replace the texts of the layout's title_tv, select_2_tv
     * and select_3_tv.
     */
    public TwoItemSelectDialog(Context mContext, SlectClickListener mSlectClickListener, String title, String select2Text, String select3Text) {
        super(mContext, R.style.WinDialog);
        this.mSlectClickListener = mSlectClickListener;
        setContentView(R.layout.dialog_picselect);
        init(title, select2Text, select3Text);
    }

    int currentWeight;

    /**
     * There is no setCancelable call here, so cancelability stays whatever the Dialog default
     * gives.
     */
    public void display() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 0;
        window.setAttributes(lp);
        show();
    }

    private void init() {
        TextView select_2_tv = ((TextView) findViewById(R.id.select_2_tv));
        TextView select_3_tv = ((TextView) findViewById(R.id.select_3_tv));
        cancel_tv = ((TextView) findViewById(R.id.cancel_tv));

        select_2_tv.setOnClickListener(this);
        select_3_tv.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);
    }

    private void init(String title, String select2Text, String select3Text) {
        TextView title_tv = ((TextView) findViewById(R.id.title_tv));
        TextView select_2_tv = ((TextView) findViewById(R.id.select_2_tv));
        TextView select_3_tv = ((TextView) findViewById(R.id.select_3_tv));
        cancel_tv = ((TextView) findViewById(R.id.cancel_tv));


        title_tv.setText(title);
        select_2_tv.setText(select2Text);
        select_3_tv.setText(select3Text);

        select_2_tv.setOnClickListener(this);
        select_3_tv.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the switch, so it closes on every click even if the
        // listener throws. A cancel tap only closes it and reports no choice.
        dismiss();
        switch (v.getId()) {
            case R.id.select_2_tv:
                mSlectClickListener.submitClick(2);
                break;
            case R.id.select_3_tv:
                mSlectClickListener.submitClick(3);
                break;
            case R.id.cancel_tv:
                dismiss();
                break;
        }
    }
}
