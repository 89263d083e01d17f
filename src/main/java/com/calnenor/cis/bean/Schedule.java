/*
 * Holds one schedule entry: its place, start time and name, whether it is a report, ids linking it
 * to a schedule, a contribution and a topic, and a region tag. It is a serializable data holder
 * filled through its constructor or setters, with no logic.
 */
package com.calnenor.cis.bean;

import java.io.Serializable;

/**
 * 日程信息实体类
 * 
 */
public class Schedule implements Serializable {
    
	String id;
	String schedulePlace; //日程所在地
	String startTime;// 开始时间
	String scheduleName;// 日程名称
	/**
	 * A Boolean wrapper, so it can be null, for example after the no-argument constructor.
	 * Unboxing a null value into a boolean throws NullPointerException.
	 */
	Boolean isContribute;  // 是否报告
	String scheduleId;  // 日程id
	String contributeId;  //报告id
	String flg;  //区分区域的标签
	String topicId;  //话题id
	
	public Schedule() {
	}
	
	public Schedule(String id, String schedulePlace, String startTime,
			String scheduleName, Boolean isContribute, String scheduleId, String contributeId, String flg, String topicId) {
		super();
		this.id = id;
		this.schedulePlace = schedulePlace;
		this.startTime = startTime;
		this.scheduleName = scheduleName;
		this.isContribute = isContribute;
		this.scheduleId = scheduleId;
		this.contributeId = contributeId;
		this.flg = flg;
		this.topicId = topicId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSchedulePlace() {
		return schedulePlace;
	}

	public void setSchedulePlace(String schedulePlace) {
		this.schedulePlace = schedulePlace;
	}

	/**
	 * Named StartDate, but it reads the startTime field. This pair is the only accessor for that
	 * field.
	 */
	public String getStartDate() {
		return startTime;
	}

	public void setStartDate(String startTime) {
		this.startTime = startTime;
	}

	public String getScheduleName() {
		return scheduleName;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

	public Boolean getIsContribute() {
		return isContribute;
	}

	public void setIsContribute(Boolean isContribute) {
		this.isContribute = isContribute;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getContributeId() {
		return contributeId;
	}

	public void setContributeId(String contributeId) {
		this.contributeId = contributeId;
	}

	public String getFlg() {
		return flg;
	}

	public void setFlg(String flg) {
		this.flg = flg;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

}
