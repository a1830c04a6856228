/*
 * Confirm-button handler for a spinner dialog on the settings screen. It copies the spinner's
 * selected label onto the given button, stores the selected position in the activity's
 * selectedValues at index, and dismisses the dialog.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.Spinner;

import blue.eyes.memorialdayscalculator.MainSettingsActivity;

public final class SpinnerChoiceListener implements DialogInterface.OnClickListener {
    public final Button button;
    public final Spinner spinner;
    public final MainSettingsActivity activity;
    public final int index;

    public SpinnerChoiceListener(MainSettingsActivity activity, Button button, Spinner spinner, int index) {
        this.activity = activity;
        this.button = button;
        this.spinner = spinner;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        button.setText(spinner.getSelectedItem().toString());
        activity.selectedValues[index] = spinner.getSelectedItemPosition();
        dialog.dismiss();
    }
}
