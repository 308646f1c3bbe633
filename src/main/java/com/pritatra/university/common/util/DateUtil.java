/*
 * Formats millisecond timestamps as display strings. formatPlanTime and formatTimeRange use fixed
 * patterns in the default time zone. formatNewsTime gives a relative label for recent times and a
 * year-month-day date for older ones. formatPlanTime shares one static SimpleDateFormat, while
 * formatTimeRange builds new formatters on each call.
 */
package com.pritatra.university.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil
{
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static String formatPlanTime(long time)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return SDF.format(calendar.getTime());
    }

    public static String formatNewsTime(long time)
    {
        String result = "";
        // Zero or negative times yield an empty string.
        if (time <= 0)
        {
            return result;
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        Calendar tDate = Calendar.getInstance();
        tDate.setTimeInMillis(time);
        int tDateYear = tDate.get(Calendar.YEAR);
        int tDateMonth = tDate.get(Calendar.MONTH);
        int tDateDayOfYear = tDate.get(Calendar.DAY_OF_YEAR);
        int tDateHour = tDate.get(Calendar.HOUR_OF_DAY);
        int tDateMinute = tDate.get(Calendar.MINUTE);
        int tDateDayOfMonth = tDate.get(Calendar.DAY_OF_MONTH);

        // These are differences between calendar fields, not elapsed time: 23:50 yesterday seen at
        // 00:10 today gives dayOfYearDX 1, and 10:59 seen at 11:01 on the same day gives hourDX 1.
        int yearDX = now.get(Calendar.YEAR) - tDateYear;
        int monthDX = now.get(Calendar.MONTH) - tDateMonth;
        int dayOfYearDX = now.get(Calendar.DAY_OF_YEAR) - tDateDayOfYear;
        int hourDX = now.get(Calendar.HOUR_OF_DAY) - tDateHour;
        int minuteDX = now.get(Calendar.MINUTE) - tDateMinute;

        if (yearDX > 0)
        {
            // Month is zero-based, so 1 is added, and a leading zero is prepended for months 1 to
            // 9; the day is not padded. A timestamp on the 5th of the third month gives year-03-5.
            result = String.format("%s-%s-%s", tDateYear + "", (tDateMonth < 9 ? "0" :
                    "") + (tDateMonth + 1), tDateDayOfMonth);
        }
        else if (yearDX == 0)
        {
            // Within the current year, an earlier month or more than 7 days back gets the full
            // date; one to seven days back in the same month gets the days-ago label.
            if (monthDX > 0 || dayOfYearDX > 7)
            {
                result = String.format("%s-%s-%s", tDateYear + "", (tDateMonth < 9 ? "0" :
                        "") + (tDateMonth + 1), tDateDayOfMonth);
                return result;
            }
            else if (monthDX == 0)
            {
                if (dayOfYearDX >= 1 && dayOfYearDX <= 7)
                {
                    result = dayOfYearDX + "天前";
                }
                else if (dayOfYearDX == 0)
                {
                    // Same day: the hour-field difference is tried first, then the minute
                    // difference; a minute difference below 1 gives the just-now label.
                    if (hourDX >= 1)
                    {
                        result = hourDX + "小时前";
                    }
                    else
                    {
                        if (minuteDX >= 1)
                        {
                            result = minuteDX + "分钟前";
                        }
                        else
                        {
                            result = "刚刚";
                        }
                    }
                }
            }
        }
        // A future year, or a future month in the current year, falls through every branch and
        // returns the empty string.
        return result;
    }

    public static String formatTimeRange(long startTime, long endTime)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        StringBuffer sb = new StringBuffer();
        SimpleDateFormat format1 = new SimpleDateFormat("MM/dd HH:mm");
        sb.append(format1.format(calendar.getTime()));
        sb.append("-");
        calendar.setTimeInMillis(endTime);
        // The end time prints only hours and minutes, so the end's date never appears: start 09:00
        // and end 11:30 on the 3rd of the sixth month give 06/03 09:00-11:30.
        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
        sb.append(format2.format(calendar.getTime()));
        return sb.toString();
    }
}
