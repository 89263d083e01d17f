/*
 * Mutable holder for a state's id, name and three primitive flags, all false on construction.
 */
package com.calnenor.cis.bean;

/**
 * A state or province. haschild tells whether it has cities to choose from.
 */
public class State {
	private String id;
	private String name;
	private boolean haschild;
	private boolean isChose;
	private boolean isTick;

	public State() {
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
	 * False by default, so a new State counts as having no cities until setHaschild(true) is
	 * called.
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
