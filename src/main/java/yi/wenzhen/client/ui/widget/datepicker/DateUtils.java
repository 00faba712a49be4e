package yi.wenzhen.client.ui.widget.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Today's date and a selected date, for the birthday picker. Months are stored 0-based as in
 * Calendar: setmSelMonth takes 0..11, while getmSelMonth returns 1..12 for the wheel labels.
 */
public class DateUtils {

    private int mCurrYear, mCurrMonth, mCurrDay;
    private int mSelYear, mSelMonth, mSelDay;

    /**
     * Both today and the selection start at the current date.
     */
    public DateUtils() {
        Calendar calendar = Calendar.getInstance();
        mCurrYear = calendar.get(Calendar.YEAR);
        mCurrMonth = calendar.get(Calendar.MONTH);
        mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
        setToday();
    }

    private void setToday() {
        mSelYear = mCurrYear;
        mSelMonth = mCurrMonth;
        mSelDay = mCurrDay;
    }

    public int getmCurrYear() {
        return mCurrYear;
    }

    public int getmSelYear() {
        return mSelYear;
    }

    /**
     * 1..12.
     */
    public int getmSelMonth() {
        return mSelMonth + 1;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    public void setmSelYear(int year) {
        mSelYear = year;
    }

    /**
     * 0..11.
     */
    public void setmSelMonth(int month) {
        mSelMonth = month;
    }

    public void setmSelDay(int day) {
        mSelDay = day;
    }

    /**
     * Days in the month; month is 0-based.
     */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Selects a stored "yyyy-MM-dd" date. An empty or unreadable one selects today.
     */
    public void setCurrentDay(String date) {
        setToday();
        if (date == null || date.length() == 0) {
            return;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            mSelYear = calendar.get(Calendar.YEAR);
            mSelMonth = calendar.get(Calendar.MONTH);
            mSelDay = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The selected date as "yyyy-MM-dd", e.g. "1990-03-05".
     */
    public String getCurrentDate() {
        return String.format("%d-%02d-%02d", mSelYear, mSelMonth + 1, mSelDay);
    }
}
