/*
 * Mutable holder for a city's id and name plus the flags isChose and isTick, both false until set.
 */
package com.calnenor.cis.bean;

/**
 * A city.
 */
public class City {
	private String id;
	private String name;
	private boolean isChose;
	private boolean isTick;

	public City() {
		super();
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The get prefix on a boolean keeps the bean property name as isChose, matching the field.
	 */
	public boolean getIsChose() {
		return isChose;
	}

	public void setIsChose(boolean isChose) {
		this.isChose = isChose;
	}

	public boolean getIsTick() {
		return isTick;
	}

	public void setIsTick(boolean isTick) {
		this.isTick = isTick;
	}

}
