/*
 * Holds one day of a calendar view, with its year, month, day, lunar text and weekday as strings
 * and a flag marking the chosen day. There is no date logic: values are stored as given, and unset
 * strings stay null.
 */
package com.action.hzzq.sporter.model;

/**
 * 日历中的一天
 */
public class ClandarInfo {
	private String year;// 年
	private String month;// 月
	private String date;// 日
	private String lunar;// 农历
	private String week;// 周几
	/**
	 * A boolean field defaults to false, so a newly built day is unmarked until setToDayFlag(true)
	 * is called.
	 */
	private boolean toDayFlag;// 是否选中（今天）

	public ClandarInfo() {
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLunar() {
		return lunar;
	}

	public void setLunar(String lunar) {
		this.lunar = lunar;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public boolean isToDayFlag() {
		return toDayFlag;
	}

	public void setToDayFlag(boolean toDayFlag) {
		this.toDayFlag = toDayFlag;
	}
}
