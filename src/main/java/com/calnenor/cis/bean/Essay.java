/*
 * Carries one paper and its place in the conference programme. It holds id, report, topic,
 * contribute, conference and schedule ids, the title, author, presenter and affiliation text,
 * keyword and abstract strings, and the scheduled date, place and times. It also holds display
 * strings and flags. Fields are set through the 30-argument constructor or the setters and
 * returned unchanged; nothing here derives one value from another. Being Serializable, instances
 * can be written with Java serialization.
 */
package com.calnenor.cis.bean;

import java.io.Serializable;

/**
 * 论文实体类
 * 
 *
 */
public class Essay implements Serializable {
	String id;
	String reportId;
	String topicId;
	String reportType;
	String topicName;
	String essayTitle;
	String author;
	String presenter;
	String affiliation;
	String keyword;
	String abst;
	/**
	 * A second abstract string next to abst; the two are stored and read independently.
	 */
	String programAbstract;
	/**
	 * Date and times are strings with no parsing, so any format the caller supplies is kept as is.
	 */
	String  scheduleDate;
	String schedulePlace;
	String  startTime;
	String endTime;
	String  selfIntroduction;
	String  status;
	/**
	 * Primitive boolean flags, so they default to false rather than null after the no-argument
	 * constructor.
	 */
	boolean  isFavourate;
	/**
	 * Display strings for day and week, stored as given rather than computed from scheduleDate.
	 */
	String showDay;
	String showWeek;
	String  country;
	boolean isZh;
	String conferenceName;
	String contributeId;
	String conferenceId;
	String nickName;
	boolean isContribute;
	String scheduleId;
	/**
	 * Stored as its own value, not built from affiliation and country; changing either of those
	 * leaves it as it was.
	 */
	String affiliationAndCountry;
	
	
	
	public Essay() {
		super();
	}



	/**
	 * Parameter order differs from field order near the end: isContribute comes before nickName
	 * here. All 30 arguments are positional, so adjacent Strings can be swapped without a compile
	 * error.
	 */
	public Essay(String id, String reportId, String topicId,
			String reportType, String topicName, String essayTitle,
			String author, String presenter, String affiliation,
			String keyword, String abst, String programAbstract,
			String scheduleDate, String schedulePlace, String startTime,
			String endTime, String selfIntroduction, String status,
			boolean isFavourate, String showDay, String showWeek,
			String country, boolean isZh, String conferenceName,
			String contributeId, String conferenceId,boolean isContribute,String nickName,String scheduleId,String affiliationAndCountry) {
		super();
		this.id = id;
		this.reportId = reportId;
		this.topicId = topicId;
		this.reportType = reportType;
		this.topicName = topicName;
		this.essayTitle = essayTitle;
		this.author = author;
		this.presenter = presenter;
		this.affiliation = affiliation;
		this.keyword = keyword;
		this.abst = abst;
		this.programAbstract = programAbstract;
		this.scheduleDate = scheduleDate;
		this.schedulePlace = schedulePlace;
		this.startTime = startTime;
		this.endTime = endTime;
		this.selfIntroduction = selfIntroduction;
		this.status = status;
		this.isFavourate = isFavourate;
		this.showDay = showDay;
		this.showWeek = showWeek;
		this.country = country;
		this.isZh = isZh;
		this.conferenceName = conferenceName;
		this.contributeId = contributeId;
		this.conferenceId = conferenceId;
		// Assignments follow the field order, not the parameter order, so each one must use the
		// matching name rather than position.
		this.nickName = nickName;
		this.isContribute = isContribute;
		this.scheduleId = scheduleId;
		this.affiliationAndCountry=affiliationAndCountry;
	}



	public String getId() {
		return id;
	}



	public void setId(String id) {
		this.id = id;
	}



	public String getReportId() {
		return reportId;
	}



	public void setReportId(String reportId) {
		this.reportId = reportId;
	}



	public String getTopicId() {
		return topicId;
	}



	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}



	public String getReportType() {
		return reportType;
	}



	public void setReportType(String reportType) {
		this.reportType = reportType;
	}



	public String getTopicName() {
		return topicName;
	}



	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}



	public String getEssayTitle() {
		return essayTitle;
	}



	public void setEssayTitle(String essayTitle) {
		this.essayTitle = essayTitle;
	}



	public String getAuthor() {
		return author;
	}



	public void setAuthor(String author) {
		this.author = author;
	}



	public String getPresenter() {
		return presenter;
	}



	public void setPresenter(String presenter) {
		this.presenter = presenter;
	}



	public String getAffiliation() {
		return affiliation;
	}



	public void setAffiliation(String affiliation) {
		this.affiliation = affiliation;
	}



	public String getKeyword() {
		return keyword;
	}



	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}



	public String getAbst() {
		return abst;
	}



	public void setAbst(String abst) {
		this.abst = abst;
	}



	public String getProgramAbstract() {
		return programAbstract;
	}



	public void setProgramAbstract(String programAbstract) {
		this.programAbstract = programAbstract;
	}



	public String getScheduleDate() {
		return scheduleDate;
	}



	public void setScheduleDate(String scheduleDate) {
		this.scheduleDate = scheduleDate;
	}



	public String getSchedulePlace() {
		return schedulePlace;
	}



	public void setSchedulePlace(String schedulePlace) {
		this.schedulePlace = schedulePlace;
	}



	public String getStartTime() {
		return startTime;
	}



	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}



	public String getEndTime() {
		return endTime;
	}



	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}



	public String getSelfIntroduction() {
		return selfIntroduction;
	}



	public void setSelfIntroduction(String selfIntroduction) {
		this.selfIntroduction = selfIntroduction;
	}



	public String getStatus() {
		return status;
	}



	public void setStatus(String status) {
		this.status = status;
	}



	/**
	 * Returns false for a new instance until setFavourate(true) runs.
	 */
	public boolean isFavourate() {
		return isFavourate;
	}



	public void setFavourate(boolean isFavourate) {
		this.isFavourate = isFavourate;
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
	 * Flag held as given; this class does not consult it when returning any other field.
	 */
	public boolean isZh() {
		return isZh;
	}



	public void setZh(boolean isZh) {
		this.isZh = isZh;
	}



	public String getConferenceName() {
		return conferenceName;
	}



	public void setConferenceName(String conferenceName) {
		this.conferenceName = conferenceName;
	}



	public String getContributeId() {
		return contributeId;
	}



	public void setContributeId(String contributeId) {
		this.contributeId = contributeId;
	}



	public String getConferenceId() {
		return conferenceId;
	}



	public void setConferenceId(String conferenceId) {
		this.conferenceId = conferenceId;
	}



	public String getNickName() {
		return nickName;
	}



	public void setNickName(String nickName) {
		this.nickName = nickName;
	}



	/**
	 * Named with get rather than is, unlike isFavourate and isZh, and paired with setIsContribute
	 * rather than a setter without the prefix.
	 */
	public boolean getIsContribute() {
		return isContribute;
	}



	public void setIsContribute(boolean isContribute) {
		this.isContribute = isContribute;
	}



	public String getScheduleId() {
		return scheduleId;
	}



	/**
	 * Kept apart from scheduleDate, schedulePlace, startTime and endTime; setting this does not
	 * change them.
	 */
	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}



	public String getAffiliationAndCountry() {
		return affiliationAndCountry;
	}



	/**
	 * Replaces only the combined string; affiliation and country keep their values.
	 */
	public void setAffiliationAndCountry(String affiliationAndCountry) {
		this.affiliationAndCountry = affiliationAndCountry;
	}

}
