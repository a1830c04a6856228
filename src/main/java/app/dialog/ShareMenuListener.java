/*
 * Carries out the three share menu entries, chosen by position. Entry 0 renders the screen's root
 * view to an image file and shares it, entry 1 saves that view to the gallery, and entry 2 shares
 * the title and computed memorial dates as plain text. Entries 0 and 1 first log analytics events
 * that describe the background, verse, font and note option. On API levels where storage is a
 * runtime permission, they only request the permission when it is missing. Positions other than 0
 * to 2 do nothing, but the dialog is dismissed in every case.
 */
package app.dialog;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import blue.eyes.memorialdayscalculator.R;
import blue.eyes.memorialdayscalculator.ShareActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class ShareMenuListener implements DialogInterface.OnClickListener {
  public final ShareActivity activity;

  public ShareMenuListener(ShareActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    if (which == 0) {
      String fontName = "DEFAULT";
      // -1 is the default-font value written by DefaultFontListener; any other value is a position
      // into fontDisplayNames saved by FontSelectListener.
      int fontIndex = activity.mPreferences.getInt(activity.getString(R.string.fontKey), -1);
      if (fontIndex != -1) {
        fontName = ShareActivity.fontDisplayNames[fontIndex];
      }
      ShareUtils.logEvent(activity.mFirebaseAnalytics, ShareMenuListener.class.getName(), ShareUtils.statisticsLabel,
          "SHARE_APP_WITH_BGM[" + activity.mPicture_index + "]_AND_VERSE[" + activity.mVerseIndex + "]");
      ShareUtils.logEvent(activity.mFirebaseAnalytics, ShareMenuListener.class.getName(), ShareUtils.statisticsLabel,
          "SHARE_APP_WITH_FONT_" + fontName);
      ShareUtils.logEvent(activity.mFirebaseAnalytics, ShareMenuListener.class.getName(), ShareUtils.statisticsLabel,
          "SHARE_APP_WITH" + (activity.mShowNote ? "" : "OUT") + "_SYZYGY_OPT");
      GregorianCalendar now = new GregorianCalendar();
      StringBuilder imageFileNameBuilder = new StringBuilder();
      // Joins year, month, day, hour, minute and second with no separators or padding. MONTH is
      // zero-based, hence the +1, and HOUR is the 12-hour field.
      imageFileNameBuilder.append("MemDayCalc_")
          .append(now.get(Calendar.YEAR))
          .append(now.get(Calendar.MONTH) + 1)
          .append(now.get(Calendar.DAY_OF_MONTH))
          .append(now.get(Calendar.HOUR))
          .append(now.get(Calendar.MINUTE))
          .append(now.get(Calendar.SECOND));
      // A non-null title replaces the timestamp name entirely rather than being added to it.
      if (activity.mDataTitle != null) {
        imageFileNameBuilder = new StringBuilder().append(activity.mDataTitle);
      }
      int currentapiVersion = android.os.Build.VERSION.SDK_INT;
      // From API 23 (M) up to but not including API 30 (R), WRITE_EXTERNAL_STORAGE is checked at
      // runtime; outside that range the image is shared without any check.
      if (currentapiVersion >= android.os.Build.VERSION_CODES.M &&
          currentapiVersion < android.os.Build.VERSION_CODES.R) {
        int permissionCheck = ContextCompat.checkSelfPermission(
            activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
          if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {
            activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // This branch only asks for the permission and shares nothing; its request code
            // differs from the one used by the gallery entry.
            activity.requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ShareActivity.PERMISSION_REQ_WRITE_EXTERNAL_STORAGE_FOR_FB);
          }
        } else {
          // The whole root view is saved under the chosen name, and the result goes straight to
          // shareImageFile.
          activity.shareImageFile(
              activity.saveViewToCache(activity.findViewById(R.id.rootView), imageFileNameBuilder.toString()));
        }
      } else {
        activity.shareImageFile(
            activity.saveViewToCache(activity.findViewById(R.id.rootView), imageFileNameBuilder.toString()));
      }
    }
    if (which == 1) {
      String fontName = "DEFAULT";
      int fontIndex = activity.mPreferences.getInt(activity.getString(R.string.fontKey), -1);
      if (fontIndex != -1) {
        fontName = ShareActivity.fontDisplayNames[fontIndex];
      }
      ShareUtils.logEvent(activity.mFirebaseAnalytics, ShareMenuListener.class.getName(), ShareUtils.statisticsLabel,
          "SAVE_TO_GALLERY_WITH_BGM[" + activity.mPicture_index + "]_AND_VERSE[" + activity.mVerseIndex + "]");
      ShareUtils.logEvent(activity.mFirebaseAnalytics, ShareMenuListener.class.getName(), ShareUtils.statisticsLabel,
          "SAVE_TO_GALLERY_WITH_FONT_" + fontName);
      ShareUtils.logEvent(activity.mFirebaseAnalytics, ShareMenuListener.class.getName(), ShareUtils.statisticsLabel,
          "SHARE_APP_WITH" + (activity.mShowNote ? "" : "OUT") + "_SYZYGY_OPT");
      int currentapiVersion = android.os.Build.VERSION.SDK_INT;
      if (currentapiVersion >= android.os.Build.VERSION_CODES.M &&
          currentapiVersion < android.os.Build.VERSION_CODES.R) {
        int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
          if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {
            activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            activity.requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ShareActivity.PERMISSION_REQ_WRITE_EXTERNAL_STORAGE_FOR_GALLERY);
          }
        } else {
          // Unlike entry 0, the gallery save passes mDataTitle directly, which may be null,
          // instead of the timestamp name.
          activity.saveViewToGallery(activity.findViewById(R.id.rootView), activity.mDataTitle);
        }
      } else {
        activity.saveViewToGallery(activity.findViewById(R.id.rootView), activity.mDataTitle);
      }
    }
    if (which == 2) {
      ShareUtils.logEvent(activity.mFirebaseAnalytics, ShareMenuListener.class.getName(), ShareUtils.menuClickLabel,
          "SHARE_WITH_TEXT");
      StringBuilder memDateBuilder = new StringBuilder();
      // The ten labels pair with mMemorialDates by index, so mMemorialDates must hold at least ten
      // dates in the same order.
      String[] dateString = new String[] { activity.getString(R.string.res_firstSeven), activity.getString(R.string.res_secondSeven),
          activity.getString(R.string.res_thirdSeven), activity.getString(R.string.res_fourthSeven),
          activity.getString(R.string.res_fifthSeven), activity.getString(R.string.res_sixthSeven),
          activity.getString(R.string.res_seventhSeven),activity.getString(R.string.res_hundDate),
          activity.getString(R.string.res_year),activity.getString(R.string.res_thrYear)
      };
      String dataTitlePart = "";
      // memDateBuilder only forms the title line here; it is then replaced by a fresh builder that
      // starts with that line.
      if (activity.mDataTitle != null) {
        dataTitlePart = memDateBuilder.append(activity.mDataTitle).append("\n").toString();
      }
      // Each date line reads "label: date weekday, lunar label: lunar date", with the weekday name
      // in the device's default locale.
      memDateBuilder = new StringBuilder().append(dataTitlePart).append(activity.getString(R.string.msg_deathDate))
          .append(": ").append(activity.formatDate(activity.mBaseDate)).append(" ")
          .append(activity.mBaseDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())).append(", ")
          .append(activity.getString(R.string.res_lunar)).append(": ").append(activity.formatLunarDate(activity.mBaseDate)).append("\n");
      for (int i = 0; i < dateString.length; i++) {
        memDateBuilder.append(dateString[i]).append(": ").append(activity.formatDate(activity.mMemorialDates[i])).append(" ")
            .append(activity.mMemorialDates[i].getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())).append(", ")
            .append(activity.getString(R.string.res_lunar)).append(": ").append(activity.formatLunarDate(activity.mMemorialDates[i])).append("\n");
      }
      // The note and footer follow the date lines, only when the note is enabled and the footer is
      // present.
      if (activity.mShowNote) {
        memDateBuilder.append("\n")
            .append(activity.buildNoteText())
            .append("\n\n");
      }
      if (activity.mFooter != null) {
        memDateBuilder.append(activity.mFooter);
      }
      Intent textIntent = new Intent();
      textIntent.setAction(android.content.Intent.ACTION_SEND);
      textIntent.setType("text/plain");
      textIntent.putExtra(android.content.Intent.EXTRA_TEXT, memDateBuilder.toString());
      // createChooser shows the app picker with the given title each time instead of using a
      // remembered default app.
      activity.startActivity(Intent.createChooser(textIntent, activity.getResources().getString(R.string.dlg_msg_chooseApp)));
    }
    dialog.dismiss();
  }
}
