/*
 * Handles the system DownloadManager's download-complete broadcast by looking up the finished
 * download by its ID, resolving its local file, and matching the file name against ShareActivity's
 * font list. A matched file is copied into the app-private "fonts" directory, and the downloaded
 * source is deleted. Then an analytics event is logged and a toast reports the result. Success is
 * announced through a LocalBroadcastManager intent carrying the copied font's file name, so in-app
 * listeners hear about a font only after the copy has completed. Any lookup failure just logs a
 * Crashlytics breadcrumb and returns.
 */
package blue.eyes.memorialdayscalculator;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialog.ShareUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 此接收器會處理字體下載完成後事件。在將字體下載後存放到正確路徑後，會發出字體複製完成事件。<br>
 */
public class DownloadReceiver extends BroadcastReceiver {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Used only for breadcrumb log lines; no exceptions are recorded through it.
     */
    public FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
    public FirebaseAnalytics analytics;
    /**
     * Overwritten at the start of every onReceive call and later used to obtain the
     * LocalBroadcastManager.
     */
    public Context context;

    /**
     * Receive download complete event.
     *
     * @param context Context.
     * @param intent  Intent info.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        analytics = FirebaseAnalytics.getInstance(context);
        // -1 is the fallback when the intent carries no download ID.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        logger.log("=======> Receive download complate event, ID: " + downloadId + " <======");
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        String fileName = null;
        Cursor cursor = manager.query(query);
        // An empty cursor means no record exists for this ID; the cursor is closed before the
        // early return.
        if (cursor.getCount() == 0) {
            logger.log("There is no item in cursor event in onReceive()");
            cursor.close();
            return;
        }

        cursor.moveToFirst();

        // The local URI may be null, in which case fileName stays null and the check below
        // returns.
        String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        cursor.close();
        String filePath = null;
        if (localUri != null) {
            Uri uri = Uri.parse(localUri);
            filePath = uri.getPath();
            if (filePath == null) {
                // Error
                logger.log("!!! Parse file path failure:  " + localUri);
                return;
            }
            File file = new File(filePath);
            fileName = file.getAbsolutePath();
        }
        if (fileName == null) {
            logger.log("!!! Parse file path failure:  " + localUri);
            return;
        }

        // 找出下載檔案對應的字型索引
        File srcFile = new File(fileName);
        String name = srcFile.getName();
        int index;
        for (index = 0; index < ShareActivity.fontFileNames.length; index++) {
            // The downloaded file's name must be a prefix of a font entry, and the first such
            // entry wins; for example, a download named "abc" would match an entry "abc.ttf".
            if (ShareActivity.fontFileNames[index].startsWith(name)) {
                break;
            }
        }
        // The index reaches the array length only when the loop finished without a break, meaning
        // no entry matched.
        if (index == ShareActivity.fontFileNames.length) {
            logger.log("!!! Receive " + srcFile.getAbsolutePath() + " download finish, but not found file !!!");
            return;
        }
        // getDir creates the private directory if it does not yet exist.
        File dir = context.getDir("fonts", Context.MODE_PRIVATE);
        // The font is copied under its own file name, at the index found above.
        File dstFile = new File(dir.getAbsolutePath() + File.separator + ShareActivity.fontFileNames[index]);
        // 將下載檔案複製到字型資料夾
        try {
            logger.log("======> Copy " + srcFile.getAbsolutePath() + " to " + dstFile.getAbsolutePath() + " <======");
            ShareUtils.copyStream(new FileInputStream(srcFile), new FileOutputStream(dstFile));
            // The source is deleted only after the copy completes without throwing; on failure the
            // downloaded file is left in place.
            srcFile.delete();
        } catch (Exception e) {
            // This failure path returns before the analytics event and the local broadcast are
            // issued.
            Toast toast = Toast.makeText(context, "「" + ShareActivity.fontFileNames[index] + "」字型下載失敗，請檢查網路連線與儲存空間是否足夠。", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 25, 400);
            toast.show();
            return;
        }

        ShareUtils.logEvent(analytics, getClass().getName(), ShareUtils.statisticsLabel, "DOWNLOAD_FONT_" + ShareActivity.fontFileNames[index] + "_FINISH");

        Toast toast = Toast.makeText(context, "「" + ShareActivity.fontFileNames[index] + "」字型下載完成。", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP, 25, 400);
        toast.show();

        // 通知字型檔案已複製完成
        String fontName = dstFile.getName();
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this.context);
        Intent intentBroad = new Intent();
        // Receivers must register for this exact action string; the "fileName" extra carries only
        // the bare file name, not a path.
        intentBroad.setAction("eyes.blue.memorialdayscalculator.file.copy.finish");
        intentBroad.putExtra("fileName", fontName);
        broadcaster.sendBroadcast(intentBroad);

        logger.log("======> Issue copy finish event. <======");
    }
}
