/*
 * Holds the profile fields of an account looked up by mail, as a bean that is written only through
 * setters. No field is read back inside this class. The setters store each value as given, with no
 * check or conversion.
 */
package com.calnenor.cis.bean;

/**
 * The data of an account found by mail, to prefill the registration form.
 */
public class AttendenceBaseInfo {
	/**
	 * gender is true for male.
	 */
	private String mail;
	/**
	 * familyName, firstName and fullName are stored separately; nothing here derives one from the
	 * others.
	 */
	private String familyName;
	private String firstName;
	private String fullName;
	private String degree;
	private String country;
	private String state;
	private String city;
	private String address;
	/**
	 * telephone and mobile are kept as separate free-text values.
	 */
	private String telephone;
	private String mobile;
	private String affiliation;
	private String department;
	private String job;
	/**
	 * The fields from invoiceTitle to bankAccount are plain strings with no format check.
	 */
	private String invoiceTitle;
	private String taxNum;
	private String addressAndTel;
	private String bank;
	private String bankAccount;
	private boolean gender;

	/**
	 * Leaves every field at its default: the strings null and gender false.
	 */
	public AttendenceBaseInfo() {
		super();
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setAffiliation(String affiliation) {
		this.affiliation = affiliation;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public void setTaxNum(String taxNum) {
		this.taxNum = taxNum;
	}

	public void setAddressAndTel(String addressAndTel) {
		this.addressAndTel = addressAndTel;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	/**
	 * false is also the default, so an unset gender cannot be told apart from an explicit false.
	 */
	public void setGender(boolean gender) {
		this.gender = gender;
	}

}
