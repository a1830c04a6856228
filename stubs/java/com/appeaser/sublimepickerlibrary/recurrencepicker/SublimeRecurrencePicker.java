/*
 * Stand-in, with SublimePicker: the recurrence picker holds what the caller sets and shows nothing.
 */
package com.appeaser.sublimepickerlibrary.recurrencepicker;

import android.content.Context;
import android.widget.FrameLayout;

public class SublimeRecurrencePicker extends FrameLayout {
    /** The listener of a chosen recurrence. */
    public interface c_2 {
    }

    public c_2 r;
    public String s;
    public long v;
    public int k;
    public final RecurrenceOptionCreator u = new RecurrenceOptionCreator();
    public final RecurrenceOptionCreator.d x = new RecurrenceOptionCreator.d() {
    };

    public SublimeRecurrencePicker(Context context) {
        super(context);
    }
}
