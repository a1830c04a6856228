/*
 * Settings screen for ten integer choices, each held in selectedValues as an index into a label
 * array and shown on its own button. onCreate loads the stored values or the defaults, builds the
 * label arrays and calls refreshButtons. Clicking a button opens showOptionsDialog for that index.
 * The return button saves the values to preferences and finishes with RESULT_OK.
 */
package blue.eyes.memorialdayscalculator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import app.dialog.DismissDialogListener;
import app.dialog.ShareUtils;
import app.dialog.SpinnerChoiceListener;

import base.BaseActivity;

import java.util.ArrayList;

import logging.TraceLogger;

public class MainSettingsActivity extends BaseActivity {
    public SharedPreferences prefs;
    /**
     * Buttons 0-6 use dayDescriptions, button 7 uses optionDescriptions, button 8 uses yearLabels
     * and button 9 uses yearOptions.
     */
    public Button[] dayButtons = new Button[10];

    public String[] dayDescriptions = new String[50];
    public String[] optionDescriptions = new String[120];
    public String[] yearLabels = new String[61];
    public String[] yearOptions;
    /**
     * Default indices per button: 99 indexes the 120 optionDescriptions, and 30 selects the
     * yearLabels entry for offset +0.
     */
    public static final int[] DEFAULT_VALUES = {6, 13, 20, 27, 34, 41, 48, 99, 30, 7};
    /**
     * Entries are array indices, not displayed numbers: index 6 in dayDescriptions is shown as 7.
     */
    public int[] selectedValues = new int[10];

    public TraceLogger logger = TraceLogger.getInstance();

    /**
     * Builds a spinner preselected at currentSelection. OK passes the button, spinner and index to
     * SpinnerChoiceListener, and Cancel uses DismissDialogListener.
     */
    public static void showOptionsDialog(MainSettingsActivity activity,
                                final Button optionsButton, final int optionsIndex, String[] options, int currentSelection) {
        Spinner spinner = new Spinner(activity);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, options);
        spinner.setAdapter(adapter);
        spinner.setSelection(currentSelection);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        SpinnerChoiceListener choiceListener = new SpinnerChoiceListener(activity, optionsButton, spinner, optionsIndex);
        builder.setPositiveButton(R.string.ok, choiceListener);
        DismissDialogListener dismissListener = new DismissDialogListener();
        builder.setNegativeButton(R.string.cancel, dismissListener);
        final AlertDialog alertDialog = builder.create();

        // the spinner becomes the dialog's custom view
        alertDialog.setView(spinner);

        alertDialog.show();
    }

    /**
     * Splits on commas and parses each token, so "6,13,20" gives {6,13,20}. An empty or
     * non-numeric token makes Integer.parseInt throw NumberFormatException.
     */
    public static int[] parseIntList(String s) {
        ArrayList<Integer> intList = new ArrayList<Integer>();
        for (String token : s.split(",")) {
            intList.add(Integer.parseInt(token));
        }

        // Unboxes into a primitive array whose length is the token count.
        int[] ints = new int[intList.size()];
        for (int i = 0; i < intList.size(); i++) {
            ints[i] = intList.get(i);
        }
        return ints;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_settings);

        // Set up preferences
        prefs = getSharedPreferences(getString(R.string.runtimeProp), MODE_PRIVATE); //Context.MODE_PRIVATE is same

        // Get references to UI elements
        dayButtons[0] = findViewById(R.id.Button1);
        dayButtons[1] = findViewById(R.id.Button2);
        dayButtons[2] = findViewById(R.id.Button3);
        dayButtons[3] = findViewById(R.id.Button4);
        dayButtons[4] = findViewById(R.id.Button5);
        dayButtons[5] = findViewById(R.id.Button6);
        dayButtons[6] = findViewById(R.id.Button7);
        dayButtons[7] = findViewById(R.id.Button8);
        dayButtons[8] = findViewById(R.id.Button9);
        dayButtons[9] = findViewById(R.id.Button10);

        Button retDefBtn = findViewById(R.id.retDefValBtn);
        retDefBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares all ten selected values with the defaults and stops at the first
                // difference.
                boolean allValsDefault = true;
                for (int i = 0; i < DEFAULT_VALUES.length; i++) if (selectedValues[i] != DEFAULT_VALUES[i]) {
                    allValsDefault = false;
                    break;
                };
                logger.log("The custom calculation value " + (allValsDefault ? "are" : "not") + " default");
                Log.d(getClass().getName(), "The custom calculation value " + (allValsDefault ? "are" : "not") + " default");
                SharedPreferences.Editor prefsEditor;
                // When every value is a default, the stored key is removed so the next load falls
                // back to DEFAULT_VALUES. Otherwise the string is saved; changing only the first
                // value to 5 stores "5,13,20,27,34,41,48,99,30,7".
                if (allValsDefault) {
                    prefsEditor = prefs.edit().remove(getString(R.string.custom_calc_values_array_key));
                } else {
                    // comma-separated list of the selected values
                    String valuesStr = String.valueOf(selectedValues[0]);
                    for (int i = 1; i < selectedValues.length; i++) {
                        valuesStr = valuesStr + "," + selectedValues[i];
                    }
                    prefsEditor = prefs.edit().putString(getString(R.string.custom_calc_values_array_key), valuesStr);
                }
                // apply writes asynchronously, and the screen then closes, so this button acts as
                // save-and-close.
                prefsEditor.apply();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });



// Fifty labels, each formatted with i+1, so index 0 reads 1 and index 49 reads 50.
for (int i = 0; i < dayDescriptions.length; i++)
            dayDescriptions[i] = String.format(getString(R.string.opt_desc7), i+1);
        // Same format with 120 entries, so the default index 99 is shown as 100.
        for (int i = 0; i < optionDescriptions.length; i++)
            optionDescriptions[i] = String.format(getString(R.string.opt_desc7), i+1);
        // 61 labels for offsets -30 to +30: index 0 gives "-30", index 30 gives "+0" and index 60
        // gives "+30". Negative numbers already carry a minus sign, so only the others get "+".
        for (int i = 0; i < yearLabels.length; i++) {
            yearLabels[i] = (i-30 < 0 ? "" : "+") + (i-30);
            yearLabels[i] = String.format(getString(R.string.opt_descYear), yearLabels[i]);
        };
        // selectedValues[9] indexes this array, so the resource needs more entries than the
        // largest stored index; the default index is 7.
        yearOptions = getString(R.string.opts_3y).split(",");

        // Null when nothing is stored, either because no value was ever saved or because the last
        // save matched the defaults.
        String custValsStr = prefs.getString(getString(R.string.custom_calc_values_array_key), null);
        if (custValsStr == null) {
            // Copies into the instance array instead of sharing the static defaults, so later
            // edits to selectedValues leave DEFAULT_VALUES unchanged.
            System.arraycopy(DEFAULT_VALUES, 0, selectedValues, 0, DEFAULT_VALUES.length);
        } else selectedValues = parseIntList(custValsStr);

        // Must run after the label arrays are filled, because it indexes them with selectedValues.
        refreshButtons();

        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                Context ctx = MainSettingsActivity.this;
                ShareUtils.showMessageDialog(ctx, ctx.getString(R.string.warning), ctx.getString(R.string.for_work_warn));
            }
        }, 300);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_settings, menu);
        return true;
    }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_default) {
            // Resets the values in memory only; nothing is saved until the return button is
            // pressed.
            System.arraycopy(DEFAULT_VALUES, 0, selectedValues, 0, DEFAULT_VALUES.length);

            refreshButtons();

            return true;
        }
       return super.onOptionsItemSelected(item);
    }

    public final void refreshButtons() {
        // Buttons 0-6 all take their labels from dayDescriptions.
        for (int i = 0; i < 7; i++) {
            // Like buttons 7-9, the dialog opens at the value selected when it is clicked.
            final int selection = selectedValues[i];
            // The label reflects the value at refresh time.
            dayButtons[i].setText(dayDescriptions[selection]);
            // The loop index is copied into a final local because the anonymous listener can only
            // capture effectively final variables.
            final int position = i;
            dayButtons[i].setOnClickListener(new View.OnClickListener() {
               @Override
                public void onClick(View vbutton) {
                    showOptionsDialog(MainSettingsActivity.this, dayButtons[position], position, dayDescriptions, selectedValues[position]);
                }
            });
        }
        dayButtons[7].setText(optionDescriptions[selectedValues[7]]);
        dayButtons[7].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vbutton) {
                showOptionsDialog(MainSettingsActivity.this, dayButtons[7], 7, optionDescriptions, selectedValues[7]);
            }
        });
        dayButtons[8].setText(yearLabels[selectedValues[8]]);
        dayButtons[8].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vbutton) {
                showOptionsDialog(MainSettingsActivity.this, dayButtons[8], 8, yearLabels, selectedValues[8]);
            }
        });
        dayButtons[9].setText(yearOptions[selectedValues[9]]);
        dayButtons[9].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vbutton) {
                showOptionsDialog(MainSettingsActivity.this, dayButtons[9], 9, yearOptions, selectedValues[9]);
            }
        });
    }
}
