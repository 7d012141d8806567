/*
 * Holds one alert contact as five independent text fields behind plain getters and setters;
 * nothing is checked, so any field may be null or empty until a caller sets it.
 */
package com.miverex.knobstick.model;

/**
 * A row of vnpt_esb_alert: a contact who gets the "documents not yet received" mail.
 */
public class VnptEsbAlert {
	private String id;
	private String name;
	/**
	 * Kept exactly as given; nothing here checks the address format or rejects a blank value.
	 */
	private String mail;
	private String code;
	private String mobile;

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

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
