package com.calnenor.cis.bean;

/**
 * An attendance situation that can be chosen for a record.
 */
public class Situation {
	private String id;
	private String name;

	/**
	 * Fields stay null until set; the no-argument constructor fills nothing in.
	 */
	public Situation() {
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
