package com.calnenor.cis.bean;

/**
 * The pay record made before a payment.
 */
public class PayRecord {
	/**
	 * Starts null and changes only through setRecordId.
	 */
	private String recordId;

	public PayRecord() {
		super();
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

}
