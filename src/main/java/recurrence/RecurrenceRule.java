package recurrence;

import java.util.Calendar;
import java.util.Locale;

/**
 * A recurrence rule in the RRULE form of RFC 5545, e.g. "FREQ=MONTHLY;INTERVAL=2;BYDAY=-1FR".
 * parse() reads FREQ, INTERVAL, COUNT, UNTIL, BYDAY (with its nth numbers), BYMONTHDAY, BYMONTH and
 * WKST; unset numbers stay 0 and UNTIL stays null.
 */
public class RecurrenceRule {
    /**
     * Each code is one more than its index in FREQUENCIES, so 0 is left to mean that no FREQ was
     * given.
     */
    public static final int SECONDLY = 1;
    public static final int MINUTELY = 2;
    public static final int HOURLY = 3;
    public static final int DAILY = 4;
    public static final int WEEKLY = 5;
    public static final int MONTHLY = 6;
    public static final int YEARLY = 7;

    /** Day flags, one bit each from Sunday to Saturday. */
    public static final int SU = 0x10000;
    public static final int MO = 0x20000;
    public static final int TU = 0x40000;
    public static final int WE = 0x80000;
    public static final int TH = 0x100000;
    public static final int FR = 0x200000;
    public static final int SA = 0x400000;

    private static final String[] FREQUENCIES = {"SECONDLY", "MINUTELY", "HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY"};
    private static final String[] DAYS = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    public int freq;
    public int interval;
    public int count;
    public String until;
    /**
     * MO is the default, as RFC 5545 gives it for a rule without WKST.
     */
    public int weekStart = MO;

    /** Day flags and, at the same index, their nth numbers (0 for every such day). */
    public int[] byDay = new int[0];
    public int[] byDayNum = new int[0];
    /**
     * After parse(), each count equals the length of its array.
     */
    public int byDayCount;
    public int[] byMonthDay = new int[0];
    public int byMonthDayCount;
    public int[] byMonth = new int[0];
    public int byMonthCount;

    /**
     * The day flag of a Calendar day, e.g. Calendar.SUNDAY gives SU.
     */
    public static int calendarDayToDay(int calendarDay) {
        if (calendarDay < Calendar.SUNDAY || calendarDay > Calendar.SATURDAY) {
            throw new IllegalArgumentException("bad day of week: " + calendarDay);
        }
        // For example, Calendar.WEDNESDAY (4) gives SU << 3, which is WE (0x80000).
        return SU << (calendarDay - Calendar.SUNDAY);
    }

    /**
     * Replaces this rule by the one given; an unknown part or value throws
     * IllegalArgumentException, and so does a rule without FREQ.
     */
    public void parse(String rule) {
        // Everything is reset first, so parts missing from this rule keep no values from an
        // earlier parse. A rule that throws leaves this object partly filled.
        freq = interval = count = 0;
        until = null;
        weekStart = MO;
        // All four may share one empty array, since none is written to in place.
        byDay = byDayNum = byMonthDay = byMonth = new int[0];
        byDayCount = byMonthDayCount = byMonthCount = 0;

        // Upper-casing makes names and values case-insensitive, e.g. "freq=weekly"; Locale.ROOT
        // keeps locale rules such as the Turkish dotted i out of it.
        String text = rule.toUpperCase(Locale.ROOT);
        if (text.startsWith("RRULE:")) {
            text = text.substring("RRULE:".length());
        }
        // Empty parts, e.g. the one between ";;", are skipped.
        for (String part : text.split(";")) {
            if (part.isEmpty()) {
                continue;
            }
            int equals = part.indexOf('=');
            // A part with no '=' (-1) or with an empty name (0) throws.
            if (equals <= 0) {
                throw new IllegalArgumentException("bad rule part: " + part);
            }
            String name = part.substring(0, equals);
            String value = part.substring(equals + 1);
            // A repeated part replaces the value read before it.
            switch (name) {
                case "FREQ":
                    // For example, "WEEKLY" is at index 4 and gives WEEKLY = 5.
                    freq = indexOf(FREQUENCIES, value) + 1;
                    break;
                case "INTERVAL":
                    // A non-number throws NumberFormatException, which is an
                    // IllegalArgumentException; 0 and negative numbers are kept as given.
                    interval = Integer.parseInt(value);
                    break;
                case "COUNT":
                    count = Integer.parseInt(value);
                    break;
                case "UNTIL":
                    // The UNTIL value is kept as text, unparsed and unchecked.
                    until = value;
                    break;
                case "WKST":
                    // For example, "SU" is at index 0 and gives SU << 0, which is SU.
                    weekStart = SU << indexOf(DAYS, value);
                    break;
                case "BYDAY":
                    parseByDay(value.split(","));
                    break;
                case "BYMONTHDAY":
                    // Values keep their signs, e.g. -1, and their range is not checked.
                    byMonthDay = numbers(value.split(","));
                    byMonthDayCount = byMonthDay.length;
                    break;
                case "BYMONTH":
                    byMonth = numbers(value.split(","));
                    byMonthCount = byMonth.length;
                    break;
                default:
                    throw new IllegalArgumentException("unsupported rule part: " + name);
            }
        }
        // An unknown FREQ value has already thrown, so 0 here means that no FREQ part was given.
        if (freq == 0) {
            throw new IllegalArgumentException("no FREQ in " + rule);
        }
    }

    /** Each entry is a day, e.g. "MO", with an optional signed nth number before it, e.g. "-1FR". */
    private void parseByDay(String[] entries) {
        byDay = new int[entries.length];
        byDayNum = new int[entries.length];
        for (int i = 0; i < entries.length; i++) {
            String entry = entries[i];
            // The day is always the last two letters: "-1FR" gives dayStart 2, number "-1" and day
            // "FR", and "+2MO" gives 2.
            int dayStart = entry.length() - 2;
            // An entry shorter than a day name throws, including the empty one that "BYDAY="
            // gives.
            if (dayStart < 0) {
                throw new IllegalArgumentException("bad BYDAY entry: " + entry);
            }
            byDay[i] = SU << indexOf(DAYS, entry.substring(dayStart));
            // A bare day such as "MO" gets 0.
            byDayNum[i] = dayStart == 0 ? 0 : Integer.parseInt(entry.substring(0, dayStart));
        }
        byDayCount = entries.length;
    }

    /**
     * Any entry that is not an int throws, including the empty one in "1,,2".
     */
    private static int[] numbers(String[] values) {
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Integer.parseInt(values[i]);
        }
        return result;
    }

    /**
     * Names must match exactly; parse() has already upper-cased the text.
     */
    private static int indexOf(String[] names, String value) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(value)) {
                return i;
            }
        }
        throw new IllegalArgumentException("bad rule value: " + value);
    }
}
