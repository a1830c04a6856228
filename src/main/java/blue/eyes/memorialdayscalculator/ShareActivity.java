/*
 * Shows a memorial-day result sheet for sharing: it reads a base date and ten follow-up timestamps
 * from the launching intent and lays them out over a background picture, with solar, weekday and
 * lunar dates, a random verse, an optional title, footer and lunar note, and a rotating action-bar
 * subtitle. SharedPreferences hold the user's choices (title, footer, font index, note toggle,
 * custom background path), so onCreate restores them and the menu handlers write them back. The
 * menu can change font, background, title and footer, or share, save, print or export a bitmap
 * capture of the root view. Storage permission requests come back through
 * onRequestPermissionsResult, and a picked picture through onActivityResult, which saves it and
 * recreates the activity. Between onResume and onPause a timer changes the subtitle every ten
 * seconds.
 */
package blue.eyes.memorialdayscalculator;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.print.PrintHelper;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import app.dialog.DefaultFontListener;
import app.dialog.DismissListener;
import app.dialog.FontAdapter;
import app.dialog.FontDownloader;
import app.dialog.FontSelectListener;
import app.dialog.ShareMenuListener;
import app.dialog.ShareUtils;
import app.dialog.SizeConfirmListener;
import app.dialog.ClearBackgroundListener;

import logging.TraceLogger;

import lunar.LunarDate;

public class ShareActivity extends AppCompatActivity {
    /**
     * Holds the title, footer, font index, note toggle and custom background path; onCreate and
     * onCreateOptionsMenu read it, and the menu handlers and loadFontAt write it.
     */
    public SharedPreferences mPreferences;
    public FirebaseAnalytics mFirebaseAnalytics;

    public ProgressBar mProgressBar;
    /**
     * Bound to the main looper so the subtitle timer, which runs on its own thread, can hand view
     * updates back to the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The date that the first row of the sheet shows; buildNoteText counts forward from it and
     * setDateViews uses its year to decide whether to show lunar dates.
     */
    public GregorianCalendar mBaseDate;
    /**
     * Built in onCreate from the MEM_DAYS extra; onCreate reads indexes 0 to 9, so the extra must
     * hold at least ten timestamps, in the order of the rows they fill.
     */
    public GregorianCalendar[] mMemorialDates = null;

    public LinearLayout mRootView = null;
    public TextView mDataTitleView;
    public TextView mNoteView;
    public TextView mFooterView;

    /**
     * Width and height in pixels of the current background, set by setBackgroundBitmap only when
     * the picture is accepted; onCreate sizes the root view from it.
     */
    public int[] mPic_size;
    /**
     * Index into mPictures of the built-in background picked at random by loadBackground.
     */
    public int mPicture_index;
    /**
     * Built-in backgrounds, used whenever no custom picture is stored or the stored one cannot be
     * shown.
     */
    public int[] mPictures = {
            R.drawable.bgm1, R.drawable.bgm2, R.drawable.bgm3
    };

    /**
     * When this permission is granted, onRequestPermissionsResult saves the capture of the root
     * view to the gallery.
     */
    public static final int PERMISSION_REQ_WRITE_EXTERNAL_STORAGE_FOR_GALLERY = 1;
    /**
     * Request codes run 1, 2 and 3, and this last one, 3, is also the request code of the picture
     * pick that onActivityResult handles.
     */
    public static final int PERMISSION_REQ_WRITE_EXTERNAL_STORAGE_FOR_FB = PERMISSION_REQ_WRITE_EXTERNAL_STORAGE_FOR_GALLERY + 1;
    public static final int PERMISSION_REQ_READ_EXTERNAL_STORAGE_FOR_PICTURE = PERMISSION_REQ_WRITE_EXTERNAL_STORAGE_FOR_FB + 1;

    /**
     * Created in onResume and cancelled and cleared in onPause, so at most one subtitle timer runs
     * while the activity is in front.
     */
    public Timer mRefreshTimer;

    /**
     * Taken from the SHOW_TW_YEAR extra; formatDate uses it to choose the year numbering.
     */
    public boolean mShowTWYear = false;
    /**
     * Mirrors the note toggle stored in mPreferences.
     */
    public boolean mShowNote = false;

    /**
     * Null or empty means the title view is hidden.
     */
    public String mDataTitle = null;
    public String mFooter = null;

    /**
     * Filled once in onCreate from the positive raw resource; showRandomSubtitle picks from it.
     */
    public final ArrayList<String> POSITIVE_TEXTS = new ArrayList<>();

    public AlertDialog mProgressDialog = null;

    /**
     * Every TextView under the root view in breadth-first order, collected in onCreate so they all
     * get the same output size.
     */
    public TextView[] mTvShowContent;

    // Font file names.
    public static String[] fontFileNames = new String[]{
            "wt009.ttf",
            "wt021.ttf",
            "wt024.ttf",
            "wt034.ttf",
            "wt064.ttf",
            "wt071.ttf"
    };

    // Font name for display to user, as index match to filename above.
    public static String[] fontDisplayNames = new String[]{
            "王漢宗特圓體",
            "王漢宗隸書體",
            "王漢宗中仿宋",
            "王漢宗勘流亭",
            "王漢宗顏楷體",
            "王漢宗中行書"
    };

    /**
     * One slot per entry of fontFileNames, in the same order, all empty at start.
     */
    public static final FontDownloader[] fontCache = {null, null, null, null, null, null};

    /**
     * Shared trace logger; its entries go alongside the Log.d output.
     */
    public TraceLogger logger = TraceLogger.getInstance();

    /**
     * Applies the font at index pos of fontFileNames/fontDisplayNames to every text view and stores
     * pos as the chosen font. It returns true only when the file exists and loads. A pos of -1
     * changes nothing and returns false.
     */
    public static boolean loadFontAt(ShareActivity pContext, int pos) {
        boolean result = false;
        if (pos == -1) {
            // The default font needs no file.
        } else {
            // Fonts live in the app's private directory named by the fontsDir string, one file per
            // name in fontFileNames.
            File fontDir = pContext.getDir(pContext.getString(R.string.fontsDir), MODE_PRIVATE);
            File fontForChar = new File(fontDir.getAbsolutePath() + File.separator + fontFileNames[pos]);
            pContext.logger.log("=========> Try to find font file from " + fontForChar.getAbsolutePath() + " <==========");
            Log.d(pContext.getClass().getName(), "=========> Try to find font file from " + fontForChar.getAbsolutePath() + " <==========");
            // A missing file leaves the text views and the stored font index unchanged and the
            // method returns false.
            if (!fontForChar.exists()) {
                pContext.logger.log("=========> Font " + fontDisplayNames[pos] + ": " + fontForChar.getAbsolutePath() + " Not exist skip change font. <==========");
                Log.d(pContext.getClass().getName(), "=========> Font " + fontDisplayNames[pos] + ": " + fontForChar.getAbsolutePath() + " Not exist skip change font. <==========");
            } else {
                pContext.logger.log("=========> " + fontForChar.getAbsolutePath() + " Font exist, size: " + fontForChar.length() + ". <==========");
                Log.d(pContext.getClass().getName(), "=========> " + fontForChar.getAbsolutePath() + " Font exist, size: " + fontForChar.length() + ". <==========");
                try {
                    // Typeface.createFromFile throws if the file cannot be read as a font, which
                    // lands in the catch below.
                    Typeface tf = Typeface.createFromFile(fontForChar);

                    pContext.applyFontToTextViews(tf);
                    pContext.mPreferences.edit().putInt(pContext.getString(R.string.fontKey), pos).apply();

                    result = true;
                } catch (Exception e) {
                    // A file that fails to load is removed and the stored index reset to -1, so
                    // the broken font is not tried again on the next start.
                    fontForChar.delete();
                    pContext.mPreferences.edit().putInt(pContext.getString(R.string.fontKey),-1).apply();
                    pContext.logger.log("=========> Fail to load the typeface, delete it and download. <==========");
                    Log.d(pContext.getClass().getName(), "=========> Fail to load the typeface, delete it and download. <==========");
                    ShareUtils.logger.logError(e);
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Sets pBitmap as the root view's background and records its size in mPic_size, returning
     * true; a picture above the limit only gets an error dialog and returns false, as does any
     * exception while setting it, after a toast.
     */
    public final boolean setBackgroundBitmap(Bitmap pBitmap) {
        // 100 * 1024 * 1024 = 104,857,600 bytes; at 4 bytes per pixel a 5000 x 5000 picture takes
        // 100,000,000 bytes and is just accepted.
        int maxSize = 100 * 1024 * 1024;
        if (pBitmap.getByteCount() > maxSize) {
            ShareUtils.showMessageDialog(this, getString(R.string.msg_error), String.format(getString(R.string.msg_tooLargePic), pBitmap.getByteCount(), maxSize));
            return false;
        } else {
            try {
                // A new array each time, so mPic_size always matches the picture last set.
                mPic_size = new int[2];
                mPic_size[0] = pBitmap.getWidth();
                mPic_size[1] = pBitmap.getHeight();
                logger.log("Picture resolution: " + pBitmap.getWidth() + ", " + pBitmap.getHeight());
                mRootView.setBackground(new BitmapDrawable(this.getResources(), pBitmap));

                return true;
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.msg_runtimeErrLoadPic), Toast.LENGTH_LONG).show();
                logger.log("Set background image failure: " + e.getMessage());
                ShareUtils.logger.logError(e);
            }

            return false;
        }
    }

    /**
     * Fills one result row: the formatted date and the weekday name in the solar-date color, and
     * the lunar date in its own color, each from string resources holding color text.
     */
    public final void setDateViews(GregorianCalendar pCal, int resIdDate, int resIdWeek, int resIdChCal) {
        int bcDateColor, chDateColor;
        bcDateColor = Color.parseColor(getString(R.string.color_bcDate));
        chDateColor = Color.parseColor(getString(R.string.color_chDate));

        TextView tv = findViewById(resIdDate);
        tv.setText(formatDate(pCal));
        tv.setTextColor(bcDateColor);

        tv = findViewById(resIdWeek);
        // The leading space separates the weekday from the date text shown before it.
        tv.setText(" " + pCal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
        tv.setTextColor(bcDateColor);

        // The lunar view of every row is filled only when the base date's year is 2050 or earlier;
        // otherwise its text is left as it was.
        if (mBaseDate.get(Calendar.YEAR) <= 2050) {
            tv = findViewById(resIdChCal);
            tv.setText(formatLunarDate(pCal));
            tv.setTextColor(chDateColor);
        }
    }

    /**
     * Sets the action-bar subtitle to a random line of POSITIVE_TEXTS, and does nothing while the
     * list is empty; onCreate calls it once and the timer from onResume calls it again every ten
     * seconds.
     */
    public final void showRandomSubtitle() {
        if (POSITIVE_TEXTS.size() == 0) {
            return;
        }

        // nextInt(n) returns 0 to n - 1, so any valid index can be picked.
        int i = new Random().nextInt(POSITIVE_TEXTS.size());
        getSupportActionBar().setSubtitle(POSITIVE_TEXTS.get(i));
        logger.log("Set subtitle: " + POSITIVE_TEXTS.get(i));
        Log.d(getClass().getName(), "Set subtitle: " + POSITIVE_TEXTS.get(i));
    }

    /**
     * Line index, among the non-blank, non-comment lines, of the verse last shown.
     */
    public int mVerseIndex;

    /**
     * Reads the verse file for the current locale, picks one entry at random and shows its first
     * part as the verse title and the rest as the verse body; onCreate and the refresh menu item
     * both call it.
     */
    public final void loadVerse() {
        Log.d(getClass().getName(), "Into setVerse()");
        BufferedReader br;

        // Only a locale string starting with zh_TW selects verse_cn; every other locale gets the
        // verse resource.
        if (Locale.getDefault().toString().startsWith("zh_TW")) {
            br = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.verse_cn)));
        } else {
            br = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.verse)));
        }

        // The reader is closed when the block ends, whether it ends normally or by an exception.
        try (br) {
            String str;
            ArrayList<String> alTitle = new ArrayList<>();
            while ((str = br.readLine()) != null) {
                // Blank lines and lines starting with # are skipped, so they do not count toward
                // the random choice.
                if (str.length() == 0 || str.startsWith("#")) {
                    continue;
                }
                alTitle.add(str);
            }

            logger.log("Verse count: " + alTitle.size());
            Log.d(getClass().getName(), "Verse count: " + alTitle.size());
            if (alTitle.size() != 0) {
                mVerseIndex = new Random().nextInt(alTitle.size());
                // The regex matches a backslash followed by n, so each line keeps its breaks as
                // those two characters; the raw line A\nB\nC gives title A and body B and C on two
                // lines.
                String[] cutString = alTitle.get(mVerseIndex).split("\\\\n");
                final String title = cutString[0];
                String concatString= "";

                // Rejoins the parts after the title with real newlines and no trailing newline; a
                // line with no separator gives an empty body.
                for (int i = 1; i < cutString.length; i++) {
                    concatString += (i != cutString.length - 1) ? cutString[i] + "\n" : cutString[i];
                }

                final String verse = concatString;

                // The view updates are posted to the main looper, so they run on the UI thread
                // after the current work finishes.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The verse body gets the same pixel size as the other output text, plus
                        // the line spacing multiplier from verseLineSpacing.
                        int outputFontSize = ShareActivity.this.getResources().getInteger(R.integer.outputFontSize);
                        TypedValue tValue = new TypedValue();
                        ShareActivity.this.getResources().getValue(R.dimen.verseLineSpacing, tValue, true);
                        float lineSpacing = tValue.getFloat();

                        TextView tv = findViewById(R.id.verseTitle);
                        tv.setText(title);

                        tv = findViewById(R.id.verse);
                        tv.setText(verse);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, outputFontSize);
                        tv.setLineSpacing(0, lineSpacing);
                    }
                });
            }
        } catch (IOException e) {
            logger.logError(e);
            logger.log("IOExceition happen while read the verses:" + e.getMessage());
            Log.d(getClass().getName(), "IOExceition happen while read the verses:" + e.getMessage());
        }
    }

    /**
     * Wraps the file at filePath in a content URI, grants read access to the receiving app and
     * offers it through a chooser; a null path does nothing.
     */
    public final void shareImageFile(String filePath) {
        if (filePath == null) {
            return;
        }

        File file = new File(filePath);
        // FileProvider only builds a URI when this authority matches a provider declared for the
        // app and the file lies in a path that provider shares.
        Uri uri = FileProvider.getUriForFile(this, "blue.eyes.memorialdayscalculator.fileprovider", file);

        if (uri != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The MIME type comes from the provider, so the receiving app sees the type that
            // matches the file's extension.
            intent.setDataAndType(uri, getContentResolver().getType(uri));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, getString(R.string.dlg_msg_chooseApp)));
        }
    }

    /**
     * Builds the sheet in a fixed order: intent data, background and root size, labels, title and
     * footer, a uniform text size, the note, the verse, the eleven date rows and finally the
     * subtitle list.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Load preferences that decide what information is shown.
        mPreferences = getSharedPreferences(getString(R.string.runtimeProp), MODE_PRIVATE);

        setTitle(R.string.app_innerName);

        // Query data from intent
        long dateMillis = getIntent().getLongExtra("TIME_MILLIS", -1);
        // A missing TIME_MILLIS extra leaves dateMillis at -1, one millisecond before the epoch.
        mShowTWYear = getIntent().getBooleanExtra("SHOW_TW_YEAR", false);

        long[] tStamp = getIntent().getLongArrayExtra("MEM_DAYS");

        mBaseDate = new GregorianCalendar();
        mBaseDate.setTimeInMillis(dateMillis);

        // Each timestamp becomes its own calendar, in the same order as the extra.
        mMemorialDates = new GregorianCalendar[tStamp.length];

        for (int i = 0; i < tStamp.length; i++) {
            mMemorialDates[i] = new GregorianCalendar();
            mMemorialDates[i].setTimeInMillis(tStamp[i]);
        }

        mRootView = findViewById(R.id.rootView);


        // loadBackground must run first, because it sets mPic_size, which the next lines read to
        // make the root view exactly the picture's size in pixels.
        loadBackground();
        ViewGroup.LayoutParams params = mRootView.getLayoutParams();
        params.width = mPic_size[0];
        params.height = mPic_size[1];
        mRootView.setLayoutParams(params);

        mDataTitleView = findViewById(R.id.dataTitle);
        mNoteView = findViewById(R.id.noteView);
        mFooterView = findViewById(R.id.footerView);

        ((TextView) findViewById(R.id.colDeathDateTitle)).setText(getString(R.string.res_deathDate) + ": ");
        ((TextView) findViewById(R.id.colTitle7thDay)).setText(getString(R.string.res_firstSeven) + ": ");
        ((TextView) findViewById(R.id.colTitle14thDay)).setText(getString(R.string.res_secondSeven) + ": ");
        ((TextView) findViewById(R.id.colTitle21thDay)).setText(getString(R.string.res_thirdSeven) + ": ");
        ((TextView) findViewById(R.id.colTitle28thDay)).setText(getString(R.string.res_fourthSeven) + ": ");
        ((TextView) findViewById(R.id.colTitle35thDay)).setText(getString(R.string.res_fifthSeven) + ": ");
        ((TextView) findViewById(R.id.colTitle42thDay)).setText(getString(R.string.res_sixthSeven) + ": ");
        ((TextView) findViewById(R.id.colTitle49thDay)).setText(getString(R.string.res_seventhSeven) + ": ");
        ((TextView) findViewById(R.id.colTitle100thDay)).setText(getString(R.string.res_hundDate) + ": ");
        ((TextView) findViewById(R.id.colTitleOYADay)).setText(getString(R.string.res_year) + ": ");
        ((TextView) findViewById(R.id.colTitleTYADay)).setText(getString(R.string.res_thrYear) + ": ");

        mDataTitle = getString(R.string.defTitleText);

        // Set title of this Memorial day result.
        // It could be changed by user.
        mDataTitle = mPreferences.getString(getString(R.string.dataTitleKey), mDataTitle);
        logger.log("Data Title: " + mDataTitle);

        if (mDataTitle == null || mDataTitle.length() == 0) {
            mDataTitleView.setVisibility(View.GONE);
        } else {
            mDataTitleView.setText(mDataTitle);
            mDataTitleView.setVisibility(View.VISIBLE);
        }

        // Set footer.
        mFooter = mPreferences.getString(getString(R.string.footerKey), getString(R.string.defFooterText));
        logger.log("Data Title: " + mFooter);

        // The footer falls back to the default text only when no footer is stored; a stored empty
        // string hides it.
        if (mFooter == null || mFooter.length() == 0) {
            mFooterView.setVisibility(View.GONE);
        } else {
            mFooterView.setText(mFooter);
            mFooterView.setVisibility(View.VISIBLE);
        }

        // Set output size of all text views under the root view.
        ArrayList<View> allViews = new ArrayList<>(),
                tvProcessList = new ArrayList<>();

        // Breadth-first walk: views are taken from the front of the list and their children added
        // to the end, so every view under the root is visited once.
        tvProcessList.add(mRootView);

        while (tvProcessList.isEmpty() == false) {
            View view = tvProcessList.remove(0);
            allViews.add(view);
            if (view instanceof ViewGroup) {
                ViewGroup vp = (ViewGroup) view;
                for (int i = 0; i < vp.getChildCount(); i++) {
                    tvProcessList.add(vp.getChildAt(i));
                }
            }
        }

        // Only TextView instances are kept, so the sizing below skips containers and other
        // widgets.
        ArrayList<TextView> tvList = new ArrayList<>();
        for (View view : allViews) {
            if (view instanceof TextView) {
                tvList.add((TextView) view);
            }
        }

        mTvShowContent = tvList.toArray(new TextView[tvList.size()]);

        int outputFontSize = getResources().getInteger(R.integer.outputFontSize);
        int outputLineHeight = getResources().getInteger(R.integer.outputLineHeight);

        // Every text view gets the outputFontSize integer as a pixel size and outputLineHeight as
        // its minimum height.
        for (int i = 0; i < mTvShowContent.length; i++) {
            mTvShowContent[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, outputFontSize);
            mTvShowContent[i].setMinHeight(outputLineHeight);
        }

        // The note uses 90% of the common size, applied after the loop so it overrides it.
        mNoteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, outputFontSize * 0.9f);

        // Set and enable Syzygy note.
        mShowNote = mPreferences.getBoolean(getString(R.string.isNoteSyzygyActionKey), false);
        // With the toggle off the note view keeps the visibility from the layout and gets no text.
        if (mShowNote) {
            mNoteView.setVisibility(View.VISIBLE);
            mNoteView.setText(buildNoteText());
        }

        loadVerse();
        GregorianCalendar[] dates = mMemorialDates;

        setDateViews(mBaseDate, R.id.res_deathDate, R.id.res_deathDateWeek, R.id.res_deathDateChCal);
        // dates[0] to dates[9] map in order to the seven weekly rows, the hundredth day, the
        // one-year row and the three-year row.
        setDateViews(dates[0], R.id.res_firstSeven, R.id.res_firstSevenWeek, R.id.res_firstSevenChCal);
        setDateViews(dates[1], R.id.res_secondSeven, R.id.res_secondSevenWeek, R.id.res_secondSevenChCal);
        setDateViews(dates[2], R.id.res_thirdSeven, R.id.res_thirdSevenWeek, R.id.res_thirdSevenChCal);
        setDateViews(dates[3], R.id.res_fourthSeven, R.id.res_fourthSevenWeek, R.id.res_fourthSevenChCal);
        setDateViews(dates[4], R.id.res_fifthSeven, R.id.res_fifthSevenWeek, R.id.res_fifthSevenChCal);
        setDateViews(dates[5], R.id.res_sixthSeven, R.id.res_sixthSevenWeek, R.id.res_sixthSevenChCal);
        setDateViews(dates[6], R.id.res_seventhSeven, R.id.res_seventhSevenWeek, R.id.res_seventhSevenChCal);
        setDateViews(dates[7], R.id.res_hundDate, R.id.res_hundDateWeek, R.id.res_hundDateChCal);
        setDateViews(dates[8], R.id.res_year, R.id.res_yearWeek, R.id.res_yearChCal);
        setDateViews(dates[9], R.id.res_thrYear, R.id.res_thrYearWeek, R.id.res_thrYearChCal);

        logger.log("Locale: " + Locale.getDefault().getLanguage());
        Log.d(getClass().getName(), "Locale: " + Locale.getDefault().getLanguage());

        // Load the texts shown as random subtitle.
        BufferedReader br = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.positive)));
        String str;

        // Blank and # lines are skipped here as in loadVerse; a read error leaves the list partly
        // filled or empty, and showRandomSubtitle then picks from what was read.
        try (br) {
            while ((str = br.readLine()) != null) {
                if (str.length() == 0 || str.startsWith("#")) {
                    continue;
                }
                POSITIVE_TEXTS.add(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The first subtitle is set at once; the timer from onResume changes it later.
        showRandomSubtitle();
    }

    /**
     * Handles each menu action; the title, footer, share and print branches return true, while the
     * refresh, font, picture and note branches fall through to the final super call, whose result
     * is returned.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_default) {
            ShareUtils.logEvent(mFirebaseAnalytics, "ShareActivity", ShareUtils.menuClickLabel, "REFRESH");
            // Refresh reloads the background, which picks a new random built-in picture when no
            // custom one is stored, and picks a new random verse.
            loadBackground();

            loadVerse();
        }

        if (id == R.id.action_setFont) {
            ShareUtils.logEvent(mFirebaseAnalytics, "ShareActivity", ShareUtils.menuClickLabel, "SELECT_FONT");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.action_selectFont));

            // The preview images are listed in the same order as fontDisplayNames, so adapter
            // position n matches fontFileNames[n].
            FontAdapter adapter = new FontAdapter(this, this, new int[]{
                    R.mipmap.wt009,
                    R.mipmap.wt021,
                    R.mipmap.wt024,
                    R.mipmap.wt034,
                    R.mipmap.wt064,
                    R.mipmap.wt071
            });

            for (String str : fontDisplayNames) {
                adapter.add(str);
            }

            // The positive button goes back to the default font and the negative one just closes
            // the dialog.
            builder.setPositiveButton(getString(R.string.dlg_returnToDefault), new DefaultFontListener(this));

            builder.setNegativeButton(getString(android.R.string.cancel), new DismissListener());

            builder.setAdapter(adapter, new FontSelectListener(this, adapter));
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        if (id == R.id.action_selectPic) {
            ShareUtils.logEvent(mFirebaseAnalytics, "ShareActivity", ShareUtils.menuClickLabel, "SELECT_PICTURE");

            // Version over than Q no need to do this.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.d(getClass().getName(), "Get access storage permission.");

                // Below Android Q the read permission is requested first, and
                // onRequestPermissionsResult opens the picker once it is granted.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQ_READ_EXTERNAL_STORAGE_FOR_PICTURE);
            } else {
                // Once reading is allowed, a dialog explains the picture size; one button
                // continues with the pick and the other clears the custom background.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.dlg_imgSizeTitle));
                builder.setMessage(getString(R.string.dlg_imgSizeDesc));

                builder.setPositiveButton(getString(R.string.dlg_msg_ok), new SizeConfirmListener(this));

                builder.setNegativeButton(getString(R.string.dlg_returnToDefault), new ClearBackgroundListener(this));

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }

        if (id == R.id.action_setTitle) {
            ShareUtils.logEvent(mFirebaseAnalytics, getClass().getName(), ShareUtils.menuClickLabel, "SET_TITLE");

            final EditText field = new EditText(this);
            field.setSingleLine();

            // The field starts with the current title, if any, so the user edits it rather than
            // retyping it.
            if (mDataTitle != null && mDataTitle.length() > 0) {
                field.setText(mDataTitle);
            }

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String value = field.getText().toString();

                    if (value.length() > 0) {
                        mDataTitle = value;
                        mDataTitleView.setText(value);
                        mDataTitleView.setVisibility(View.VISIBLE);
                        // An empty entry stores an empty string rather than removing the key, so
                        // the next onCreate reads the empty value instead of the default title and
                        // keeps the title hidden.
                        mPreferences.edit().putString(getString(R.string.dataTitleKey), mDataTitle).apply();
                    } else {
                        mDataTitle = null;
                        mDataTitleView.setText("");
                        mDataTitleView.setVisibility(View.GONE);
                        mPreferences.edit().putString(getString(R.string.dataTitleKey), "").apply();
                    }
                }
            };

            ShareUtils.showInputDialog(this, field, getString(R.string.dlg_msg_dataTitle), listener);
            return true;
        }

        if (id == R.id.action_setFooter) {
            ShareUtils.logEvent(mFirebaseAnalytics, getClass().getName(), ShareUtils.menuClickLabel, "SET_FOOTER");

            final EditText field = new EditText(this);
            field.setSingleLine();

            if (mFooter != null && mFooter.length() > 0) {
                field.setText(mFooter);
            }

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String value = field.getText().toString();

                    if (value.length() > 0) {
                        mFooter = value;
                        mFooterView.setText(value);
                        // commit writes synchronously, unlike apply used for the title.
                        mPreferences.edit().putString(getString(R.string.footerKey), mFooter).commit();
                    } else {
                        // Set default
                        mFooter = getString(R.string.defFooterText);
                        mFooterView.setText(mFooter);
                        // Removing the key brings the default footer back both now and on the next
                        // onCreate.
                        mPreferences.edit().remove(getString(R.string.footerKey)).commit();
                    }
                }
            };

            ShareUtils.showInputDialog(this, field, getString(R.string.dlg_msg_inputFooter), listener);
            return true;
        }

        if (id == R.id.action_showSyzygyOpt) {
            ShareUtils.logEvent(mFirebaseAnalytics, "ShareActivity", ShareUtils.menuClickLabel, "SHOW_SYZYGY_OPT");
            // The item's checked state is flipped by hand, and the new state is both kept in
            // mShowNote and stored.
            item.setChecked(!item.isChecked());
            mShowNote = item.isChecked();
            mPreferences.edit().putBoolean(getString(R.string.isNoteSyzygyActionKey), item.isChecked()).apply();

            logger.log("action_showSyzygyOpt clicked!!!!!!!!.");
            Log.d(getClass().getName(), "action_showSyzygyOpt clicked!!!!!!!!.");
            if (item.isChecked()) {
                logger.log("Show NoteView.");
                Log.d(getClass().getName(), "Show NoteView.");

                String txtNote = buildNoteText();

                logger.log("Set NOTE as " + txtNote);
                Log.d(getClass().getName(), "Set NOTE as " + txtNote);

                mNoteView.setText(txtNote);
            } else {
                logger.log("Hide NoteView.");
                Log.d(getClass().getName(), "Hide NoteView.");

                // Unchecking clears the note text; the view's visibility is not changed here.
                mNoteView.setText("");
            }
            logger.log("Item isNoteSyzygyAction " + (item.isChecked() ? "Checked" : "not checked"));
            Log.d(getClass().getName(), "Item isNoteSyzygyAction " + (!item.isChecked() ? "not checked" : "Checked"));
        }

        if (id == R.id.action_share) {
            ShareUtils.logEvent(mFirebaseAnalytics, "ShareActivity", ShareUtils.menuClickLabel, "SHOW_SHARE_DIALOG");
            // These labels are shown in this order, which is the index order the share listener
            // receives.
            String[] dlgArr = {
                    getString(R.string.action_shareByApp),
                    getString(R.string.action_saveToGallery),
                    getString(R.string.action_textExport)
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.selectTheWayToShare));
            // -1 means no item starts selected.
            builder.setSingleChoiceItems(dlgArr, -1, new ShareMenuListener(this));

            AlertDialog dialog = builder.create();
            dialog.show();

            return true;
        }

        if (id == R.id.action_print) {
            ShareUtils.logEvent(mFirebaseAnalytics, "ShareActivity", ShareUtils.menuClickLabel, "PRINT");
            // SCALE_MODE_FIT scales the whole capture to fit the page without cropping.
            PrintHelper photoPrinter = new PrintHelper(this);
            photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);

            // The print job gets a capture of the root view, so it matches what is shown; a null
            // capture prints nothing.
            Bitmap bitmap = ShareUtils.captureView(mRootView);
            String jobName = getString(R.string.app_name);

            if (bitmap != null) {
                photoPrinter.printBitmap(jobName, bitmap);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Continues the action that asked for a permission: code 1 saves the capture to the gallery,
     * code 2 writes it to the cache and shares it, and code 3 opens the image picker; a denied
     * request does nothing.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_REQ_WRITE_EXTERNAL_STORAGE_FOR_GALLERY:
                // An empty grantResults array means the request was interrupted, so it is treated
                // like a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveViewToGallery(findViewById(R.id.rootView), mDataTitle);
                }
                break;
            case PERMISSION_REQ_WRITE_EXTERNAL_STORAGE_FOR_FB:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Calendar cal = new GregorianCalendar();

                    // The parts are joined without separators or zero padding, so month 1 day 12
                    // and month 11 day 2 both add 112; HOUR is the 12-hour field.
                    String fileName = "MemDayCalc_" + cal.get(Calendar.YEAR)
                            + (cal.get(Calendar.MONTH) + 1)
                            + cal.get(Calendar.DAY_OF_MONTH)
                            + cal.get(Calendar.HOUR)
                            + cal.get(Calendar.MINUTE)
                            + cal.get(Calendar.SECOND);
                    // A non-null title replaces the timestamp name entirely, even when it is
                    // empty.
                    fileName = mDataTitle != null ? mDataTitle : fileName;
                    String filePath = saveViewToCache(findViewById(R.id.rootView), fileName);
                    shareImageFile(filePath);
                }
                break;
            case PERMISSION_REQ_READ_EXTERNAL_STORAGE_FOR_PICTURE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    // The picker reuses request code 3, so onActivityResult handles its result.
                    startActivityForResult(intent, PERMISSION_REQ_READ_EXTERNAL_STORAGE_FOR_PICTURE);
                }
                break;
        }
    }

    /**
     * Builds year/month/day with no zero padding; the Taiwan numbering subtracts 1911, so 1912
     * shows as 1.
     */
    public final String formatDate(GregorianCalendar date) {
        String strDate;

        logger.log("Show Taiwan Year? " + mShowTWYear);
        Log.d(getClass().getName(), "Show Taiwan Year? " + mShowTWYear);

        // MONTH counts from 0, hence the + 1.
        strDate = (mShowTWYear ? date.get(Calendar.YEAR) - 1911 : date.get(Calendar.YEAR))
                + "/" + (date.get(Calendar.MONTH) + 1)
                + "/" + date.get(Calendar.DAY_OF_MONTH);

        return strDate;
    }

    /**
     * Converts the solar date to a lunar date and formats it in Chinese text for zh locales and in
     * numbers for other locales.
     */
    public final String formatLunarDate(GregorianCalendar date) {
        String strDate;
        String separator = "/";

        // LunarDate.fromSolar takes a 1-based month, matching the + 1 on the Calendar field.
        LunarDate lunarDate = LunarDate.fromSolar(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));

        logger.log("Locale string: " + Locale.getDefault().toString()
                + ", is start with zh? " + Locale.getDefault().toString().startsWith("zh"));

        Log.d(getClass().getName(), "Locale string: " + Locale.getDefault().toString() + ", is start with zh? " + Locale.getDefault().toString().startsWith("zh"));

        if (Locale.getDefault().toString().startsWith("zh")) {
            // Set the lunar date string of Chinese version.
            String leap = lunarDate.isLeapMonth ? "(" + getString(R.string.leap) + ")" : "";
            // Shows stem and branch, the zodiac animal in parentheses, an optional leap mark, then
            // month and day; the animal is looked up by the branch's ordinal, so the two enums
            // must list their values in matching order.
            strDate = String.format("%s%s(%s)年%s%s%s日", lunarDate.heavenlyStem, lunarDate.earthlyBranch,
                    LunarDate.Zodiac.values()[lunarDate.earthlyBranch.ordinal()], leap, lunarDate.month, lunarDate.day);
        } else {
            // Other languages show the lunar date in numbers.
            String leap = lunarDate.isLeapMonth ? "(" + getString(R.string.leap) + ")" : "";
            // Month and day enums are 0-based, so a leap fourth month, ninth day shows as
            // year/(leap)4/9, with the leap text from resources.
            strDate = lunarDate.year + separator + leap + (lunarDate.month.ordinal() + 1) + separator + (lunarDate.day.ordinal() + 1);
        }

        return strDate;
    }

    /**
     * Lists the lunar first and fifteenth days and New Year's Eve that fall on the 48 days after
     * the base date, each as month/day with a Chinese tag, joined by the ideographic comma and
     * inserted into the noteText format string.
     */
    public final String buildNoteText() {
        logger.log("getNoteSyzygyActionString() been call");
        Log.d(getClass().getName(), "getNoteSyzygyActionString() been call");

        // Collect the lunar first and fifteenth days and New Year's Eve within 48 days after the base date.
        GregorianCalendar current = new GregorianCalendar();
        GregorianCalendar next = new GregorianCalendar();
        current.setTimeInMillis(mBaseDate.getTimeInMillis());
        next.setTimeInMillis(mBaseDate.getTimeInMillis());
        // next always stays one day after current, so the loop can tell that current is the last
        // day of the lunar year.
        next.add(Calendar.DAY_OF_MONTH, 1);

        ArrayList<Long[]> dates = new ArrayList<>();

        // current advances before each test, so the days checked are base + 1 through base + 48.
        for (int i = 0; i < 48; i++) {
            current.add(Calendar.DAY_OF_MONTH, 1);
            next.add(Calendar.DAY_OF_MONTH, 1);
            LunarDate lunarCurrent = LunarDate.fromSolar(current.get(Calendar.YEAR), current.get(Calendar.MONTH) + 1, current.get(Calendar.DAY_OF_MONTH));
            LunarDate lunarNext = LunarDate.fromSolar(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, next.get(Calendar.DAY_OF_MONTH));
            int lunarDay = lunarCurrent.day.ordinal() + 1;
            String label;

            // A day whose next day is lunar month 1, day 1 is tagged as New Year's Eve; this check
            // comes before the day-1 and day-15 checks.
            if (lunarNext.month.ordinal() + 1 == 1 && lunarNext.day.ordinal() + 1 == 1) {
                dates.add(new Long[]{Long.valueOf(current.getTimeInMillis()), Long.valueOf(ShareUtils.idNewYearEve)});
                label = "Find NEW YEAR EVE at ";
            } else if (lunarDay == 1) {
                dates.add(new Long[]{Long.valueOf(current.getTimeInMillis()), Long.valueOf(ShareUtils.idFirstDay)});
                label = "Find First day at ";
            } else if (lunarDay == 15) {
                dates.add(new Long[]{Long.valueOf(current.getTimeInMillis()), Long.valueOf(ShareUtils.idFifteenthDay)});
                label = "Find Fifteen day at ";
            } else {
                continue;
            }

            Log.d("Util", label + (lunarCurrent.month.ordinal() + 1) + "/" + (lunarCurrent.day.ordinal() + 1)
                    + ", time: " + current.getTimeInMillis());
        }

        // Copies the boxed pairs into a primitive array of time and tag; with no matches it has no
        // rows and the note gets an empty list.
        long[][] longDates = new long[dates.size()][2];

        for (int id = 0; id < dates.size(); id++) {
            longDates[id][0] = dates.get(id)[0];
            longDates[id][1] = dates.get(id)[1];
        }

        Calendar note = new GregorianCalendar();

        String result = "";

        for (int rowId = 0; rowId < longDates.length; rowId++) {
            note.setTimeInMillis(longDates[rowId][0]);
            // Each entry is month/day in the solar calendar, followed by the lunar tag chosen from
            // its stored id.
            result += ((note.get(Calendar.MONTH) + 1) + "/" + note.get(Calendar.DAY_OF_MONTH));

            if (longDates[rowId][1] == ShareUtils.idFirstDay) {
                result += "(初一)";
            } else if(longDates[rowId][1] == ShareUtils.idFifteenthDay) {
                result += "(十五)";
            } else if(longDates[rowId][1] == ShareUtils.idNewYearEve) {
                result += "(除夕)";
            }

            // The separator goes only between entries, none after the last.
            if (rowId != longDates.length - 1) {
                result += "、";
            }
        }

        return String.format(getString(R.string.noteText), result);
    }

    /**
     * Saves the image picked by the picker as the custom background and restarts the activity, so
     * onCreate loads it through loadBackground; a cancelled pick or a null data intent does
     * nothing.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PERMISSION_REQ_READ_EXTERNAL_STORAGE_FOR_PICTURE) {
            if (resultCode == RESULT_OK) {

                if (data != null) {
                    Uri picUri = data.getData();
                    FileOutputStream fos = null;
                    InputStream is = null;

                    try {
                        is = getContentResolver().openInputStream(picUri);
                        // The picture is decoded once only to check its memory size; if decoding
                        // returns null the next line throws and the catch below shows a toast.
                        Bitmap b = BitmapFactory.decodeStream(is);
                        if (is != null) {
                            is.close();
                        }

                        // Same 104,857,600-byte limit as setBackgroundBitmap.
                        int maxSize = 100 * 1024 * 1024;
                        if (b.getByteCount() > maxSize) {
                            ShareUtils.showMessageDialog(this, getString(R.string.msg_error), String.format(getString(R.string.msg_tooLargePic), b.getByteCount(), maxSize));
                            // Keep the message dialog on screen, so no recreate.
                            return;
                        } else {
                            is = getContentResolver().openInputStream(picUri);

                            // The stream was reopened above because decodeStream used up the first
                            // one; the copy writes the original file bytes, not the decoded
                            // bitmap.
                            File f = new File(getFilesDir(), getString(R.string.customBgPicDir));

                            if (!f.exists()) {
                                f.mkdirs();
                            }

                            // A single fixed file name, so each new pick replaces the previous
                            // custom picture.
                            f = new File(getFilesDir(), getString(R.string.customBgPicDir) + File.separator + "customBgFile");
                            logger.log("Save image file to: " + f.getAbsolutePath());
                            Log.d(getClass().getName(), "Save image file to: " + f.getAbsolutePath());

                            if (!f.exists()) {
                                f.createNewFile();
                            }

                            // FileOutputStream truncates the existing file before the copy.
                            fos = new FileOutputStream(f);

                            ShareUtils.copyStream(is, fos);
                            // The stored absolute path is what loadBackground reads after the
                            // restart.
                            mPreferences.edit().putString(getString(R.string.customBgPicFile), f.getAbsolutePath()).apply();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(this, "Load picture failure: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        logger.logError(ex);
                        ex.printStackTrace();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // recreate runs after the finally block whether the copy worked or not, so a
                    // failed copy still reloads the sheet.
                    recreate();
                }
            }
        }
    }

    /**
     * Creates the share menu and sets the note item's check mark from the stored toggle, so it
     * matches what onCreate showed.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);

        boolean showNote = mPreferences.getBoolean(getString(R.string.isNoteSyzygyActionKey), false);
        menu.findItem(R.id.action_showSyzygyOpt).setChecked(showNote);
        menu.findItem(R.id.action_showSyzygyOpt).setVisible(true);

        return true;
    }

    /**
     * Cancelling here pairs with the new timer in onResume, so paused activities do not keep
     * changing the subtitle.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (mRefreshTimer != null) {
            mRefreshTimer.cancel();
            Log.i("Main", "============ Cancel timer ============");
            mRefreshTimer = null;
        }
    }

    /**
     * Starts a timer whose task hands showRandomSubtitle to mHandler, so the action bar is only
     * touched on the UI thread.
     */
    @Override
    public final void onResume() {
        super.onResume();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(getClass().getName(), "============ Timer task running ============");
                        showRandomSubtitle();
                    }
                });
            }
        };

        mRefreshTimer = new Timer();
        // The first run has no delay, and later runs come every 10,000 ms.
        mRefreshTimer.schedule(task, 0, 10000);
    }

    /**
     * Captures v as a JPEG named name.jpg in the images folder of the cache and returns its path,
     * or null when writing fails.
     */
    public final String saveViewToCache(View v, String name) {
        File cacheDirectory = new File(getCacheDir(), "images");
        cacheDirectory.mkdirs();

        // Every file already in the folder is deleted first, so only the newest capture is kept.
        File[] files = cacheDirectory.listFiles();

        // Empty cache, only one picture will exist on the directory.
        for (File f : files) {
            f.delete();
        }

        String result = null;

        Bitmap b = ShareUtils.captureView(v);

        try {
            // The name is used as given, so it must be usable as a file name; a title with a path
            // separator would point elsewhere.
            result = cacheDirectory + "/" + name + ".jpg";
            FileOutputStream out = new FileOutputStream(result);
            // Quality 100 is the highest JPEG quality setting.
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // The capture is only needed for the write, so it is recycled right away to free its
            // pixels.
            b.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = null;
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }


    /**
     * Inserts a capture of v into the system image store under the given title and shows a success
     * or failure toast.
     */
    public final void saveViewToGallery(View v, String name) {
        // insertImage returns the new image's URI as a string, or null when the insert fails.
        String imgId = MediaStore.Images.Media.insertImage(getContentResolver(), ShareUtils.captureView(v), name, null);

        if (imgId == null) {
            Toast.makeText(this, getString(R.string.saveToGalleryFail), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(R.string.saveToGallerySuccess), Toast.LENGTH_LONG).show();

            // The scan request asks the media scanner to index the new entry.
            MediaScannerConnection.scanFile
                    (this,
                            new String[]{
                                    new File(imgId).toString()},
                            null, null);
        }
    }

    /**
     * Sets one typeface on one text view when run, so applyFontToTextViews can post the change to
     * each view.
     */
    private static class TypefaceSetter implements Runnable {
        private TextView mTv;
        private Typeface mTypeFace;

        public TypefaceSetter(TextView pTv, Typeface pTypeFace) {
            mTv = pTv;
            mTypeFace = pTypeFace;
        }

        @Override
        public void run() {
            mTv.setTypeface(mTypeFace);
        }
    }

    /**
     * Posts a TypefaceSetter for every TextView under the root view, so each change runs on the UI
     * thread even when this is called from another thread.
     */
    public final void applyFontToTextViews(Typeface pTypeface) {
        logger.log("Change all TextView to font.");
        Log.d(getClass().getName(), "Change all TextView to font.");
        int count = 0;

        // ShareUtils.collectViews supplies the views to check; only the TextViews among them are
        // counted and changed.
        for (View view : ShareUtils.collectViews(findViewById(R.id.rootView))) {
            if (view instanceof TextView) {
                TextView viewToChgTypeface = (TextView) view;
                viewToChgTypeface.post(new TypefaceSetter(viewToChgTypeface, pTypeface));
                count++;
            }
        }

        logger.log("There are " + count + " TextView set font.");
        Log.d(getClass().getName(), "There are " + count + " TextView set font.");
    }

    /**
     * Shows the custom background from preferences if it loads and passes setBackgroundBitmap, and
     * otherwise a random built-in picture.
     */
    public final void loadBackground() {
        InputStream is = null;
        Bitmap b = null;
        // A null path means no custom picture was stored.
        String targetPic = mPreferences.getString(getString(R.string.customBgPicFile), null);

        if (targetPic != null) {
            try {
                File f = new File(targetPic);
                is = new FileInputStream(f);
                b = BitmapFactory.decodeStream(is);

                // A rejected or unreadable custom picture sets targetPic to null, which sends
                // control to the built-in fallback below.
                if (setBackgroundBitmap(b) != true) {
                    targetPic = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                targetPic = null;
                logger.log("Failure to set custom picture, load default picture now.");
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        // Reached both when nothing is stored and when the stored picture failed.
        if (targetPic == null) {
            try {
                // nextInt(3) gives 0, 1 or 2, so any of the three built-in pictures can come up,
                // and refresh may show the same one again.
                mPicture_index = new Random().nextInt(mPictures.length);
                is = getResources().openRawResource(mPictures[mPicture_index]);
                b = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Called after the try, so it also runs if decoding or closing the resource threw.
            setBackgroundBitmap(b);
        }
    }
}
