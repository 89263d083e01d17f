package com.calnenor.cis.bean;

/**
 * The attendance record of a contribution. attendance holds the situation text as submitted.
 */
public class Record {
	/**
	 * Holds the situation as text, not as a Situation id, so matching it to a Situation means
	 * comparing names.
	 */
	private String attendance;
	private String description;
	private String summary;

	public Record() {
		super();
	}

	public String getAttendance() {
		return attendance;
	}

	public void setAttendance(String attendance) {
		this.attendance = attendance;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

}
