/*
 * Supplies the rows of a font list. Each row is a standard one-line list item that shows the font
 * name at that position. Its background comes from the backgrounds array at the same index.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import blue.eyes.memorialdayscalculator.ShareActivity;

public final class FontAdapter extends ArrayAdapter<String> {
  public final ShareActivity activity;
  public final int[] backgrounds;

  public FontAdapter(ShareActivity activity, Context context, int[] backgrounds) {
    super(context, android.R.layout.simple_list_item_1);
    this.activity = activity;
    this.backgrounds = backgrounds;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View view;
    if (convertView == null) {
      LayoutInflater inflater = activity.getLayoutInflater();
      // With a null parent the inflated view is not attached; the list attaches the returned view
      // itself.
      view = inflater.inflate(android.R.layout.simple_list_item_1, null);
    } else {
      view = convertView;
    }
    TextView textView = view.findViewById(android.R.id.text1);
    // Recycled views are reused with their name and background replaced.
    textView.setText(getItem(position));
    // backgrounds is indexed by row position, so it must hold at least as many entries as the
    // adapter has items, or this throws ArrayIndexOutOfBoundsException.
    textView.setBackgroundResource(backgrounds[position]);
    return view;
  }
}
