package tools;

import android.content.Context;
import android.content.SharedPreferences;

import blue.eyes.memorialdayscalculator.R;

/**
 * The main screen's text size: the layout's own size and the bounds in pixels, and the preferences
 * that keep the chosen size.
 */
public final class FontSizeTool {
    public final Context context;
    public final SharedPreferences prefs;
    public final int baseSize;
    public final int fontSizeMin;
    public final int fontSizeMax;

    public FontSizeTool(Context context, int baseSize, int fontSizeMin, int fontSizeMax) {
        this.context = context;
        // The file name comes from a string resource, so every instance shares one preferences
        // file; DismissListener stores the chosen size there.
        this.prefs = context.getSharedPreferences(context.getString(R.string.runtimeProp), Context.MODE_PRIVATE);
        this.baseSize = baseSize;
        this.fontSizeMin = fontSizeMin;
        this.fontSizeMax = fontSizeMax;
    }
}
