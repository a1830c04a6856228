/*
 * Drives the single screen of a memorial-day calculator: the user enters a death date, the click
 * handler checks and clamps it into deathDate, and calculate() derives ten later dates, either by
 * fixed day offsets or by custom offsets read from shared preferences. The arrays memorialDates
 * (computed dates) and displayedDates (dates shown, shared and saved) are state that
 * showResults(), the share menu item and the instance-state save and restore all read, so
 * calculate() has to run before any of them. Each result row shows a Gregorian date, a weekday and
 * a lunar date, and its button adds a calendar event. A timer started in onResume and cancelled in
 * onPause rotates a random verse in the action bar subtitle.
 */
package blue.eyes.memorialdayscalculator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import app.dialog.DampedCosineInterpolator;
import app.dialog.DateCardClickListener;
import tools.DismissListener;
import tools.EditorActionListener;
import tools.FontSizeTool;
import app.dialog.AddToCalendarListener;
import tools.SeekBarListener;
import tools.SeekBarSetup;
import app.dialog.ShareUtils;

import logging.TraceLogger;

import lunar.LunarDate;

/**
 * All view references and calculation state are public fields, and several listeners (editor
 * action, date card, calendar) are built with this activity instance.
 */
public class MainActivity extends AppCompatActivity
{

    /**
     * Asks the input method service to close the soft keyboard attached to the given view's
     * window; flag 0 hides it whether it was opened explicitly or implicitly.
     */
    public static void hideKeyboard(MainActivity mainActivity, View view)
    {
        ((InputMethodManager) mainActivity.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public ImageButton calcButton;
    public TextView deathDateLabel;
    public View resultView;

    public CardView card100Day;

    public CardView card14Day;

    public CardView card21Day;

    public CardView card28Day;

    public CardView card35Day;

    public CardView card42Day;

    public CardView card49Day;
    public CardView card7Day;
    public FontSizeTool fontSizeTool;
    public ImageButton day100Button;
    public ImageButton day14Button;
    public ImageButton day21Button;
    public ImageButton day28Button;
    public ImageButton day35Button;
    public ImageButton day42Button;
    public ImageButton day49Button;
    public ImageButton day7Button;

    /**
     * Set by the calc click handler or by onRestoreInstanceState; null after rejected input, and
     * calculate() and the share item both check for null before using it.
     */
    public GregorianCalendar deathDate;
    public ImageButton yearButton;
    public View separator;
    public EditText yearInput, monthInput, dateInput;

    /**
     * Filled once in onCreate from a raw text resource for Chinese locales only; it stays empty
     * elsewhere, and showRandomVerse then does nothing.
     */
    public ArrayList<String> verses = new ArrayList<String>();
    /**
     * Pixel size read from deathDateLabel before any saved size is applied; it is the base size
     * handed to FontSizeTool.
     */
    public float baseTextSize;
    /**
     * The ten dates produced by calculate(), in the order 7th to 49th day, 100th day, one year,
     * three years; showResults compares displayedDates against it.
     */
    public GregorianCalendar[] memorialDates = null;
    /**
     * The dates actually shown, shared and saved into the instance state; it starts as a shallow
     * copy of memorialDates, so both arrays hold the same calendar objects until an entry is
     * replaced.
     */
    public GregorianCalendar[] displayedDates = null;
    /**
     * Labels parallel to resultButtons and resultCards by index, passed to AddToCalendarListener
     * as the event title.
     */
    public String[] resultLabels = new String[10];
    /**
     * showTwYear is true when the year was typed in the 59–136 range, so formatDate subtracts 1911
     * again when displaying.
     */
    public boolean showLunar = true, showTwYear = false;

    public FirebaseAnalytics analytics;
    public String fontSizeKey;
    public int fontSizeMax;
    public int fontSizeMin;
    public SharedPreferences prefs;
    public final Handler uiHandler = new Handler(Looper.getMainLooper()); // Handler for the GUI information.

    /**
     * Key under which calculate() stores the last death date as "year:month:day" with a zero-based
     * month, read back by onRestoreInstanceState.
     */
    public String lastCalcKey = "LastCalc";


    public TraceLogger logger = TraceLogger.getInstance();

    public AlertDialog dialog = null;

    /**
     * Every TextView in the layout, including EditText inputs, found by the tree walk in onCreate;
     * font size changes are applied to all of them.
     */
    public TextView[] textViews;
    public CardView cardYear; // one year
    /**
     * Index i of resultButtons, resultCards, resultLabels, memorialDates and displayedDates all
     * refer to the same memorial day.
     */
    public final ImageButton[] resultButtons = new ImageButton[10];
    public CardView[] resultCards = new CardView[10];
    /**
     * Non-null only between onResume and onPause; onPause cancels it so no verse updates run while
     * the activity is in the background.
     */
    public Timer refreshTimer;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // View lookups, the font size, the default date, listeners and verse loading all run here
        // once per creation, before any calculation can happen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayShowHomeEnabled(true);

        analytics = FirebaseAnalytics.getInstance(this);

        resultView = findViewById(R.id.resultView);

        yearInput = findViewById(R.id.inputYear);
        monthInput = findViewById(R.id.inputMonth);
        dateInput = findViewById(R.id.inputDate);

        deathDateLabel = findViewById(R.id.deathDateLabel);

        calcButton = findViewById(R.id.calcBtn);

        // Try get all children.
        View rootView = findViewById(R.id.rootView);
        // Breadth-first walk from rootView: queue holds views still to visit and viewArrayList
        // collects every visited view, so nested ViewGroups at any depth are covered.
        ArrayList<View> viewArrayList = new ArrayList<>();
        ArrayList<View> queue = new ArrayList<>();

        queue.add(rootView);

        View tmpView;
        // Removing from index 0 makes the ArrayList behave as a FIFO queue; children are appended,
        // so each level is finished before the next begins.
        while (!(queue.isEmpty())) {
            tmpView = queue.remove(0);
            viewArrayList.add(tmpView);

            if ((tmpView instanceof ViewGroup)) { // is ViewGroup
                for (int i = 0, j = ((ViewGroup) tmpView).getChildCount() ; i < j ; i++)
                    queue.add(((ViewGroup) tmpView).getChildAt(i));
            }
        }

        // Try get all TextView's object from children list.
        ArrayList<TextView> tmpList = new ArrayList<>();
        // ImageButtons are not TextViews and are skipped, while EditText and other TextView
        // subclasses are kept.
        for (View view : viewArrayList) if (view instanceof TextView) tmpList.add((TextView) view);
        textViews = tmpList.toArray(new TextView[tmpList.size()]);

        // separator
        separator = findViewById(R.id.separator);
        // The separator colour shows whether the results use default or custom offsets;
        // calculate() switches it between separator_def and separator_custom.
        separator.setBackgroundColor(ContextCompat.getColor(this, R.color.separator_def));

        card7Day = findViewById(R.id.layout7Day);
        card14Day = findViewById(R.id.layout14Day);
        card21Day = findViewById(R.id.layout21Day);
        card28Day = findViewById(R.id.layout28Day);
        card35Day = findViewById(R.id.layout35Day);
        card42Day = findViewById(R.id.layout42Day);
        card49Day = findViewById(R.id.layout49Day);
        card100Day = findViewById(R.id.layout100Day);
        cardYear = findViewById(R.id.layoutYear);
        CardView card3Year = findViewById(R.id.layout3Year); // three years

        // The order here defines the index meaning used everywhere: 0–6 for the seven weekly days,
        // 7 for day 100, 8 for one year, 9 for three years.
        resultCards[0] = card7Day;
        resultCards[1] = card14Day;
        resultCards[2] = card21Day;
        resultCards[3] = card28Day;
        resultCards[4] = card35Day;
        resultCards[5] = card42Day;
        resultCards[6] = card49Day;
        resultCards[7] = card100Day;
        resultCards[8] = cardYear;
        resultCards[9] = card3Year;

        day7Button = findViewById(R.id.day7CalBtn);
        day14Button = findViewById(R.id.day14CalBtn);
        day21Button = findViewById(R.id.day21CalBtn);
        day28Button = findViewById(R.id.day28CalBtn);
        day35Button = findViewById(R.id.day35CalBtn);
        day42Button = findViewById(R.id.day42CalBtn);
        day49Button = findViewById(R.id.day49CalBtn);
        day100Button = findViewById(R.id.day100CalBtn);
        yearButton = findViewById(R.id.yearCalBtn);
        ImageButton thrYearButton = findViewById(R.id.thrYearCalBtn); // three years

        // Same index order as resultCards; calculate() and onRestoreInstanceState attach calendar
        // listeners by this index.
        resultButtons[0] = day7Button;
        resultButtons[1] = day14Button;
        resultButtons[2] = day21Button;
        resultButtons[3] = day28Button;
        resultButtons[4] = day35Button;
        resultButtons[5] = day42Button;
        resultButtons[6] = day49Button;
        resultButtons[7] = day100Button;
        resultButtons[8] = yearButton;
        resultButtons[9] = thrYearButton; // three years

        // Labels follow the same index order, so resultLabels[i] titles the event added by
        // resultButtons[i].
        resultLabels[0] = getString(R.string.res_firstSeven);
        resultLabels[1] = getString(R.string.res_secondSeven);
        resultLabels[2] = getString(R.string.res_thirdSeven);
        resultLabels[3] = getString(R.string.res_fourthSeven);
        resultLabels[4] = getString(R.string.res_fifthSeven);
        resultLabels[5] = getString(R.string.res_sixthSeven);
        resultLabels[6] = getString(R.string.res_seventhSeven);
        resultLabels[7] = getString(R.string.res_hundDate);
        resultLabels[8] = getString(R.string.res_year);
        resultLabels[9] = getString(R.string.res_thrYear);  // three years

        // buttonBack bounce animation
        final Animation calcBtnAni = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // The damped cosine interpolator replaces the animation's default timing to give the calc
        // button its bounce.
        calcBtnAni.setInterpolator(new DampedCosineInterpolator());


        setTitle(R.string.app_innerName);

        // Store the default font size of TextView.
        baseTextSize = deathDateLabel.getTextSize();
        // Min and max are integer resources; the font dialog multiplies them by 100 to get seek
        // bar progress limits.
        fontSizeKey = getString(R.string.fontSizeKey);
        fontSizeMax = getResources().getInteger(R.integer.fontSizeMax);
        fontSizeMin = getResources().getInteger(R.integer.fontSizeMin);
        fontSizeTool = new FontSizeTool(this
                , Math.round(baseTextSize)
                , fontSizeMin
                , fontSizeMax
        );

        // Restore the saved font size (stored as size * 100) if there is one.
        float fontSize = baseTextSize;
        // Sizes are stored as an int equal to pixel size times 100, with -1 meaning nothing saved;
        // for example a stored 2400 becomes 24.0 px.
        float savedSize = fontSizeTool.prefs.getInt(fontSizeKey, -1);
        if (savedSize != -1.0F) {
            fontSize = savedSize / 100.0F;
        }
        Log.d("FontSizeTool", "getFontSizeBack(): Set font size to " + fontSize);
        // Applying in COMPLEX_UNIT_PX matches baseTextSize, which getTextSize() returns in pixels,
        // so no density scaling is added.
        for (TextView textView : textViews) textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        // Get the start up calendar date.
        prefs = getSharedPreferences(getString(R.string.runtimeProp), MODE_PRIVATE);

        // Today's date both seeds the input fields and is logged; Calendar.HOUR is the 12-hour
        // field.
        final Calendar today = new GregorianCalendar();
        logger.log("The last calc record: "
                + today.get(Calendar.YEAR) + ":" + (today.get(Calendar.MONTH) + 1)
                + ":" + today.get(Calendar.DAY_OF_MONTH) + ":" + today.get(Calendar.HOUR)
                + ":" + today.get(Calendar.MINUTE) + ":" + today.get(Calendar.SECOND)
        );

        logger.log("Language="+Locale.getDefault().toString());

        // In a zh_TW locale the year field is pre-filled with year minus 1911, for example 2024
        // becomes 113, which falls inside the 59–136 range accepted by the calc handler.
        yearInput.setText
                (Locale.getDefault().toString().startsWith("zh_TW") ?
                "" + (today.get(Calendar.YEAR) - 1911) : "" + today.get(Calendar.YEAR));

        // Calendar months are zero-based, hence the +1 for the text field.
        monthInput.setText("" + (today.get(Calendar.MONTH) + 1));
        dateInput.setText("" + today.get(Calendar.DAY_OF_MONTH));

        // Set the connect the Calendar input and btnCalc.
        EditorActionListener handler = new EditorActionListener(this);

        // One EditorActionListener instance is shared by all three inputs so the keyboard action
        // on any of them behaves the same way.
        yearInput.setOnEditorActionListener(handler);
        monthInput.setOnEditorActionListener(handler);
        dateInput.setOnEditorActionListener(handler);

        // Parses the three fields, clamps month and day into valid values (writing the corrected
        // value back into the field), sets deathDate or null, and then either hides the results or
        // calls calculate().
        calcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                logger.log("CALC button clicked, Input: [" + yearInput.getText() + "/" + monthInput
                        .getText() + "/" + dateInput.getText() + "]");
                Log.d(getClass().getName(),   "CALC button clicked, Input: [" + yearInput.getText() + "/" + monthInput
                        .getText() + "/" + dateInput.getText() + "]");
                // The keyboard is hidden for each input because any of the three may hold focus.
                MainActivity.hideKeyboard(MainActivity.this, yearInput);
                MainActivity.hideKeyboard(MainActivity.this, monthInput);
                MainActivity.hideKeyboard(MainActivity.this, dateInput);
                calcButton.startAnimation(calcBtnAni);

                int inpYear, inpMon, inpDate;

                String inpY = yearInput.getText().toString();
                String inpM = monthInput.getText().toString();
                String inpD = dateInput.getText().toString();

                try {
                    inpYear = Integer.parseInt(inpY);
                    inpMon = Integer.parseInt(inpM);
                    inpDate = Integer.parseInt(inpD);

                    // Year 9999 does not compute; it shows the worker-mode message and leaves
                    // deathDate null so the result view is hidden.
                    if (inpYear == 9999) {
                        ShareUtils.showMessageDialog(MainActivity.this, getString(R.string.workerModeRemoveTitle), getString(R.string.workerModeRemoveMsg));
                        deathDate = null;
                    } else if ((inpYear >= 59 && inpYear <= 136) || (inpYear >= 1970 && inpYear <= 2047)) {

                        // Years 59–136 are shifted by 1911 into 1970–2047, the same span accepted
                        // for a direct four-digit year; for example 112 becomes 2023 with
                        // showTwYear set.
                        if (inpYear >= 59 && inpYear <= 136) {
                            inpYear += 1911;
                            showTwYear = true;
                        } else showTwYear = false;

                        // Out-of-range months are clamped rather than rejected: 13 becomes 12 and
                        // 0 becomes 1.
                        if (inpMon > 12) {
                            monthInput.setText("12");
                            inpMon = 12;
                        } else if (inpMon < 1) {
                            monthInput.setText("1");
                            inpMon = 1;
                        }

                        // Day 1 is set first so getActualMaximum reports the length of the chosen
                        // month; setting a large day before knowing the month would let the
                        // lenient calendar roll into the next month.
                        deathDate = new GregorianCalendar();
                        deathDate.set(inpYear, inpMon - 1, 1, 0, 0, 0);

                        int lastDateOfMon;
                        // The day is clamped into 1..month length; for example 2023/2/31 becomes
                        // 2023/2/28 and the field shows 28.
                        if (inpDate < 1) {
                            dateInput.setText("1");
                            lastDateOfMon = 1;
                        } else if (inpDate > (lastDateOfMon = deathDate.getActualMaximum(Calendar.DAY_OF_MONTH))) {
                            dateInput.setText(lastDateOfMon + "");
                        } else {
                            lastDateOfMon = inpDate;
                        }
                        // Time fields were zeroed by the earlier set call, so deathDate is the
                        // start of the chosen day.
                        deathDate.set(Calendar.DAY_OF_MONTH, lastDateOfMon);

                    } else {
                        // Years outside both ranges show a locale-specific error toast and clear
                        // deathDate.
                        if (! Locale.getDefault().toString().startsWith("zh_TW"))
                            Toast.makeText(MainActivity.this, getString(R.string.yearInputErr), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(MainActivity.this, getString(R.string.yearInputErrTW), Toast.LENGTH_LONG).show();

                        deathDate = null;
                    }
                } catch (NumberFormatException e) {
                    // Any non-numeric or empty field also counts as invalid input.
                    deathDate = null;
                }

                // On invalid input the old results are hidden rather than left showing dates for a
                // different date.
                if (deathDate == null) {
                    logger.log("User input wrong date, skip calculate and disable.");
                    Log.d(getClass().getName(),   "User input wrong date, skip calculate and disable.");

                    resultView.setVisibility(View.GONE);

                } else {
                    logger.log("Result after correct input: [" + deathDate.get(Calendar.YEAR) + "/"
                            + (deathDate.get(Calendar.MONTH) + 1) + "/" + deathDate.get(Calendar.DAY_OF_MONTH) + "]");

                    Log.d(getClass().getName(),   "Result after correct input: [" + deathDate.get(Calendar.YEAR) + "/"
                            + (deathDate.get(Calendar.MONTH) + 1) + "/" + deathDate.get(Calendar.DAY_OF_MONTH) + "]");

                    // calculate() reads deathDate and fills both date arrays, the listeners and
                    // the result view.
                    calculate();
                }
            }
        });

        BufferedReader in = null;
        // zh_TW is checked before the general zh prefix because "zh_TW" also starts with "zh";
        // other locales open no file.
        if (Locale.getDefault().toString().startsWith("zh_TW")) {
            in = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.positive)));
        } else if (Locale.getDefault().toString().startsWith("zh")) {
            in = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.positive_cn)));
        }

        if (in != null) {
            String line;
            // Try-with-resources closes the reader; empty lines and lines starting with # are
            // skipped and every other line becomes one verse.
            try (BufferedReader reader = in) {
                while (true) if ((line = reader.readLine()) == null) break;
                else if (line.length() == 0 || line.startsWith("#")) continue;
                else          verses.add(line);
            } catch (IOException ios) {
                logger.logException(ios);
                Log.e(this.getClass().getName(),   ios.getMessage());
            }
        }

        // Sets an initial subtitle; onResume's timer then changes it every ten seconds.
        showRandomVerse();

        // This local preferences object reads a file named "runtime", and shadows the prefs field
        // within the rest of onCreate.
        final SharedPreferences prefs = getSharedPreferences("runtime", MODE_PRIVATE);
        final boolean isWorkerMode = prefs.getBoolean(getString(R.string.isCalcWorkerModeKey), false);
        if (isWorkerMode) {
            // The 200 ms delay posts the dialog to the main looper after onCreate returns instead
            // of showing it during creation.
            uiHandler.postDelayed(
                new Runnable() {
                    @Override
                    public final void run() {
                        ShareUtils.showMessageDialog(
                            MainActivity.this,
                            getString(R.string.workerModeRemoveTitle),
                            getString(R.string.workerModeRemoveMsg));
                    }
                },
                200);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Font size, share and settings return true directly; tutorial and about fall through to
        // the final return true; unknown ids go to the superclass.
        final int id = item.getItemId();

        // Builds a dialog holding only a SeekBar; moving it resizes every TextView, and dismissing
        // it saves the size.
        if (id == R.id.action_fontSize) {
            String fontSizeKey = getString(R.string.fontSizeKey);
            String title = getString(R.string.dlg_title_setFontSize);
            String msg = getString(R.string.dlg_msg_setFontSize);

            FontSizeTool tool = fontSizeTool;
            TextView[] views = textViews;
            AlertDialog.Builder builder = new AlertDialog.Builder(tool.context);
            SeekBar seek = new SeekBar(tool.context);
            AlertDialog fontDialog = builder.create();

            if (title != null && (! title.isEmpty())) fontDialog.setTitle(title);
            if (msg != null && (! msg.isEmpty())) fontDialog.setMessage(msg);
            fontDialog.setView(seek);

            // Initialize the seekBar's settings (sizes are stored as size * 100).
            final int minProgress = tool.fontSizeMin * 100;
            // Progress runs in hundredths of a pixel, for example min 10 and max 40 give a
            // 1000–4000 range, matching the times-100 storage read in onCreate.
            final int maxProgress = tool.fontSizeMax * 100;
            // If nothing has been saved yet, the bar starts at the base size in the same times-100
            // units.
            final int baseProgress = Math.round(tool.baseSize * 100);
            final int savProg = tool.prefs.getInt(fontSizeKey, baseProgress);
            ((Activity) tool.context).runOnUiThread(
                    new SeekBarSetup(tool, seek, maxProgress, minProgress, savProg));

            // The listener receives minProgress, which suggests the bar's own range is offset by
            // it; the size it applies goes to every view in textViews.
            seek.setOnSeekBarChangeListener(new SeekBarListener(tool, minProgress, views, fontSizeKey));

            // set the window background
            fontDialog.getWindow().getAttributes().alpha = 0.7F;

            // if dismiss is, save parameters
            fontDialog.setOnDismissListener(new DismissListener(tool, fontSizeKey, views));

            // Touching outside closes the dialog, which also fires DismissListener.
            fontDialog.setCanceledOnTouchOutside(true);
            fontDialog.show();

            ShareUtils.logEvent(analytics, this.getClass().getName(), ShareUtils.menuClickLabel, "TRIGGER_SET_TEXT_SIZE");

            return true;

        } else if (id == R.id.action_share) {
            // Sharing needs computed dates; deathDate is non-null only after a successful
            // calculation or restore.
            if (deathDate == null) {
                Toast.makeText(this, R.string.msgCalcBeforeShare, Toast.LENGTH_LONG).show();
                return true;
            }

            ShareUtils.logEvent(analytics, this.getClass().getName(), ShareUtils.menuClickLabel, "SHARE_DATA");

            // Copies all ten displayed dates as epoch milliseconds, so displayedDates must hold
            // ten entries here.
            long[] md = new long[10]; // Max is 10 items.
            for (int index = 0; index < 10; index++)
                md[index] = displayedDates[index].getTimeInMillis();

            Intent intent = new Intent(getBaseContext(), ShareActivity.class);

            // ShareActivity gets the death date, the year display mode and the ten memorial times
            // as extras.
            intent.putExtra("TIME_MILLIS", deathDate.getTimeInMillis());
            intent.putExtra("SHOW_TW_YEAR", showTwYear);
            intent.putExtra("MEM_DAYS", md);

            startActivity(intent);
            return true;

        } else if (id == R.id.action_opts) {
            // Request code 0 is what onActivityResult checks to hide the results after settings
            // may have changed the custom offsets.
            startActivityForResult(new Intent(getBaseContext(), MainSettingsActivity.class), 0);
            return true;
        } else if (id == R.id.action_tutorial) {
            ShareUtils.logEvent(analytics, this.getClass().getName(), ShareUtils.menuClickLabel, "WATCH_TUTORIAL");

            // Opens the tutorial URL from resources with the generic VIEW action, leaving the
            // choice of app to the system.
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(getString(R.string.tutorialURL)));
            startActivity(intent);
        } else if (id == R.id.action_about) {
            ShareUtils.logEvent(analytics, this.getClass().getName(), ShareUtils.menuClickLabel, "SHOW_ABOUT");

            String versionInfo = "";
            PackageInfo info;

            long versionCode = -1;
            String versionName = null;

            try {
                info = this.getPackageManager().getPackageInfo(getPackageName(), 0);
                // getLongVersionCode exists only from API 28 (P); older versions read the int
                // versionCode field.
                versionCode = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? info.getLongVersionCode() : info.versionCode;
                versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception e) {
                // ignore
            }

            // If the package lookup failed, versionName stays null and only a newline precedes the
            // about text.
            if (versionName != null) {
                versionInfo = "\n" + getString(R.string.msg_versionString) + ": " + versionName + ", "
                        + getString(R.string.msg_versionNum) + ": " + versionCode + "\n\n";
            }  else versionInfo = "\n";

            // The about text resource takes the settings menu label as a format argument.
            final String msg = versionInfo + String.format(getString(R.string.msg_about)
                    , getString(R.string.action_opts));

            TextView msgTextView = new TextView(this);
            msgTextView.setAutoLinkMask(android.text.util.Linkify.EMAIL_ADDRESSES);
            msgTextView.setTextSize(18);
            msgTextView.setMovementMethod(new ScrollingMovementMethod());
            msgTextView.setPadding(30, 30, 30, 30);
            msgTextView.setText(msg);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.msg_about_title))
                    .setView(msgTextView);
            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(true);
            alert.show();

            // Besides the ShareUtils event, a select_item analytics event is logged with
            // SHOW_ABOUT as the item id.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "SHOW_ABOUT");
            bundle
            .putString(FirebaseAnalytics.Param.ITEM_CATEGORY,  this.getClass().getName());
            bundle.putString (FirebaseAnalytics.Param.CONTENT_TYPE, "BUTTON_CLICK");
            analytics.logEvent("select_item", bundle);
        } else return super.onOptionsItemSelected(item);

        return true;
    }

    @Override
    public final void onRestoreInstanceState(final Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // The three input texts and showTwYear are restored first; results are rebuilt only if
        // they were visible when the state was saved.
        if (savedInstanceState == null)	return;

        String year = savedInstanceState.getString("year");
        String month = savedInstanceState.getString("month");
        String date = savedInstanceState.getString("date");

        yearInput. setText(year);
        monthInput.setText(month);
        dateInput. setText(date);
        showTwYear = savedInstanceState.getBoolean("showTwYear");

        boolean isCalc;
        if ((isCalc = savedInstanceState.getBoolean("isCalc")))
        {
            logger.log("===============> onRestoreInstanceState: isCalc=" + isCalc);

            // The date comes from preferences rather than the bundle; calculate() writes it on
            // every successful calculation.
            String lDate = prefs.getString(lastCalcKey, null);

            // No cache calendar data...
            if (lDate == null) {
                Toast.makeText(this, "回存時發生邏輯性錯誤，請通知開發者發生此訊息！", Toast.LENGTH_LONG).show();
                logger.log("Logical error: can't get last calculate date back while onRestoreInstanceState().");
                return;
            }

            // The stored string is "year:zeroBasedMonth:day", so the parts go straight into set()
            // without a month adjustment; for example "2023:0:5" restores January 5, 2023.
            String[] parts = lDate.split(":");
            GregorianCalendar g = new GregorianCalendar();
            g.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1])
                    , Integer.parseInt(parts[2]), 0, 0, 0);
            deathDate = g;
            // calculate() rebuilds memorialDates, listeners and the result view, and the saved
            // displayed dates then replace what it showed.
            calculate();

            // With no saved array, the freshly calculated dates stay in place.
            long[] savedMemDays = savedInstanceState.getLongArray("memTimes");
            if (savedMemDays == null)   {
                return;
            }
            displayedDates = new GregorianCalendar[savedMemDays.length];
            for (int i = 0; i < savedMemDays.length; i++)
            {
                // Each saved millisecond value becomes a new calendar, so displayedDates no longer
                // shares objects with memorialDates and showResults can mark differences.
                displayedDates[i] = new GregorianCalendar();

                displayedDates[i].setTimeInMillis(savedMemDays[i]);

                // The begin-hour offset is added as in calculate(), so the event starts at the same
                // hour after a restore.
                resultButtons[i].setOnClickListener(
                    new AddToCalendarListener(savedMemDays[i] + getResources().getInteger(R.integer.defCalBeginHour) * DateUtils.HOUR_IN_MILLIS, this, resultLabels[i]));

                // Logs each computed date next to the restored one to show which rows differ.
                logger.log("===============> CalcTime compare memTime: "
                        + memorialDates[i].getTimeInMillis() + " vs " + displayedDates[i].getTimeInMillis());
            }

            // Redraws the rows with the restored dates; rows differing from memorialDates are
            // marked as customized.
            showResults(displayedDates);
        }
    }

    // Calculate the memorial dates.
    public final void calculate()
    {
        // Without a death date there is nothing to compute and the view stays as it is.
        if (deathDate == null) return;

        // init all.
        final GregorianCalendar[] memDay = new GregorianCalendar[7];

        // Each weekly date starts as its own clone so adding days to one does not move the others.
        for (int i = 0; i < memDay.length; i++)
        {
            memDay[i] = (GregorianCalendar) deathDate.clone();
        }

        // The death day counts as day 1, so the nth day is n - 1 days later; for a death on
        // 2023/1/1 the 7th day is 2023/1/7.
        memDay[0].add(Calendar.DAY_OF_MONTH, 7 - 1);
        memDay[0].set(memDay[0].get(Calendar.YEAR), memDay[0].get(Calendar.MONTH),
                memDay[0].get(Calendar.DAY_OF_MONTH), 0, 0, 0);

        // Entry i is the (i + 1) * 7th day; for 2023/1/1 the 49th day (i = 6) is 48 days later,
        // 2023/2/18.
        for (int i = 1; i < memDay.length; i++) {
            memDay[i].add(Calendar.DAY_OF_MONTH, (i + 1) * 7 - 1);
            memDay[i].set(memDay[i].get(Calendar.YEAR), memDay[i].get(Calendar.MONTH),
                    memDay[i].get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        }

        // For 2023/1/1 the 100th day is 99 days later, 2023/4/10.
        GregorianCalendar day100 = (GregorianCalendar) deathDate.clone();
        day100.add(Calendar.DAY_OF_MONTH, 100 - 1);
        day100.set(day100.get(Calendar.YEAR), day100.get(Calendar.MONTH),
                day100.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

        // 354 days after the death date; for 2023/1/1 this is 2023/12/21.
        GregorianCalendar year = (GregorianCalendar) deathDate.clone();
        year.add(Calendar.DAY_OF_MONTH, (365 - 1 - 10));
        year.set(year.get(Calendar.YEAR), year.get(Calendar.MONTH),
                year.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

        // The default three-year date is a fixed 1062 days after the death date, the same count
        // custom option 7 yields.
        GregorianCalendar thrYear = (GregorianCalendar) deathDate.clone();
        thrYear.add(Calendar.DAY_OF_MONTH, 1062);
        thrYear.set(thrYear.get(Calendar.YEAR), thrYear.get(Calendar.MONTH),
                thrYear.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

        // The order here is the same index order as resultButtons and resultLabels.
        memorialDates = new GregorianCalendar[]{memDay[0], memDay[1],
                memDay[2], memDay[3], memDay[4], memDay[5], memDay[6],
                day100, year, thrYear};

        // A null preference means no custom values have ever been saved, and the defaults are
        // kept.
        String customDays = getSharedPreferences(getString(R.string.runtimeProp), MODE_PRIVATE)
                .getString(getString(R.string.custom_calc_values_array_key), null);
        boolean isDefValue = true;
        if (customDays != null) {
            int[] customVals = MainSettingsActivity.parseIntList(customDays);
            // Custom offsets are used only if at least one of the first ten parsed values differs
            // from MainSettingsActivity.DEFAULT_VALUES, so the parsed list needs ten entries.
            for (int i = 0; i < 10; i++) {
                if (customVals[i] != MainSettingsActivity.DEFAULT_VALUES[i]) {
                    isDefValue = false;
                    break;
                }
            }
        }
        // In the default case the fixed-offset dates computed above are used unchanged.
        if (isDefValue) {
            logger.log("Values are default, no custom date, skip calculate.");
            separator.setBackgroundColor(ContextCompat.getColor(this, R.color.separator_def));
        } else
        {
            // prefs was opened from the same runtimeProp file name as customDays above.
            int[] memDays = MainSettingsActivity.parseIntList
                    (prefs.getString(getString(R.string.custom_calc_values_array_key), null));
            logger.log("Calc custom value:");
            // Custom values for indexes 0–7 are added as plain day counts to the death date,
            // without the minus one used for the defaults.
            for (int i = 0; i <= 7; i++)
            {
                memorialDates[i] = (GregorianCalendar) deathDate.clone();
                memorialDates[i].add(Calendar.DAY_OF_MONTH, memDays[i]);
            }

            // The year entry keeps its default 354-day base and is shifted by the custom value
            // minus 30; a value of 30 leaves the default date unchanged.
            memorialDates[8].add(Calendar.DAY_OF_MONTH, memDays[8] - 30);

            // The three-years value is an option index mapped to a day count.
            int thrYearDays;
            // Options 0–4 map to 706–710 days and 5–9 to 1060–1064 days; any other value yields
            // -1, the day before the death date.
            switch (memDays[9]) {
                case 0:
                    thrYearDays = 706;
                    break;
                case 1:
                    thrYearDays = 707;
                    break;
                case 2:
                    thrYearDays = 708;
                    break;
                case 3:
                    thrYearDays = 709;
                    break;
                case 4:
                    thrYearDays = 710;
                    break;
                case 5:
                    thrYearDays = 1060;
                    break;
                case 6:
                    thrYearDays = 1061;
                    break;
                case 7:
                    thrYearDays = 1062;
                    break;
                case 8:
                    thrYearDays = 1063;
                    break;
                case 9:
                    thrYearDays = 1064;
                    break;
                default:
                    thrYearDays = -1;
                    break;
            }
            // A fresh clone replaces the default three-year entry before the mapped day count is
            // added.
            memorialDates[9] = (GregorianCalendar) deathDate.clone();
            memorialDates[9].add(Calendar.DAY_OF_MONTH, thrYearDays);

            separator.setBackgroundColor(ContextCompat.getColor(this, R.color.separator_custom));
        }

        // Array clone copies only the references, so after calculate() both arrays hold the same
        // objects and showResults marks no row as customized.
        displayedDates = memorialDates.clone();
        // Update the result.
        showResults(displayedDates);

        // The begin hour resource is turned into milliseconds and added to each midnight date to
        // give the calendar event start time.
        long commonHour = getResources().getInteger(R.integer.defCalBeginHour) * DateUtils.HOUR_IN_MILLIS;

        // Listeners are rebuilt on every calculation so they capture the current dates rather than
        // those of an earlier input.
        for (int i = 0; i < resultButtons.length; i++) {
            final long beginTime = memorialDates[i].getTimeInMillis() + commonHour;
            resultButtons[i].setOnClickListener(new AddToCalendarListener(beginTime, this, resultLabels[i]));
        }

        // Each card listener gets its row index, matching the index order of the date arrays.
        for (int i = 0; i < resultCards.length; i++) {
            resultCards[i].setOnClickListener
                    (new DateCardClickListener(this, i));
        }

        // Saves the zero-based month as returned by Calendar.MONTH, matching how
        // onRestoreInstanceState rebuilds the date.
        prefs.edit().putString(lastCalcKey, deathDate.get(Calendar.YEAR)
                + ":" + deathDate.get(Calendar.MONTH) + ":"
                + deathDate.get(Calendar.DAY_OF_MONTH)).apply();
        // The results become visible only after every row and listener has been set up.
        resultView.setVisibility(View.VISIBLE);
    }

    public final String formatDate(GregorianCalendar date) {
        logger.log("Show Taiwan Year? " + showTwYear);
        // Produces year年month月day日, for example 2024/3/5 gives 2024年3月5日, or 113年3月5日 when
        // showTwYear is set.
        String formatted = (showTwYear ? (date.get(Calendar.YEAR) - 1911)
                : date.get(Calendar.YEAR)) + "年"
                + (date.get(Calendar.MONTH) + 1) + "月" + date.get(Calendar.DAY_OF_MONTH) + "日";
        return formatted;
    }

    /**
     * Writes one result row: the formatted date plus the locale's full weekday name into dateView,
     * and, when enabled, the lunar date into chDateView.
     */
    public final void showDate(GregorianCalendar date, int dateView, int dayOfWeekView, int chDateView) {
        int bcDateColor = Color.parseColor(getString(R.string.color_bcDate));
        int chDateColor = Color.parseColor(getString(R.string.color_chDate));

        String formattedDate = formatDate(date);
        // The weekday name follows the default locale, so the same date shows different text on
        // devices with other languages.
        String dayOfWeek = date.getDisplayName(
                Calendar.DAY_OF_WEEK,
                Calendar.LONG,
                Locale.getDefault()
        );

        String dateInfo = formattedDate + " " + dayOfWeek;
        ((TextView) findViewById(dateView)).setText(dateInfo);
        ((TextView) findViewById(dateView)).setTextColor(bcDateColor);

        // CH Calendar
        if (showLunar && deathDate.get(Calendar.YEAR) <= 2050) {
            // The lunar row is filled only when showLunar is set and the death year is 2050 or
            // earlier; the check uses deathDate's year, not the year of the row being shown.
            TextView cd = findViewById(chDateView);
            logger.log("Get lunar date: " + date);
            LunarDate chDate = LunarDate.fromSolar(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
            logger.log("Locale string: " + Locale.getDefault().toString()
                    + ", is start with zh? " + Locale.getDefault().toString().startsWith("zh"));
            // Chinese locales get stem and branch with the zodiac chosen by the branch's ordinal,
            // so the two enums must be declared in matching order; other locales get
            // year/month/day with one added to the zero-based month and day ordinals.
            String chDateInfo = Locale.getDefault().toString().startsWith("zh") ? String.format
                    ("%s%s(%s)年%s%s%s日", chDate.heavenlyStem, chDate.earthlyBranch
                            , LunarDate.Zodiac.values()[chDate.earthlyBranch.ordinal()]
                            , chDate.isLeapMonth ? "(" + getString(R.string.leap) + ")" : ""
                            , chDate.month, chDate.day) : chDate.year + "/" + (chDate.isLeapMonth ? ("(" + getString(R.string.leap) + ")") : "")
                    + (chDate.month.ordinal() + 1) + "/" + (chDate.day.ordinal() + 1);
            cd.setText(chDateInfo);
            ((TextView) findViewById(chDateView)).setTextColor(chDateColor);
        }
    }

    /**
     * Picks a uniformly random verse for the action bar subtitle; with an empty list it returns
     * before touching the action bar.
     */
    public final void showRandomVerse() {
        logger.log("There are " + verses.size() + " verses in File.");
        if (verses.size() == 0)
            return;

        Random r = new Random();
        int idx = r.nextInt(verses.size());

        getSupportActionBar().setSubtitle(verses.get(idx));
        GregorianCalendar now = new GregorianCalendar();
        String nowTime = now.get(Calendar.HOUR) + ":" + now.get(Calendar.MINUTE) + ":" + now.get(Calendar.SECOND);
        logger.log("Set subtitle(" + nowTime + "): " + verses.get(idx));
    }

    /**
     * Compares only year, month and day, so two calendars at different times on the same date
     * count as equal.
     */
    public static boolean isSameDay(GregorianCalendar dateA, GregorianCalendar dateB) {
        return dateA.get(Calendar.YEAR) == dateB.get(Calendar.YEAR) &&
                dateA.get(Calendar.MONTH) == dateB.get(Calendar.MONTH) &&
                dateA.get(Calendar.DAY_OF_MONTH) == dateB.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Hides the result after returning from MainSettingsActivity.
     * @param requestCode Previously called request code(0).
     * @param resultCode Returned result code.
     * @param data Value received from MainSettingsActivity.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a return from the settings screen hides the results, since custom offsets may have
        // changed and the user has to calculate again.
        if (requestCode == 0) {
            resultView.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Cancelling stops future runs of the verse task; the field is cleared so onResume always
        // creates a new Timer, because a cancelled Timer cannot be scheduled again.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            Log.i("Main", "Cancel timer");
            refreshTimer = null; // Clear timer object.
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The TimerTask runs on the timer's background thread, so it posts to uiHandler to change
        // the subtitle on the main thread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() { // The post runnable runs in UI Thread.
                    @Override
                    public void run() {
                        logger.log("Timer task running");
                        showRandomVerse();
                    }
                });
            }
        };

        // A new timer is created on every resume, paired with the cancel in onPause.
        refreshTimer = new Timer();
        // First run immediately, then every 10 seconds.
        refreshTimer.schedule(task, 0, 10 * 1000L);
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Input texts are saved as typed, even if they were never calculated.
        outState.putString("year", yearInput.getText().toString());
        outState.putString("month", monthInput.getText().toString());
        outState.putString("date", dateInput.getText().toString());
        outState.putBoolean("showTwYear", showTwYear);

        // displayedDates is null until the first calculation; when present, each date is saved as
        // epoch milliseconds under "memTimes".
        if (displayedDates != null) {
            final SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
            long[] memTimes = new long[displayedDates.length];
            for (int i = 0; i < displayedDates.length; i++) {
                memTimes[i] = displayedDates[i].getTimeInMillis();
                logger.log("===============> Save memDays[" + i + "]: " + fmt.format(displayedDates[i].getTime()));
            }
            outState.putLongArray("memTimes", memTimes);
        }

        // isCalc is true only if the result view is actually on screen, which decides whether
        // onRestoreInstanceState recalculates.
        outState.putBoolean("isCalc", resultView.isShown());

        super.onSaveInstanceState(outState);
    }

    /**
     * Fills the death-date row and the ten memorial rows from memDays, then marks each row whose
     * displayed date falls on a different day than the computed one.
     */
    public final void showResults (final GregorianCalendar[] memDays) {

        // The death-date row always shows deathDate, not an entry of memDays.
        showDate(deathDate,   R.id.res_deathDate,     R.id.res_deathDateWeek,     R.id.res_deathDateChCal);
        showDate(memDays[0],  R.id.res_firstSeven,    R.id.res_firstSevenWeek,    R.id.res_firstSevenChCal);
        showDate(memDays[1],  R.id.res_secondSeven,   R.id.res_secondSevenWeek,   R.id.res_secondSevenChCal);
        showDate(memDays[2],  R.id.res_thirdSeven,    R.id.res_thirdSevenWeek,    R.id.res_thirdSevenChCal);
        showDate(memDays[3],  R.id.res_fourthSeven,   R.id.res_fourthSevenWeek,   R.id.res_fourthSevenChCal);
        showDate(memDays[4],  R.id.res_fifthSeven,    R.id.res_fifthSevenWeek,    R.id.res_fifthSevenChCal);
        showDate(memDays[5],  R.id.res_sixthSeven,    R.id.res_sixthSevenWeek,    R.id.res_sixthSevenChCal);
        showDate(memDays[6],  R.id.res_seventhSeven,  R.id.res_seventhSevenWeek,  R.id.res_seventhSevenChCal);
        showDate(memDays[7],  R.id.res_hundDate,      R.id.res_hundDateWeek,      R.id.res_hundDateChCal);
        showDate(memDays[8],  R.id.res_year,          R.id.res_yearWeek,          R.id.res_yearChCal);
        showDate(memDays[9],  R.id.res_thrYear,       R.id.res_thrYearWeek,       R.id.res_thrYearChCal);

        // The marks compare displayedDates with memorialDates, not memDays, so both fields must be
        // set before this method is called.
        ShareUtils.markCustomized(this, findViewById (R.id.rootLayoutOf7thDay),   !isSameDay(displayedDates[0], memorialDates[0]));
        ShareUtils.markCustomized(this, findViewById(R.id.rootLayoutOf14thDay),  !isSameDay(displayedDates[1], memorialDates[1]));
        ShareUtils.markCustomized(this, findViewById(R.id.rootLayoutOf21thDay),  !isSameDay(displayedDates[2], memorialDates[2]));
        ShareUtils.markCustomized(this, findViewById(R.id.rootLayoutOf28thDay),  !isSameDay(displayedDates[3], memorialDates[3]));
        ShareUtils.markCustomized(this, findViewById(R.id.rootLayoutOf35thDay),  !isSameDay(displayedDates[4], memorialDates[4]));
        ShareUtils.markCustomized(this, findViewById(R.id.rootLayoutOf42thDay),  !isSameDay(displayedDates[5], memorialDates[5]));
        ShareUtils.markCustomized(this, findViewById(R.id.rootLayoutOf49thDay),  !isSameDay(displayedDates[6], memorialDates[6]));
        ShareUtils.markCustomized(this, findViewById(R.id.rootLayoutOf100thDay), !isSameDay(displayedDates[7], memorialDates[7]));
        ShareUtils.markCustomized(this, findViewById(R.id.rootLayoutOfYearDay),  !isSameDay(displayedDates[8], memorialDates[8]));
        ShareUtils.markCustomized(this, findViewById(R.id.rootLayoutOfTyDay),    !isSameDay(displayedDates[9], memorialDates[9])); // three years
    }
}
