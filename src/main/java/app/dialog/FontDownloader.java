package app.dialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import blue.eyes.memorialdayscalculator.ShareActivity;

/**
 * Downloads a font file from url to path, reporting progress to its task, and ends in
 * DownloadFinishedRunnable. A failed or cancelled download leaves no file, closes the progress
 * dialog and frees its ShareActivity.fontCache slot.
 */
public final class FontDownloader {
    public final ShareActivity activity;
    public final String url;
    public final String path;
    public final DownloadProgressTask task;

    /** Set by CancelDownloadListener; the download stops before its next write. */
    public volatile boolean cancelled = false;

    public FontDownloader(ShareActivity activity, String url, String path, DownloadProgressTask task) {
        this.activity = activity;
        this.url = url;
        this.path = path;
        this.task = task;
    }

    /** Runs the whole download on the calling thread. */
    public final void download() {
        File file = new File(path);
        boolean done = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status but 200 counts as a failure: it is logged and the file is deleted.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // This is -1 when the server sends no length, and then no progress is reported.
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long received = 0;
                int n;
                // Cancel is checked after each read, so the chunk read last is dropped, not
                // written.
                while ((n = in.read(buffer)) > 0 && !cancelled) {
                    out.write(buffer, 0, n);
                    received += n;
                    if (total > 0) {
                        // Multiplying before dividing keeps precision, e.g. 4096 of 8192 bytes
                        // gives 4096 * 1000 / 8192 = 500.
                        task.setProgress(received * ProgressTask.PROGRESS_MAX / total);
                    }
                }
            }
            // A cancel that comes after the last read still counts as not done.
            done = !cancelled;
        } catch (IOException e) {
            activity.logger.log("Download " + url + " failed: " + e);
        }

        // The slot is freed only while it still holds this downloader, so another downloader put
        // there keeps it.
        if (ShareActivity.fontCache[task.index] == this) {
            ShareActivity.fontCache[task.index] = null;
        }
        if (done) {
            activity.runOnUiThread(new DownloadFinishedRunnable(task, ShareActivity.fontDisplayNames[task.index], task.index));
        } else {
            // This also removes the part already written, so a failed or cancelled download leaves
            // no file.
            file.delete();
            activity.runOnUiThread(new DismissProgressRunnable(activity));
        }
    }
}
