/*
 * Robolectric tests of the share screen's card, opened as the main screen's share menu opens it.
 * They read the card's TextViews for the dates, weekdays, lunar labels, title, footer, verse and
 * note. They also check that title and footer edits are saved to preferences and reach a newly
 * opened card, and that the note lists new and full moons.
 */
package blue.eyes.memorialdayscalculator;

import static blue.eyes.memorialdayscalculator.TestSupport.dialog;
import static blue.eyes.memorialdayscalculator.TestSupport.input;
import static blue.eyes.memorialdayscalculator.TestSupport.menu;
import static blue.eyes.memorialdayscalculator.TestSupport.press;
import static blue.eyes.memorialdayscalculator.TestSupport.shareScreen;
import static blue.eyes.memorialdayscalculator.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The share screen's card: dates, verse, title, footer and lunar note. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW")
public class ShareCardTest {

    @Test
    public void theCardShowsTheDatesOnAPicture() {
        // shareScreen calculates on the main screen, takes the intent started by its share menu
        // and starts ShareActivity with it.
        ShareActivity share = shareScreen("2024", "3", "1");

        // On the card the date is written with slashes, and the weekday sits in its own view with
        // a leading space.
        assertEquals("2024/3/1", text(share, R.id.res_deathDate));
        assertEquals(" 星期五", text(share, R.id.res_deathDateWeek));
        assertEquals("甲辰(龍)年正月廿一日", text(share, R.id.res_deathDateChCal));
        assertEquals("頭七: ", text(share, R.id.colTitle7thDay));
        assertEquals("2024/3/7", text(share, R.id.res_firstSeven));
        assertEquals("2027/1/27", text(share, R.id.res_thrYear));
        assertEquals(share.getString(R.string.defTitleText), text(share, R.id.dataTitle));
        assertEquals(share.getString(R.string.defFooterText), text(share, R.id.footerView));
        // Without a custom picture, the card's root view is 1200 by 1500 pixels.
        assertEquals(1200, share.mRootView.getLayoutParams().width);
        assertEquals(1500, share.mRootView.getLayoutParams().height);
        assertFalse(text(share, R.id.verseTitle).isEmpty());
        // The verse spans more than one line.
        assertTrue(text(share, R.id.verse).contains("\n"));
        assertTrue(share.POSITIVE_TEXTS.contains(share.getSupportActionBar().getSubtitle().toString()));
    }

    @Test
    public void minguoYearsStayMinguo() {
        // Minguo input keeps Minguo years on the card: 2027 is shown as 116, since 2027 − 1911 =
        // 116.
        ShareActivity share = shareScreen("113", "3", "1");

        assertEquals("113/3/7", text(share, R.id.res_firstSeven));
        assertEquals("116/1/27", text(share, R.id.res_thrYear));
    }

    @Test
    public void titleAndFooterAreSetSavedAndCleared() {
        ShareActivity share = shareScreen("2024", "3", "1");
        menu(share, R.id.action_setTitle);
        // A title entered in the dialog is shown and stored under dataTitleKey.
        input(dialog()).setText("王家做七");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("王家做七", text(share, R.id.dataTitle));
        assertEquals("王家做七", share.mPreferences.getString(share.getString(R.string.dataTitleKey), null));

        menu(share, R.id.action_setTitle);
        // An empty title hides the title view, and a newly opened share screen also starts with it
        // hidden.
        input(dialog()).setText("");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, share.mDataTitleView.getVisibility());
        assertEquals(View.GONE, shareScreen("2024", "3", "1").mDataTitleView.getVisibility());

        menu(share, R.id.action_setFooter);
        input(dialog()).setText("家屬敬啟");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("家屬敬啟", text(share, R.id.footerView));
        assertEquals("家屬敬啟", share.mPreferences.getString(share.getString(R.string.footerKey), null));

        menu(share, R.id.action_setFooter);
        // An empty footer falls back to the default text, both here and on a new share screen.
        input(dialog()).setText("");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(share.getString(R.string.defFooterText), text(share, R.id.footerView));
        assertEquals(share.getString(R.string.defFooterText), text(shareScreen("2024", "3", "1"), R.id.footerView));
    }

    @Test
    public void theNoteListsNewAndFullMoonsAndTheEve() {
        ShareActivity share = shareScreen("2024", "3", "1");
        // Turning the note on lists the lunar 初一 and 十五 days that follow, and stores the choice as
        // a true boolean preference.
        menu(share, R.id.action_showSyzygyOpt);

        assertEquals(String.format(share.getString(R.string.noteText), "3/10(初一)、3/24(十五)、4/9(初一)"),
                text(share, R.id.noteView));
        assertTrue(share.mPreferences.getBoolean(share.getString(R.string.isNoteSyzygyActionKey), false));

        // For 1 January 2024, the note includes lunar New Year's Eve on 9 February.
        ShareActivity winter = shareScreen("2024", "1", "1");
        assertTrue(text(winter, R.id.noteView), text(winter, R.id.noteView).contains("2/9(除夕)"));
    }
}
