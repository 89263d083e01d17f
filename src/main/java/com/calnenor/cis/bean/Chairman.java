/*
 * Mutable holder for one session's date, start, end, topic and location, each a string returned as
 * stored.
 */
package com.calnenor.cis.bean;

/**
 * A session chaired by a presenter. Date and times stay unparsed strings.
 */
public class Chairman {
	private String date;
	/**
	 * start and end are unrelated strings here; nothing parses or compares them, so their order is
	 * up to the caller.
	 */
	private String start;
	private String end;
	private String topic;
	private String location;

	public Chairman() {
		super();
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}
