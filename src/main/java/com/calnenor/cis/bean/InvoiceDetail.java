package com.calnenor.cis.bean;

/**
 * An invoice content that can be chosen.
 */
public class InvoiceDetail {
	private String id;
	private String name;

	/**
	 * Fields stay null until set; the no-argument constructor fills nothing in.
	 */
	public InvoiceDetail() {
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
