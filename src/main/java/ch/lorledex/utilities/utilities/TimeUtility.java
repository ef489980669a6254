/*
 * Date and time formatting for display and for file and log names, plus a sleep that keeps the
 * interrupt.
 */
package ch.lorledex.utilities.utilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtility {
    private TimeUtility() {}

    /**
     * These display formats take the locale current when the class loads and are shared by every
     * caller.
     */
    public static final DateFormat DISPLAY_DATE_FORMAT_HOUR_MINUTE = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static final DateFormat DISPLAY_DATE_FORMAT_HOUR_MINUTE_DAY_MONTH = new SimpleDateFormat("HH:mm dd.MM.", Locale.getDefault());
    public static final DateFormat DISPLAY_DATE_FORMAT_DAY_WITHOUT_YEAR = new SimpleDateFormat("EE dd.MM.", Locale.getDefault());

    public static String getCurrentDayAsFilenameString() {
        return format("yyyy-MM-dd");
    }

    public static String getCurrentLogTimeMsAsString() {
        return format("yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * An interrupt ends the sleep early and stays set on the thread.
     */
    public static void trySleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        }
    }

    private static String format(String pattern) {
        // A new formatter each call with Locale.US, so names use ASCII digits and, being
        // year-month-day, sort by date whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
