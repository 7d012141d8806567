/*
 * Holds unit data with parent code, code, name, mail, center code, version, deleted flag,
 * registration code, a type, a validity value and creation time. It is a plain bean without
 * serialization annotations, used through its accessors. toString prints only id, code, name,
 * pType and createAt.
 */
package com.briveren.bussiness.core.object.unit;

import java.util.Date;

public class PendingUnit {
	String id;
	String pcode;
	String code;
	String name;
	String mail;
	String centerCode;
	/**
	 * version and deleted use wrapper types, so null means not set, unlike the primitive int
	 * version in the core Unit record.
	 */
	Integer version;
	Boolean deleted;
	String regCode;
	String pType;
	/**
	 * valid is a String rather than a Boolean, so it holds whatever text it was given; nothing
	 * here limits it to true or false.
	 */
	String valid;
	Date createAt;

	public PendingUnit() {
	}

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

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public String getRegCode() {
		return regCode;
	}

	public void setRegCode(String regCode) {
		this.regCode = regCode;
	}

	public String getpType() {
		return pType;
	}

	public void setpType(String pType) {
		this.pType = pType;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public Date getCreateAt() {
		return createAt;
	}

	public void setCreateAt(Date createAt) {
		this.createAt = createAt;
	}

	@Override
	public String toString() {
		return "PendingUnit: {'id': '" + id + "','code': '" + code + "','name': '" + name + "','pType': '" + pType
				+ "','createAt': '" + createAt + "'}";
	}
}
