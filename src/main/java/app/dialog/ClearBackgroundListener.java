/*
 * Dialog button handler that deletes the files in the app's custom background picture directory
 * under internal storage, dismisses the dialog and recreates the ShareActivity so it redraws.
 */
package app.dialog;

import android.content.DialogInterface;
import android.util.Log;

import blue.eyes.memorialdayscalculator.R;
import blue.eyes.memorialdayscalculator.ShareActivity;

import java.io.File;

public final class ClearBackgroundListener implements DialogInterface.OnClickListener {

    public final ShareActivity activity;

    public ClearBackgroundListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final File backgroundDir = new File(
                this.activity.getFilesDir(),
                this.activity.getString(R.string.customBgPicDir));

        // mkdirs makes sure the directory exists, so listFiles below is called on a directory and
        // not on a missing path.
        backgroundDir.mkdirs();
        Log.d("Util", "Clear custom background picture dir: "
                + backgroundDir.getAbsolutePath());

        // Only direct children are deleted; the loop does not descend into subdirectories.
        for (File pic : backgroundDir.listFiles()) {
            Log.d("Util", "Delete CUSTOM BACKGROUND FILE: "
                    + pic.getAbsolutePath());
            pic.delete();
        }
        dialog.dismiss();
        this.activity.recreate();
    }

}
