/*
 * Stand-in, with SublimePicker: the picker's OK and Cancel buttons.
 */
package com.appeaser.sublimepickerlibrary.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ButtonLayout extends LinearLayout {
    public interface Callback {
        void onOkay();

        void onCancel();
    }

    public Callback callback;

    public ButtonLayout(Context context) {
        super(context);
        setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onCancel();
            }
        });
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onOkay();
            }
        });
        addView(cancel);
        addView(ok);
    }

    /** Sets what the buttons call; the first argument asks for a date/time switch, which this stand-in lacks. */
    public void applyOptions(boolean showSwitch, Callback callback) {
        this.callback = callback;
    }
}
