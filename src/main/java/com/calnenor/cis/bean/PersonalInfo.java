/*
 * Holds one attendee's record as 23 text values covering identity, contact, fee, invoice, paper
 * and payment details. An instance is filled either by the constructor, which takes all values in
 * field declaration order, or by the no-argument constructor and setters; getters and setters only
 * read and assign the field. Fields are package-private Strings with no parsing or checks. Unlike
 * MeetingRegisterInfo in the same package, it overrides no toString, so printing an instance gives
 * Object's class-name-and-hash text.
 */
package com.calnenor.cis.bean;

import java.io.Serializable;

/**
 * Every field is a non-transient String, so default serialization writes all of them, nulls
 * included.
 */
public class PersonalInfo implements Serializable {
	String attendId;
	String attendenceIdentity;
	String mail;
	String fullName;
	String tele;
	String country;
	String fee;
	String affiliation;
	String otherRemark;
	String paymentHasPay;// 已付款
	String invoiceTitle;
	String taxNum;
	String paidType;
	String address;
	/**
	 * addressAndMobile and bankAndAccount each hold two pieces of information in one String; this
	 * class does not split or join them.
	 */
	String addressAndMobile;
	String bankAndAccount;
	String invoiceNum;
	/**
	 * paymentHasPay, hasPaid and payStatus are three independent fields. Nothing in this class
	 * keeps them consistent, so code that changes one must set the others itself.
	 */
	String hasPaid;
	String essayId;
	String reportId;
	String paymentDetail;
	/**
	 * Stored as text, so parsing and comparison are up to the caller; plain string order matches
	 * date order only for fixed-width, year-first formats.
	 */
	String payDate;
	String payStatus;

	/**
	 * Leaves all fields null until setters run.
	 */
	public PersonalInfo() {
		super();
	}

	/**
	 * Assigns the 23 arguments positionally, in field declaration order. Since all are Strings,
	 * swapped arguments such as mail and tele compile without error.
	 */
	public PersonalInfo(String attendId, String attendenceIdentity,
			String mail, String fullName, String tele, String country,
			String fee, String affiliation, String otherRemark,
			String paymentHasPay, String invoiceTitle, String taxNum,
			String paidType, String address, String addressAndMobile,
			String bankAndAccount, String invoiceNum, String hasPaid,
			String essayId, String reportId, String paymentDetail,
			String payDate, String payStatus) {
		super();
		this.attendId = attendId;
		this.attendenceIdentity = attendenceIdentity;
		this.mail = mail;
		this.fullName = fullName;
		this.tele = tele;
		this.country = country;
		this.fee = fee;
		this.affiliation = affiliation;
		this.otherRemark = otherRemark;
		this.paymentHasPay = paymentHasPay;
		this.invoiceTitle = invoiceTitle;
		this.taxNum = taxNum;
		this.paidType = paidType;
		this.address = address;
		this.addressAndMobile = addressAndMobile;
		this.bankAndAccount = bankAndAccount;
		this.invoiceNum = invoiceNum;
		this.hasPaid = hasPaid;
		this.essayId = essayId;
		this.reportId = reportId;
		this.paymentDetail = paymentDetail;
		this.payDate = payDate;
		this.payStatus = payStatus;
	}

	public String getAttendId() {
		return attendId;
	}

	public void setAttendId(String attendId) {
		this.attendId = attendId;
	}

	public String getAttendenceIdentity() {
		return attendenceIdentity;
	}

	public void setAttendenceIdentity(String attendenceIdentity) {
		this.attendenceIdentity = attendenceIdentity;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getTele() {
		return tele;
	}

	public void setTele(String tele) {
		this.tele = tele;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getAffiliation() {
		return affiliation;
	}

	public void setAffiliation(String affiliation) {
		this.affiliation = affiliation;
	}

	public String getOtherRemark() {
		return otherRemark;
	}

	public void setOtherRemark(String otherRemark) {
		this.otherRemark = otherRemark;
	}

	public String getPaymentHasPay() {
		return paymentHasPay;
	}

	public void setPaymentHasPay(String paymentHasPay) {
		this.paymentHasPay = paymentHasPay;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public String getTaxNum() {
		return taxNum;
	}

	public void setTaxNum(String taxNum) {
		this.taxNum = taxNum;
	}

	public String getPaidType() {
		return paidType;
	}

	public void setPaidType(String paidType) {
		this.paidType = paidType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressAndMobile() {
		return addressAndMobile;
	}

	public void setAddressAndMobile(String addressAndMobile) {
		this.addressAndMobile = addressAndMobile;
	}

	public String getBankAndAccount() {
		return bankAndAccount;
	}

	public void setBankAndAccount(String bankAndAccount) {
		this.bankAndAccount = bankAndAccount;
	}

	public String getInvoiceNum() {
		return invoiceNum;
	}

	public void setInvoiceNum(String invoiceNum) {
		this.invoiceNum = invoiceNum;
	}

	public String getHasPaid() {
		return hasPaid;
	}

	public void setHasPaid(String hasPaid) {
		this.hasPaid = hasPaid;
	}

	public String getEssayId() {
		return essayId;
	}

	public void setEssayId(String essayId) {
		this.essayId = essayId;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getPaymentDetail() {
		return paymentDetail;
	}

	public void setPaymentDetail(String paymentDetail) {
		this.paymentDetail = paymentDetail;
	}

	public String getPayDate() {
		return payDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

}
