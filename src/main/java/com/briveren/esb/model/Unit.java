/*
 * Mutable bean for a unit that Jackson also maps to and from JSON. Two fields get JSON names,
 * center_code and modify_date, and two are kept out of JSON, the agency flag and the SDK version,
 * so after reading JSON those two are false and null until set in code.
 */
package com.briveren.esb.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A unit record. Fields are package-visible: UnitSyn and UnitSynTarget copy them directly.
 */
public class Unit {
	String id;
	String pid;
	String code;
	String name;
	String mail;
	/**
	 * JSON must use center_code; a JSON field spelled centerCode does not map to this field.
	 */
	@JsonProperty("center_code")
	String centerCode;
	String version;
	/**
	 * Held as text rather than a boolean, so callers compare it as a string.
	 */
	String deleted;
	@JsonProperty("modify_date")
	String modifyDate;
	@JsonIgnore
	boolean isAgency;
	@JsonIgnore
	String sdkVersion;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	/**
	 * Ignoring the getter as well as the field drops the agency property that Jackson would
	 * otherwise take from isAgency() and setAgency(), so the flag never reaches JSON.
	 */
	@JsonIgnore
	public boolean isAgency() {
		return isAgency;
	}

	public void setAgency(boolean isAgency) {
		this.isAgency = isAgency;
	}

	@Override
	public String toString() {
		// Leaves out isAgency and sdkVersion.
		return "Unit [id=" + id + ", pid=" + pid + ", code=" + code + ", name=" + name + ", mail=" + mail + ", centerCode=" + centerCode + ", version=" + version + ", deleted=" + deleted + ", modifyDate=" + modifyDate + "]";
	}

}
