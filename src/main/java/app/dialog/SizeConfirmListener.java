/*
 * On the dialog's click, starts the system picker for an image from external storage and dismisses
 * the dialog. The chosen picture comes back to the activity's onActivityResult under the request
 * code given here.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import blue.eyes.memorialdayscalculator.ShareActivity;

/**
 * Opens the system picture picker for the background picture.
 */
public final class SizeConfirmListener implements DialogInterface.OnClickListener {
    public final ShareActivity activity;

    public SizeConfirmListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, ShareActivity.PERMISSION_REQ_READ_EXTERNAL_STORAGE_FOR_PICTURE);
        dialog.dismiss();
    }
}
