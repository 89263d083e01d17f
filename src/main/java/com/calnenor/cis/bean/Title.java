package com.calnenor.cis.bean;

/**
 * A title (form of address) that can be chosen in the forms.
 */
public class Title {
	private String id;
	private String name;

	/**
	 * Fields stay null until set; the no-argument constructor fills nothing in.
	 */
	public Title() {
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
