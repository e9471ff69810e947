/*
 * Builds this week's bounds from today's date in the system default time zone.
 */
package kd.scmc.msmob.common.utils;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * Stand-in for the shared mobile library's date helpers: this week runs from Monday 00:00:00 to
 * Sunday 23:59:59.
 */
public class DateUtils {

    public static Date getThisWeekStartDate() {
        return toDate(LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay());
    }

    public static Date getThisWeekEndDate() {
        return toDate(LocalDate.now().with(DayOfWeek.SUNDAY).atTime(23, 59, 59));
    }

    public static String getDateToString(Date date, boolean withTime) {
        return new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").format(date);
    }

    private static Date toDate(LocalDateTime dateTime) {
        return Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }
}
