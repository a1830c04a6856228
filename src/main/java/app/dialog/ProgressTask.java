package app.dialog;

/**
 * Receives a download's progress: setProgress gets the share of the file done so far, where
 * PROGRESS_MAX is the whole file.
 */
public abstract class ProgressTask {
    /**
     * For example, setProgress(500) means half the file.
     */
    public static final long PROGRESS_MAX = 1000;

    public abstract void setProgress(long size);
}
