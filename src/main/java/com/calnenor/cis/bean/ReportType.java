/*
 * Mutable holder for a report type's id and name, both readable and writable, both null until set.
 */
package com.calnenor.cis.bean;

/**
 * A report type of a conference.
 */
public class ReportType {
	private String id;
	private String name;

	public ReportType() {
		super();
	}

	public String getId() {
		return id;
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
