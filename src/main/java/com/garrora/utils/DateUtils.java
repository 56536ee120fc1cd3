/*
 * Converts between date strings, calendar fields, timestamps and duration text for display.
 * Methods that read a day string parse it with the pattern in the date_format_yyyymmdd string
 * resource, fetched through getResources2, so they need AppUtils.getAppContext() to return a
 * context first. The parsed date goes into a fresh Calendar whose fields are read back in the
 * default time zone. When parsing fails, the exception is logged or dropped and the Calendar keeps
 * the current time, so the caller gets today's values. The two duration formatters split a second
 * count into hours, minutes and seconds with the same integer arithmetic.
 */
package com.garrora.utils;

import android.content.res.Resources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * Formats epoch milliseconds with the resource pattern in Locale.CHINA. DateFormat.format
     * accepts the boxed long as a Number of milliseconds, so no Date is built.
     */
    public static String formatDate(long timestamp) {
        final SimpleDateFormat formatter = new SimpleDateFormat(getResources2().getString(R.string.date_format_yyyymmdd), Locale.CHINA);
        return formatter.format(timestamp);
    }

    /**
     * Uses the default locale and time zone and lets ParseException reach the caller; the other
     * string methods here catch it. A new SimpleDateFormat per call means no instance is shared
     * between threads, and the class is not thread-safe.
     */
    public static Date parseDate(String str, String format) throws ParseException {
        return new SimpleDateFormat(format).parse(str);
    }

    public static String getMonthOfDate(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(parseDate(date, getResources2().getString(R.string.date_format_yyyymmdd)));
        } catch (ParseException e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
        // Calendar.MONTH is zero-based, so index 2 becomes "3月". After a failed parse this is the
        // current month.
        return (calendar.get(Calendar.MONTH) + 1) + "月";
    }

    public static String toChineseDate(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(parseDate(date, getResources2().getString(R.string.date_format_yyyymmdd)));
        } catch (ParseException e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }

        // Fields are not zero-padded: year Y, month index 0 and day 5 give "Y年 1月5日".
        int month = (calendar.get(Calendar.MONTH) + 1);
        return calendar.get(Calendar.YEAR) + "年 " +
                month + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
    }

    public static boolean isSameDay(String date) {
        // The current year, month and day are read before setTime, because the same Calendar is
        // then reused for the parsed date.
        Calendar now = Calendar.getInstance();
        int mYear = now.get(Calendar.YEAR);
        int mMonth = now.get(Calendar.MONTH);
        int mDay = now.get(Calendar.DAY_OF_MONTH);

        try {
            // An unparsable string leaves the calendar at the current moment, so the three fields
            // match and the result is true.
            now.setTime(parseDate(date, getResources2().getString(R.string.date_format_yyyymmdd)));
        } catch (ParseException e) {

        }
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        return mYear == year && mMonth == month && mDay == day;
    }

    /**
     * 获取日期的昨天的日期
     * 若日期为空，则返回当前日期的昨天的日期；若日期非法，则原样返回
     */
    public static String getYesterday(String dateStr) {
        // Only null takes the current-date branch; an empty string fails to parse and is returned
        // unchanged. Calendar.add with -1 days rolls across month and year, so the first day of a
        // month yields the last day of the previous month, formatted with the same pattern.
        String yesterday;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(getResources2().getString(R.string.date_format_yyyymmdd),
                    Locale.CHINA);
            Calendar calendar = Calendar.getInstance();
            if (dateStr == null) {
                calendar.add(Calendar.DATE, -1);
                return sdf.format(calendar.getTime());
            }
            calendar.setTime(sdf.parse(dateStr));
            calendar.add(Calendar.DATE, -1);
            yesterday = sdf.format(calendar.getTime());
        } catch (ParseException e) {
            yesterday = dateStr;
            e.printStackTrace();
        }
        return yesterday;
    }

    public static String getDayOfMonth(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(parseDate(date, getResources2().getString(R.string.date_format_yyyymmdd)));
        } catch (ParseException e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
        // Day of month as an unpadded string such as "5"; today's day if parsing fails.
        return calendar.get(Calendar.DAY_OF_MONTH) + "";
    }

    private static Resources getResources2() {
        return AppUtils.getAppContext().getResources();
    }

    public static String getCurrentTimestamp() {
        // Default locale and time zone, with millisecond precision.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date curDate = new Date();
        return sdf.format(curDate);
    }

    /**
     * Every branch returns the same unpadded form; only the split differs. 3725 gives hour 1,
     * remainder 125, minute 2 and second 5, so "1时2分5秒". 60 gives "1分0秒", and values under 60 give
     * only seconds.
     */
    public static String formatDurationChinese(int duration) {
        // 小于10秒
        if (duration < 10) {
            return duration + "秒";
        } else if (duration < 60) {
            // 大于10, 小于60
            return duration + "秒";
        } else if (duration < 60 * 60) {
            // 大于60，小于3600
            int min = duration / 60;
            int sec = duration - (60 * min);
            if (min < 10) {
                if (sec < 10) {
                    return min + "分" + sec + "秒";
                } else {
                    return min + "分" + sec + "秒";
                }
            } else {
                if (sec < 10) {
                    return min + "分" + sec + "秒";
                } else {
                    return min + "分" + sec + "秒";
                }
            }
        } else {
            // 大于3600
            int hour = duration / 3600;
            int remaind = duration - hour * 3600;
            int min = remaind / 60;
            int sec = remaind - min * 60;
            if (hour < 10) {
                if (min < 10) {
                    if (sec < 10) {
                        return hour + "时" + min + "分" + sec + "秒";
                    } else {
                        return hour + "时" + min + "分" + sec + "秒";
                    }
                } else {
                    if (sec < 10) {
                        return hour + "时" + min + "分" + sec + "秒";
                    } else {
                        return hour + "时" + min + "分" + sec + "秒";
                    }
                }
            } else {
                if (min < 10) {
                    if (sec < 10) {
                        return hour + "时" + min + "分" + sec + "秒";
                    } else {
                        return hour + "时" + min + "分" + sec + "秒";
                    }
                } else {
                    if (sec < 10) {
                        return hour + "时" + min + "分" + sec + "秒";
                    } else {
                        return hour + "时" + min + "分" + sec + "秒";
                    }
                }
            }
        }
    }

    public static String getTimestampString() {
        // Fourteen digits with no separators; FileUtils.newUniqueLogName uses it as a name prefix.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date();
        return sdf.format(curDate);
    }

    /**
     * Returns epoch milliseconds. On an invalid pattern, unparsable text or a null argument it
     * logs and returns 0, which cannot be told apart from the epoch itself.
     */
    public static long parseTimeMillis(String time, String format) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            return formatter.parse(time).getTime();
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
        return 0;
    }
    /**
     * Pads minutes and seconds to two digits, and hours below 10 too: 5 gives "00:05", 65 gives
     * "01:05" and 3725 gives "01:02:05". Hours appear only from 3600 seconds on, and 100 hours or
     * more print in full.
     */
    public static String formatSeconds(int duration) {
        // 小于10秒
        if (duration < 10) {
            return "00:0" + duration;
        } else if (duration < 60) {
            // 大于10, 小于60
            return "00:" + duration;
        } else if (duration < 60 * 60) {
            // 大于60，小于3600
            int min = duration / 60;
            int sec = duration - (60 * min);
            if (min < 10) {
                if (sec < 10) {
                    return "0" + min + ":0" + sec;
                } else {
                    return "0" + min + ":" + sec;
                }
            } else {
                if (sec < 10) {
                    return min + ":0" + sec;
                } else {
                    return min + ":" + sec;
                }
            }
        } else {
            // 大于3600
            int hour = duration / 3600;
            int remaind = duration - hour * 3600;
            int min = remaind / 60;
            int sec = remaind - min * 60;
            if (hour < 10) {
                if (min < 10) {
                    if (sec < 10) {
                        return "0" + hour + ":0" + min + ":0" + sec;
                    } else {
                        return "0" + hour + ":0" + min + ":" + sec;
                    }
                } else {
                    if (sec < 10) {
                        return "0" + hour + ":" + min + ":0" + sec;
                    } else {
                        return "0" + hour + ":" + min + ":" + sec;
                    }
                }
            } else {
                if (min < 10) {
                    if (sec < 10) {
                        return hour + ":0" + min + ":0" + sec;
                    } else {
                        return hour + ":0" + min + ":" + sec;
                    }
                } else {
                    if (sec < 10) {
                        return hour + ":" + min + ":0" + sec;
                    } else {
                        return hour + ":" + min + ":" + sec;
                    }
                }
            }
        }
    }
}
