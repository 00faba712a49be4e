/*
 * A calendar dialog built around a `MonthDateView`. It offers left and right paging arrows, a
 * today button, and confirm and cancel buttons. The constructor builds and wires every view, and
 * `display` sizes and places the window before showing it. Confirm writes the calendar's date
 * string into the `TextView` given by `setShowTextView`, so that method must be called before the
 * user can confirm. A fixed list of four day numbers is handed to the calendar as its marked days.
 */
package yi.wenzhen.client.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import yi.wenzhen.client.R;
import yi.wenzhen.client.ui.widget.datepicker.MonthDateView;

public class DateSelectDialog extends Dialog {
    private Window window = null;

    private MonthDateView monthDateView;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv_date;
    private TextView tv_week;
    private TextView tv_today;
    private TextView submit_tv;
    private TextView cancel_tv;
    private TextView timeTv;

    public DateSelectDialog(Context context, int theme) {
        super(context, R.style.doctor_dialog);
        setContentView(R.layout.dialog_dateselect);//自动生成的R类下，根据xml文件生成
        init();
    }

    public DateSelectDialog(Context context) {
        this(context, 0);
    }

    /**
     * Passes straight through; the meaning of `month` is whatever `MonthDateView.setSelectDay`
     * expects.
     */
    public void setSelectDay(int year, int month, int day) {
        monthDateView.setSelectDay(year, month, day);
    }

    /**
     * The window spans the full display width and is pinned to the top. `showlocation` becomes the
     * x offset and `bottomHightLoction` the y offset. The height is the display height minus
     * `topDistance`: for example, a 1920-pixel display with `topDistance` 200 gives a 1720-pixel
     * window.
     */
    public void display(int showlocation, int bottomHightLoction, int topDistance, String string) {
        window = getWindow();
        Display d = window.getWindowManager().getDefaultDisplay();
        int maxHight = d.getHeight();
        Log.i("location", " height=" + maxHight);
        Log.i("location", " y=" + bottomHightLoction);


        WindowManager.LayoutParams params = window.getAttributes();
        params.width = d.getWidth();
        params.height = maxHight - topDistance;
        // With top gravity, `params.y` is measured down from the top edge.
        params.gravity = Gravity.TOP;

        params.x = showlocation;
        params.y = bottomHightLoction;
        window.setAttributes(params);
        show();

    }

    private void init() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
        tv_date = (TextView) findViewById(R.id.date_text);
        tv_week = (TextView) findViewById(R.id.week_text);
        tv_today = (TextView) findViewById(R.id.tv_today);
        submit_tv = (TextView) findViewById(R.id.submit_tv);
        cancel_tv = (TextView) findViewById(R.id.cancel_tv);
        // Gives the calendar the view where it writes its date text.
        monthDateView.setTextView(tv_date, null);
        List<Integer> daysHasThingList;
        //初始化有标记的日期
        daysHasThingList = new ArrayList<Integer>();
        daysHasThingList.add(10);
        daysHasThingList.add(12);
        daysHasThingList.add(15);
        daysHasThingList.add(16);
        // The same four day numbers are passed no matter which month is later shown.
        monthDateView.setDaysHasThingList(daysHasThingList);
        setOnlistener();
    }

    public void setShowTextView(TextView timeTv) {
        this.timeTv = timeTv;
    }

    private void setOnlistener() {
        // Tapping a date only moves the calendar's selection; the date is read back only on
        // confirm.
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
            }
        });
        iv_left.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Paging is handled inside `MonthDateView`, which changes the month shown.
                monthDateView.onLeftClick();
            }
        });
        iv_right.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                monthDateView.onRightClick();
            }
        });
        tv_today.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the calendar to today's date.
                monthDateView.setTodayToView();
            }
        });
        submit_tv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `timeTv` must have been set through `setShowTextView` before this runs.
                timeTv.setText(monthDateView.getDateStr());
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
}
