/*
 * Mutable holder for a country's id, name and three primitive flags that all start false.
 */
package com.calnenor.cis.bean;

/**
 * A country. haschild tells whether it has states to choose from.
 */
public class Country {
	private String id;
	private String name;
	private boolean haschild;
	private boolean isChose;
	private boolean isTick;

	public Country() {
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
	 * These boolean getters use get rather than is, so the bean property names stay haschild,
	 * isChose and isTick, matching the fields.
	 */
	public boolean getHaschild() {
		return haschild;
	}

	public void setHaschild(boolean haschild) {
		this.haschild = haschild;
	}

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
