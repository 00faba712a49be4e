/*
 * Lets the user pick a whole-number weight from 30 to 150 on a LoopView wheel and hands it to
 * SlectClickListener on submit. The constructor stores the starting weight before init, because
 * initFirstLv reads it to set the wheel's first position. Scrolling updates currentWeight, submit
 * reports it and dismisses, and cancel only dismisses.
 */
package yi.wenzhen.client.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.R;

public class WeightSelectDialog extends Dialog {
    SlectClickListener mSlectClickListener;
    private TextView submit_tv;
    private TextView cancel_tv;

    public interface SlectClickListener {
        void submitClick(int weight);
    }

    public WeightSelectDialog(Context mContext, int currentWeight, SlectClickListener mSlectClickListener) {
        super(mContext, R.style.WinDialog);
        this.mSlectClickListener = mSlectClickListener;
        this.currentWeight = currentWeight;
        setContentView(R.layout.dialog_weight);
        LvLocation = new int[2];
        itemLocation = new int[2];
        init();
    }

    int[] LvLocation;
    int[] itemLocation;
    /**
     * Holds the last weight chosen. It starts as the constructor argument, with 0 replaced by 30,
     * and submit reports it even if the wheel was never moved.
     */
    int currentWeight;
    LoopView firstLv;

    public void display() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 0;
        window.setAttributes(lp);
        show();
    }

    RecyclerView.OnScrollListener onScrollListener;

    private void init() {
        submit_tv = ((TextView) findViewById(R.id.submit_tv));
        cancel_tv = ((TextView) findViewById(R.id.cancel_tv));

        initFirstLv();
        setOnlistener();
    }

    private void initFirstLv() {
        firstLv = (LoopView) findViewById(R.id.first_lv);
        firstLv.setNotLoop();
        final List<String> weightList = new ArrayList<>();
        // Items are the strings 30 through 150, 121 in all, so an item's index equals its weight
        // minus 30.
        for (int i = 30; i < 151; i++) {
            weightList.add(String.valueOf(i));
        }

        if (currentWeight == 0) {
            currentWeight = 30;
        }

        // A weight of 65 maps to position 35; a weight outside 30 to 150 is not in the list and
        // gives -1.
        int position=weightList.indexOf(String.valueOf(currentWeight));
        firstLv.setItems(weightList);
        firstLv.setInitPosition(position);

        firstLv.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Parses the selected string back to an int, so once the wheel moves,
                // currentWeight holds a value from the list.
                currentWeight = Integer.parseInt(weightList.get(index));
            }
        });
    }

    private void setOnlistener() {
        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSlectClickListener.submitClick(currentWeight);
                dismiss();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the listener, so the chosen weight is not reported.
                dismiss();
            }
        });
    }

}
