/*
 * Runs when a font download finishes. It posts a DismissProgressRunnable to the UI thread, shows a
 * long toast made of the given message followed by the download-finished string, and then loads
 * the font at index into the task's ShareActivity.
 */
package app.dialog;

import android.widget.Toast;

import blue.eyes.memorialdayscalculator.R;
import blue.eyes.memorialdayscalculator.ShareActivity;

public final class DownloadFinishedRunnable implements Runnable {
    public final int index;
    public final String message;
    public final DownloadProgressTask task;

    public DownloadFinishedRunnable(
            DownloadProgressTask task,
            String message, int index) {
        this.task = task;
        this.message = message;
        this.index = index;
    }

    @Override
    public final void run() {
        this.task.activity.runOnUiThread(new DismissProgressRunnable(this.task.activity));
        Toast.makeText(task.activity,
                (this.message
                        + task.activity.getString(R.string.msg_dlFinish)),
                Toast.LENGTH_LONG).show();
        ShareActivity.loadFontAt(task.activity, index);
    }
}
