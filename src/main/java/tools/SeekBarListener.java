/*
 * Applies the bar's position live to every view as a size in pixels. Progress counts upward from
 * minProgress in hundredths of a pixel. Storing the final size is left to DismissListener when the
 * dialog closes.
 */
package tools;

import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Resizes every view to (progress + minProgress) / 100 pixels as the bar moves.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final FontSizeTool tool;
    public final int minProgress;
    public final TextView[] views;
    public final String key;

    public SeekBarListener(FontSizeTool tool, int minProgress, TextView[] views, String key) {
        this.tool = tool;
        this.minProgress = minProgress;
        this.views = views;
        this.key = key;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // For example, progress 1350 with minProgress 1200 gives 25.5 px.
        float size = (progress + minProgress) / 100.0F;
        // Pixel units keep the size unscaled, matching the pixel values that getTextSize returns
        // and DismissListener stores.
        for (TextView view : views) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
