package com.briveren.esb.model;

import java.util.Date;

/**
 * A unit waiting for its registration to be accepted.
 */
public class PendingUnit {
	String id;
	String pcode;
	String code;
	String name;
	String mail;
	String centerCode;
	Date createAt;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public String getCenterCode() {
		return centerCode;
	}

	public void setCenterCode(String centerCode) {
		this.centerCode = centerCode;
	}

	public Date getCreateAt() {
		return createAt;
	}

	public void setCreateAt(Date createAt) {
		this.createAt = createAt;
	}

	@Override
	public String toString() {
		return "PendingUnit [id=" + id + ", pcode=" + pcode + ", code=" + code + ", name=" + name + ", mail=" + mail + ", centerCode=" + centerCode + ", createAt=" + createAt + "]";
	}

}
