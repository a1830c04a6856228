package blue.eyes.memorialdayscalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Helpers shared by the tests: driving the main screen, menus and dialogs. */
final class TestSupport {
    static void idle() {
        // Runs tasks queued on the main looper, so posted work such as dialogs completes before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A started main screen after Calc with the given fields. */
    static MainActivity calculated(String year, String month, String day) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        calc(activity, year, month, day);
        return activity;
    }

    /** The share screen as the main screen's share menu opens it for the given date. */
    static ActivityController<ShareActivity> shareController(String year, String month, String day) {
        MainActivity main = calculated(year, month, day);
        menu(main, R.id.action_share);
        // The share screen is built from the intent the main screen started, so it gets exactly
        // those extras.
        return Robolectric.buildActivity(ShareActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    static ShareActivity shareScreen(String year, String month, String day) {
        return shareController(year, month, day).get();
    }

    static void calc(MainActivity activity, String year, String month, String day) {
        activity.yearInput.setText(year);
        activity.monthInput.setText(month);
        activity.dateInput.setText(day);
        activity.calcButton.performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    static AlertDialog dialog() {
        // Null when no dialog has been shown; a dialog of another class fails the cast.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog (DialogInterface.BUTTON_POSITIVE and so on). */
    static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** Picks a row of the latest dialog's list. */
    static void pick(int position) {
        AlertDialog dialog = dialog();
        // The list's click listener receives a null view.
        dialog.getListView().performItemClick(null, position, position);
        idle();
    }

    static String title(Dialog dialog) {
        // AppCompat alert dialogs put their title in this view.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Clicks the view of the latest dialog that shows the given text. */
    static void clickText(CharSequence text) {
        withText(dialog().getWindow().getDecorView(), text).performClick();
        idle();
    }

    static EditText input(Dialog dialog) {
        return find(dialog.getWindow().getDecorView(), EditText.class);
    }

    /** The first view of the given type in a view tree, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        // Returns null when nothing matches; callers dereference the result without checking.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view in a tree whose text is the given one. */
    static TextView withText(View root, CharSequence text) {
        // Texts are compared as strings because CharSequence implementations do not compare by
        // content.
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
