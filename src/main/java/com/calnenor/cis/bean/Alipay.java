/*
 * Holds payment account details as plain strings, set through the five-argument constructor or the
 * setters with no checks. Being Serializable, instances can be written with Java serialization,
 * and other classes in this package can read the fields directly.
 */
package com.calnenor.cis.bean;

import java.io.Serializable;

/**
 * 支付宝付给我的资料/据bean
 * 
 *
 */
public class Alipay implements Serializable {
	String partner;
	String accountName;
	String sellerMail;
	String appId;
	String rsa;
	
	public Alipay() {
		super();
	}
	/**
	 * Arguments map to the fields by position; nulls are accepted.
	 */
	public Alipay(String partner, String accountName, String sellerMail,
			String appId, String rsa) {
		super();
		this.partner = partner;
		this.accountName = accountName;
		this.sellerMail = sellerMail;
		this.appId = appId;
		this.rsa = rsa;
	}
	public String getPartner() {
		return partner;
	}
	public void setPartner(String partner) {
		this.partner = partner;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getSellerMail() {
		return sellerMail;
	}
	public void setSellerMail(String sellerMail) {
		this.sellerMail = sellerMail;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getRsa() {
		return rsa;
	}
	public void setRsa(String rsa) {
		this.rsa = rsa;
	}
}
