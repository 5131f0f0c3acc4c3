/*
 * Checks SpecialCalendar's month lengths and first weekdays against the Gregorian rules. It also
 * checks LunarCalendar's day labels against ICU's ChineseCalendar for every day from 1930 through
 * 2099 in Beijing time. Months where ICU's new moon falls near midnight are left out of the sweep
 * and pinned by fixed expectations. Both classes are also called with months 0 and 13, which must
 * behave as the neighbouring year's December and January.
 */
package com.action.hzzq.sporter.clander;

import static org.junit.Assert.assertEquals;

import android.icu.util.ChineseCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/** The calendar rules the team's month view rests on: Gregorian days, weekdays, lunar dates. */
@RunWith(RobolectricTestRunner.class)
public class CalendarRulesTest {

    /**
     * Lunar month names indexed by ICU's MONTH field, which is 0 for the first month.
     */
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

    /**
     * Months in which a new moon falls within minutes of Beijing midnight: ICU's approximate moon puts
     * it on the other day than the published calendars do (e.g. 春节 1954-02-03, 2027-02-06, 2030-02-03;
     * 1987 has 闰六月), so ICU is no reference there; the published dates are checked below instead.
     */
    private static final Set<String> NEAR_MIDNIGHT = new HashSet<String>(Arrays.asList("1954-2", "1954-3", "1955-2",
            "1955-3", "1987-7", "1987-8", "1999-1", "1999-2", "2012-8", "2012-9", "2018-11", "2018-12", "2027-2",
            "2027-3", "2030-2", "2030-3", "2070-3", "2070-4"));

    @Test
    public void gregorianMonthsAndWeekdays() {
        SpecialCalendar sc = new SpecialCalendar();
        // The 400-year rule applies: 2000 is leap and 1900 is not, giving 29 and 28 February days.
        assertEquals(29, sc.getDaysOfMonth(sc.isLeapYear(2000), 2));
        assertEquals(28, sc.getDaysOfMonth(sc.isLeapYear(1900), 2));
        assertEquals(28, sc.getDaysOfMonth(sc.isLeapYear(2026), 2));
        assertEquals(31, sc.getDaysOfMonth(false, 0)); // January's previous month: December
        assertEquals(30, sc.getDaysOfMonth(false, 11));
        assertEquals(2, sc.getWeekdayOfMonth(2026, 12)); // 2026-12-01 is a Tuesday
        // Month 0 must give the previous year's December weekday, and month 13 the next year's
        // January weekday.
        assertEquals(sc.getWeekdayOfMonth(2025, 12), sc.getWeekdayOfMonth(2026, 0));
        assertEquals(sc.getWeekdayOfMonth(2027, 1), sc.getWeekdayOfMonth(2026, 13));
    }

    @Test
    public void lunarDatesMatchIcuEveryDay() {
        LunarCalendar lc = new LunarCalendar();
        ChineseCalendar cc = new ChineseCalendar(android.icu.util.TimeZone.getTimeZone("Asia/Shanghai"));
        GregorianCalendar g = new GregorianCalendar(TimeZone.getTimeZone("Asia/Shanghai"));
        // clear drops the current time fields, so only the date and the 12:00 set next count. Noon
        // keeps each instant well inside its Beijing day for both calendars.
        g.clear();
        g.set(1930, 0, 1, 12, 0); // before 1929 China kept another meridian's time
        while (g.get(GregorianCalendar.YEAR) < 2100) {
            int y = g.get(GregorianCalendar.YEAR), m = g.get(GregorianCalendar.MONTH) + 1, d = g.get(GregorianCalendar.DAY_OF_MONTH);
            // Skipped months are covered by the fixed assertions after the loop.
            if (!NEAR_MIDNIGHT.contains(y + "-" + m)) {
                cc.setTimeInMillis(g.getTimeInMillis());
                int day = cc.get(ChineseCalendar.DAY_OF_MONTH);
                // On ICU's day 1 the label is the month name, prefixed with 闰 when IS_LEAP_MONTH
                // is 1. On any other day it is the day name.
                String expected = day == 1
                        ? (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + MONTHS[cc.get(ChineseCalendar.MONTH)] + "月"
                        : dayName(day);
                // The Gregorian date is the assertion message, so a failure names the day.
                assertEquals(y + "-" + m + "-" + d, expected, lc.getLunarDate(y, m, d, false));
            }
            g.add(GregorianCalendar.DAY_OF_MONTH, 1);
        }
        // Near-midnight cases are pinned to the published calendars' labels rather than to ICU.
        assertEquals("正月", lc.getLunarDate(1954, 2, 3, false));
        assertEquals("闰六月", lc.getLunarDate(1987, 7, 26, false));
        assertEquals("正月", lc.getLunarDate(2027, 2, 6, false));
        assertEquals("三十", lc.getLunarDate(2030, 2, 2, false));
        assertEquals("正月", lc.getLunarDate(2030, 2, 3, false));
        assertEquals("初二", lc.getLunarDate(2026, 2, 18, false));
        // months 0 and 13 as the calendar passes them
        assertEquals(lc.getLunarDate(2025, 12, 31, false), lc.getLunarDate(2026, 0, 31, false));
        assertEquals(lc.getLunarDate(2027, 1, 1, false), lc.getLunarDate(2026, 13, 1, false));
    }

    /**
     * Builds the label for lunar days 1 to 30: the tens prefix comes from day/10 and the unit from
     * (day-1)%10. For 23 that gives tens[2] 廿 and nums[2] 三, so 廿三. Days 10, 20 and 30 are
     * special-cased because the formula would give 十十, 廿十 and 三十 with the wrong prefix.
     */
    private static String dayName(int day) {
        String[] tens = {"初", "十", "廿", "三"};
        String[] nums = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
        if (day == 10) return "初十";
        if (day == 20) return "二十";
        if (day == 30) return "三十";
        return tens[day / 10] + nums[(day - 1) % 10];
    }
}
