/*
 * Mutable holder for one identity choice's id and name, both plain strings that stay null until
 * set.
 */
package com.calnenor.cis.bean;

/**
 * An attendance identity of a conference.
 */
public class AttendenceIdentity {
	private String id;
	private String name;

	public AttendenceIdentity() {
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
