/*
 * Robolectric tests of the main screen under the Taiwan Chinese locale. Each test fills the year,
 * month and day fields through TestSupport, presses Calc or the keyboard action, and reads the
 * result TextViews back as strings. They check the western and Minguo date formats and the lunar
 * labels, the clamping of out-of-range months and days, and how bad input hides the result. They
 * also cover offsets read from preferences, keeping an edited result across recreation, and
 * LunarDate conversions called directly.
 */
package blue.eyes.memorialdayscalculator;

import static blue.eyes.memorialdayscalculator.TestSupport.calc;
import static blue.eyes.memorialdayscalculator.TestSupport.calculated;
import static blue.eyes.memorialdayscalculator.TestSupport.dialog;
import static blue.eyes.memorialdayscalculator.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import lunar.LunarDate;

/** The main screen's calculation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW")
public class MainActivityTest {

    @Test
    public void calcShowsTheDeathDateAndTenMemorialDates() {
        // calculated starts the activity and runs Calc for 1 March 2024, so every assertion below
        // reads views that are already filled in.
        MainActivity activity = calculated("2024", "3", "1");

        assertEquals(View.VISIBLE, activity.resultView.getVisibility());
        // Western dates are shown as year年month月day日 followed by the weekday.
        assertEquals("2024年3月1日 星期五", text(activity, R.id.res_deathDate));
        assertEquals("甲辰(龍)年正月廿一日", text(activity, R.id.res_deathDateChCal));
        // The row order matches the ten memorial dates: the seven sevens, the hundredth day, the
        // one-year date and the three-year date.
        int[] rows = {R.id.res_firstSeven, R.id.res_secondSeven, R.id.res_thirdSeven, R.id.res_fourthSeven,
                R.id.res_fifthSeven, R.id.res_sixthSeven, R.id.res_seventhSeven, R.id.res_hundDate,
                R.id.res_year, R.id.res_thrYear};
        // Worked numbers: the first seven is 1 March plus 6 days (the 7th day, counting the death
        // day as the first), and each later seven adds 7. The hundredth day is 1 March plus 99
        // days, which is 8 June. The three-year date is 1 March plus 1062 days, which is 27
        // January 2027.
        String[] expected = {"2024年3月7日 星期四", "2024年3月14日 星期四", "2024年3月21日 星期四",
                "2024年3月28日 星期四", "2024年4月4日 星期四", "2024年4月11日 星期四", "2024年4月18日 星期四",
                "2024年6月8日 星期六", "2025年2月18日 星期二", "2027年1月27日 星期三"};
        for (int i = 0; i < rows.length; i++) assertEquals(expected[i], text(activity, rows[i]));
        // The three-year row carries its own lunar label, as the death date does.
        assertEquals("丙午(馬)年十二月二十日", text(activity, R.id.res_thrYearChCal));
    }

    @Test
    public void keyboardActionCalculatesLikeTheButton() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.yearInput.setText("2024");
        activity.monthInput.setText("3");
        activity.dateInput.setText("1");
        // The Done action on the day field has to run the same calculation as the Calc button;
        // idle lets any work posted to the main looper finish first.
        activity.dateInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestSupport.idle();

        assertEquals("2024年3月7日 星期四", text(activity, R.id.res_firstSeven));
    }

    @Test
    public void minguoYearsAndOutOfRangeMonthsAndDays() {
        // A three-digit year such as 113 is kept as a Minguo year in the output. Month 13 is
        // written back into the field as 12, and 31 is a valid day in December.
        MainActivity activity = calculated("113", "13", "31");
        assertEquals("12", activity.monthInput.getText().toString());
        assertEquals("113年12月31日 星期二", text(activity, R.id.res_deathDate));

        calc(activity, "113", "3", "1");
        assertEquals("113年3月7日 星期四", text(activity, R.id.res_firstSeven));

        // Day 31 in February 2023, not a leap year, is clamped to 28 and written back into the
        // field.
        calc(activity, "2023", "2", "31");
        assertEquals("28", activity.dateInput.getText().toString());
        assertEquals("2023年2月28日 星期二", text(activity, R.id.res_deathDate));
    }

    @Test
    public void wrongInputHidesTheResult() {
        MainActivity activity = calculated("2024", "3", "1");

        // A year of 2048 is rejected with the Taiwan-specific year toast, and the result shown
        // before it is hidden.
        calc(activity, "2048", "3", "1");
        assertEquals(View.GONE, activity.resultView.getVisibility());
        assertEquals(activity.getString(R.string.yearInputErrTW), ShadowToast.getTextOfLatestToast());

        // An empty month also hides the result.
        calc(activity, "2024", "", "1");
        assertEquals(View.GONE, activity.resultView.getVisibility());

        // Year 9999 follows a different path from 2048: no death date is kept and a dialog is
        // shown instead.
        calc(activity, "9999", "1", "1");
        assertNull(activity.deathDate);
        assertTrue(dialog().isShowing());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void otherLocalesShowTheWesternYearErrorAndNoVerse() {
        // Under the US English locale, this input produces the western year-error toast rather
        // than the Taiwan one.
        MainActivity activity = calculated("1969", "3", "1");

        assertEquals(activity.getString(R.string.yearInputErr), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void aVerseIsTheSubtitle() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // The action bar subtitle is one of the loaded verses.
        assertTrue(activity.verses.contains(activity.getSupportActionBar().getSubtitle().toString()));
        // The first loaded verse does not start with "#".
        assertFalse(activity.verses.get(0).startsWith("#"));
    }

    @Test
    public void customValuesChangeTheDates() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // commit writes the custom offsets synchronously, so the next calc already sees them.
        activity.prefs.edit().putString(activity.getString(R.string.custom_calc_values_array_key),
                "4,13,20,27,34,41,48,99,31,0").commit();
        calc(activity, "2024", "3", "1");

        // Custom offsets are days after the death date: 1 March + 4 = 5 March. The three-year
        // value 0 gives 1 March 2024 + 706 days = 5 February 2026.
        assertEquals("2024年3月5日 星期二", text(activity, R.id.res_firstSeven));
        assertEquals("2025年2月19日 星期三", text(activity, R.id.res_year));
        assertEquals("2026年2月5日 星期四", text(activity, R.id.res_thrYear));
        // Custom offsets change the separator colour to separator_custom.
        assertEquals(ContextCompat.getColor(activity, R.color.separator_custom),
                ((ColorDrawable) activity.separator.getBackground()).getColor());
    }

    @Test
    public void aRecreatedScreenShowsTheSameResult() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        calc(activity, "2024", "3", "1");
        // The first memorial date is replaced and shown by hand, so the result on screen no longer
        // matches a fresh calculation.
        GregorianCalendar changed = new GregorianCalendar(2024, Calendar.MARCH, 5);
        activity.displayedDates[0] = changed;
        activity.showResults(activity.displayedDates);

        // recreate passes through saved instance state; the checks after it show that the edited
        // date and the inputs survive instead of being recalculated.
        MainActivity recreated = controller.recreate().get();

        assertEquals("1", recreated.dateInput.getText().toString());
        assertEquals(View.VISIBLE, recreated.resultView.getVisibility());
        assertEquals("2024年3月5日 星期二", text(recreated, R.id.res_firstSeven));
        assertEquals("2027年1月27日 星期三", text(recreated, R.id.res_thrYear));
    }

    @Test
    public void lunarLeapMonthsAndYearBoundaries() {
        // 22 March 2023 is the first day of the leap second lunar month; ordinal() + 1 turns the
        // enums into 1-based numbers.
        LunarDate leap = LunarDate.fromSolar(2023, 3, 22);
        assertTrue(leap.isLeapMonth);
        assertEquals(Arrays.asList(2, 1), Arrays.asList(leap.month.ordinal() + 1, leap.day.ordinal() + 1));

        // 9 February 2024 is the last day of the twelfth month, so the lunar year is still 2023
        // (癸卯).
        LunarDate eve = LunarDate.fromSolar(2024, 2, 9);
        assertFalse(eve.isLeapMonth);
        assertEquals("癸卯十二月三十", "" + eve.heavenlyStem + eve.earthlyBranch + eve.month + eve.day);
        assertEquals(2023, eve.year);

        // One day later, lunar 2024 begins on month 1, day 1. The Zodiac value at the earthly
        // branch's ordinal is 龍.
        LunarDate newYear = LunarDate.fromSolar(2024, 2, 10);
        assertArrayEquals(new int[]{2024, 1, 1}, new int[]{newYear.year, newYear.month.ordinal() + 1, newYear.day.ordinal() + 1});
        assertEquals(LunarDate.Zodiac.龍, LunarDate.Zodiac.values()[newYear.earthlyBranch.ordinal()]);
    }
}
