/*
 * Lets the user pick a replacement date for one result card. A click opens an AlertDialog holding
 * a SublimePicker that is limited to the span from the activity's death date to that row's
 * memorial date and starts on the row's shown date. onClick fills a PickerOptions, checks it, then
 * applies it to the picker's date, time and recurrence parts by setting their fields directly, and
 * shows the dialog kept in activity.dialog. The anonymous listener writes the chosen day back into
 * the same index of displayedDates and resultButtons and re-renders the results.
 */
package app.dialog;

import android.animation.LayoutTransition;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.TimeFormatException;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import blue.eyes.memorialdayscalculator.MainActivity;
import blue.eyes.memorialdayscalculator.R;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.datepicker.SublimeDatePicker;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.recurrencepicker.RecurrenceOptionCreator;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import dates.TimeZoneHelper;
import enums.EnumHelper;
import pickers.PickerOptions;
import recurrence.RecurrenceRule;
import strings.StringUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Click handler bound to one result row; index selects the entry used in displayedDates,
 * memorialDates, resultButtons and resultLabels.
 */
public final class DateCardClickListener implements View.OnClickListener {
    public final MainActivity activity;

    /**
     * index is not final, and both onClick and the date callback read it at call time, so a
     * changed value takes effect on the next click.
     */
    public int index;

    @Override
    public final void onClick(View v) {
        // The log runs before the showing check, so clicks that are ignored are logged as well.
        this.activity.logger.log(
                "Date Card been click: "
                        + this.activity.formatDate(this.activity.displayedDates[this.index])
                        + " Launch date selector.");
        // Returning here keeps a second picker from replacing activity.dialog while that dialog is
        // on screen, because the callbacks below dismiss whatever that field holds.
        if (null != this.activity.dialog && this.activity.dialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String title = this.activity.getString(R.string.dlgSelectAnotherDay);
        builder.setTitle(title);
        SublimePicker picker = new SublimePicker(this.activity, null);
        builder.setView(picker);
        // activity.dialog is assigned before the picker is set up, since onDateSet and onCancelled
        // dismiss through this field when they fire.
        this.activity.dialog = builder.create();

        PickerOptions options = new PickerOptions();
        // date picker and recurrence picker
        options.displayOptions = 5;

        // Bounds are epoch milliseconds: the earliest day is the death date and the latest is this
        // row's memorial date. Neither equals Long.MIN_VALUE, so both reach setMinDate and
        // setMaxDate further down.
        long min = activity.deathDate.getTimeInMillis();
        long max = activity.memorialDates[index].getTimeInMillis();
        options.minDate = min;
        options.maxDate = max;

        // date is the same Calendar object as displayedDates[index], not a copy, so the
        // SelectedDate.copyTime calls act on the activity's own entry.
        Calendar date = activity.displayedDates[index];
        SelectedDate.copyTime(date, date);
        // Start and end are read from the same Calendar, so the picker opens with a one-day
        // selection on the row's current date.
        int startYear = date.get(Calendar.YEAR);
        SelectedDate.copyTime(date, date);
        int startMonth = date.get(Calendar.MONTH);
        SelectedDate.copyTime(date, date);
        int startDay = date.get(Calendar.DAY_OF_MONTH);
        SelectedDate.copyTime(date, date);
        int endYear = date.get(Calendar.YEAR);
        SelectedDate.copyTime(date, date);
        int endMonth = date.get(Calendar.MONTH);
        SelectedDate.copyTime(date, date);
        int endDay = date.get(Calendar.DAY_OF_MONTH);
        options.startYear = startYear;
        options.startMonth = startMonth;
        options.startDay = startDay;
        options.endYear = endYear;
        options.endMonth = endMonth;
        options.endDay = endDay;

        // A confirmed day replaces this row's shown date and its calendar target, at the begin
        // hour as in calculate(); Cancel only closes the dialog.
        SublimeListenerAdapter listener = new SublimeListenerAdapter() {
            @Override
            public void onDateSet(SelectedDate selectedDate) {
                // Only year, month and day of the picked start are kept; the new GregorianCalendar
                // is local midnight of that day.
                Calendar day = selectedDate.getStartDate();
                GregorianCalendar picked = new GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
                activity.displayedDates[index] = picked;
                // If defCalBeginHour were 9, the event would begin at midnight plus 9 × 3,600,000
                // ms, which is 09:00 on the picked day.
                long beginTime = picked.getTimeInMillis() + activity.getResources().getInteger(R.integer.defCalBeginHour) * DateUtils.HOUR_IN_MILLIS;
                // A new AddToCalendarListener replaces the old one because that listener fixes its
                // begin time and title when it is constructed.
                activity.resultButtons[index].setOnClickListener(new AddToCalendarListener(beginTime, activity, activity.resultLabels[index]));
                activity.showResults(activity.displayedDates);
                activity.dialog.dismiss();
            }

            @Override
            public void onCancelled() {
                activity.dialog.dismiss();
            }
        };

        // validate the options before handing them to the picker
        int pickerToShow = options.pickerToShow;
        // pickerToShow is never set here, so the PickerOptions default decides which picker opens.
        // The values 0 and 4 are the ones the message calls null or Picker.INVALID.
        if (pickerToShow == 0 || pickerToShow == 4) {
            throw new PickerOptions.InvalidOptionsException(
                    "The picker set using setPickerToShow(Picker) cannot be null or Picker.INVALID.");
        }
        // The ordinal selects which displayOptions bit must be set: ordinal 0 needs bit 1, ordinal
        // 1 needs bit 2, ordinal 2 needs bit 4, and any other ordinal fails. With displayOptions 5
        // (1 | 4), ordinals 0 and 2 pass and ordinal 1 throws.
        int ordinal = EnumHelper.ordinal(pickerToShow);
        boolean activated;
        if (ordinal == 0) {
            activated = (options.displayOptions & 1) == 1;
        } else if (ordinal == 1) {
            activated = (options.displayOptions & 2) == 2;
        } else {
            activated = ordinal == 2 && (options.displayOptions & 4) == 4;
        }
        if (!activated) {
            throw new PickerOptions.InvalidOptionsException("The picker you have requested to show("
                    + StringUtils.pickerName(options.pickerToShow)
                    + ") is not activated. Use setDisplayOptions(int) to activate it, or use an activated Picker with setPickerToShow(Picker).");
        }
        // From here the options are applied by assigning picker fields directly, in the order
        // date, time, buttons, recurrence, then the current picker.
        picker.options = options;
        picker.listener = listener;
        // animateLayoutChanges turns on only CHANGING transitions; otherwise any layout transition
        // is removed.
        if (options.animateLayoutChanges) {
            LayoutTransition transition = new LayoutTransition();
            transition.enableTransitionType(LayoutTransition.CHANGING);
            picker.setLayoutTransition(transition);
        } else {
            picker.setLayoutTransition(null);
        }

        PickerOptions pickerOptions = picker.options;
        int displayOptions = pickerOptions.displayOptions;
        // Each enabled flag is one displayOptions bit. With 5, the date and recurrence parts are
        // on and the time part is off.
        boolean datePickerActive = (displayOptions & 1) == 1;
        picker.datePickerEnabled = datePickerActive;
        picker.timePickerEnabled = (displayOptions & 2) == 2;
        picker.recurrencePickerEnabled = (displayOptions & 4) == 4;
        if (datePickerActive) {
            SublimeDatePicker datePicker = picker.datePicker;
            Calendar startDate = Calendar.getInstance(Locale.getDefault());
            // A -1 in year, month or day means unset: the start falls back to today, and today's
            // fields are written back into the options. The row's date sets all three here, so the
            // first branch runs.
            if (pickerOptions.startYear != -1 && pickerOptions.startMonth != -1 && pickerOptions.startDay != -1) {
                startDate.set(pickerOptions.startYear, pickerOptions.startMonth, pickerOptions.startDay);
            } else {
                pickerOptions.startYear = startDate.get(Calendar.YEAR);
                pickerOptions.startMonth = startDate.get(Calendar.MONTH);
                pickerOptions.startDay = startDate.get(Calendar.DAY_OF_MONTH);
            }
            Calendar endDate = Calendar.getInstance(Locale.getDefault());
            if (pickerOptions.endYear != -1 && pickerOptions.endMonth != -1 && pickerOptions.endDay != -1) {
                endDate.set(pickerOptions.endYear, pickerOptions.endMonth, pickerOptions.endDay);
            } else {
                pickerOptions.endYear = endDate.get(Calendar.YEAR);
                pickerOptions.endMonth = endDate.get(Calendar.MONTH);
                pickerOptions.endDay = endDate.get(Calendar.DAY_OF_MONTH);
            }
            datePicker.init(new SelectedDate(startDate, endDate),
                    picker.options.dateRangeEnabled, picker);
            // Long.MIN_VALUE marks an unset bound.
            if (pickerOptions.minDate != Long.MIN_VALUE) {
                picker.datePicker.setMinDate(pickerOptions.minDate);
            }
            if (pickerOptions.maxDate != Long.MIN_VALUE) {
                picker.datePicker.setMaxDate(pickerOptions.maxDate);
            }
            // The picker itself serves as the validation callback, and the recurrence button is
            // shown only when the recurrence part is enabled.
            picker.datePicker.setValidationCallback(picker);
            picker.dateRecurrenceButton.setVisibility(picker.recurrencePickerEnabled ? View.VISIBLE : View.GONE);
        } else {
            // A disabled part is removed from the container and nulled, so later code has to test
            // the enabled flags before it touches that part.
            picker.pickerContainer.removeView(picker.datePicker);
            picker.datePicker = null;
        }

        // With displayOptions 5 this branch is skipped and timePicker becomes null. When the
        // branch does run, an hour or minute of -1 means unset, and both values are taken from the
        // current clock.
        if (picker.timePickerEnabled) {
            PickerOptions timeOptions = picker.options;
            if (timeOptions.hourOfDay == -1 || timeOptions.minute == -1) {
                Calendar now = Calendar.getInstance(Locale.getDefault());
                timeOptions.hourOfDay = now.get(Calendar.HOUR_OF_DAY);
                timeOptions.minute = now.get(Calendar.MINUTE);
            }
            picker.timePicker.setCurrentHour(timeOptions.hourOfDay);
            picker.timePicker.setCurrentMinute(timeOptions.minute);
            picker.timePicker.setIs24HourView(picker.options.is24HourView);
            picker.timePicker.setValidationCallback(picker);
            picker.timeRecurrenceButton.setVisibility(picker.recurrencePickerEnabled ? View.VISIBLE : View.GONE);
        } else {
            picker.pickerContainer.removeView(picker.timePicker);
            picker.timePicker = null;
        }

        // applyOptions has to run before the block below clears buttonLayout when neither the date
        // nor the time picker is active.
        if (picker.datePickerEnabled && picker.timePickerEnabled) {
            picker.buttonLayout.applyOptions(true, picker.buttonCallback);
        } else {
            picker.buttonLayout.applyOptions(false, picker.buttonCallback);
        }
        // The container, and buttonLayout with it, is dropped only when both the date part and the
        // time part are off.
        if (!picker.datePickerEnabled && !picker.timePickerEnabled) {
            picker.removeView(picker.pickerContainer);
            picker.pickerContainer = null;
            picker.buttonLayout = null;
        }

        PickerOptions recurrenceOptions = picker.options;
        // recurrenceOption is reset to 1 on every opening. A null rule becomes the empty string,
        // which the code below treats as having no rule.
        picker.recurrenceOption = 1;
        String recurrenceRule = recurrenceOptions.recurrenceRule;
        picker.recurrenceRule = recurrenceRule == null ? "" : recurrenceRule;
        if (picker.recurrencePickerEnabled) {
            // The recurrence start is the date picker's selected start when that picker exists,
            // otherwise now. Its milliseconds seed both the recurrence picker and the creator's
            // Time.
            Calendar startDate;
            if (picker.datePickerEnabled) {
                startDate = picker.datePicker.getSelectedDate().getStartDate();
            } else {
                startDate = Calendar.getInstance(Locale.getDefault());
            }
            SublimeRecurrencePicker recurrencePicker = picker.recurrencePicker;
            String rule = picker.recurrenceRule;
            long startMillis = startDate.getTimeInMillis();
            recurrencePicker.listener = picker.recurrenceListener;
            recurrencePicker.recurrenceRule = rule;
            recurrencePicker.startMillis = startMillis;
            recurrencePicker.recurrenceOption = picker.recurrenceOption;
            RecurrenceOptionCreator creator = recurrencePicker.creator;
            // The week start follows the locale's first day of week, converted to the rule's day
            // constant.
            creator.recurrence.weekStart = RecurrenceRule.calendarDayToDay(TimeZoneHelper.firstDayOfWeek());
            creator.listener = recurrencePicker.creatorListener;
            creator.time.set(startMillis);
            if (!TextUtils.isEmpty(null)) {
                creator.time.timezone = null;
            }
            // normalize fills weekDay, which is Sunday-based, so a Tuesday start marks
            // weekDays[2].
            creator.time.normalize(false);
            creator.model.weekDays[creator.time.weekDay] = true;
            // A non-empty rule is parsed and copied into the model; with no rule only state is set
            // and the model keeps its defaults.
            if (!TextUtils.isEmpty(rule)) {
                creator.model.state = 1;
                creator.recurrence.parse(rule);
                RecurrenceRule parsedRule = creator.recurrence;
                RecurrenceOptionCreator.RecurrenceModel model = creator.model;
                int freq = parsedRule.freq;
                // freq DAILY..YEARLY (4..7) maps to model.freq = 0..3; any other freq throws.
                if (freq == RecurrenceRule.DAILY) {
                    model.freq = 0;
                } else if (freq == RecurrenceRule.WEEKLY) {
                    model.freq = 1;
                } else if (freq == RecurrenceRule.MONTHLY) {
                    model.freq = 2;
                } else if (freq == RecurrenceRule.YEARLY) {
                    model.freq = 3;
                } else {
                    throw new IllegalStateException("freq=" + parsedRule.freq);
                }
                int interval = parsedRule.interval;
                // A non-positive interval leaves model.interval unchanged.
                if (interval > 0) {
                    model.interval = interval;
                }
                // count > 0 sets end to 2, and a parsed UNTIL then sets end to 1. An UNTIL that
                // fails to parse leaves endDate null, so the default end below applies.
                if ((model.endCount = parsedRule.count) > 0) {
                    model.end = 2;
                }
                if (!TextUtils.isEmpty(parsedRule.until)) {
                    if (model.endDate == null) {
                        model.endDate = new Time();
                    }
                    try {
                        model.endDate.parse(parsedRule.until);
                    } catch (TimeFormatException e) {
                        model.endDate = null;
                    }
                    // A rule with both a positive COUNT and an UNTIL that parses is rejected.
                    if (model.end == 2 && model.endDate != null) {
                        throw new IllegalStateException("freq=" + parsedRule.freq);
                    }
                    model.end = 1;
                }
                // Weekday flags are cleared before BYDAY is applied, so only the rule's days stay
                // marked; if the rule has no BYDAY, the start weekday is marked again further
                // down.
                Arrays.fill(model.weekDays, false);
                if (parsedRule.byDayCount > 0) {
                    int i = 0;
                    int nthDayCount = 0;
                    int byDayCount;
                    // The loop rereads byDayCount on each pass and keeps the last value for the
                    // monthly checks after the loop.
                    while (true) {
                        byDayCount = parsedRule.byDayCount;
                        if (i >= byDayCount) {
                            break;
                        }
                        // map the rule's day flag to a week day index
                        int day = parsedRule.byDay[i];
                        int weekDay;
                        // Day flags map to Sunday-first indexes 0..6; any other value throws.
                        if (day == RecurrenceRule.SU) {
                            weekDay = 0;
                        } else if (day == RecurrenceRule.MO) {
                            weekDay = 1;
                        } else if (day == RecurrenceRule.TU) {
                            weekDay = 2;
                        } else if (day == RecurrenceRule.WE) {
                            weekDay = 3;
                        } else if (day == RecurrenceRule.TH) {
                            weekDay = 4;
                        } else if (day == RecurrenceRule.FR) {
                            weekDay = 5;
                        } else if (day == RecurrenceRule.SA) {
                            weekDay = 6;
                        } else {
                            throw new RuntimeException(StringUtils.concat("bad day of week: ", day));
                        }
                        model.weekDays[weekDay] = true;
                        // For freq == 2, only nth values 1..5 or -1 count. Exactly one BYDAY entry
                        // with one such nth is required, otherwise an exception is thrown.
                        if (model.freq == 2) {
                            int nth = parsedRule.byDayNum[i];
                            if (nth > 0 && nth <= 5 || nth == -1) {
                                model.monthlyWeekDay = weekDay;
                                model.monthlyNth = nth;
                                model.monthlyRepeat = 1;
                                nthDayCount++;
                            }
                        }
                        i++;
                    }
                    // For monthly rules, one BYDAY entry for Tuesday with nth 2 gives
                    // monthlyWeekDay 2, monthlyNth 2 and monthlyRepeat 1. Two entries, or an entry
                    // with an nth outside 1..5 and -1, throws.
                    if (model.freq == 2) {
                        if (byDayCount != 1) {
                            throw new IllegalStateException("Can handle only 1 byDayOfWeek in monthly");
                        }
                        if (nthDayCount != 1) {
                            throw new IllegalStateException("Didn't specify which nth day of week to repeat for a monthly");
                        }
                    }
                }
                // A monthly rule with exactly one BYMONTHDAY switches to repeating by day of month
                // (monthlyRepeat 0), unless an nth weekday was already set. Two or more BYMONTHDAY
                // values throw.
                if (model.freq == 2) {
                    if (parsedRule.byMonthDayCount == 1) {
                        if (model.monthlyRepeat == 1) {
                            throw new IllegalStateException("Can handle only by monthday or by nth day of week, not both");
                        }
                        model.monthDay = parsedRule.byMonthDay[0];
                        model.monthlyRepeat = 0;
                    } else if (parsedRule.byMonthDayCount > 1) {
                        throw new IllegalStateException("Can handle only one bymonthday");
                    }
                }
                // Without BYDAY, the start date's weekday is marked again because the fill above
                // cleared it.
                if (creator.recurrence.byDayCount == 0) {
                    creator.model.weekDays[creator.time.weekDay] = true;
                }
            } else {
                creator.model.state = 1;
            }
            RecurrenceOptionCreator.RecurrenceModel model = creator.model;
            // A missing end date becomes a copy of the start Time moved ahead according to the
            // frequency.
            if (model.endDate == null) {
                // default end date depends on the repeat frequency
                model.endDate = new Time(creator.time);
                int freq = model.freq;
                // The default end is 1 month ahead for freq 0 or 1, 3 months for freq 2 and 3 years
                // for freq 3. normalize rolls overflow, e.g. month 11 + 3 = 14 becomes month 2 of the
                // next year.
                if (freq == 0 || freq == 1) {
                    model.endDate.month = model.endDate.month + 1;
                } else if (freq == 2) {
                    model.endDate.month = model.endDate.month + 3;
                } else if (freq == 3) {
                    model.endDate.year += 3;
                }
                model.endDate.normalize(false);
            }
            creator.c();
            creator.d();
            creator.b();
        } else {
            // Without recurrence, the recurrence view is removed and nulled like the other
            // disabled parts.
            picker.removeView(picker.recurrencePicker);
            picker.recurrencePicker = null;
        }
        // currentPicker takes the validated pickerToShow, and both fields are assigned before
        // updateCurrentPicker runs.
        picker.currentPicker = picker.options.pickerToShow;
        picker.hiddenPicker = 4;
        picker.updateCurrentPicker();

        // The dialog is shown only after the picker is fully configured, and it stays in
        // activity.dialog for the callbacks and for the guard at the top.
        this.activity.dialog.show();
    }

    public DateCardClickListener(MainActivity activity, final int index) {
        this.activity = activity;
        this.index = index;
    }

}
