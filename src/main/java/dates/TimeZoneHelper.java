package dates;

import java.util.Calendar;
import java.util.Locale;

/**
 * Calendar facts of the device's locale.
 */
public final class TimeZoneHelper {
    /**
     * The first day of the week, as a Calendar day (Calendar.SUNDAY is 1).
     */
    public static int firstDayOfWeek() {
        // The locale is read on each call, so a changed default applies at once.
        return Calendar.getInstance(Locale.getDefault()).getFirstDayOfWeek();
    }
}
