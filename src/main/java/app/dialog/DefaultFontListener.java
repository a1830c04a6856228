/*
 * Resets the share screen to the platform default typeface, stores -1 under the font preference
 * key and closes the dialog. ShareMenuListener reads that -1 as "DEFAULT" instead of a font
 * position.
 */
package app.dialog;

import android.content.DialogInterface;
import android.graphics.Typeface;

import blue.eyes.memorialdayscalculator.R;
import blue.eyes.memorialdayscalculator.ShareActivity;

public final class DefaultFontListener implements DialogInterface.OnClickListener {
  public final ShareActivity activity;

  public DefaultFontListener(ShareActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    this.activity.applyFontToTextViews(Typeface.DEFAULT);
    this.activity.mPreferences.edit().putInt(this.activity.getString(R.string.fontKey), -1).apply();
    dialog.dismiss();
  }
}
