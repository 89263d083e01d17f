package com.calnenor.cis.bean;

/**
 * A concurrent event of a conference.
 */
public class Event {
	/**
	 * Every value is a String, so it can go straight to TextView.setText. The field names are the
	 * keys of the events reply.
	 */
	private String id;
	private String eventName;
	private String eventTime;
	private String eventPlace;
	private String contact;
	/**
	 * Kept as text like the other fields, so any sum of fees must parse it first. An unset fee is
	 * null, not zero.
	 */
	private String fee;

	/**
	 * Every field starts null until its setter runs.
	 */
	public Event() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public String getEventPlace() {
		return eventPlace;
	}

	public void setEventPlace(String eventPlace) {
		this.eventPlace = eventPlace;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

}
