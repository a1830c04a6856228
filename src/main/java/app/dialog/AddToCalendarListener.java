/*
 * Opens the device's calendar editor, prefilled with a stored title and start time, when a view is
 * clicked. The constructor fixes the event start in epoch milliseconds and its title. onClick logs
 * the current time and the start through the activity's logger, then builds an ACTION_EDIT intent
 * for a calendar event item. It launches that intent only if the package manager finds an activity
 * for it; otherwise a ShareUtils message dialog tells the user that no calendar handler exists.
 */
package app.dialog;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.View;

import blue.eyes.memorialdayscalculator.MainActivity;
import blue.eyes.memorialdayscalculator.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public final class AddToCalendarListener implements View.OnClickListener {

    public final MainActivity activity;
    public final long beginTime;
    public final String title;

    public AddToCalendarListener(long beginTime, MainActivity activity, String title) {
        this.activity = activity;
        this.beginTime = beginTime;
        this.title = title;
    }

    @Override
    public final void onClick(View v) {
        // The first two log lines record the current local time so it can be compared with the
        // beginTime line that follows.
        final Calendar cal = new GregorianCalendar();
        activity.logger.log("The Calendar time: " + cal.get(Calendar.YEAR) + ":" + cal.get(Calendar.MONTH) + ":" + cal.get(Calendar.DAY_OF_MONTH) + ":" + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND));
        Calendar calendar = new GregorianCalendar();
        activity.logger.log("The GregorianCalendar time: " + calendar.get(Calendar.YEAR) + ":" + calendar.get(Calendar.MONTH) + ":" + calendar.get(Calendar.DAY_OF_MONTH) + ":" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND));
        // calendar is reused to break beginTime into local fields for the log; Calendar.MONTH is
        // zero-based, so a June start logs month 5.
        calendar.setTimeInMillis(beginTime);
        activity.logger.log("The beginTime: " + calendar.get(Calendar.YEAR) + ":" + calendar.get(Calendar.MONTH) + ":" + calendar.get(Calendar.DAY_OF_MONTH) + ":" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND));
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra(Events.TITLE, title);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime);

        // Querying first keeps startActivity from being called when no app can handle the intent,
        // which would otherwise throw ActivityNotFoundException; an empty list means no handler
        // exists.
        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(
                intent, 0);
        if (list.size() > 0) {
            activity.startActivity(intent);
        } else {
            // This local title shadows the event-title field and holds the dialog heading instead.
            final String title = activity.getString(R.string.msg_no_calendar_handler_title);
            final String msg = activity.getString(R.string.msg_no_calendar_handler);
            ShareUtils.showMessageDialog(activity, title, msg);
        }
    }
}
