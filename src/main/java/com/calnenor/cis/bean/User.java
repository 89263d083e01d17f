/*
 * Mutable holder for one account's login name, contact and personal details, and five invoice
 * values, each stored and returned unchanged with no checks.
 */
package com.calnenor.cis.bean;

/**
 * The user account and its invoice data.
 */
public class User {
	/**
	 * gender is kept as text.
	 */
	private String id;
	private String username;
	/**
	 * password has a setter only, so once set it cannot be read back through this class.
	 */
	private String password;
	private String mail;
	/**
	 * familyname, firstname and fullname are independent; setting the parts never rebuilds
	 * fullname, and fullname has no getter here.
	 */
	private String familyname;
	private String firstname;
	private String fullname;
	private String language;
	private String mobile;
	private String nickname;
	/**
	 * telephone and mobile are separate, and only mobile has a getter; nickname, language, zipcode
	 * and address likewise have setters only.
	 */
	private String telephone;
	private String zipcode;
	private String address;
	private String affiliation;
	/**
	 * birthday is text that is never parsed, so its format is whatever the caller stored.
	 */
	private String birthday;
	private String gender;
	private String headimg;
	/**
	 * The invoice fields are lower case, unlike invoiceTitle, taxNum, addressAndMobile, bank and
	 * bankAccount in ProfileAttendenceInfo, so copying between the two cannot rely on equal names.
	 */
	private String invoicetitle;
	private String taxnum;
	private String addressandtel;
	private String bank;
	private String bankaccount;

	public User() {
		super();
	}

	/**
	 * id is a string, not a number, so ids must be compared with equals, not ==.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getFamilyname() {
		return familyname;
	}

	public void setFamilyname(String familyname) {
		this.familyname = familyname;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAffiliation() {
		return affiliation;
	}

	public void setAffiliation(String affiliation) {
		this.affiliation = affiliation;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getInvoicetitle() {
		return invoicetitle;
	}

	public void setInvoicetitle(String invoicetitle) {
		this.invoicetitle = invoicetitle;
	}

	public String getTaxnum() {
		return taxnum;
	}

	public void setTaxnum(String taxnum) {
		this.taxnum = taxnum;
	}

	public String getAddressandtel() {
		return addressandtel;
	}

	public void setAddressandtel(String addressandtel) {
		this.addressandtel = addressandtel;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBankaccount() {
		return bankaccount;
	}

	public void setBankaccount(String bankaccount) {
		this.bankaccount = bankaccount;
	}

}
