/*
 * Keeps today's date and a selected date, draws the selected month on a 7 by 6 grid and maps taps
 * back to days. After construction, every change of selection goes through setSelectDay: month
 * steps via setMonth, setTodayToView and taps. This keeps the labels and the redraw in step.
 * onDraw and onTouchEvent both place a day from getFirstColumn, the weekday of the 1st, so a tap
 * selects the day drawn under it.
 */
package yi.wenzhen.client.ui.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

/**
 * Month calendar: a 7-column grid of the shown month, Sunday first. A tap selects a day, the
 * selected day is drawn on a filled circle and marked days get a dot below the number. Months
 * are 0-based as in Calendar.
 */
public class MonthDateView extends View {

    private static final int NUM_COLUMNS = 7;
    /**
     * Six rows are enough. A 31-day month whose 1st is a Saturday fills cells 6..36, which are
     * rows 0..5.
     */
    private static final int NUM_ROWS = 6;
    private static final int COLOR_SELECTED = 0xFF13A4D3;
    private static final int COLOR_TODAY = 0xFFFF8C00;
    private static final int COLOR_MARK = 0xFFFF5A5A;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scales the 15dp text and the 2dp mark dot to pixels.
     */
    private float mDensity;

    /**
     * Fixed at construction. Used only to colour today's number.
     */
    private int mCurrYear, mCurrMonth, mCurrDay;
    private int mSelYear, mSelMonth, mSelDay;

    private TextView mDateTv;
    private TextView mWeekTv;
    /**
     * Null means no day gets a dot.
     */
    private List<Integer> mDaysHasThingList;
    /**
     * Null means a tap only selects the day.
     */
    private DateClick mDateClick;

    public interface DateClick {
        void onClickOnDate();
    }

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        Calendar calendar = Calendar.getInstance();
        mCurrYear = calendar.get(Calendar.YEAR);
        mCurrMonth = calendar.get(Calendar.MONTH);
        mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
        mSelYear = mCurrYear;
        mSelMonth = mCurrMonth;
        mSelDay = mCurrDay;
    }

    /**
     * date shows the month, e.g. "2024年5月"; week (may be null) the week of the year.
     */
    public void setTextView(TextView date, TextView week) {
        mDateTv = date;
        mWeekTv = week;
        setText();
    }

    /**
     * Days of the shown month that get a dot.
     */
    public void setDaysHasThingList(List<Integer> daysHasThingList) {
        mDaysHasThingList = daysHasThingList;
        invalidate();
    }

    /**
     * The month is 0-based. The day is stored as given, so callers keep it within the month, as
     * setMonth does.
     */
    public void setSelectDay(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
        setText();
        invalidate();
    }

    public void setDateClick(DateClick dateClick) {
        mDateClick = dateClick;
    }

    /**
     * Previous month; the day is kept where that month has it, otherwise its last day.
     */
    public void onLeftClick() {
        // January steps back to December of the previous year.
        if (mSelMonth == 0) {
            setMonth(mSelYear - 1, 11);
        } else {
            setMonth(mSelYear, mSelMonth - 1);
        }
    }

    /**
     * Next month.
     */
    public void onRightClick() {
        if (mSelMonth == 11) {
            setMonth(mSelYear + 1, 0);
        } else {
            setMonth(mSelYear, mSelMonth + 1);
        }
    }

    private void setMonth(int year, int month) {
        // Clamps the day to the month's length. Stepping from the 31st into a 28-day February
        // selects the 28th.
        setSelectDay(year, month, Math.min(mSelDay, DateUtils.getMonthDays(year, month)));
    }

    public void setTodayToView() {
        setSelectDay(mCurrYear, mCurrMonth, mCurrDay);
    }

    /**
     * The selected date as "yyyy-MM-dd".
     */
    public String getDateStr() {
        return String.format("%d-%02d-%02d", mSelYear, mSelMonth + 1, mSelDay);
    }

    private void setText() {
        if (mDateTv != null) {
            mDateTv.setText(mSelYear + "年" + (mSelMonth + 1) + "月");
        }
        if (mWeekTv != null) {
            Calendar calendar = Calendar.getInstance();
            // WEEK_OF_YEAR follows the default locale's first day of the week.
            calendar.set(mSelYear, mSelMonth, mSelDay);
            mWeekTv.setText("第" + calendar.get(Calendar.WEEK_OF_YEAR) + "周");
        }
    }

    /**
     * 0 for Sunday .. 6 for Saturday.
     */
    private int getFirstColumn() {
        Calendar calendar = Calendar.getInstance();
        // Without clear(), the calendar would keep the current time fields.
        calendar.clear();
        calendar.set(mSelYear, mSelMonth, 1);
        // Calendar's DAY_OF_WEEK runs from 1 for Sunday. A month whose 1st is a Wednesday (4)
        // therefore starts in column 3.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) NUM_COLUMNS;
        float cellHeight = getHeight() / (float) NUM_ROWS;
        int firstColumn = getFirstColumn();
        int monthDays = DateUtils.getMonthDays(mSelYear, mSelMonth);
        mPaint.setTextSize(15 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // The ascent is negative, so this offset moves the baseline down by half the text height,
        // centring the digits on cy.
        float textOffset = -(fm.ascent + fm.descent) / 2;

        for (int day = 1; day <= monthDays; day++) {
            // Cells are numbered row by row. With firstColumn 3, day 10 is cell 12, which is
            // column 5 of row 1.
            int cell = firstColumn + day - 1;
            float cx = (cell % NUM_COLUMNS + 0.5f) * cellWidth;
            float cy = (cell / NUM_COLUMNS + 0.5f) * cellHeight;
            boolean isToday = mSelYear == mCurrYear && mSelMonth == mCurrMonth && day == mCurrDay;
            // The selected style wins when the selected day is also today.
            if (day == mSelDay) {
                mPaint.setColor(COLOR_SELECTED);
                canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.4f, mPaint);
                // White digits on the filled circle.
                mPaint.setColor(Color.WHITE);
            } else if (isToday) {
                mPaint.setColor(COLOR_TODAY);
            } else {
                mPaint.setColor(Color.BLACK);
            }
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, mPaint);
            // The dot sits 0.3 of a cell height below the centre. The next day resets the paint
            // colour.
            if (mDaysHasThingList != null && mDaysHasThingList.contains(day)) {
                mPaint.setColor(COLOR_MARK);
                canvas.drawCircle(cx, cy + cellHeight * 0.3f, 2 * mDensity, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Inverts onDraw's mapping. With a 700px width, x 540 gives column 5. In row 1 with
            // firstColumn 3, that is day 7 + 5 - 3 + 1 = 10.
            int column = (int) (event.getX() / (getWidth() / (float) NUM_COLUMNS));
            int row = (int) (event.getY() / (getHeight() / (float) NUM_ROWS));
            int day = row * NUM_COLUMNS + column - getFirstColumn() + 1;
            // x equal to the width yields column 7, hence the check. Blank cells before the 1st or
            // after the last day give a day outside 1..monthDays and are ignored.
            if (column < NUM_COLUMNS && day >= 1 && day <= DateUtils.getMonthDays(mSelYear, mSelMonth)) {
                setSelectDay(mSelYear, mSelMonth, day);
                if (mDateClick != null) {
                    mDateClick.onClickOnDate();
                }
            }
        }
        // Consuming ACTION_DOWN as well is what lets the view receive ACTION_UP.
        return true;
    }
}
