package tools;

import android.view.KeyEvent;
import android.widget.TextView;

import blue.eyes.memorialdayscalculator.MainActivity;

/**
 * The keyboard's action key in a date field runs the same calculation as the Calc button.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final MainActivity activity;

    public EditorActionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Every action id and key event leads here. Returning true marks the action as handled, so
        // the system's default for the key is not applied.
        activity.calcButton.performClick();
        return true;
    }
}
