/*
 * ProgressTask for one font download. It carries the ShareActivity, the font index, the URL and
 * the target file name, and mirrors reported progress onto the activity's progress bar.
 * setProgress logs the reported size, turns it into a percentage of PROGRESS_MAX and posts the bar
 * update through runOnUiThread, since views are changed on the UI thread.
 */
package app.dialog;

import android.util.Log;

import blue.eyes.memorialdayscalculator.ShareActivity;

// task class for showing progress bar
public final class DownloadProgressTask extends ProgressTask {

    public final ShareActivity activity;
    public final int index;
    public final String url;
    public final String fileName;

    @Override
    public final void setProgress(final long size) {
        activity.logger.log("Set progress: " + (int) (size / PROGRESS_MAX));
        Log.d(DownloadProgressTask.class.getName(), "Set progress: " + (int) (size / PROGRESS_MAX));
        // Float division keeps the fraction: a size of half PROGRESS_MAX gives 50.0, which becomes
        // 50 when the bar is set.
        final float percent = ((float) size / PROGRESS_MAX) * 100.0f;
        Log.d(DownloadProgressTask.class.getName(), "Download progress: " + size + "/" + PROGRESS_MAX);
        Log.d(DownloadProgressTask.class.getName(), "Set progress: " + (int) (size / PROGRESS_MAX));
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                DownloadProgressTask.this.activity.mProgressBar.setProgress((int) percent);
            }
        });

    }

    public DownloadProgressTask(
            ShareActivity activity,
            final int index, String url, String fileName) {
        super();
        this.activity = activity;
        this.index = index;
        this.url = url;
        this.fileName = fileName;
    }
}
