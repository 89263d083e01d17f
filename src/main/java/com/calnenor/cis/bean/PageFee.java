package com.calnenor.cis.bean;

/**
 * A page fee of a conference.
 */
public class PageFee {
	private String id;
	private String name;

	/**
	 * Fields stay null until set; the no-argument constructor fills nothing in.
	 */
	public PageFee() {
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
