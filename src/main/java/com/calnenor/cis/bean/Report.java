/*
 * Holds one report entry as a mutable, serializable set of strings and flags with no behaviour of
 * its own. The entry covers the speaker, paper, time slot, place and conference. Callers either
 * use the no-argument constructor and fill it through setters, or pass all 25 values to the full
 * constructor at once. Every field is package-private, so code in the same package can also read
 * and write the fields directly without the accessors.
 */
package com.calnenor.cis.bean;

import java.io.Serializable;

/**
 * 报告信息实体类
 * 
 */
public class Report implements Serializable {
    
	String id;  //报告的id
	
	String reporter;
	/**
	 * startTime, endTime and scheduleDate are plain strings; nothing here parses or orders them,
	 * so whatever format the caller supplies is stored as is.
	 */
	String startTime;
	String essayTitle;  //论文标题
	String contributeId;  //论文贡献id
	String txtabstract;  //论文摘要
	String selfIntroduction;
	String endTime;
	String scheduleDate;
	String conferenceName; // 会议名
	boolean isClock; //是否闹钟
	String topicName;
	/**
	 * With the no-argument constructor, isFavourate, isContribute, isClock, isZh and hasRole all
	 * start as false.
	 */
	boolean isFavourate;  
	boolean isContribute;
	String status;
	String conferenceId; //会议id
	String schedulePlace;
	String reportType;
	String country;
	String showDay; // schedule短时间表示
	String showWeek; // Week表示
	/**
	 * Stored per report and set only by the caller; nothing in this class ties it to the device
	 * locale.
	 */
	boolean isZh;
	
	boolean hasRole;
	String nickName;
	String affiliationAndCountry;


	/**
	 * Leaves every String null and every boolean false until the setters run.
	 */
	public Report() {
	}
	
	/**
	 * Parameter order differs from field order: endTime comes fourth, topicName comes before
	 * isClock, and country follows showWeek. Positional calls must follow this signature, not the
	 * field list. Swapping two adjacent String arguments still compiles.
	 */
	public Report(String id, String reporter, String startTime, String endTime,
			String essayTitle, String contributeId, String txtabstract,
			String selfIntroduction, String scheduleDate, String conferenceName, String topicName,
			boolean isClock, boolean isFavourate,  boolean isContribute, String status,
			String conferenceId, String schedulePlace, String reportType,
			String showDay, String showWeek, String country, boolean isZh,boolean hasRole, String nickName,String affiliationAndCountry) {
		super();
		this.id = id;
		this.reporter = reporter;
		this.startTime = startTime;
		this.essayTitle = essayTitle;
		this.contributeId = contributeId;
		this.txtabstract = txtabstract;
		this.selfIntroduction = selfIntroduction;
		this.endTime = endTime;
		this.scheduleDate = scheduleDate;
		this.conferenceName = conferenceName;
		this.isClock = isClock;
		this.topicName = topicName;
		this.isFavourate = isFavourate;
		this.isContribute = isContribute;
		this.status = status;
		this.conferenceId = conferenceId;
		this.schedulePlace = schedulePlace;
		this.reportType = reportType;
		this.country = country;
		this.showDay = showDay;
		this.showWeek = showWeek;
		this.isZh=isZh;
		this.hasRole = hasRole;
		this.nickName = nickName;
		this.affiliationAndCountry = affiliationAndCountry;
	}
	public String getId() {
		return id;
	}
	
	
	public void setId(String id) {
		this.id = id;
	}


	public String getReporter() {
		return reporter;
	}


	public void setReporter(String reporter) {
		this.reporter = reporter;
	}


	public String getStartTime() {
		return startTime;
	}


	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}


	public String getEssayTitle() {
		return essayTitle;
	}


	public void setEssayTitle(String essayTitle) {
		this.essayTitle = essayTitle;
	}


	public String getContributeId() {
		return contributeId;
	}


	public void setContributeId(String contributeId) {
		this.contributeId = contributeId;
	}


	public String getTxtabstract() {
		return txtabstract;
	}


	public void setTxtabstract(String txtabstract) {
		this.txtabstract = txtabstract;
	}


	public String getSelfIntroduction() {
		return selfIntroduction;
	}


	public void setSelfIntroduction(String selfIntroduction) {
		this.selfIntroduction = selfIntroduction;
	}


	public String getScheduleDate() {
		return scheduleDate;
	}


	public void setScheduleDate(String scheduleDate) {
		this.scheduleDate = scheduleDate;
	}


	public String getEndTime() {
		return endTime;
	}


	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}


	public String getConferenceName() {
		return conferenceName;
	}


	public void setConferenceName(String conferenceName) {
		this.conferenceName = conferenceName;
	}


	/**
	 * The boolean accessors use two naming styles. getIsClock, getIsFavourate and getIsContribute
	 * give bean properties named isClock and so on. isZh and isHasRole give properties named zh
	 * and hasRole.
	 */
	public boolean getIsClock() {
		return isClock;
	}


	public void setIsClock(boolean isClock) {
		this.isClock = isClock;
	}


	public String getTopicName() {
		return topicName;
	}


	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}


	public boolean getIsFavourate() {
		return isFavourate;
	}


	public void setIsFavourate(boolean isFavourate) {
		this.isFavourate = isFavourate;
	}


	public boolean getIsContribute() {
		return isContribute;
	}


	public void setIsContribute(boolean isContribute) {
		this.isContribute = isContribute;
	}


	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public String getConferenceId() {
		return conferenceId;
	}


	public void setConferenceId(String conferenceId) {
		this.conferenceId = conferenceId;
	}


	public String getSchedulePlace() {
		return schedulePlace;
	}


	public void setSchedulePlace(String schedulePlace) {
		this.schedulePlace = schedulePlace;
	}


	public String getReportType() {
		return reportType;
	}


	public void setReportType(String reportType) {
		this.reportType = reportType;
	}


	public String getShowDay() {
		return showDay;
	}


	public void setShowDay(String showDay) {
		this.showDay = showDay;
	}


	public String getShowWeek() {
		return showWeek;
	}


	public void setShowWeek(String showWeek) {
		this.showWeek = showWeek;
	}

	public String getCountry() {
		return country;
	}


	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * By bean convention this getter and setZh together form a property named zh, not isZh.
	 */
	public boolean isZh() {
		return isZh;
	}

	public void setZh(boolean isZh) {
		this.isZh = isZh;
	}

	public boolean isHasRole() {
		return hasRole;
	}

	public void setHasRole(boolean hasRole) {
		this.hasRole = hasRole;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAffiliationAndCountry() {
		return affiliationAndCountry;
	}

	public void setAffiliationAndCountry(String affiliationAndCountry) {
		this.affiliationAndCountry = affiliationAndCountry;
	}
}
