/*
 * Closes the clicked dialog and ignores which button was pressed.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
  @Override public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
