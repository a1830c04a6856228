/*
 * Stand-in, with SublimePicker: the custom recurrence editor's state, which the caller fills from a
 * rule. It has no views, so b(), c() and d(), which refresh them in the library, do nothing.
 */
package com.appeaser.sublimepickerlibrary.recurrencepicker;

import android.text.format.Time;

import recurrence.RecurrenceRule;

public class RecurrenceOptionCreator {
    /** The listener of an edited rule. */
    public interface d {
    }

    /** The editor's model: q the marked weekdays, o the end date, the ints the choices made. */
    public static class e_2 {
        public final boolean[] q = new boolean[7];
        public int k, l, m = 1, n, p, r, s, t, u;
        public Time o;
    }

    public final RecurrenceRule p = new RecurrenceRule();
    public d Q;
    public final Time q = new Time();
    public final e_2 r = new e_2();

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
