/*
 * Gregorian calendar helpers for drawing a month: a leap-year test, the day count of a month (0
 * and 13 mean the neighbouring December and January), and the weekday of a month's first day,
 * worked out by java.util.Calendar.
 */
package com.action.hzzq.sporter.clander;

import java.util.Calendar;

/**
 * 公历：闰年、每月天数、每月一号是星期几
 */
public class SpecialCalendar {

	public SpecialCalendar() {
	}

	/**
	 * 是否为闰年
	 */
	public boolean isLeapYear(int year) {
		// Century years are leap years only when divisible by 400, so 1900 gives false and 2000
		// gives true.
		if (year % 100 == 0) {
			return year % 400 == 0;
		}
		return year % 4 == 0;
	}

	/**
	 * 某月的天数，0表示上一年的12月，13表示下一年的1月
	 */
	public int getDaysOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 0:
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
		case 13:
			return 31;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		case 2:
			return isLeapyear ? 29 : 28;
		default:
			return 0;
		}
	}

	/**
	 * 某月第一天是星期几，0为星期日
	 */
	public int getWeekdayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// 月份超出范围时顺延到相邻年份
		cal.set(year, month - 1, 1);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives 0–6; a month starting on a
		// Wednesday returns 3.
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
