/*
 * Carries one attendee's registration for a conference: conference names, dates and location, the
 * attendee's name and code strings, and payment and visa flags. Values are filled by the
 * constructor or setters and read back unchanged; dates and times stay strings and are never
 * parsed or compared here. The three flags are stored as Boolean objects but read back as
 * primitive boolean.
 */
package com.calnenor.cis.bean;

import java.io.Serializable;

/**
 * 参会人员实体类
 *
 */
public class Attendinfo implements Serializable {

	String id;
	String conferenceName;
	String conferenceNickName;
	String conferenceStartDate;
	String conferenceEndDate;
	String operateLocation;
	String conferenceAddress;
	/**
	 * Kept apart from id; the two are set and read independently.
	 */
	String attendid;
	String fullname;
	String qrCode;
	/**
	 * Boolean objects, so they start null after the no-argument constructor; the full constructor
	 * autoboxes its boolean arguments, so it never leaves them null.
	 */
	Boolean hasVisa;
	Boolean hasPaid;
	Boolean visaRequired;
	/**
	 * Held apart from conferenceEndDate; nothing here combines the two.
	 */
	String conferenceEndTime;
	String registerStartDate;
	String registerEndDate;
	String visaStatus;
	String attendee;
	
	
	public Attendinfo() {
		super();
	}


	/**
	 * Arguments are positional and many share the String type, so a swapped pair compiles without
	 * error; keep callers in step with this order.
	 */
	public Attendinfo(String id, String conferenceName,
			String conferenceNickName, String conferenceStartDate,
			String conferenceEndDate, String operateLocation,
			String conferenceAddress, String attendid, String fullname,
			String qrCode, boolean hasVisa, boolean hasPaid,
			boolean visaRequired, String conferenceEndTime,
			String registerStartDate, String registerEndDate,
			String visaStatus, String attendee) {
		super();
		this.id = id;
		this.conferenceName = conferenceName;
		this.conferenceNickName = conferenceNickName;
		this.conferenceStartDate = conferenceStartDate;
		this.conferenceEndDate = conferenceEndDate;
		this.operateLocation = operateLocation;
		this.conferenceAddress = conferenceAddress;
		this.attendid = attendid;
		this.fullname = fullname;
		this.qrCode = qrCode;
		this.hasVisa = hasVisa;
		this.hasPaid = hasPaid;
		this.visaRequired = visaRequired;
		this.conferenceEndTime = conferenceEndTime;
		this.registerStartDate = registerStartDate;
		this.registerEndDate = registerEndDate;
		this.visaStatus = visaStatus;
		this.attendee = attendee;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getConferenceName() {
		return conferenceName;
	}


	public void setConferenceName(String conferenceName) {
		this.conferenceName = conferenceName;
	}


	public String getConferenceNickName() {
		return conferenceNickName;
	}


	public void setConferenceNickName(String conferenceNickName) {
		this.conferenceNickName = conferenceNickName;
	}


	public String getConferenceStartDate() {
		return conferenceStartDate;
	}


	public void setConferenceStartDate(String conferenceStartDate) {
		this.conferenceStartDate = conferenceStartDate;
	}


	public String getConferenceEndDate() {
		return conferenceEndDate;
	}


	public void setConferenceEndDate(String conferenceEndDate) {
		this.conferenceEndDate = conferenceEndDate;
	}


	public String getOperateLocation() {
		return operateLocation;
	}


	public void setOperateLocation(String operateLocation) {
		this.operateLocation = operateLocation;
	}


	public String getConferenceAddress() {
		return conferenceAddress;
	}


	public void setConferenceAddress(String conferenceAddress) {
		this.conferenceAddress = conferenceAddress;
	}


	public String getAttendid() {
		return attendid;
	}


	public void setAttendid(String attendid) {
		this.attendid = attendid;
	}


	public String getFullname() {
		return fullname;
	}


	public void setFullname(String fullname) {
		this.fullname = fullname;
	}


	public String getQrCode() {
		return qrCode;
	}


	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}


	/**
	 * Unboxes the stored Boolean, so calling this while the field is null (after the no-argument
	 * constructor or setHasVisa(null)) throws NullPointerException; the same holds for hasPaid and
	 * visaRequired.
	 */
	public boolean hasVisa() {
		return hasVisa;
	}


	public void setHasVisa(Boolean hasVisa) {
		this.hasVisa = hasVisa;
	}


	public boolean hasPaid() {
		return hasPaid;
	}


	public void setHasPaid(Boolean hasPaid) {
		this.hasPaid = hasPaid;
	}


	public boolean visaRequired() {
		return visaRequired;
	}


	/**
	 * Takes a primitive, unlike setHasVisa and setHasPaid, so this setter can never store null.
	 */
	public void setVisaRequired(boolean visaRequired) {
		this.visaRequired = visaRequired;
	}


	public String getConferenceEndTime() {
		return conferenceEndTime;
	}


	public void setConferenceEndTime(String conferenceEndTime) {
		this.conferenceEndTime = conferenceEndTime;
	}


	public String getRegisterStartDate() {
		return registerStartDate;
	}


	public void setRegisterStartDate(String registerStartDate) {
		this.registerStartDate = registerStartDate;
	}


	public String getRegisterEndDate() {
		return registerEndDate;
	}


	public void setRegisterEndDate(String registerEndDate) {
		this.registerEndDate = registerEndDate;
	}


	/**
	 * Returned as stored; the class gives the status string no fixed set of values.
	 */
	public String getVisaStatus() {
		return visaStatus;
	}


	public void setVisaStatus(String visaStatus) {
		this.visaStatus = visaStatus;
	}


	public String getAttendee() {
		return attendee;
	}


	public void setAttendee(String attendee) {
		this.attendee = attendee;
	}
	
	
}
