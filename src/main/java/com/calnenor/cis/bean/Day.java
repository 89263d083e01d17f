package com.calnenor.cis.bean;

/**
 * One conference day: the date as yyyy-MM-dd and its weekday text.
 */
public class Day {
	private String date;
	private String week;

	public Day() {
		super();
	}

	public String getDate() {
		return date;
	}

	/**
	 * Stored as given; no yyyy-MM-dd check is made here.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public void setWeek(String week) {
		this.week = week;
	}

}
