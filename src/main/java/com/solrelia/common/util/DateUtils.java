package com.solrelia.common.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * All calculations use the device's default time zone and locale.
 */
public class DateUtils {

    /**
     * Midnight of the same local day; the time of day is dropped.
     */
    public static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    // Whole calendar days from "from" to "to", positive when "to" is later
    public static int daysBetween(Date from, Date to) {
        // rounded, since a day with a daylight-saving change is an hour shorter or longer
        return (int) Math.round((startOfDay(to).getTime() - startOfDay(from).getTime()) / 86400000.0);
    }

    // 0 when both dates are on the same day
    public static int compare(Date first, Date second) {
        // Compares days only: 09:00 and 21:00 of one day give 0, and an earlier day gives a
        // negative value.
        return startOfDay(first).compareTo(startOfDay(second));
    }

    // 1 (Sunday) .. 7 (Saturday)
    public static int dayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Counts from 1 (Sunday) to 7 (Saturday).
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static int hourOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static String formatRange(Date start, Date end) {
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        // Without both ends there is no range to show.
        if (start == null || end == null) {
            return "";
        }
        // A range within one day shows a single date.
        if (compare(start, end) == 0) {
            return format.format(start);
        }
        return format.format(start) + " - " + format.format(end);
    }

    public static String formatMonthName(Date date) {
        // "LLLL" gives the standalone full month name in the default locale.
        return new SimpleDateFormat("LLLL").format(date);
    }
}
