/*
 * Static helpers convert between Date, Calendar, epoch milliseconds and formatted strings, and
 * answer small questions about dates: ordering, minute gaps, hours elapsed, and whether the
 * current clock time falls in a range. Each method builds its own SimpleDateFormat or Calendar, so
 * no formatter is shared between calls or threads. Most parse failures are swallowed, and the
 * result then falls back to null, false or the current date.
 */
package yi.wenzhen.client.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * 获取系统当期时间
	 *
	 */
	public static String getStringToday(String foramt) {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(foramt);
		return formatter.format(currentTime);
	}

	/**
	 * 获取当前时间
	 *
	 * @return
	 */
	public static String getCurrentDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyy-MM-dd");
		Date date = new Date();
		return formatter.format(date);
	}


	/**
	 * 获取 i 个月之前的时间
	 *
	 * @return
	 */
	public static String getBeforeDate(int i) {
		Calendar cal = Calendar.getInstance();
		Date dates;
		// The negative offset moves back in time, and Calendar clamps the day to the target month,
		// so one month before March 31 gives the last day of February.
		cal.add(Calendar.MONTH, (i * -1)); // 得到前 i 个月
		dates = cal.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyy-MM-dd");
		return formatter.format(dates);
	}


	public static Date stringToDate(String dateStr, String formatStr) {
		DateFormat sdf = new SimpleDateFormat(formatStr);
		Date date = null;
		try {
			// On a ParseException, date stays null and null is returned, so callers must check for
			// it.
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
		}
		return date;
	}

	/**
	 * 获取年份
	 *
	 * @param date
	 * @return
	 */
	public static int getYearOfDate(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		try {
			// If parsing fails, the calendar keeps the current time, so the current year is
			// returned instead of an error.
			cal.setTime(sdf.parse(date));
		} catch (ParseException e) {
		}
		return cal.get(Calendar.YEAR);
	}

	/**
	 * 获取月份
	 *
	 * @param date
	 * @return
	 */
	public static int getMonthOfDate(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		try {
			// For "2020-03-15" this yields 2, and a bad string gives the current month, as with
			// the year.
			cal.setTime(sdf.parse(date));
		} catch (ParseException e) {
		}
		// 1月 在系统中是0
		return cal.get(Calendar.MONTH);
	}

	/**
	 * 获取日
	 *
	 * @param date
	 * @return
	 */
	public static int getDayOfDate(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(sdf.parse(date));
		} catch (ParseException e) {

		}
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	public static boolean checkStartBeforeEnd(String start, String end) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		boolean retour = true;
		Date dateStart;
		Date dateEnd;
		try {
			dateStart = sdf.parse(start);
			dateEnd = sdf.parse(end);

			// Equal dates count as not before, so this returns false. If either string fails to
			// parse, it returns false too.
			if (dateStart.getTime() >= dateEnd.getTime()) {
				retour = false;
			}
		} catch (ParseException e) {
			retour = false;
		}
		return retour;
	}


	public static String dateToString(Date date, String formatStr) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		return sdf.format(date);
	}

	public static String formatTpime(long time) {
		// Zero means "no time" and gives an empty string instead of the epoch date.
		if (time == 0) {
			return "";
		}
		return fromatDate(time, "yyyy年MM月dd日 HH:mm");
	}

	private static String fromatDate(long time, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date(time));
	}


	public static long compareMin(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return 0;
		}
		long result = 0;
		// When date2 is earlier, it is taken to fall on the next day: date1 at 23:30 and date2 at
		// 00:15 give 24 h minus 23 h 15 min, which is 45 minutes. A gap of more than a day stays
		// negative until Math.abs, and the division drops partial minutes.
		if (date2.getTime() >= date1.getTime()) {
			result = date2.getTime() - date1.getTime();
		} else if (date2.getTime() < date1.getTime()) {
			result = date2.getTime() + 24 * 60 * 60 * 1000 - date1.getTime();
		}
		return Math.abs(result) / (60 * 1000);
	}

	/**
	 * 将时间加上一定的分钟数
	 *
	 * @param date        时间
	 * @param minuteCount 要加上的分钟数
	 * @return 后来的时间
	 */
	public static Date addMinutes(Date date, int minuteCount) {
		if (date == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.MINUTE, minuteCount);
		return c.getTime();
	}

	public static boolean check24time(String time) throws Exception {
		long newCurrent = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
			// A string that doesn't match the pattern throws ParseException to the caller instead
			// of being swallowed.
			date = sdf.parse(time);
		Calendar c = Calendar.getInstance();
		newCurrent = c.getTimeInMillis();
		// 传入时间距离现在时间的小时数
		double hours = ((double) (newCurrent - date.getTime())) / (60.0 * 60.0 * 1000.0);
		// A time 36 hours ago gives 36.0 and true. A future time gives a negative value and false.
		return hours >= 1 * 24 ? true : false;
	}


	//测试类
	public void isBelong(String startText, String endText) {
		Date nowTime = null;
		Date startTime = null;
		Date endTime = null;
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		try {
			// 获取当前的时间
			Date date = new Date();
			// 转成Date类型方便判断
			String newTime = df.format(date);
			// Formatting and reparsing with "HH:mm" drops the date, so now, start and end all land
			// on the same day and only clock times are compared.
			nowTime = df.parse(newTime);

			// String startText转Date类型
			startTime = df.parse(startText);
			endTime = df.parse(endText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Boolean falg = belongCalendar(nowTime, startTime, endTime);
		System.out.println(falg);
	}

	public static boolean belongCalendar(Date nowTime, Date startTime, Date endTime) {
		Calendar date = Calendar.getInstance();
		date.setTime(nowTime);
		Calendar begin = Calendar.getInstance();
		begin.setTime(startTime);
		Calendar end = Calendar.getInstance();
		end.setTime(endTime);
		// Both bounds are exclusive, so a time equal to the start or the end is outside. A range
		// whose end is before its start, such as 22:00 to 06:00, contains no time at all.
		if (date.after(begin) && date.before(end)) {
			return true;
		} else {
			return false;
		}
	}

	public static long getTitemLong() {
		return System.currentTimeMillis();
	}

	/**
	 * 根据传入的不通时间段，说出来不同时段的话
	 *
	 * @param hour
	 */
	public static String showTimeView(int hour) {
		//判断是否在 22点-24点之间
		if (hour >= 22 && hour <= 24) {
			return "晚上";
		}
		// Hour 6 falls here, 7 to 12 go to the next branch and 13 to 21 to the last. Values below
		// 0 or above 24 match none and give null.
		if (hour >= 0 && hour <= 6) {
			return "凌晨";
		}
		if (hour > 6 && hour <= 12) {
			return "上午";
		}
		if (hour > 12 && hour < 22) {
			return "下午";
		}
		return null;
	}
}
