/*
 * Wraps a single payment method string, set by constructor or setter and Serializable, with no
 * validation of the value.
 */
package com.calnenor.cis.bean;

import java.io.Serializable;

/**
 * 
 * 支付宝付款methodID
 *
 */
public class AlipayType implements Serializable {
	String alipayType;

	public AlipayType(String alipayType) {
		super();
		this.alipayType = alipayType;
	}

	public AlipayType() {
		super();
	}
	

	public String getAlipayType() {
		return alipayType;
	}

	public void setAlipayType(String alipayType) {
		this.alipayType = alipayType;
	}

}
