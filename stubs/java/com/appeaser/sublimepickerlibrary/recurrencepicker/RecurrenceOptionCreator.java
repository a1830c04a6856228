/*
 * Stand-in, with SublimePicker: the custom recurrence editor's state, which the caller fills from a
 * rule. It has no views, so b(), c() and d(), which refresh them in the library, do nothing.
 */
package com.appeaser.sublimepickerlibrary.recurrencepicker;

import android.text.format.Time;

import recurrence.RecurrenceRule;

public class RecurrenceOptionCreator {
    /** The listener of an edited rule. */
    public interface OnRecurrenceSetListener {
    }

    /** The editor's model: the marked weekdays, the end date, the ints the choices made. */
    public static class RecurrenceModel {
        public final boolean[] weekDays = new boolean[7];
        public int state, freq, interval = 1, end, endCount, monthlyRepeat, monthDay, monthlyWeekDay, monthlyNth;
        public Time endDate;
    }

    public final RecurrenceRule recurrence = new RecurrenceRule();
    public OnRecurrenceSetListener listener;
    public final Time time = new Time();
    public final RecurrenceModel model = new RecurrenceModel();

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
