/*
 * Mutable holder for one statement's five fee lines, their total and a currency, each stored and
 * returned unchanged.
 */
package com.calnenor.cis.bean;

/**
 * The fee statement of one registration. Amounts stay the strings received.
 */
public class Payment {
	private String attendFee;
	private String pageFee;
	private String mealFee;
	private String otherFee;
	private String eventFee;
	/**
	 * totalFee is set on its own; nothing here adds the five fees, so changing one fee leaves
	 * totalFee as it was.
	 */
	private String totalFee;
	/**
	 * One currency string sits beside all six amount fields, and none of the amounts carries its
	 * own.
	 */
	private String currency;

	public Payment() {
		super();
	}

	public String getAttendFee() {
		return attendFee;
	}

	public void setAttendFee(String attendFee) {
		this.attendFee = attendFee;
	}

	public String getPageFee() {
		return pageFee;
	}

	public void setPageFee(String pageFee) {
		this.pageFee = pageFee;
	}

	public String getMealFee() {
		return mealFee;
	}

	public void setMealFee(String mealFee) {
		this.mealFee = mealFee;
	}

	public String getOtherFee() {
		return otherFee;
	}

	public void setOtherFee(String otherFee) {
		this.otherFee = otherFee;
	}

	public String getEventFee() {
		return eventFee;
	}

	public void setEventFee(String eventFee) {
		this.eventFee = eventFee;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

}
