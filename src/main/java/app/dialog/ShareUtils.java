/*
 * Gathers static helpers for the dialog listeners and activities. They send a SELECT_ITEM
 * analytics event, show simple alert dialogs, copy a stream into a file, flatten a view tree, set
 * backgrounds and capture a view as a bitmap. The methods keep no state between calls. The public
 * static labels and ids are values shared with callers.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import blue.eyes.memorialdayscalculator.MainActivity;
import blue.eyes.memorialdayscalculator.R;

import com.google.firebase.analytics.FirebaseAnalytics;

import logging.TraceLogger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class ShareUtils {
  public static TraceLogger logger = TraceLogger.getInstance();

  /**
   * Packs the three strings into the standard item category, content type and item id parameters
   * of one SELECT_ITEM event. Callers pass their class name, a label such as statisticsLabel, and
   * a descriptive target.
   */
  public static void logEvent(FirebaseAnalytics analytics, String itemCat, String contentTyp, String target) {
    Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCat);
    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentTyp);
    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, target);
    analytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle);
  }

  public static String menuClickLabel = "MENU_CLICK";
  public static String statisticsLabel = "STATISTICS";

  public static long idFirstDay = 1;
  public static long idFifteenthDay = 2;
  public static long idNewYearEve = 3;

  /**
   * input becomes the dialog's whole content. With only a positive button, the dialog can also
   * close without calling the listener, by touching outside or pressing back.
   */
  public static void showInputDialog(Context context, EditText input, String title, DialogInterface.OnClickListener listener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(title);
    builder.setView(input);
    builder.setPositiveButton(context.getResources().getString(R.string.dlg_msg_ok), listener);
    final AlertDialog alert = builder.create();
    alert.setCanceledOnTouchOutside(true);
    alert.show();
  }

  /**
   * Shows a title and message with no buttons, so the dialog closes only by touching outside or
   * pressing back.
   */
  public static void showMessageDialog(Context context, String title, String msg) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(title);
    builder.setMessage(msg);
    final AlertDialog alert = builder.create();
    alert.setCanceledOnTouchOutside(true);
    alert.show();
  }

  /**
   * Copies in 4 KB chunks until read returns 0 or -1, then flushes. Both streams are closed
   * whether or not copying fails, so callers must not use them afterwards.
   */
  public static void copyStream(InputStream input, FileOutputStream out) throws IOException {
    try {
      byte[] buffer= new byte[1024 * 4];
      int n;
      while ((n=input.read(buffer)) > 0) {
        out.write(buffer, 0, n);
      }
      out.flush();
      out.close();
      input.close();
    } finally {
      out.close();
      input.close();
    }
  }

  /**
   * Returns a flattened list. A non-group view gives a one-element list, and a group adds itself
   * once before each child's collected views. For example, a group g with leaf children a and b
   * gives [g, a, g, b], and an empty group gives an empty list.
   */
  public static ArrayList<View> collectViews(View view) {
    if (view instanceof ViewGroup) {
      ArrayList<View> viewArrayList = new ArrayList<View>();
      ViewGroup viewGroup = (ViewGroup) view;
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        View childView = viewGroup.getChildAt(i);
        ArrayList<View> tmpViewArrayList = new ArrayList<View>();
        tmpViewArrayList.add(view);
        tmpViewArrayList.addAll(collectViews(childView));
        viewArrayList.addAll(tmpViewArrayList);
      }
      return viewArrayList; // nested
    } else {
      ArrayList<View> viewArrayList = new ArrayList<View>();
      viewArrayList.add(view);
      return viewArrayList; // not-nested
    }
  }

  /**
   * Apply a background to a given view.
   * @param context Context used to resolve the plain background color.
   * @param viewTo A view to apply background to.
   * @param isColorful true if use colorful background. Otherwise use a plain color background.
   */
  public static void applyBackground(final Context context, View viewTo, boolean isColorful) {
    if (isColorful) {
        viewTo.setBackgroundResource(R.drawable.main_global_bg);
    } else {
        viewTo.setBackgroundColor(ContextCompat.getColor(context, R.color.sp_primary_text_dark));
    }
  }

  /**
   * Marks a result row whose shown date differs from the computed one with separator_custom, and
   * gives any other row separator_def.
   */
  public static void markCustomized(MainActivity activity, View row, boolean customized) {
    row.setBackgroundColor(ContextCompat.getColor(activity,
        customized ? R.color.separator_custom : R.color.separator_def));
  }

  /**
   * Draws the view at its current laid-out size into a new ARGB bitmap. A view not yet measured
   * has zero width or height, and createBitmap throws IllegalArgumentException for that.
   */
  public static Bitmap captureView(View v) {
    Bitmap bm = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(bm);
    v.draw(c);
    return bm;
  }
}
