/*
 * Stand-in, with SublimePicker: a picked day, or a range of days.
 */
package com.appeaser.sublimepickerlibrary.datepicker;

import java.util.Calendar;

public class SelectedDate {
    public final Calendar start;
    public final Calendar end;

    public SelectedDate(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
    }

    /** Sets target to the moment that source holds. */
    public static void copyTime(Calendar target, Calendar source) {
        target.setTimeInMillis(source.getTimeInMillis());
    }

    public Calendar getStartDate() {
        return start;
    }
}
