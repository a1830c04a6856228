/*
 * Stand-in, with the SublimePicker one in com.appeaser.sublimepickerlibrary: the base of the
 * listener that the picker tells of a confirmed day or of its Cancel.
 */
package androidx.activity.result;

import com.appeaser.sublimepickerlibrary.datepicker.e_2;

public abstract class c_2 {
    public abstract void onDateSet(e_2 selectedDate);

    public abstract void onCancelled();
}
