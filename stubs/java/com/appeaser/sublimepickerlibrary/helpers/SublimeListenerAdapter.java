/*
 * Stand-in, with the SublimePicker one in com.appeaser.sublimepickerlibrary: the base of the
 * listener that the picker tells of a confirmed day or of its Cancel.
 */
package com.appeaser.sublimepickerlibrary.helpers;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;

public abstract class SublimeListenerAdapter {
    public abstract void onDateSet(SelectedDate selectedDate);

    public abstract void onCancelled();
}
