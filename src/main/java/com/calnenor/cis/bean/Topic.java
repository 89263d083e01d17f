/*
 * Mutable holder for a topic's id and name; setters store the strings unchanged and getters return
 * them.
 */
package com.calnenor.cis.bean;

/**
 * A topic of a conference.
 */
public class Topic {
	private String id;
	private String name;

	public Topic() {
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
