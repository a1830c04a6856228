package lunar;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * A day of the Chinese lunisolar calendar. The platform's ChineseCalendar does the conversion from
 * the western date.
 */
public final class LunarDate {

    public enum HeavenlyStem { 甲, 乙, 丙, 丁, 戊, 己, 庚, 辛, 壬, 癸 }

    public enum EarthlyBranch { 子, 丑, 寅, 卯, 辰, 巳, 午, 未, 申, 酉, 戌, 亥 }

    /** The animals in earthly-branch order, so that a branch's ordinal gives its animal. */
    public enum Zodiac { 鼠, 牛, 虎, 兔, 龍, 蛇, 馬, 羊, 猴, 雞, 狗, 豬 }

    public enum Month { 正月, 二月, 三月, 四月, 五月, 六月, 七月, 八月, 九月, 十月, 十一月, 十二月 }

    public enum Day {
        初一, 初二, 初三, 初四, 初五, 初六, 初七, 初八, 初九, 初十,
        十一, 十二, 十三, 十四, 十五, 十六, 十七, 十八, 十九, 二十,
        廿一, 廿二, 廿三, 廿四, 廿五, 廿六, 廿七, 廿八, 廿九, 三十
    }

    /** ChineseCalendar's extended year less this is the western year in which the lunar year begins. */
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    /** The western number of the lunar year, e.g. 2024 for the year that begins on 2024-02-10. */
    public final int year;
    public final HeavenlyStem heavenlyStem;
    public final EarthlyBranch earthlyBranch;
    public final boolean isLeapMonth;
    public final Month month;
    public final Day day;

    private LunarDate(ChineseCalendar calendar) {
        // For example, extended year 4661 less 2637 gives 2024.
        year = calendar.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
        // YEAR counts 1..60 through the sexagenary cycle, which starts at 甲子.
        int cycleYear = calendar.get(ChineseCalendar.YEAR) - 1;
        // For example, YEAR 41 gives 40, stem 40 % 10 = 0 (甲) and branch 40 % 12 = 4 (辰), so 2024
        // is 甲辰.
        heavenlyStem = HeavenlyStem.values()[cycleYear % 10];
        earthlyBranch = EarthlyBranch.values()[cycleYear % 12];
        isLeapMonth = calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        // MONTH counts from 0, so it indexes Month directly; a leap month has the number of the
        // month before it, with IS_LEAP_MONTH set.
        month = Month.values()[calendar.get(ChineseCalendar.MONTH)];
        // DAY_OF_MONTH counts from 1 and goes up to 30.
        day = Day.values()[calendar.get(ChineseCalendar.DAY_OF_MONTH) - 1];
    }

    /** The lunar date of the western date year, month (1-12), day. */
    public static LunarDate fromSolar(int year, int month, int day) {
        // GregorianCalendar counts months from 0, hence month - 1; the time is midnight in the
        // default time zone.
        return new LunarDate(new ChineseCalendar(new GregorianCalendar(year, month - 1, day).getTime()));
    }
}
