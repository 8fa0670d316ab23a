// Stand-in for the management server's framework: a point in time with its text in the server's locale.
package com.hp.tpd.share.dates;

import java.text.DateFormat;
import java.util.Calendar;

public class LocalizedCalendar {

    private final Calendar calendar;

    /** @param calendar the point in time; null for none */
    public LocalizedCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    /** Date and time in the default locale and the calendar's time zone; empty for no time. */
    public String getLocalizedDatetime() {
        if (calendar == null) {
            return "";
        }
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
