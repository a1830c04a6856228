/*
 * Stand-in for the date picker library com.appeaser.sublimepickerlibrary, which no registry here
 * serves: only the members that app.dialog.DateCardClickListener touches. Its date part is the
 * platform's DatePicker; OK hands the picked day to the listener, and Cancel tells it so. The
 * time and recurrence parts only hold what the caller sets.
 */
package com.appeaser.sublimepickerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.appeaser.sublimepickerlibrary.common.ButtonLayout;
import com.appeaser.sublimepickerlibrary.datepicker.SublimeDatePicker;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.appeaser.sublimepickerlibrary.timepicker.SublimeTimePicker;

import pickers.PickerOptions;

public class SublimePicker extends LinearLayout {
    public PickerOptions options;
    public SublimeListenerAdapter listener;
    public boolean datePickerEnabled, timePickerEnabled, recurrencePickerEnabled;

    /** Holds the date and time pickers, each followed by its way to the recurrence picker. */
    public LinearLayout pickerContainer;
    public SublimeDatePicker datePicker;
    public SublimeTimePicker timePicker;
    public View dateRecurrenceButton, timeRecurrenceButton;

    /** The OK and Cancel buttons, and what they call. */
    public ButtonLayout buttonLayout;
    public final ButtonLayout.Callback buttonCallback = new ButtonLayout.Callback() {
        @Override
        public void onOkay() {
            // Passes only the picked day, unlike the library, which also passes the hour, minute
            // and recurrence option and rule.
            listener.onDateSet(datePicker.getSelectedDate());
        }

        @Override
        public void onCancel() {
            listener.onCancelled();
        }
    };

    /** The recurrence picker, its listener, the chosen option and rule. */
    public SublimeRecurrencePicker recurrencePicker;
    public final SublimeRecurrencePicker.OnRepeatOptionSetListener recurrenceListener = new SublimeRecurrencePicker.OnRepeatOptionSetListener() {
    };
    public int recurrenceOption;
    public String recurrenceRule;

    /** The picker code to show and the one hidden. */
    public int currentPicker, hiddenPicker;

    public SublimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pickerContainer = new LinearLayout(context);
        pickerContainer.setOrientation(VERTICAL);
        datePicker = new SublimeDatePicker(context);
        dateRecurrenceButton = new View(context);
        timePicker = new SublimeTimePicker(context);
        timeRecurrenceButton = new View(context);
        pickerContainer.addView(datePicker);
        pickerContainer.addView(dateRecurrenceButton);
        pickerContainer.addView(timePicker);
        pickerContainer.addView(timeRecurrenceButton);
        addView(pickerContainer);
        recurrencePicker = new SublimeRecurrencePicker(context);
        addView(recurrencePicker);
        buttonLayout = new ButtonLayout(context);
        addView(buttonLayout);
    }

    /**
     * Shows the picker that currentPicker names: the date or time part for 1 or 2, the recurrence
     * one for 3.
     */
    public void updateCurrentPicker() {
        if (pickerContainer != null) {
            pickerContainer.setVisibility(currentPicker == 1 || currentPicker == 2 ? VISIBLE : GONE);
        }
        if (recurrencePicker != null) {
            recurrencePicker.setVisibility(currentPicker == 3 ? VISIBLE : GONE);
        }
    }
}
