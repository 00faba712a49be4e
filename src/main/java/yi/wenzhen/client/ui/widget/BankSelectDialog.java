/*
 * Shows a vertically centred dialog with one non-looping wheel of bank names. The wheel and its
 * listener are wired in the constructor, but the names are only filled in by `display`, after the
 * dialog is shown. Confirm reports the index of the chosen entry, not the `BankInfo`. The caller
 * must therefore map that index back into the same list it passed to `display`.
 */
package yi.wenzhen.client.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;

import yi.wenzhen.client.R;
import yi.wenzhen.client.model.BankInfo;

public class BankSelectDialog extends Dialog {

    SlectClickListener mSlectClickListener;
    private TextView submit_tv;
    private TextView cancel_tv;
    LoopView firstLv;
    /**
     * Starts at 0 and changes only when the wheel reports a selection, so confirming without
     * scrolling reports index 0.
     */
    private int mSelectIndex;

    public BankSelectDialog(Context context, SlectClickListener m) {
        super(context, R.style.WinDialog);
        this.mSlectClickListener = m;
        setContentView(R.layout.dialog_bank);//自动生成的R类下，根据xml文件生成
        init();
    }

    public void display(ArrayList<BankInfo> bankList) {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = 0;
        window.setAttributes(params);
        // The wheel is set to non-looping and given its items only after the window is showing.
        show();
        firstLv.setNotLoop();
        ArrayList<String> list = new ArrayList<>();
        for (BankInfo bankInfo : bankList) {
            // Names are added in list order, so index i on the wheel stands for `bankList.get(i)`.
            list.add(bankInfo.getBank_name());
        }
        firstLv.setItems(list);
    }

    private void init() {
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        initFirstLv();
        setOnlistener();
    }

    private void initFirstLv() {
        firstLv = (LoopView) findViewById(R.id.first_lv);
        firstLv.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mSelectIndex = index;
            }
        });
    }


    private void setOnlistener() {
        submit_tv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the last index reported by the wheel.
                mSlectClickListener.submitClick(mSelectIndex);
                dismiss();
            }
        });
        cancel_tv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface SlectClickListener {
        void submitClick(int position);
    }
}
