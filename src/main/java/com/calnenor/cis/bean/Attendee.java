package com.calnenor.cis.bean;

/**
 * An attendee registered by the user. nid is the sort key, the upper-case pinyin of the full name.
 */
public class Attendee {
	private String id;
	private String fullName;
	private String nid;
	private String mail;

	/**
	 * Filled through the setters; any field not set stays null.
	 */
	public Attendee() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

}
