/*
 * Robolectric tests of the result rows on the main screen, each starting from a calculation for 1
 * March 2024. Tapping a card opens a date-picker dialog whose chosen day replaces that row; the
 * change then carries through to the separator colour, the share extras and the calendar button. A
 * calendar button starts an ACTION_EDIT event intent when a fake calendar activity is registered,
 * and shows a dialog when none is registered.
 */
package blue.eyes.memorialdayscalculator;

import static blue.eyes.memorialdayscalculator.TestSupport.calculated;
import static blue.eyes.memorialdayscalculator.TestSupport.dialog;
import static blue.eyes.memorialdayscalculator.TestSupport.find;
import static blue.eyes.memorialdayscalculator.TestSupport.idle;
import static blue.eyes.memorialdayscalculator.TestSupport.menu;
import static blue.eyes.memorialdayscalculator.TestSupport.text;
import static blue.eyes.memorialdayscalculator.TestSupport.clickText;
import static blue.eyes.memorialdayscalculator.TestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.DatePicker;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The result rows' calendar button and card tap. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW")
public class ResultRowsTest {

    /**
     * Reads a view's background colour; the cast assumes the background is a ColorDrawable.
     */
    private static int backgroundOf(MainActivity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /**
     * Registers an activity that answers ACTION_EDIT for the event item MIME type, so calendar
     * intents resolve; without it the no-calendar dialog path runs.
     */
    private static void installCalendarApp(MainActivity activity) throws Exception {
        ComponentName editor = new ComponentName("calendar", "Editor");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(editor);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(editor,
                new IntentFilter(Intent.ACTION_EDIT, "vnd.android.cursor.item/event"));
    }

    /**
     * Clicking a card shows a dialog; the DatePicker is the first one found depth-first in that
     * dialog's decor view.
     */
    private static DatePicker openCard(MainActivity activity, int index) {
        activity.resultCards[index].performClick();
        idle();
        return find(dialog().getWindow().getDecorView(), DatePicker.class);
    }

    @Test
    public void aPickedDayReplacesTheRow() throws Exception {
        MainActivity activity = calculated("2024", "3", "1");
        DatePicker picker = openCard(activity, 0);

        assertEquals(activity.getString(R.string.dlgSelectAnotherDay), title(dialog()));
        // The picker opens on the row's own date (the 7th), and its range runs from the death date
        // to that same row date.
        assertEquals(7, picker.getDayOfMonth());
        assertEquals(activity.deathDate.getTimeInMillis(), picker.getMinDate());
        assertEquals(activity.memorialDates[0].getTimeInMillis(), picker.getMaxDate());

        picker.updateDate(2024, Calendar.MARCH, 5);
        // OK is found by its localized text and clicked, which applies 5 March to the first row.
        clickText(activity.getString(android.R.string.ok));

        assertFalse(dialog().isShowing());
        assertEquals("2024年3月5日 星期二", text(activity, R.id.res_firstSeven));
        // Only the edited row's layout takes the custom separator colour; the 14th-day row keeps
        // the default.
        assertEquals(ContextCompat.getColor(activity, R.color.separator_custom), backgroundOf(activity, R.id.rootLayoutOf7thDay));
        assertEquals(ContextCompat.getColor(activity, R.color.separator_def), backgroundOf(activity, R.id.rootLayoutOf14thDay));

        // The share intent carries the edited date in the first slot of MEM_DAYS.
        menu(activity, R.id.action_share);
        long[] shared = shadowOf(activity).getNextStartedActivity().getLongArrayExtra("MEM_DAYS");
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5).getTimeInMillis(), shared[0]);

        installCalendarApp(activity);
        // The calendar button uses the edited date as well, starting the event at 9:00.
        activity.resultButtons[0].performClick();
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5, 9, 0).getTimeInMillis(),
                shadowOf(activity).getNextStartedActivity().getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void cancelKeepsTheRow() {
        MainActivity activity = calculated("2024", "3", "1");
        // Card 1 is the second seven, which stays 14 March after Cancel.
        openCard(activity, 1).updateDate(2024, Calendar.MARCH, 5);
        clickText(activity.getString(android.R.string.cancel));

        assertFalse(dialog().isShowing());
        assertEquals("2024年3月14日 星期四", text(activity, R.id.res_secondSeven));
    }

    @Test
    public void theCalendarButtonOpensANewEventAtTheBeginHour() throws Exception {
        MainActivity activity = calculated("2024", "3", "1");
        installCalendarApp(activity);

        // Button 7 is the hundredth-day row, so the event is titled 百日 and begins at 9:00 on 8
        // June.
        activity.resultButtons[7].performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals("百日", intent.getStringExtra(CalendarContract.Events.TITLE));
        // calculate() keeps the milliseconds of the moment the date was entered.
        assertEquals(new GregorianCalendar(2024, Calendar.JUNE, 8, 9, 0).getTimeInMillis(),
                intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0), 999);
    }

    @Test
    public void withoutACalendarAppADialogTellsSo() {
        MainActivity activity = calculated("2024", "3", "1");
        // No calendar activity is registered here, so the button shows the no-handler dialog
        // instead of starting an intent.
        activity.resultButtons[0].performClick();
        idle();

        assertTrue(dialog().isShowing());
        assertEquals(activity.getString(R.string.msg_no_calendar_handler_title), title(dialog()));
    }
}
