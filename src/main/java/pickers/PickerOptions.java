package pickers;

/**
 * What the date picker dialog shows and how it opens. pickerToShow is a picker code: 1 the date
 * picker, 2 the time picker, 3 the recurrence picker, 4 none valid. displayOptions holds a bit per
 * active picker: 1 date, 2 time, 4 recurrence. -1 leaves a date or time field unset, and
 * Long.MIN_VALUE a bound.
 */
public class PickerOptions {
    /**
     * Only the date picker by default; for example, 3 would turn on date and time.
     */
    public int displayOptions = 1;
    public int pickerToShow = 1;

    /**
     * With both bounds at Long.MIN_VALUE, no date is out of range.
     */
    public long minDate = Long.MIN_VALUE;
    public long maxDate = Long.MIN_VALUE;

    public int startYear = -1;
    public int startMonth = -1;
    public int startDay = -1;
    public int endYear = -1;
    public int endMonth = -1;
    public int endDay = -1;
    public boolean dateRangeEnabled = false;

    public int hourOfDay = -1;
    public int minute = -1;
    public boolean is24HourView = false;

    public String recurrenceRule = null;
    public boolean animateLayoutChanges = false;

    /**
     * Options that cannot open the picker.
     */
    public static class InvalidOptionsException extends RuntimeException {
        public InvalidOptionsException(String message) {
            super(message);
        }
    }
}
