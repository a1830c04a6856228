/*
 * Robolectric tests of the share screen's outputs. The share menu's list offers an image file
 * through a FileProvider, a save to the gallery and a text message. Printing is sent to
 * PrintManager, whose print call a nested shadow records. A picked gallery image is copied to a
 * file, becomes the card background with its own size, and is removed again by the negative
 * choice.
 */
package blue.eyes.memorialdayscalculator;

import static blue.eyes.memorialdayscalculator.TestSupport.menu;
import static blue.eyes.memorialdayscalculator.TestSupport.pick;
import static blue.eyes.memorialdayscalculator.TestSupport.press;
import static blue.eyes.memorialdayscalculator.TestSupport.shareController;
import static blue.eyes.memorialdayscalculator.TestSupport.shareScreen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/** Sharing, saving and printing the card, and its background picture. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW", shadows = ShareOutputTest.ShadowPrinter.class)
public class ShareOutputTest {

    /** Stands for the system's print service, which Robolectric lacks. */
    @Implements(PrintManager.class)
    public static class ShadowPrinter {
        /**
         * These fields are static, so the test can read what the activity passed to print.
         */
        static String jobName;
        static PrintDocumentAdapter document;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            jobName = name;
            document = adapter;
            // The test only reads the captured name and adapter, so no PrintJob object is
            // returned.
            return null;
        }
    }

    /**
     * The share menu shows a list; the started intent is a chooser, and its EXTRA_INTENT holds the
     * intent for the chosen way.
     */
    private static Intent sharedBy(ShareActivity share, int way) {
        menu(share, R.id.action_share);
        pick(way);
        return shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void theCardIsSharedAsAnImageFile() {
        ShareActivity share = shareScreen("2024", "3", "1");
        Intent send = sharedBy(share, 0);

        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is offered through this FileProvider authority and is written under images/ in
        // the cache directory.
        assertEquals("blue.eyes.memorialdayscalculator.fileprovider", uri.getAuthority());
        assertTrue(new File(share.getCacheDir(), "images/" + uri.getLastPathSegment()).length() > 0);
        // The read-permission flag lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void theCardIsSavedToTheGallery() {
        ShareActivity share = shareScreen("2024", "3", "1");
        menu(share, R.id.action_share);
        // Row 1 of the share list saves the card to the gallery and reports success with a toast.
        pick(1);

        assertEquals(share.getString(R.string.saveToGallerySuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDatesAreSharedAsText() {
        ShareActivity share = shareScreen("2024", "3", "1");
        menu(share, R.id.action_showSyzygyOpt);
        // The note is turned on first so that the text includes the moon dates; row 2 shares the
        // card as text.
        String text = sharedBy(share, 2).getStringExtra(Intent.EXTRA_TEXT);

        // The text starts with the title, then the death date with its weekday and lunar date;
        // each memorial row follows in the same layout, and the footer comes last.
        assertTrue(text, text.startsWith(share.getString(R.string.defTitleText) + "\n往生日期: 2024/3/1 星期五, 農曆: 甲辰(龍)年正月廿一日\n"));
        assertTrue(text, text.contains("\n頭七: 2024/3/7 星期四, 農曆: 甲辰(龍)年正月廿七日\n"));
        assertTrue(text, text.contains("\n三年: 2027/1/27 星期三, 農曆: 丙午(馬)年十二月二十日\n"));
        assertTrue(text, text.contains("3/10(初一)"));
        assertTrue(text, text.endsWith(share.getString(R.string.defFooterText)));
    }

    @Test
    public void printHandsTheCardOn() {
        ShareActivity share = shareScreen("2024", "3", "1");
        menu(share, R.id.action_print);

        // The print job is named after the app.
        assertEquals(share.getString(R.string.app_name), ShadowPrinter.jobName);
        assertNotNull(ShadowPrinter.document);
    }

    @Test
    public void aPickedPictureBecomesTheBackgroundUntilReset() {
        // The controller is kept so that controller.get() returns the current activity after the
        // picture is changed.
        ActivityController<ShareActivity> controller = shareController("2024", "3", "1");
        ShareActivity share = controller.get();
        menu(share, R.id.action_selectPic);
        // The positive choice opens a picker with ACTION_PICK on external images.
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult request = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.intent.getData());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 300 by 200 PNG is served by the content resolver for this URI, standing in for the
        // chosen photo.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(share.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(share).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
        TestSupport.idle();
        // The picked picture is copied to a file whose path is stored under customBgPicFile.
        File stored = new File(share.mPreferences.getString(share.getString(R.string.customBgPicFile), ""));
        assertTrue(stored.length() > 0);

        share = controller.get();
        // The card size follows the picture, 300 by 200.
        assertArrayEquals(new int[]{300, 200}, share.mPic_size);

        menu(share, R.id.action_selectPic);
        // The negative choice deletes the stored file and puts the card back to 1200 by 1500.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(stored.exists());
        assertArrayEquals(new int[]{1200, 1500}, controller.get().mPic_size);
    }
}
