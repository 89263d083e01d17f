/*
 * Mutable holder for one registration form row, linked to its conference only by the conferenceId
 * string, with every value stored unchanged.
 */
package com.calnenor.cis.bean;

/**
 * One row of a conference registration form: key names the row, displayName is its label.
 */
public class Attendform {
	private String id;
	private String conferenceId;
	private String key;
	private String displayName;
	/**
	 * Primitive, so a new row is not required until setIsRequired(true) is called.
	 */
	private boolean isRequired;
	/**
	 * Free text, null when no tip was set.
	 */
	private String tips;

	public Attendform() {
		super();
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setConferenceId(String conferenceId) {
		this.conferenceId = conferenceId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setIsRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

}
