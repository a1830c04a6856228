/*
 * Runnable that runs one FontDownloader's whole download on the thread that executes it.
 */
package app.dialog;

/**
 * The download thread's work.
 */
public final class DownloadTask implements Runnable {
    public final FontDownloader downloader;

    public DownloadTask(FontDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        downloader.download();
    }
}
