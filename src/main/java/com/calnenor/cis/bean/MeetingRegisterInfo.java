/*
 * Carries one conference registration form as flat text values: conference and user identifiers,
 * personal and contact details, fees, invoice data, custom answers, concurrent events, payment
 * choice and session state. Callers fill an instance either through the full constructor, which
 * takes all 44 values in field declaration order, or through the no-argument constructor followed
 * by setters. Getters and setters only read and assign the field, so the object holds exactly what
 * it was given. toString renders every field as one flat JSON-like object.
 */
package com.calnenor.cis.bean;

import java.io.Serializable;

/**
 * All fields are non-transient Strings, so default serialization writes each one, nulls included.
 */
public class MeetingRegisterInfo implements Serializable {
	/**
	 * Fields are package-private, so other classes in com.calnenor.cis.bean can read and write them
	 * directly without the setters. Every value, including fees, counts and the login flag, is
	 * kept as a String, with no parsing or checking here.
	 */
	String conferenceId;
	String userName;
	String mailtxt;
	String lastNametxt;
	String firstNametxt;
	String fullNametxt;
	String gendertxt;
	String titletxt;
	String degreetxt;
	String jobtxt;
	String affiliationtxt;
	String departmenttxt;
	String countrytxt;
	String statetxt;
	String citytxt;
	String addresstxt;
	String zipcodetxt;
	String teltxt;
	String mobiletxt;
	String idcardtxt;
	String attendenceIdentitytxt;
	String attendenceFeetxt;
	String pageFeetxt;
	String mealFeetxt;

	/**
	 * otherFeeList and otherFeeCountList are each one String; this class neither splits them nor
	 * ties the entries of one to the other, so any pairing between them is left to the code that
	 * builds and reads them.
	 */
	String otherFeeList;
	String otherFeeCountList;

	String invoiceTitletxt;
	String taxnumtxt;
	/**
	 * Holds address and telephone together in one String; nothing here splits or joins the two
	 * parts.
	 */
	String addressAndTeltxt;
	String banktxt;
	String bankAccounttxt;
	String invoiceDetailtxt;
	/**
	 * The five customize fields have no fixed meaning in this class; they are stored, returned and
	 * printed exactly like the other fields.
	 */
	String customize1txt;
	String customize2txt;
	String customize3txt;
	String customize4txt;
	String customize5txt;
	/**
	 * As with the other-fee pair, concurrentEventList and concurrentEventCountList are stored
	 * whole, with no link between them enforced here.
	 */
	String concurrentEventList;
	String concurrentEventCountList;

	String payTypetxt;
	/**
	 * Kept apart from the fee fields: this class attaches no currency to any amount and does no
	 * conversion.
	 */
	String currencytxt;
	String language;
	String isLogin;
	String fTopicList;

	/**
	 * Leaves every field null until setters run, which suits code that builds the bean first and
	 * fills it afterwards; removing it would break any caller that relies on a public no-argument
	 * constructor.
	 */
	public MeetingRegisterInfo() {
		super();
	}

	/**
	 * Assigns the 44 arguments positionally, in the same order as the field declarations. Because
	 * every parameter is a String, the compiler cannot catch two arguments passed in the wrong
	 * order, such as a first name landing in lastNametxt. When adding or moving a field, update
	 * this parameter list and every call site together.
	 */
	public MeetingRegisterInfo(String conferenceId, String userName,
			String mailtxt, String lastNametxt, String firstNametxt,
			String fullNametxt, String gendertxt, String titletxt,
			String degreetxt, String jobtxt, String affiliationtxt,
			String departmenttxt, String countrytxt, String statetxt,
			String citytxt, String addresstxt, String zipcodetxt,
			String teltxt, String mobiletxt, String idcardtxt,
			String attendenceIdentitytxt, String attendenceFeetxt,
			String pageFeetxt, String mealFeetxt, String otherFeeList,
			String otherFeeCountList, String invoiceTitletxt,
			String taxnumtxt, String addressAndTeltxt, String banktxt,
			String bankAccounttxt, String invoiceDetailtxt,
			String customize1txt, String customize2txt, String customize3txt,
			String customize4txt, String customize5txt,
			String concurrentEventList, String concurrentEventCountList,
			String payTypetxt, String currencytxt, String language,
			String isLogin, String fTopicList) {
		super();
		this.conferenceId = conferenceId;
		this.userName = userName;
		this.mailtxt = mailtxt;
		this.lastNametxt = lastNametxt;
		this.firstNametxt = firstNametxt;
		this.fullNametxt = fullNametxt;
		this.gendertxt = gendertxt;
		this.titletxt = titletxt;
		this.degreetxt = degreetxt;
		this.jobtxt = jobtxt;
		this.affiliationtxt = affiliationtxt;
		this.departmenttxt = departmenttxt;
		this.countrytxt = countrytxt;
		this.statetxt = statetxt;
		this.citytxt = citytxt;
		this.addresstxt = addresstxt;
		this.zipcodetxt = zipcodetxt;
		this.teltxt = teltxt;
		this.mobiletxt = mobiletxt;
		this.idcardtxt = idcardtxt;
		this.attendenceIdentitytxt = attendenceIdentitytxt;
		this.attendenceFeetxt = attendenceFeetxt;
		this.pageFeetxt = pageFeetxt;
		this.mealFeetxt = mealFeetxt;
		this.otherFeeList = otherFeeList;
		this.otherFeeCountList = otherFeeCountList;
		this.invoiceTitletxt = invoiceTitletxt;
		this.taxnumtxt = taxnumtxt;
		this.addressAndTeltxt = addressAndTeltxt;
		this.banktxt = banktxt;
		this.bankAccounttxt = bankAccounttxt;
		this.invoiceDetailtxt = invoiceDetailtxt;
		this.customize1txt = customize1txt;
		this.customize2txt = customize2txt;
		this.customize3txt = customize3txt;
		this.customize4txt = customize4txt;
		this.customize5txt = customize5txt;
		this.concurrentEventList = concurrentEventList;
		this.concurrentEventCountList = concurrentEventCountList;
		this.payTypetxt = payTypetxt;
		this.currencytxt = currencytxt;
		this.language = language;
		this.isLogin = isLogin;
		this.fTopicList = fTopicList;
	}

	public String getConferenceId() {
		return conferenceId;
	}

	/**
	 * Setters assign the reference as given, so null, empty or untrimmed values are kept unchanged
	 * and show up as-is in getters and toString.
	 */
	public void setConferenceId(String conferenceId) {
		this.conferenceId = conferenceId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMailtxt() {
		return mailtxt;
	}

	public void setMailtxt(String mailtxt) {
		this.mailtxt = mailtxt;
	}

	public String getLastNametxt() {
		return lastNametxt;
	}

	public void setLastNametxt(String lastNametxt) {
		this.lastNametxt = lastNametxt;
	}

	public String getFirstNametxt() {
		return firstNametxt;
	}

	public void setFirstNametxt(String firstNametxt) {
		this.firstNametxt = firstNametxt;
	}

	public String getFullNametxt() {
		return fullNametxt;
	}

	public void setFullNametxt(String fullNametxt) {
		this.fullNametxt = fullNametxt;
	}

	public String getGendertxt() {
		return gendertxt;
	}

	public void setGendertxt(String gendertxt) {
		this.gendertxt = gendertxt;
	}

	public String getTitletxt() {
		return titletxt;
	}

	public void setTitletxt(String titletxt) {
		this.titletxt = titletxt;
	}

	public String getDegreetxt() {
		return degreetxt;
	}

	public void setDegreetxt(String degreetxt) {
		this.degreetxt = degreetxt;
	}

	public String getJobtxt() {
		return jobtxt;
	}

	public void setJobtxt(String jobtxt) {
		this.jobtxt = jobtxt;
	}

	public String getAffiliationtxt() {
		return affiliationtxt;
	}

	public void setAffiliationtxt(String affiliationtxt) {
		this.affiliationtxt = affiliationtxt;
	}

	public String getDepartmenttxt() {
		return departmenttxt;
	}

	public void setDepartmenttxt(String departmenttxt) {
		this.departmenttxt = departmenttxt;
	}

	public String getCountrytxt() {
		return countrytxt;
	}

	public void setCountrytxt(String countrytxt) {
		this.countrytxt = countrytxt;
	}

	public String getStatetxt() {
		return statetxt;
	}

	public void setStatetxt(String statetxt) {
		this.statetxt = statetxt;
	}

	public String getCitytxt() {
		return citytxt;
	}

	public void setCitytxt(String citytxt) {
		this.citytxt = citytxt;
	}

	public String getAddresstxt() {
		return addresstxt;
	}

	public void setAddresstxt(String addresstxt) {
		this.addresstxt = addresstxt;
	}

	public String getZipcodetxt() {
		return zipcodetxt;
	}

	public void setZipcodetxt(String zipcodetxt) {
		this.zipcodetxt = zipcodetxt;
	}

	public String getTeltxt() {
		return teltxt;
	}

	public void setTeltxt(String teltxt) {
		this.teltxt = teltxt;
	}

	public String getMobiletxt() {
		return mobiletxt;
	}

	public void setMobiletxt(String mobiletxt) {
		this.mobiletxt = mobiletxt;
	}

	public String getIdcardtxt() {
		return idcardtxt;
	}

	public void setIdcardtxt(String idcardtxt) {
		this.idcardtxt = idcardtxt;
	}

	public String getAttendenceIdentitytxt() {
		return attendenceIdentitytxt;
	}

	public void setAttendenceIdentitytxt(String attendenceIdentitytxt) {
		this.attendenceIdentitytxt = attendenceIdentitytxt;
	}

	public String getAttendenceFeetxt() {
		return attendenceFeetxt;
	}

	public void setAttendenceFeetxt(String attendenceFeetxt) {
		this.attendenceFeetxt = attendenceFeetxt;
	}

	public String getPageFeetxt() {
		return pageFeetxt;
	}

	public void setPageFeetxt(String pageFeetxt) {
		this.pageFeetxt = pageFeetxt;
	}

	public String getMealFeetxt() {
		return mealFeetxt;
	}

	public void setMealFeetxt(String mealFeetxt) {
		this.mealFeetxt = mealFeetxt;
	}

	public String getOtherFeeList() {
		return otherFeeList;
	}

	public void setOtherFeeList(String otherFeeList) {
		this.otherFeeList = otherFeeList;
	}

	public String getOtherFeeCountList() {
		return otherFeeCountList;
	}

	public void setOtherFeeCountList(String otherFeeCountList) {
		this.otherFeeCountList = otherFeeCountList;
	}

	public String getInvoiceTitletxt() {
		return invoiceTitletxt;
	}

	public void setInvoiceTitletxt(String invoiceTitletxt) {
		this.invoiceTitletxt = invoiceTitletxt;
	}

	public String getTaxnumtxt() {
		return taxnumtxt;
	}

	public void setTaxnumtxt(String taxnumtxt) {
		this.taxnumtxt = taxnumtxt;
	}

	public String getAddressAndTeltxt() {
		return addressAndTeltxt;
	}

	public void setAddressAndTeltxt(String addressAndTeltxt) {
		this.addressAndTeltxt = addressAndTeltxt;
	}

	public String getBanktxt() {
		return banktxt;
	}

	public void setBanktxt(String banktxt) {
		this.banktxt = banktxt;
	}

	public String getBankAccounttxt() {
		return bankAccounttxt;
	}

	public void setBankAccounttxt(String bankAccounttxt) {
		this.bankAccounttxt = bankAccounttxt;
	}

	public String getInvoiceDetailtxt() {
		return invoiceDetailtxt;
	}

	public void setInvoiceDetailtxt(String invoiceDetailtxt) {
		this.invoiceDetailtxt = invoiceDetailtxt;
	}

	public String getCustomize1txt() {
		return customize1txt;
	}

	public void setCustomize1txt(String customize1txt) {
		this.customize1txt = customize1txt;
	}

	public String getCustomize2txt() {
		return customize2txt;
	}

	public void setCustomize2txt(String customize2txt) {
		this.customize2txt = customize2txt;
	}

	public String getCustomize3txt() {
		return customize3txt;
	}

	public void setCustomize3txt(String customize3txt) {
		this.customize3txt = customize3txt;
	}

	public String getCustomize4txt() {
		return customize4txt;
	}

	public void setCustomize4txt(String customize4txt) {
		this.customize4txt = customize4txt;
	}

	public String getCustomize5txt() {
		return customize5txt;
	}

	public void setCustomize5txt(String customize5txt) {
		this.customize5txt = customize5txt;
	}

	public String getConcurrentEventList() {
		return concurrentEventList;
	}

	public void setConcurrentEventList(String concurrentEventList) {
		this.concurrentEventList = concurrentEventList;
	}

	public String getConcurrentEventCountList() {
		return concurrentEventCountList;
	}

	public void setConcurrentEventCountList(String concurrentEventCountList) {
		this.concurrentEventCountList = concurrentEventCountList;
	}

	public String getPayTypetxt() {
		return payTypetxt;
	}

	public void setPayTypetxt(String payTypetxt) {
		this.payTypetxt = payTypetxt;
	}

	public String getCurrencytxt() {
		return currencytxt;
	}

	public void setCurrencytxt(String currencytxt) {
		this.currencytxt = currencytxt;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}

	/**
	 * The lowercase f after get keeps the JavaBeans property name as fTopicList. A getFTopicList
	 * method would be read by java.beans.Introspector as property FTopicList, because it leaves
	 * names that start with two capitals unchanged, and the property name would then no longer
	 * match the field.
	 */
	public String getfTopicList() {
		return fTopicList;
	}

	public void setfTopicList(String fTopicList) {
		this.fTopicList = fTopicList;
	}

	/**
	 * Keys match the field names, but the order differs from the declarations: invoiceTitletxt
	 * comes after bankAccounttxt, and fTopicList after invoiceDetailtxt.
	 */
	@Override
	public String toString() {
		// Each value is concatenated between quote marks exactly as stored. A null field therefore
		// prints as the text null inside quotes: with userName null and mailtxt set to x, the
		// output contains "userName": "null", "mailtxt": "x". A value that itself contains a quote
		// mark is copied in unchanged. This method has no list of fields of its own, so a newly
		// added field is absent from the output until it is also appended here.
		return "{\"conferenceId\": \"" + conferenceId + "\", \"userName\": \""
				+ userName + "\", \"mailtxt\": \"" + mailtxt
				+ "\", \"lastNametxt\": \"" + lastNametxt
				+ "\", \"firstNametxt\": \"" + firstNametxt
				+ "\", \"fullNametxt\": \"" + fullNametxt
				+ "\", \"gendertxt\": \"" + gendertxt + "\", \"titletxt\": \""
				+ titletxt + "\", \"degreetxt\": \"" + degreetxt
				+ "\", \"jobtxt\": \"" + jobtxt + "\", \"affiliationtxt\": \""
				+ affiliationtxt + "\", \"departmenttxt\": \"" + departmenttxt
				+ "\", \"countrytxt\": \"" + countrytxt
				+ "\", \"statetxt\": \"" + statetxt + "\", \"citytxt\": \""
				+ citytxt + "\", \"addresstxt\": \"" + addresstxt
				+ "\", \"zipcodetxt\": \"" + zipcodetxt
				+ "\", \"teltxt\": \"" + teltxt + "\", \"mobiletxt\": \""
				+ mobiletxt + "\", \"idcardtxt\": \"" + idcardtxt
				+ "\", \"attendenceIdentitytxt\": \""
				+ attendenceIdentitytxt + "\", \"attendenceFeetxt\": \""
				+ attendenceFeetxt + "\", \"pageFeetxt\": \"" + pageFeetxt
				+ "\", \"mealFeetxt\": \"" + mealFeetxt
				+ "\", \"otherFeeList\": \"" + otherFeeList
				+ "\", \"otherFeeCountList\": \"" + otherFeeCountList
				+ "\", \"taxnumtxt\": \"" + taxnumtxt
				+ "\", \"addressAndTeltxt\": \"" + addressAndTeltxt
				+ "\", \"banktxt\": \"" + banktxt
				+ "\", \"bankAccounttxt\": \"" + bankAccounttxt
				+ "\", \"invoiceTitletxt\": \"" + invoiceTitletxt
				+ "\", \"invoiceDetailtxt\": \"" + invoiceDetailtxt
				+ "\", \"fTopicList\": \"" + fTopicList
				+ "\", \"customize1txt\": \"" + customize1txt
				+ "\", \"customize2txt\": \"" + customize2txt
				+ "\", \"customize3txt\": \"" + customize3txt
				+ "\", \"customize4txt\": \"" + customize4txt
				+ "\", \"customize5txt\": \"" + customize5txt
				+ "\", \"concurrentEventList\": \"" + concurrentEventList
				+ "\", \"concurrentEventCountList\": \""
				+ concurrentEventCountList + "\", \"payTypetxt\": \""
				+ payTypetxt + "\", \"currencytxt\": \"" + currencytxt
				+ "\", \"language\": \"" + language + "\", \"isLogin\": \""
				+ isLogin + "\"}";
	}
}
