/*
 * Handles a tap on a font in the font list, by position. If the font at that position can be
 * loaded, it is applied and its index is saved as the chosen font. Otherwise a confirmation dialog
 * offers to download it. Confirming builds the download address and a destination in the app's
 * private font directory, stores a FontDownloader in ShareActivity.fontCache at that index, runs
 * it on a new thread and shows a progress bar on the UI thread. While loading still fails, a
 * non-null fontCache entry makes later taps on that font only show a toast.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import ui.ProgressBarRunnable;

import blue.eyes.memorialdayscalculator.R;
import blue.eyes.memorialdayscalculator.ShareActivity;

import java.io.File;

public final class FontSelectListener implements DialogInterface.OnClickListener {
  public final ShareActivity activity;
  public final ArrayAdapter adapter;

  public FontSelectListener(ShareActivity activity, FontAdapter adapter) {
    this.activity = activity;
    this.adapter = adapter;
  }

  @Override public final void onClick(DialogInterface dialog, final int which) {
    activity.logger.log("=========> User select: " + which + " <==========");
    Log.d(FontSelectListener.class.getName(), "=========> User select: " + which + " <==========");
    // loadFontAt reports whether the font at this position could be loaded. Only then is which
    // stored under fontKey, where ShareMenuListener reads it back to name the font.
    if (ShareActivity.loadFontAt(activity, which)) {
      activity.logger.log("=========> Set font success. <==========");
      Log.d(FontSelectListener.class.getName(), "=========> Set font success. <==========");
      activity.mPreferences.edit().putInt(activity.getString(R.string.fontKey), which).apply();
    } else {
      if (ShareActivity.fontCache[which] != null) {
        Toast toast = Toast.makeText(activity,
            activity.getString(R.string.msg_downloading), Toast.LENGTH_LONG);
        // Places the toast near the top, offset 25 pixels across and 400 pixels down.
        toast.setGravity(Gravity.TOP, 25, 400);
        toast.show();
        return;
      }
      // The adapter's item at which is the name shown in the question; the cast assumes the
      // adapter holds strings, as FontAdapter does.
      String displayName = (String) adapter.getItem(which);
      AlertDialog.Builder alert = new AlertDialog.Builder(activity);
      alert.setTitle(activity.getString(R.string.dlg_dlProgTitle));
      alert.setMessage(displayName +
          activity.getString(R.string.dlg_isAllowDownload));
      alert.setPositiveButton(activity.getString(android.R.string.ok),
          new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
              String[] fontFileNames = ShareActivity.fontFileNames;
              // fontFileNames, fontDisplayNames and the fontCache slot are all indexed by the same
              // list position which, so these arrays must stay in the same order as the list.
              String url = "https://downloads.example/fonts/" + fontFileNames[which];
              String fontName = ShareActivity.fontDisplayNames[which];
              File dir = activity.getDir(activity.getString(R.string.fontsDir), Context.MODE_PRIVATE);
              String fontPath = new File(dir.getAbsolutePath() + File.separator + fontFileNames[which])
                  .getAbsolutePath();
              new File(activity.getFilesDir().getAbsolutePath() + File.separator
                  + activity.getString(R.string.fontsDir)).mkdirs();
              activity.logger.log("Download " + url);
              Log.d(activity.getClass().getName(), "Download " + url);
              Toast.makeText(activity, fontName + activity.getString(R.string.msg_downloading), Toast.LENGTH_LONG).show();
              activity.logger.log("Download " + url + " to " + fontPath);
              Log.d(activity.getClass().getName(), "Download " + url + " to " + fontPath);
              // The progress callback receives the same position, address and path as the
              // downloader it is paired with.
              DownloadProgressTask callback = new DownloadProgressTask(activity, which, url, fontPath);
              activity.logger.log("Download " + url + " to " + fontPath);
              Log.d(activity.getClass().getName(), "Download " + url + " to " + fontPath);
              // Remember the running download so a second tap only shows the "downloading" toast.
              FontDownloader downloader = ShareActivity.fontCache[which] =
                  new FontDownloader(activity, url, fontPath, callback);
              // The download runs off the UI thread, while the progress bar must be shown from the
              // UI thread, hence runOnUiThread.
              new Thread(new DownloadTask(downloader)).start();
              Log.d(activity.getClass().getName(), "Show progress bar.");
              activity.runOnUiThread(new ProgressBarRunnable(which, 1, activity));
              // dialog here is the confirmation dialog passed to this inner listener, not the font
              // list.
              dialog.dismiss();
            }
          });
      alert.setNegativeButton(activity.getString(android.R.string.cancel),
          new CancelListener());
      AlertDialog alertDialog = alert.create();
      alertDialog.show();
    }
  }
}
