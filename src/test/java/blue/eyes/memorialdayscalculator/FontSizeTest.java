/*
 * Robolectric test of the main menu's font size dialog. It checks the bar's range and starting
 * position, that moving the bar resizes every text, that closing the dialog stores the size x 100,
 * and that a new MainActivity starts at that size.
 */
package blue.eyes.memorialdayscalculator;

import static blue.eyes.memorialdayscalculator.TestSupport.dialog;
import static blue.eyes.memorialdayscalculator.TestSupport.find;
import static blue.eyes.memorialdayscalculator.TestSupport.idle;
import static blue.eyes.memorialdayscalculator.TestSupport.menu;
import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main menu's font size dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW")
public class FontSizeTest {

    @Test
    public void theBarResizesEveryTextAndClosingSavesTheSize() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The bar's minimum in progress units, which are pixel sizes x 100.
        int min = activity.fontSizeMin * 100;
        menu(activity, R.id.action_fontSize);
        SeekBar bar = find(dialog().getWindow().getDecorView(), SeekBar.class);

        assertEquals(Math.round(activity.baseTextSize * 100) - min, bar.getProgress());
        assertEquals((activity.fontSizeMax - activity.fontSizeMin) * 100, bar.getMax());

        // 2550 is 25.50 px in progress units; subtracting min turns it into a bar position.
        bar.setProgress(2550 - min);
        for (TextView view : activity.textViews) assertEquals(25.5f, view.getTextSize(), 0.01f);
        dialog().dismiss();
        // Runs the main looper so the dismiss listener has stored the size before the preference
        // is read.
        idle();
        assertEquals(2550, activity.fontSizeTool.prefs.getInt(activity.fontSizeKey, -1));

        // A fresh activity reads the same preferences, so it must start at 25.5 px.
        MainActivity next = Robolectric.setupActivity(MainActivity.class);
        assertEquals(25.5f, next.deathDateLabel.getTextSize(), 0.01f);
        menu(next, R.id.action_fontSize);
        assertEquals(2550 - min, find(dialog().getWindow().getDecorView(), SeekBar.class).getProgress());
    }
}
