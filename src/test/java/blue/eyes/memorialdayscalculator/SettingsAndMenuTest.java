/*
 * Robolectric tests of the main menu and the settings screen. The options item starts
 * MainSettingsActivity for a result. There, each day button opens a dialog with a spinner; OK
 * stores the spinner position and Cancel keeps the old one. The save button finishes the screen
 * with RESULT_OK, and the main screen clears its result and uses the new offsets on the next
 * calculation. Other tests cover sharing (which needs a prior result), the tutorial link and the
 * about dialog.
 */
package blue.eyes.memorialdayscalculator;

import static blue.eyes.memorialdayscalculator.TestSupport.calc;
import static blue.eyes.memorialdayscalculator.TestSupport.calculated;
import static blue.eyes.memorialdayscalculator.TestSupport.dialog;
import static blue.eyes.memorialdayscalculator.TestSupport.find;
import static blue.eyes.memorialdayscalculator.TestSupport.idle;
import static blue.eyes.memorialdayscalculator.TestSupport.menu;
import static blue.eyes.memorialdayscalculator.TestSupport.press;
import static blue.eyes.memorialdayscalculator.TestSupport.text;
import static blue.eyes.memorialdayscalculator.TestSupport.title;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main menu's options, share, tutorial and about, and the settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW")
public class SettingsAndMenuTest {

    /**
     * The settings screen shows a warning dialog after a short delay. Idling the looper for 300 ms
     * lets it appear, and dismissing it makes dialog() return the spinner dialogs that follow.
     */
    private static MainSettingsActivity openSettings() {
        MainSettingsActivity settings = Robolectric.setupActivity(MainSettingsActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(settings.getString(R.string.warning), title(dialog()));
        dialog().dismiss();
        return settings;
    }

    /** Opens the spinner dialog of a settings button and moves the spinner to a position. */
    private static void choose(MainSettingsActivity settings, int button, int position) {
        settings.dayButtons[button].performClick();
        idle();
        // setSelection only moves the spinner; the value is stored only when the positive button
        // is pressed.
        find(dialog().getWindow().getDecorView(), Spinner.class).setSelection(position);
    }

    @Test
    public void savedSettingsChangeTheNextCalculation() {
        MainActivity main = calculated("2024", "3", "1");
        // The options item starts settings for a result with request code 0.
        menu(main, R.id.action_opts);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainSettingsActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(0, request.requestCode);

        MainSettingsActivity settings = openSettings();
        // The button label is the spinner position plus one, so position 3 reads 第 4 天.
        choose(settings, 0, 3);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("第 4 天", settings.dayButtons[0].getText().toString());
        // Clicking this button ends the settings screen with RESULT_OK.
        settings.findViewById(R.id.retDefValBtn).performClick();

        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Delivering the result hides the old result, so dates from the previous offsets are not
        // left on screen.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, main.resultView.getVisibility());
        calc(main, "2024", "3", "1");
        // An offset of 3 gives 1 March + 3 = 4 March.
        assertEquals("2024年3月4日 星期一", text(main, R.id.res_firstSeven));

        MainSettingsActivity again = openSettings();
        assertEquals("第 4 天", again.dayButtons[0].getText().toString());
        // The default action puts the buttons back to the 7th day; saving then removes the custom
        // key from preferences altogether.
        menu(again, R.id.action_default);
        assertEquals("第 7 天", again.dayButtons[0].getText().toString());
        again.findViewById(R.id.retDefValBtn).performClick();
        assertNull(main.prefs.getString(main.getString(R.string.custom_calc_values_array_key), null));
    }

    @Test
    public void theSpinnerDialogOpensAtTheValueAndCancelKeepsIt() {
        MainSettingsActivity settings = openSettings();
        // Defaults: the one-year date is +0 days, and the three-year date is 1062 days after the
        // death date.
        assertEquals("對年 +0 天", settings.dayButtons[8].getText().toString());
        assertEquals("三年 1062 天", settings.dayButtons[9].getText().toString());

        // For the three-year button, spinner position 0 means 706 days, while selectedValues keeps
        // the position itself.
        choose(settings, 9, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("三年 706 天", settings.dayButtons[9].getText().toString());
        assertEquals(0, settings.selectedValues[9]);

        // Cancel leaves both the label and the stored position (20, shown as 第 21 天) unchanged.
        choose(settings, 2, 30);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertEquals("第 21 天", settings.dayButtons[2].getText().toString());
        assertEquals(20, settings.selectedValues[2]);

        settings.dayButtons[2].performClick();
        idle();
        // Reopening the dialog puts the spinner back at the stored position.
        assertEquals(20, find(dialog().getWindow().getDecorView(), Spinner.class).getSelectedItemPosition());
    }

    @Test
    public void shareNeedsAResultAndCarriesTheDates() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Sharing before any calculation only shows a toast and starts no activity.
        menu(main, R.id.action_share);
        assertEquals(main.getString(R.string.msgCalcBeforeShare), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // A Minguo year sets SHOW_TW_YEAR on the share intent, next to the death time and the ten
        // memorial times.
        calc(main, "113", "3", "1");
        menu(main, R.id.action_share);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(main.deathDate.getTimeInMillis(), intent.getLongExtra("TIME_MILLIS", 0));
        assertTrue(intent.getBooleanExtra("SHOW_TW_YEAR", false));
        assertEquals(main.memorialDates[9].getTimeInMillis(), intent.getLongArrayExtra("MEM_DAYS")[9]);
    }

    @Test
    public void tutorialAndAbout() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The tutorial item opens the tutorial URL string with ACTION_VIEW.
        menu(main, R.id.action_tutorial);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(main.getString(R.string.tutorialURL), view.getDataString());

        menu(main, R.id.action_about);
        // The about dialog's custom view contains text with the version name and version code.
        String about = find(dialog().findViewById(androidx.appcompat.R.id.custom), TextView.class).getText().toString();
        assertTrue(about, about.contains("版本: 1.0, 版號: 1"));
    }
}
