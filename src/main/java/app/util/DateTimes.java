/*
 * Static date helpers: turning calendar fields into epoch milliseconds, plus a shared unset marker
 * of -1 and one shared empty byte array.
 */
package app.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class DateTimes {
    public static final long toEpochMillis(int year, int month, int day, int hour, int minute,
                                           int second) {
        Calendar calendar = new GregorianCalendar();
        // A new GregorianCalendar holds the current time, and set(year, ...) leaves milliseconds
        // alone, so they are cleared to keep the result on a whole second.
        calendar.set(Calendar.MILLISECOND, 0);
        // Calendar months count from zero, so month 3 is stored as index 2, which is March; the
        // fields are read in the default time zone.
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTime().getTime();
    }

    public static final int getUnsetValue() {
        return UNSET_VALUE;
    }

    public static final byte[] getEmptyBytes() {
        return EMPTY_BYTES;
    }

    private static final int UNSET_VALUE = -1;

    private static final byte[] EMPTY_BYTES = new byte[0];
}
