package com.calnenor.cis.bean;

import java.io.Serializable;

/**
 * A presenter or author row, or a fixed header row of the report screens (then the id names the
 * row).
 */
public class Presenter implements Serializable {
	/**
	 * Passed between screens as a Serializable extra. nid is the sort key: the upper-case pinyin
	 * or family name. The two flags are primitive and default to false.
	 */
	private String id;
	private String name;
	private String fullName;
	private String familyName;
	private String affiliation;
	private String nid;
	private boolean isContactAuthor;
	private boolean isPresenter;

	/**
	 * Serializable needs every field to be serializable. All of them are String or boolean, so new
	 * fields must be serializable too, or transient.
	 */
	public Presenter() {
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

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getAffiliation() {
		return affiliation;
	}

	public void setAffiliation(String affiliation) {
		this.affiliation = affiliation;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public boolean getIsContactAuthor() {
		return isContactAuthor;
	}

	/**
	 * The setter drops the "Is" of getIsContactAuthor, so the two pair only by hand, not by bean
	 * naming.
	 */
	public void setContactAuthor(boolean isContactAuthor) {
		this.isContactAuthor = isContactAuthor;
	}

	public boolean getIsPresenter() {
		return isPresenter;
	}

	public void setIsPresenter(boolean isPresenter) {
		this.isPresenter = isPresenter;
	}

}
