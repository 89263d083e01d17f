/*
 * Mutable holder for every editable value of one registration, from personal and contact data
 * through address, invoice and fee choices to five customize slots. Each setter stores its
 * argument unchanged and each getter returns it, with no parsing, trimming or cross-field checks.
 * Callers fill it field by field and read it back the same way, so keeping related fields
 * consistent, such as a fee and its id, is their job.
 */
package com.calnenor.cis.bean;

/**
 * One registration as the registration editor shows it.
 */
public class ProfileAttendenceInfo {
	/**
	 * Values stay the strings received (gender holds "True" or "False"); the ids of country, state
	 * and city are ints.
	 */
	private String attendId;
	private String mail;
	private String currency;
	/**
	 * firstName, familyName and fullName are three independent strings; fullName is not built from
	 * the other two, so changing a part leaves fullName as it was.
	 */
	private String firstName;
	private String familyName;
	private String fullName;
	private String gender;
	private String title;
	private String education;
	private String job;
	private String affiliation;
	private String department;
	/**
	 * Free string; no length or checksum rule is enforced.
	 */
	private String idcard;
	/**
	 * identityId and attendenceIdentity are kept apart; setting one never updates the other, so
	 * both must be set together when the choice changes.
	 */
	private String identityId;
	private String attendenceIdentity;
	/**
	 * tele and mobile are separate plain strings with no format check.
	 */
	private String tele;
	private String mobile;
	/**
	 * country, state and city hold text while countryId, stateId and cityId below hold ints; the
	 * two sets are independent, so a new pick must update both.
	 */
	private String country;
	private String state;
	private String city;
	private String address;
	private String zipcode;
	/**
	 * invoiceTitle through bankAccount form the invoice block; any of them may be null when no
	 * invoice data has been set.
	 */
	private String invoiceTitle;
	private String taxNum;
	private String addressAndMobile;
	private String bank;
	private String bankAccount;
	/**
	 * paidType and invoiceDetail are strings, not Paytype or InvoiceDetail objects.
	 */
	private String paidType;
	private String invoiceDetail;
	/**
	 * favouriteTopic and favouriteTopicId are set separately; nothing here looks one up from the
	 * other.
	 */
	private String favouriteTopic;
	private String favouriteTopicId;
	/**
	 * attendenceFee, mealFee, pageFee, concurrentEvent and otherFee each have a matching field
	 * ending in Id further down, stored separately as a string.
	 */
	private String attendenceFee;
	private String mealFee;
	private String pageFee;
	private String concurrentEvent;
	private String otherFee;
	private String attendenceFeeId;
	private String mealFeeId;
	private String pageFeeId;
	/**
	 * Counts are strings, so a caller needing a number must parse them and handle null or
	 * non-numeric text itself: "2" parses to 2, while Integer.parseInt(null) throws
	 * NumberFormatException.
	 */
	private String otherFeeCount;
	private String concurrentEventCount;
	/**
	 * concurrentEventId and otherFeeId are single strings beside their counts; this class neither
	 * splits nor checks them.
	 */
	private String concurrentEventId;
	private String otherFeeId;
	private String applyIdentity;
	/**
	 * customize1 to customize5 are five fixed slots; a sixth value needs a new field plus its
	 * getter and setter.
	 */
	private String customize1;
	private String customize2;
	private String customize3;
	private String customize4;
	private String customize5;
	/**
	 * Primitive ints default to 0, so an unset id reads as 0 and cannot be told from a real id 0;
	 * after setCountryId(12), getCountryId() gives 12.
	 */
	private int countryId;
	private int stateId;
	private int cityId;

	public ProfileAttendenceInfo() {
		super();
	}

	/**
	 * attendId has a setter only, so code outside cannot read it back through this class.
	 */
	public void setAttendId(String attendId) {
		this.attendId = attendId;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getGender() {
		return gender;
	}

	/**
	 * Stored verbatim, so "true" in lower case stays lower case; callers comparing against "True"
	 * must match the case.
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getAffiliation() {
		return affiliation;
	}

	public void setAffiliation(String affiliation) {
		this.affiliation = affiliation;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getIdentityId() {
		return identityId;
	}

	public void setIdentityId(String identityId) {
		this.identityId = identityId;
	}

	public String getAttendenceIdentity() {
		return attendenceIdentity;
	}

	public void setAttendenceIdentity(String attendenceIdentity) {
		this.attendenceIdentity = attendenceIdentity;
	}

	public String getTele() {
		return tele;
	}

	public void setTele(String tele) {
		this.tele = tele;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipcode() {
		return zipcode;
	}

	/**
	 * A string, so a code such as "01234" keeps its leading zero.
	 */
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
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

	public String getAddressAndMobile() {
		return addressAndMobile;
	}

	public void setAddressAndMobile(String addressAndMobile) {
		this.addressAndMobile = addressAndMobile;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	/**
	 * Kept as a string so leading zeros survive: "0012" stays "0012", where an int would become
	 * 12.
	 */
	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getPaidType() {
		return paidType;
	}

	public void setPaidType(String paidType) {
		this.paidType = paidType;
	}

	public String getInvoiceDetail() {
		return invoiceDetail;
	}

	public void setInvoiceDetail(String invoiceDetail) {
		this.invoiceDetail = invoiceDetail;
	}

	public String getFavouriteTopic() {
		return favouriteTopic;
	}

	public void setFavouriteTopic(String favouriteTopic) {
		this.favouriteTopic = favouriteTopic;
	}

	public String getFavouriteTopicId() {
		return favouriteTopicId;
	}

	public void setFavouriteTopicId(String favouriteTopicId) {
		this.favouriteTopicId = favouriteTopicId;
	}

	public String getAttendenceFee() {
		return attendenceFee;
	}

	public void setAttendenceFee(String attendenceFee) {
		this.attendenceFee = attendenceFee;
	}

	public String getMealFee() {
		return mealFee;
	}

	public void setMealFee(String mealFee) {
		this.mealFee = mealFee;
	}

	public String getPageFee() {
		return pageFee;
	}

	public void setPageFee(String pageFee) {
		this.pageFee = pageFee;
	}

	public String getConcurrentEvent() {
		return concurrentEvent;
	}

	public void setConcurrentEvent(String concurrentEvent) {
		this.concurrentEvent = concurrentEvent;
	}

	public String getOtherFee() {
		return otherFee;
	}

	public void setOtherFee(String otherFee) {
		this.otherFee = otherFee;
	}

	public String getAttendenceFeeId() {
		return attendenceFeeId;
	}

	public void setAttendenceFeeId(String attendenceFeeId) {
		this.attendenceFeeId = attendenceFeeId;
	}

	public String getMealFeeId() {
		return mealFeeId;
	}

	public void setMealFeeId(String mealFeeId) {
		this.mealFeeId = mealFeeId;
	}

	public String getPageFeeId() {
		return pageFeeId;
	}

	public void setPageFeeId(String pageFeeId) {
		this.pageFeeId = pageFeeId;
	}

	public String getOtherFeeCount() {
		return otherFeeCount;
	}

	/**
	 * Accepts any string, null included; nothing checks that it is a number.
	 */
	public void setOtherFeeCount(String otherFeeCount) {
		this.otherFeeCount = otherFeeCount;
	}

	public String getConcurrentEventCount() {
		return concurrentEventCount;
	}

	public void setConcurrentEventCount(String concurrentEventCount) {
		this.concurrentEventCount = concurrentEventCount;
	}

	public String getConcurrentEventId() {
		return concurrentEventId;
	}

	public void setConcurrentEventId(String concurrentEventId) {
		this.concurrentEventId = concurrentEventId;
	}

	public String getOtherFeeId() {
		return otherFeeId;
	}

	public void setOtherFeeId(String otherFeeId) {
		this.otherFeeId = otherFeeId;
	}

	public String getApplyIdentity() {
		return applyIdentity;
	}

	public void setApplyIdentity(String applyIdentity) {
		this.applyIdentity = applyIdentity;
	}

	public String getCustomize1() {
		return customize1;
	}

	public void setCustomize1(String customize1) {
		this.customize1 = customize1;
	}

	public String getCustomize2() {
		return customize2;
	}

	public void setCustomize2(String customize2) {
		this.customize2 = customize2;
	}

	public String getCustomize3() {
		return customize3;
	}

	public void setCustomize3(String customize3) {
		this.customize3 = customize3;
	}

	public String getCustomize4() {
		return customize4;
	}

	public void setCustomize4(String customize4) {
		this.customize4 = customize4;
	}

	public String getCustomize5() {
		return customize5;
	}

	public void setCustomize5(String customize5) {
		this.customize5 = customize5;
	}

	public int getCountryId() {
		return countryId;
	}

	/**
	 * Any int is accepted, negatives included; there is no range check.
	 */
	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public int getStateId() {
		return stateId;
	}

	public void setStateId(int stateId) {
		this.stateId = stateId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

}
