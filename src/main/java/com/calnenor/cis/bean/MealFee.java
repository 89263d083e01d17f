package com.calnenor.cis.bean;

/**
 * A meal fee of a conference.
 */
public class MealFee {
	private String id;
	private String name;

	/**
	 * Fields stay null until set; the no-argument constructor fills nothing in.
	 */
	public MealFee() {
		super();
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
