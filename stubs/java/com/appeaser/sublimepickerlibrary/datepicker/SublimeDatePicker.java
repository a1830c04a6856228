/*
 * Stand-in, with SublimePicker: the platform's DatePicker, opening on the start of the range given.
 */
package com.appeaser.sublimepickerlibrary.datepicker;

import android.content.Context;
import android.widget.DatePicker;

import com.appeaser.sublimepickerlibrary.SublimePicker;

import java.util.Calendar;

public class SublimeDatePicker extends DatePicker {
    public SublimePicker validationCallback;

    public SublimeDatePicker(Context context) {
        super(context);
    }

    /**
     * Ignores rangeEnabled and callback and shows only the start day, unlike the library, which
     * allows range picking.
     */
    public void init(SelectedDate range, boolean rangeEnabled, SublimePicker callback) {
        Calendar start = range.getStartDate();
        updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
    }

    public void setValidationCallback(SublimePicker callback) {
        validationCallback = callback;
    }

    /** The picked day, at midnight. */
    public SelectedDate getSelectedDate() {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(getYear(), getMonth(), getDayOfMonth());
        return new SelectedDate(day, day);
    }
}
