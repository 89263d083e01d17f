package com.calnenor.cis.bean;

/**
 * One choice of a pick list; isChose marks the chosen one.
 */
public class SpinnerBean {
	private String id;
	private String name;
	/**
	 * Nothing here keeps isChose unique within a list. Clearing the others when one is chosen is
	 * the caller's job.
	 */
	private boolean isChose;

	public SpinnerBean() {
		super();
	}

	public String getId() {
		return id;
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

	public boolean getIsChose() {
		return isChose;
	}

	public void setIsChose(boolean isChose) {
		this.isChose = isChose;
	}

}
