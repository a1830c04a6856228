/*
 * Stand-in, with SublimePicker: the platform's TimePicker.
 */
package com.appeaser.sublimepickerlibrary.timepicker;

import android.content.Context;
import android.widget.TimePicker;

import com.appeaser.sublimepickerlibrary.SublimePicker;

public class SublimeTimePicker extends TimePicker {
    public SublimePicker validationCallback;

    public SublimeTimePicker(Context context) {
        super(context);
    }

    /**
     * Stored but never called here, unlike the library.
     */
    public void setValidationCallback(SublimePicker callback) {
        validationCallback = callback;
    }
}
