package tools;

import android.widget.SeekBar;

/**
 * Sets the font size bar's range and position. Progress values are sizes x 100, and the bar
 * counts from minProgress.
 */
public final class SeekBarSetup implements Runnable {
    public final FontSizeTool tool;
    public final SeekBar seekBar;
    public final int maxProgress;
    public final int minProgress;
    public final int savedProgress;

    public SeekBarSetup(FontSizeTool tool, SeekBar seekBar, int maxProgress, int minProgress, int savedProgress) {
        this.tool = tool;
        this.seekBar = seekBar;
        this.maxProgress = maxProgress;
        this.minProgress = minProgress;
        this.savedProgress = savedProgress;
    }

    @Override
    public void run() {
        // The bar counts from 0, so sizes 15 to 40 px (1500 to 4000) give a max of 2500.
        seekBar.setMax(maxProgress - minProgress);
        // The max is set first, so the saved position is not cut down to the bar's earlier max.
        seekBar.setProgress(savedProgress - minProgress);
    }
}
