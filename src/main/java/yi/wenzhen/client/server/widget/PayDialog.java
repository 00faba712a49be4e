/*
 * Presents a bottom-anchored payment sheet with three payment rows, a submit button and a cancel
 * area. display shows the dialog, fills in the amount and picks a default row from the balance.
 * Row taps keep exactly one radio button checked and record the matching type. Submit dismisses
 * the sheet and passes that type to PayMenuClickListener. The views are bound in onCreate, which
 * runs on the first show, so display calls show before touching them.
 */
package yi.wenzhen.client.server.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import yi.wenzhen.client.R;

public class PayDialog extends Dialog implements View.OnClickListener {

    private LinearLayout paybyWeiXinLayout, paybybalanceLayout, paybyZfbLayout;
    private LinearLayout cancelLayout;
    PayMenuClickListener payMenuClickListener;
    private Button submitBtn;
    RadioButton mBalanceRb, mWeiXinRb, mZhiFubaoRb;
    /**
     * Type reported on submit: 0 for the balance row, 1 for the weixin row and 2 for the zfb row.
     * It stays 0 if no row is tapped.
     */
    private int mPayType = 0;
    TextView balancebuzu_tv;
    TextView mMoneyTv;

    public PayDialog(Context context, PayMenuClickListener menuClickListener) {
        super(context, R.style.dialogFullscreen);
        payMenuClickListener = menuClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_pay);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Dims the screen behind the sheet to half strength.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        paybybalanceLayout = (LinearLayout) findViewById(R.id.paybybalance_layout);
        paybyWeiXinLayout = (LinearLayout) findViewById(R.id.paybyweixin_layout);
        paybyZfbLayout = (LinearLayout) findViewById(R.id.paybyzfb_layout);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        cancelLayout = (LinearLayout) findViewById(R.id.cancel_layout);
        mBalanceRb = (RadioButton) findViewById(R.id.balance_rb);
        mWeiXinRb = (RadioButton) findViewById(R.id.wxselect_rb);
        mZhiFubaoRb = (RadioButton) findViewById(R.id.zfbselect_rb);
        mMoneyTv = (TextView) findViewById(R.id.paymoney_tv);
        balancebuzu_tv = (TextView) findViewById(R.id.balancebuzu_tv);
        paybybalanceLayout.setOnClickListener(this);
        paybyWeiXinLayout.setOnClickListener(this);
        paybyZfbLayout.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Unchecks all three radio buttons first, so that after a row tap only that row's button
        // is checked. A submit tap also unchecks all three, but it then dismisses the sheet.
        mBalanceRb.setChecked(false);
        mWeiXinRb.setChecked(false);
        mZhiFubaoRb.setChecked(false);
        switch (v.getId()) {
            case R.id.paybybalance_layout:
                mPayType = 0;
                mBalanceRb.setChecked(true);
                break;
            case R.id.paybyweixin_layout:
                mPayType = 1;
                mWeiXinRb.setChecked(true);
                break;
            case R.id.paybyzfb_layout:
                mPayType = 2;
                mZhiFubaoRb.setChecked(true);
                break;
            case R.id.submit_btn:
                // The listener receives whatever type the last row tap or display chose.
                dismiss();
                payMenuClickListener.clickMenu(mPayType);
                break;
        }
    }

    public interface PayMenuClickListener {
        void clickMenu(int type);
    }

    public void display(String moneyTv, String balance) {

        this.show();
        mMoneyTv.setText("¥" + moneyTv);
        // Both strings must parse as numbers, or Double.parseDouble throws. Example: amount "30"
        // with balance "50" selects the balance row (type 0). With balance "10", the shortage
        // label appears, the balance row stops responding to taps and the weixin row is selected
        // (type 1).
        double payMoney = Double.parseDouble(moneyTv);
        double payBalance = Double.parseDouble(balance);
        if (payBalance >= payMoney) {
            // performClick goes through onClick, so the radio buttons and mPayType update as if
            // the user had tapped the row.
            paybybalanceLayout.performClick();
            balancebuzu_tv.setVisibility(View.INVISIBLE);
        } else {
            balancebuzu_tv.setText("(余额不足)");
            paybybalanceLayout.setClickable(false);
            paybyWeiXinLayout.performClick();
        }
    }
}
