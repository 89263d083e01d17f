/*
 * Mutable holder pairing an id string with a display name; there are no checks, so either may stay
 * null.
 */
package com.calnenor.cis.bean;

/**
 * An attendance fee of a conference.
 */
public class AttendenceFee {
	private String id;
	private String name;

	public AttendenceFee() {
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
