/*
 * A birthday picker with three linked wheels for year, month and day. Its starting values come
 * from the selected date held in the shared `DateUtils`. Views are wired in `display`, after
 * `show`. Changing the year or month rebuilds the day wheel for that month's length and clamps the
 * kept day. Confirm writes the picked date back into `DateUtils` and then notifies the listener.
 * The listener receives no arguments and reads the result from `DateUtils`.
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
import yi.wenzhen.client.ui.widget.datepicker.DateUtils;

public class BirthDayDialog2 extends Dialog {
    private Window window = null;

    BirthDateSlectClickListener mSlectClickListener;
    private TextView submit_tv;
    private TextView cancel_tv;
    LoopView firstLv;
    LoopView secondLv;
    LoopView thirdLv;

    int yearIndex;
    int monthIndex;
    int dayIndex;
    private int year;
    private int month;
    private int day;

    DateUtils mDateUtils;
    RecyclerView.OnScrollListener onScrollListener;
    int[] LvLocation;
    int[] itemLocation;

    public BirthDayDialog2(Context context, DateUtils m, BirthDateSlectClickListener s) {
        super(context, R.style.WinDialog);
        this.mDateUtils = m;
        this.mSlectClickListener = s;

        // Here the month is held as the number shown on the month wheel (1 to 12). It is reduced
        // by one when passed to `getMonthDays` and `setmSelMonth`.
        year = m.getmSelYear();
        month = m.getmSelMonth();
        day = m.getmSelDay();

        setContentView(R.layout.dialog_birthday2);//自动生成的R类下，根据xml文件生成
        LvLocation = new int[2];
        itemLocation = new int[2];
    }

    public void display() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = 0;
        window.setAttributes(params);
        show();
        init();
    }

    private void init() {
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);

        initFirstLv();
        initSecondLv();
        initThirdLv();

        setOnlistener();
    }

    private void initFirstLv() {
        firstLv = (LoopView) findViewById(R.id.first_lv);
        firstLv.setNotLoop();
        final List valuelist = new ArrayList<>();
        int currYear = mDateUtils.getmCurrYear();
        // The wheel lists the current year and the 100 years before it, 101 entries in all. For a
        // current year Y, it runs from Y-100 to Y.
        for (int i = currYear - 100; i < currYear + 1; i++) {
            valuelist.add(String.valueOf(i));
        }
        // A stored year outside that range gives an index of -1.
        yearIndex = valuelist.indexOf(String.valueOf(year));
        firstLv.setItems(valuelist);
        firstLv.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                year = Integer.parseInt((String) valuelist.get(index));
                // February's length depends on the year, so the day wheel is rebuilt too.
                initThirdLv();
            }
        });
        firstLv.setInitPosition(yearIndex);
    }

    private void initSecondLv() {
        secondLv = (LoopView) findViewById(R.id.second_lv);
        final List secodeList = new ArrayList<>();
        secondLv.setNotLoop();
        // The month wheel holds the numbers 1 to 12, as strings.
        for (int i = 1; i < 13; i++) {
            secodeList.add(String.valueOf(i));
        }
        monthIndex = secodeList.indexOf(String.valueOf(month));
        secondLv.setItems(secodeList);
        secondLv.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                month = Integer.parseInt((String) secodeList.get(index));
                initThirdLv();
            }
        });
        secondLv.setInitPosition(monthIndex);
    }

    /**
     * Called again on every year or month change. Each call replaces the day wheel's items,
     * listener and start position.
     */
    private void initThirdLv() {
        thirdLv = (LoopView) findViewById(R.id.third_lv);
        thirdLv.setNotLoop();
        final List valueList = new ArrayList<>();
        // The month is passed reduced by one, for example 2 becomes 1, for the month-length
        // lookup.
        int totalDays = DateUtils.getMonthDays(year, month - 1);
        for (int i = 1; i < totalDays + 1; i++) {
            valueList.add(String.valueOf(i));
        }
        // A kept day past the new month's end moves to its last day, e.g. 31 in February gives 28.
        if (day > totalDays) {
            day = totalDays;
        }
        // After clamping, any day of at least 1 is found in the list.
        dayIndex = valueList.indexOf(String.valueOf(day));
        thirdLv.setItems(valueList);
        thirdLv.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                day = Integer.parseInt((String) valueList.get(index));
            }
        });
        thirdLv.setInitPosition(dayIndex);
    }

    private void setOnlistener() {
        submit_tv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateUtils.setmSelYear(year);
                // The month is written back reduced by one, as it is passed to `getMonthDays`.
                mDateUtils.setmSelMonth(month - 1);
                mDateUtils.setmSelDay(day);
                // The callback carries no values; the listener reads the new date from
                // `DateUtils`.
                mSlectClickListener.dateSelectClick();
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

    public interface BirthDateSlectClickListener {
        void dateSelectClick();
    }
}
