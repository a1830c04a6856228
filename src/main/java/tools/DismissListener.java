package tools;

import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Stores the views' current size x 100 under key when the font size dialog closes.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final FontSizeTool tool;
    public final String key;
    public final TextView[] views;

    public DismissListener(FontSizeTool tool, String key, TextView[] views) {
        this.tool = tool;
        this.key = key;
        this.views = views;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the first view is read, since SeekBarListener gives every view the same size. For
        // example, 25.5 px is stored as 2550, rounded so that float error does not give 2549.
        tool.prefs.edit().putInt(key, Math.round(views[0].getTextSize() * 100)).apply();
    }
}
