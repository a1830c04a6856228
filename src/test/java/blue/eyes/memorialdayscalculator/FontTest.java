/*
 * Tests ShareActivity's fonts under Robolectric: choosing a font already in the fonts folder, the
 * ask-then-download flow, FontDownloader's full and cancelled runs against a local HTTP server,
 * and the receiver that copies a finished system download. Downloads run on real threads, so the
 * tests join or poll them and then call idle() to run what they post to the main looper. tearDown
 * stops the server and empties the static fontCache so no downloader carries over into the next
 * test.
 */
package blue.eyes.memorialdayscalculator;

import static blue.eyes.memorialdayscalculator.TestSupport.dialog;
import static blue.eyes.memorialdayscalculator.TestSupport.idle;
import static blue.eyes.memorialdayscalculator.TestSupport.menu;
import static blue.eyes.memorialdayscalculator.TestSupport.pick;
import static blue.eyes.memorialdayscalculator.TestSupport.press;
import static blue.eyes.memorialdayscalculator.TestSupport.shareScreen;
import static blue.eyes.memorialdayscalculator.TestSupport.title;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.dialog.DownloadProgressTask;
import app.dialog.DownloadTask;
import app.dialog.FontDownloader;
import ui.ProgressBarRunnable;

/** The share screen's fonts: choose, download, default; and the download receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW")
public class FontTest {
    /** A font of this machine, copied at test time. */
    private static final byte[] FONT = read("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");

    /**
     * A missing file becomes IllegalStateException while FONT is initialised, so the class fails
     * to load and no test runs.
     */
    private static byte[] read(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        java.util.Arrays.fill(ShareActivity.fontCache, null);
    }

    private static File fontFile(Context context, int index) {
        // The font at an index lives in the app-private fonts directory under
        // fontFileNames[index]. The tests write and check those files directly.
        return new File(context.getDir(context.getString(R.string.fontsDir), Context.MODE_PRIVATE), ShareActivity.fontFileNames[index]);
    }

    private static int storedFont(ShareActivity share) {
        // -2 is a value the app does not store, so it shows that no font choice was saved;
        // choosing the default saves -1.
        return share.mPreferences.getInt(share.getString(R.string.fontKey), -2);
    }

    /** Serves the font at /wt009.ttf; the second half only after release counts down. */
    private String serveFont(CountDownLatch release) throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/wt009.ttf", exchange -> {
            // The declared length is the whole file, so the downloader has a total for its
            // progress even while the second half is held back.
            exchange.sendResponseHeaders(200, FONT.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(FONT, 0, FONT.length / 2);
                // Flushing sends the first half before the handler blocks, so the client can write
                // bytes to disk while it waits.
                body.flush();
                release.await();
                body.write(FONT, FONT.length / 2, FONT.length - FONT.length / 2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/wt009.ttf";
    }

    /** A download of font 0 from url as FontSelectListener starts it, with its progress dialog. */
    private static Thread startDownload(ShareActivity share, String url) {
        String path = fontFile(share, 0).getAbsolutePath();
        // The slot marks a running download, and FontDownloader frees it at the end only while it
        // still holds this instance.
        FontDownloader downloader = ShareActivity.fontCache[0] =
                new FontDownloader(share, url, path, new DownloadProgressTask(share, 0, url, path));
        // Shows the progress dialog first, so mProgressDialog and mProgressBar exist when progress
        // arrives and when the checks read them.
        share.runOnUiThread(new ProgressBarRunnable(0, 1, share));
        Thread thread = new Thread(new DownloadTask(downloader));
        thread.start();
        return thread;
    }

    @Test
    public void aFontInTheFolderIsAppliedAndStored() throws Exception {
        ShareActivity share = shareScreen("2024", "3", "1");
        // The file is in place before the menu opens, so the chooser finds font 1 already present.
        Files.write(fontFile(share, 1).toPath(), FONT);
        menu(share, R.id.action_setFont);
        TextView row = (TextView) dialog().getListView().getAdapter().getView(1, null, dialog().getListView());
        assertEquals(ShareActivity.fontDisplayNames[1], row.getText().toString());

        pick(1);

        assertEquals(1, storedFont(share));
        assertNotEquals(Typeface.DEFAULT, ((TextView) share.findViewById(R.id.res_firstSeven)).getTypeface());

        menu(share, R.id.action_setFont);
        // The positive button restores the default typeface and stores -1.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(-1, storedFont(share));
        assertEquals(Typeface.DEFAULT, ((TextView) share.findViewById(R.id.res_firstSeven)).getTypeface());
    }

    @Test
    public void aMissingFontIsDownloadedAfterAsking() throws Exception {
        ShareActivity share = shareScreen("2024", "3", "1");
        // The font server cannot be reached from here: a proxy on this machine that never answers
        // keeps the download waiting while the dialogs are checked.
        try (ServerSocket silentProxy = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            // Bounds the later accept to 10 s, so a download that never connects fails the test
            // instead of hanging it.
            silentProxy.setSoTimeout(10000);
            // HttpURLConnection routes https requests through these proxy properties, so the
            // download waits on the silent socket. They are cleared in finally so later tests
            // connect directly.
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(silentProxy.getLocalPort()));
            menu(share, R.id.action_setFont);
            pick(0);
            assertEquals(share.getString(R.string.dlg_dlProgTitle), title(dialog()));
            press(DialogInterface.BUTTON_POSITIVE);

            assertNotNull(ShareActivity.fontCache[0]);
            assertTrue(share.mProgressDialog.isShowing());
            menu(share, R.id.action_setFont);
            // Picking the same font while its slot is taken only shows a toast.
            pick(0);
            assertEquals(share.getString(R.string.msg_downloading), ShadowToast.getTextOfLatestToast());

            // Cancel frees the slot and closes the dialog on the main thread while the download
            // thread is still blocked.
            share.mProgressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertNull(ShareActivity.fontCache[0]);
            assertFalse(share.mProgressDialog.isShowing());
            // Accepting and closing the queued connection makes the download fail, so its thread
            // logs the error, deletes the file and posts its runnable.
            try (Socket waiting = silentProxy.accept()) {
                // Closing the proxy's connection ends the waiting download.
            }
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // Waits up to 500 x 10 ms = 5 s for that runnable to reach the main looper, which then
        // stops being idle.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        idle();
        assertFalse(fontFile(share, 0).exists());
    }

    @Test
    public void theDownloaderFetchesTheFileAndAppliesIt() throws Exception {
        ShareActivity share = shareScreen("2024", "3", "1");
        CountDownLatch release = new CountDownLatch(1);
        release.countDown();
        // join makes sure the last runnable has been posted; idle then runs it.
        startDownload(share, serveFont(release)).join();
        idle();

        assertArrayEquals(FONT, Files.readAllBytes(fontFile(share, 0).toPath()));
        assertFalse(share.mProgressDialog.isShowing());
        assertEquals(100, share.mProgressBar.getProgress());
        assertEquals(ShareActivity.fontDisplayNames[0] + share.getString(R.string.msg_dlFinish), ShadowToast.getTextOfLatestToast());
        // 0 stored means the finished download was applied as the chosen font.
        assertEquals(0, storedFont(share));
        assertNull(ShareActivity.fontCache[0]);
    }

    @Test
    public void cancelLeavesNoFile() throws Exception {
        ShareActivity share = shareScreen("2024", "3", "1");
        CountDownLatch release = new CountDownLatch(1);
        // The latch stays closed, so the server stops after half the file and the download thread
        // waits.
        Thread download = startDownload(share, serveFont(release));
        idle();
        File file = fontFile(share, 0);
        // Polls up to 5 s until the first half is on disk, proving the download started before the
        // cancel.
        for (int i = 0; i < 500 && file.length() == 0; i++) Thread.sleep(10);
        assertTrue(file.length() > 0);

        share.mProgressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Releasing the rest lets the read return, and the loop then sees the cancelled flag and
        // stops without writing more.
        release.countDown();
        download.join();
        idle();

        assertFalse(file.exists());
        assertNull(ShareActivity.fontCache[0]);
        assertEquals(-2, storedFont(share));
    }

    @Test
    public void theReceiverCopiesAFinishedFontDownload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> copied = new ArrayList<>();
        // Collects the file names carried by the app's local copy-finished broadcasts.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                copied.add(intent.getStringExtra("fileName"));
            }
        }, new IntentFilter("eyes.blue.memorialdayscalculator.file.copy.finish"));

        File downloaded = finishDownload(context, "wt034.ttf");
        // A name that is not a font file checks that the receiver leaves other downloads alone.
        File other = finishDownload(context, "notes.txt");

        assertArrayEquals(FONT, Files.readAllBytes(fontFile(context, 3).toPath()));
        assertFalse(downloaded.exists());
        assertTrue(other.exists());
        assertEquals(List.of("wt034.ttf"), copied);
    }

    /** A system download of a file with the given name that has just finished. */
    private static File finishDownload(Context context, String name) throws Exception {
        File file = new File(context.getExternalCacheDir(), name);
        Files.write(file.toPath(), FONT);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id from enqueue is what the completion broadcast carries, and it ties that broadcast
        // to the destination file.
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse("https://downloads.example/fonts/" + name))
                .setDestinationUri(Uri.fromFile(file)));
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        return file;
    }
}
