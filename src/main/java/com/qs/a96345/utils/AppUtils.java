/*
 * Static helpers that turn millisecond timestamps into display strings with SimpleDateFormat in
 * the device's default time zone and locale, compare times parsed from "yyyy-MM-dd HH:mm" or
 * "HH:mm" text, shift a date one day forward or back, and read the app's version name. Each method
 * builds its own formatter on every call, so no formatter state is shared between calls or
 * threads. getMonthDayWeek relies on getWeekByDate for its weekday suffix, and the other methods
 * stand alone.
 */
package com.qs.a96345.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*
 * Describe:关于时间的方法
 *
 */
@SuppressLint("SimpleDateFormat")
public class AppUtils {
    /**
     * @return 结束时间是否晚于开始时间 (yyyy-MM-dd HH:mm)
     */
    @SuppressLint("SimpleDateFormat")
    public static boolean isRight(String starttime, String endtime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = format.parse(starttime);
            date2 = format.parse(endtime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure leaves that date null, and an end time that is missing gives false.
        // Equal start and end times also give false because after is strict.
        return date2 != null && date2.after(date1);

    }

    /**
     * @param datetime："10:52"
     * @return 是否在07:30到20:00之间
     */
    public static boolean checkTime(String datetime) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date date = null;
        Date date1 = null;
        Date date2 = null;
        // Text in "HH:mm" parses onto the same base day for all three values, so the comparison
        // below looks only at the time of day.
        try {
            date = format.parse("07:30");
            date1 = format.parse("20:00");
            date2 = format.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtil.e(date + "" + date1 + "" + date2);
        // Both bounds are exclusive: "07:30" and "20:00" return false, "07:31" and "19:59" return
        // true, and an input that cannot be parsed returns false.
        return date1 != null && date2 != null && date1.after(date2) && date2.after(date);

    }

    /**
     * @return 当前时间 yyyyMMddHHmmss
     */
    public static String getOperateTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // SimpleDateFormat.format accepts a Number as epoch milliseconds, which is how the long
        // timestamps here and in the getters below are formatted.
        return format.format(System.currentTimeMillis());
    }

    /**
     * @param delDate：13:20
     * @return 时分 HH:mm
     */
    public static String getHourMinute(long delDate) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(delDate);
    }

    /**
     * @param delDate: 04/15"月/日"
     * @return 月日 MM/dd
     */
    public static String getMonthDay(long delDate) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd");
        return format.format(delDate);
    }

    /**
     * @param delDate 2017/07
     * @return 年月format yyyy/MM
     */
    public static String getYearMonth(long delDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
        return format.format(delDate);
    }

    /**
     * @param delDate 2017-07-03 13:21
     * @return 详细时间 yyyy-MM-dd HH:mm
     */
    public static String getDetailDay(long delDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(delDate);
    }

    /**
     * @param delDate 8月6日 星期五
     * @return 完整月日星期 MM月dd日 星期二
     */
    public static String getMonthDayWeek(long delDate) {
        String week = getWeekByDate(delDate);
        Date date = new Date(delDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, and the int sum runs before string concatenation, so
        // August gives 7 + 1 = 8 and the result reads like "8月6日 星期五".
        return calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(
            Calendar.DAY_OF_MONTH) + "日 " + week;
    }

    /**
     * @param delDate 2017-07-03
     * @return 年月日 yyyy-MM-dd
     */
    public static String getYearMonthDay(long delDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(delDate);
    }

    /**
     * @param delTime 时间戳
     * @return 加一天后的时间
     */
    public static String dateAdd(long delTime) {
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date(delTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        // Calendar.add carries over month and year boundaries, so the last day of a month yields
        // the first of the next. The "yyyy-MM-dd" pattern then drops the time of day.
        calendar.add(Calendar.DATE, 1);
        currentDate = calendar.getTime();
        return formatter.format(currentDate);
    }

    /**
     * @param delTime 时间戳
     * @return 减一天后的时间
     */
    public static String dateReduce(long delTime) {
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date(delTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        // Subtracting a day rolls back across month and year starts in the same way, so the first
        // of a month becomes the last day of the previous one.
        calendar.add(Calendar.DATE, -1);
        currentDate = calendar.getTime();
        return formatter.format(currentDate);
    }

    /**
     * @param delDate 时间戳
     * @return 星期几
     */
    public static String getWeekByDate(long delDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The date is rendered as "yyyy-MM-dd" and split at fixed positions: characters 0-3 are
        // the year, 5-6 the month and 8-9 the day.
        String dateStr = sdf.format(delDate);
        int yearT = Integer.parseInt(dateStr.substring(0, 4));
        int monthT = Integer.parseInt(dateStr.substring(5, 7));
        int dayT = Integer.parseInt(dateStr.substring(8, 10));
        // This Calendar keeps the current time of day. Only year, month and day are overwritten,
        // which is enough to fix the weekday.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, yearT);
        calendar.set(Calendar.MONTH, monthT - 1);
        calendar.set(Calendar.DATE, dayT);
        String[] weekdays = new String[]{"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives an index
        // 0-6 into weekdays; a Sunday maps to "星期天".
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String day = "";
        switch (w) {
            case 0:
                day = weekdays[0];
                break;
            case 1:
                day = weekdays[1];
                break;
            case 2:
                day = weekdays[2];
                break;
            case 3:
                day = weekdays[3];
                break;
            case 4:
                day = weekdays[4];
                break;
            case 5:
                day = weekdays[5];
                break;
            case 6:
                day = weekdays[6];
                break;
        }
        return day;
    }

    /**
     * @return 是否是手机号码
     */
    public static boolean isPhone(String str) {

        // Only emptiness and a length of exactly 11 characters are checked, so any 11-character
        // string passes.
        return !TextUtils.isEmpty(str) && str.length() == 11;
    }

    /**
     * 当前App版本
     */
    public static String getLocalVersionName(Context context) {
        String localVersion = "";
        try {
            // Flag 0 asks for basic package info only. If the lookup throws NameNotFoundException,
            // the empty default is returned.
            PackageInfo packageInfo = context.getApplicationContext()
                                             .getPackageManager()
                                             .getPackageInfo(context.getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

}
