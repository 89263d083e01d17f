/*
 * Describes one conference as plain strings: name, nickname, start and end dates, location,
 * address and registration window. Values go in through the constructor or setters and come back
 * out unchanged, with no parsing of dates and no check that start precedes end. The class is
 * Serializable, so whole instances can be written with Java serialization.
 */
package com.calnenor.cis.bean;

import java.io.Serializable;

/**
 * 参会信息实体类
 *
 */
public class Conference implements Serializable {
	String id;
	String conferenceName;
	String conferenceStartDate;
	String conferenceEndDate;
	String operateLocation;
	String conferenceAddress;
	/**
	 * Registration window, held alongside but independent of the conference dates.
	 */
	String registerStartDate;
	String registerEndDate;
	/**
	 * Short name for the conference; Attendinfo names the same kind of value conferenceNickName,
	 * while here it is just nickName.
	 */
	String nickName;
	
	/**
	 * Leaves every field null until a setter runs.
	 */
	public Conference() {
		super();
	}


	/**
	 * Positional String arguments, with nickName last rather than next to conferenceName; a
	 * swapped pair still compiles, so match callers against this order.
	 */
	public Conference(String id, String conferenceName,
			String conferenceStartDate, String conferenceEndDate,
			String operateLocation, String conferenceAddress,
			String registerStartDate, String registerEndDate,String nickName) {
		super();
		this.id = id;
		this.conferenceName = conferenceName;
		this.conferenceStartDate = conferenceStartDate;
		this.conferenceEndDate = conferenceEndDate;
		this.operateLocation = operateLocation;
		this.conferenceAddress = conferenceAddress;
		this.registerStartDate = registerStartDate;
		this.registerEndDate = registerEndDate;
		this.nickName = nickName;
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


	public String getNickName() {
		return nickName;
	}


	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
