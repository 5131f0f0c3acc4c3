/*
 * Converts a Gregorian date to a lunar date by counting days from a fixed base, which is lunar
 * month 1 day 1, then walking the lunarInfo table year by year and month by month. convert stores
 * its result in four instance fields that getLunarDate then formats, so one instance must not be
 * used by two threads at once. yearDays, leapMonth, leapDays and monthDays are the only code that
 * reads the table's bits.
 */
package com.action.hzzq.sporter.clander;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 农历：把公历日期换算为农历（1900-2100年）
 */
public class LunarCalendar {

	/**
	 * 1900-2100年农历数据：低4位为闰月月份（0为无闰月），第5-16位为1-12月大小（1为30天），
	 * 第17位为闰月大小
	 */
	private static final int[] lunarInfo = { 0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
			0x0d520 };

	/**
	 * Indexed by lunar month minus 1; months 11 and 12 use their traditional names.
	 */
	private static final String[] monthNames = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	/**
	 * Indexed by day / 10 to give the tens prefix of a day name.
	 */
	private static final String[] dayTens = { "初", "十", "廿", "三" };
	private static final String[] dayNumbers = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	private int lunarYear;
	private int lunarMonth;
	private int lunarDay;
	private boolean leap;

	public LunarCalendar() {
	}

	/**
	 * 公历日期的农历：每月初一显示月份（如“正月”“闰四月”），其余显示日（如“初二”“廿三”）；
	 * isday为true时总是显示日。月份0和13顺延到相邻年份
	 */
	public String getLunarDate(int year, int month, int day, boolean isday) {
		convert(year, month, day);
		if (lunarDay == 1 && !isday) {
			return (leap ? "闰" : "") + monthNames[lunarMonth - 1] + "月";
		}
		return getDayName(lunarDay);
	}

	private String getDayName(int day) {
		// The general formula would give "十十" for 10 and "廿十" for 20. Day 30 is also handled here,
		// although the formula gives the same text.
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		// Example: day 21 gives dayTens[2] + dayNumbers[0] = "廿一", and day 3 gives "初三".
		return dayTens[day / 10] + dayNumbers[(day - 1) % 10];
	}

	/**
	 * 计算农历：从1900年1月31日（农历正月初一）起数天数
	 */
	private void convert(int year, int month, int day) {
		// GMT has no daylight-saving shift, so the two times differ by whole days and the division
		// by 86400000 is exact.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.clear();
		cal.set(1900, 0, 31);
		long base = cal.getTimeInMillis();
		cal.clear();
		// 月份0、13由Calendar顺延到上一年12月、下一年1月
		cal.set(year, month - 1, day);
		// Example: the base day gives offset 0, which ends as month 1, day 1.
		int offset = (int) ((cal.getTimeInMillis() - base) / 86400000L);

		int y = 1900;
		int daysOfYear = yearDays(y);
		// The loop stops at 2100, so lunarInfo is never read past its last entry. Later dates stay
		// in 2100 with whatever offset remains.
		while (y < 2100 && offset >= daysOfYear) {
			offset -= daysOfYear;
			y++;
			daysOfYear = yearDays(y);
		}
		lunarYear = y;

		int leapMonth = leapMonth(y);
		leap = false;
		int m = 1;
		while (m <= 12) {
			int days = monthDays(y, m);
			if (offset < days) {
				break;
			}
			offset -= days;
			// After month m's days are used up, a year whose leap month is m counts the leap
			// month's days next. An offset that falls inside them sets leap and leaves m as the
			// month number.
			if (m == leapMonth) {
				// 闰月紧跟在同名月之后
				int leapDays = leapDays(y);
				if (offset < leapDays) {
					leap = true;
					break;
				}
				offset -= leapDays;
			}
			m++;
		}
		lunarMonth = m;
		// offset counts from 0 within the month, so adding 1 gives the day number.
		lunarDay = offset + 1;
	}

	private static int yearDays(int y) {
		int sum = 348;
		// i runs 0x8000, 0x4000, and so on down to 0x10: twelve bits, one per month. 348 is 12 ×
		// 29, so each set bit adds one 30th day. Example: seven set bits and a 29-day leap month
		// give 348 + 7 + 29 = 384.
		for (int i = 0x8000; i > 0x8; i >>= 1) {
			if ((lunarInfo[y - 1900] & i) != 0) {
				sum += 1;
			}
		}
		return sum + leapDays(y);
	}

	private static int leapMonth(int y) {
		// The low four bits give the leap month's number; 0 means the year has no leap month.
		return lunarInfo[y - 1900] & 0xf;
	}

	private static int leapDays(int y) {
		if (leapMonth(y) != 0) {
			// 0x10000 lies above the twelve month bits and is read only when the year has a leap
			// month.
			return (lunarInfo[y - 1900] & 0x10000) != 0 ? 30 : 29;
		}
		return 0;
	}

	private static int monthDays(int y, int m) {
		// 0x10000 >> m selects bit 0x8000 for month 1 down to 0x10 for month 12, the same bits
		// that yearDays sums.
		return (lunarInfo[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
	}
}
