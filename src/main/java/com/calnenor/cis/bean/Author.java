/*
 * Mutable holder for one author's full name, mail, mobile and two role flags, each stored and
 * returned unchanged.
 */
package com.calnenor.cis.bean;

/**
 * An author of a contribution, with the phone number used to call them.
 */
public class Author {
	private String fullName;
	private String mail;
	private String mobile;
	/**
	 * Both flags are primitive and start false, so a new Author has neither role until a setter
	 * sets it.
	 */
	private boolean isPresenter;
	private boolean isContactAuthor;

	public Author() {
		super();
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * The is prefix makes the bean property names presenter and contactAuthor, not isPresenter and
	 * isContactAuthor.
	 */
	public boolean isPresenter() {
		return isPresenter;
	}

	public void setPresenter(boolean isPresenter) {
		this.isPresenter = isPresenter;
	}

	public boolean isContactAuthor() {
		return isContactAuthor;
	}

	public void setContactAuthor(boolean isContactAuthor) {
		this.isContactAuthor = isContactAuthor;
	}

}
