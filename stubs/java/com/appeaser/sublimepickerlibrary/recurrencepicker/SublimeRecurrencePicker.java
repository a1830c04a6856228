/*
 * Stand-in, with SublimePicker: the recurrence picker holds what the caller sets and shows nothing.
 */
package com.appeaser.sublimepickerlibrary.recurrencepicker;

import android.content.Context;
import android.widget.FrameLayout;

public class SublimeRecurrencePicker extends FrameLayout {
    /** The listener of a chosen recurrence. */
    public interface OnRepeatOptionSetListener {
    }

    public OnRepeatOptionSetListener listener;
    public String recurrenceRule;
    public long startMillis;
    public int recurrenceOption;
    public final RecurrenceOptionCreator creator = new RecurrenceOptionCreator();
    public final RecurrenceOptionCreator.OnRecurrenceSetListener creatorListener = new RecurrenceOptionCreator.OnRecurrenceSetListener() {
    };

    public SublimeRecurrencePicker(Context context) {
        super(context);
    }
}
