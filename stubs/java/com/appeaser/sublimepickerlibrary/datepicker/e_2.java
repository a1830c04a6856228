/*
 * Stand-in, with SublimePicker: a picked day, or a range of days.
 */
package com.appeaser.sublimepickerlibrary.datepicker;

import java.util.Calendar;

public class e_2 {
    public final Calendar start;
    public final Calendar end;

    public e_2(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
    }

    /** Sets target to the moment that source holds. */
    public static void a(Calendar target, Calendar source) {
        target.setTimeInMillis(source.getTimeInMillis());
    }

    public Calendar c() {
        return start;
    }
}
