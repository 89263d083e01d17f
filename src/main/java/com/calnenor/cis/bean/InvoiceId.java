package com.calnenor.cis.bean;

/**
 * Invoice content holder; the registration form only creates one.
 */
public class InvoiceId {
	/**
	 * Holds no fields, so an instance carries no data of its own.
	 */
	public InvoiceId() {
		super();
	}

}
