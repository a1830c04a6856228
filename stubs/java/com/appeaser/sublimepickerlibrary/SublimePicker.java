/*
 * Stand-in for the date picker library com.appeaser.sublimepickerlibrary, which no registry here
 * serves: only the members that app.dialog.DateCardClickListener touches. Its date part is the
 * platform's DatePicker; OK hands the picked day to the listener u, and Cancel tells it so. The
 * time and recurrence parts only hold what the caller sets.
 */
package com.appeaser.sublimepickerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.c_2;

import com.appeaser.sublimepickerlibrary.common.ButtonLayout;
import com.appeaser.sublimepickerlibrary.datepicker.SublimeDatePicker;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.appeaser.sublimepickerlibrary.timepicker.SublimeTimePicker;

import pickers.PickerOptions;

public class SublimePicker extends LinearLayout {
    /** The options and the listener. */
    public PickerOptions v;
    public c_2 u;
    /** Whether the date, time and recurrence pickers are active. */
    public boolean y, z, A;

    /** k holds the date picker s and the time picker t; l and m lead to the recurrence picker. */
    public LinearLayout k;
    public SublimeDatePicker s;
    public SublimeTimePicker t;
    public View l, m;

    /** The OK and Cancel buttons, and what they call. */
    public ButtonLayout w;
    public final ButtonLayout.Callback F = new ButtonLayout.Callback() {
        @Override
        public void onOkay() {
            u.onDateSet(s.getSelectedDate());
        }

        @Override
        public void onCancel() {
            u.onCancelled();
        }
    };

    /** The recurrence picker, its listener, the chosen option and rule. */
    public SublimeRecurrencePicker n;
    public final SublimeRecurrencePicker.c_2 E = new SublimeRecurrencePicker.c_2() {
    };
    public int o;
    public String p;

    /** The picker code to show and the one hidden. */
    public int q, r;

    public SublimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        k = new LinearLayout(context);
        k.setOrientation(VERTICAL);
        s = new SublimeDatePicker(context);
        l = new View(context);
        t = new SublimeTimePicker(context);
        m = new View(context);
        k.addView(s);
        k.addView(l);
        k.addView(t);
        k.addView(m);
        addView(k);
        n = new SublimeRecurrencePicker(context);
        addView(n);
        w = new ButtonLayout(context);
        addView(w);
    }

    /** Shows the picker that q names: the date or time part for 1 or 2, the recurrence one for 3. */
    public void a() {
        if (k != null) {
            k.setVisibility(q == 1 || q == 2 ? VISIBLE : GONE);
        }
        if (n != null) {
            n.setVisibility(q == 3 ? VISIBLE : GONE);
        }
    }
}
