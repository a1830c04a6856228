/*
 * Dialog button handler that cancels one font download: it flags the shared
 * ShareActivity.fontCache entry at index as cancelled, clears that slot, then cancels the dialog.
 */
package app.dialog;

import android.content.DialogInterface;

import blue.eyes.memorialdayscalculator.ShareActivity;

public final class CancelDownloadListener implements DialogInterface.OnClickListener {

    public final int index;

    public CancelDownloadListener(int index) {
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ShareActivity.fontCache[index].cancelled = true;
        ShareActivity.fontCache[index] = null;
        dialog.cancel();
    }
}
