/*
 * Runnable that closes ShareActivity's progress dialog, first logging the request to both the
 * trace logger and logcat.
 */
package app.dialog;

import android.util.Log;

import blue.eyes.memorialdayscalculator.ShareActivity;

import logging.TraceLogger;

public final class DismissProgressRunnable implements Runnable {

    public final ShareActivity activity;

    public DismissProgressRunnable(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        TraceLogger.getInstance().log("*********** Dismiss damn progress bar ***********");
        Log.d(DismissProgressRunnable.class.getName(), "*********** Dismiss damn progress bar ***********");
        // The isShowing check skips a dialog that is already closed; any exception from dismiss is
        // printed instead of being passed to the thread running this.
        if (activity.mProgressDialog.isShowing()) {
            try {
                activity.mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
