package ui;

import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import app.dialog.CancelDownloadListener;
import blue.eyes.memorialdayscalculator.R;
import blue.eyes.memorialdayscalculator.ShareActivity;

/**
 * Shows the progress dialog of the font download at index: the activity's progress bar, in
 * percent for kind 1 and spinning for any other kind, and a Cancel button that stops the download.
 */
public final class ProgressBarRunnable implements Runnable {
    public final int index;
    public final int kind;
    public final ShareActivity activity;

    public ProgressBarRunnable(int index, int kind, ShareActivity activity) {
        this.index = index;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each call replaces the activity's bar and dialog fields, and it builds views, so it runs
        // on the UI thread.
        activity.mProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // The bar runs from 0 to 100, while ProgressTask counts to PROGRESS_MAX (1000).
        activity.mProgressBar.setMax(100);
        activity.mProgressBar.setIndeterminate(kind != 1);
        // Not cancelable: the back key cannot close the dialog; its Cancel button, which stops the
        // download, can.
        activity.mProgressDialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.dlg_dlProgTitle))
                .setMessage(ShareActivity.fontDisplayNames[index])
                .setView(activity.mProgressBar)
                .setNegativeButton(activity.getString(android.R.string.cancel), new CancelDownloadListener(index))
                .setCancelable(false)
                .create();
        activity.mProgressDialog.show();
    }
}
