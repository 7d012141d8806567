/*
 * Holds a unit as mutable fields. create builds a fresh Unit from a listeners Agency plus a center
 * code. It fills every field except modifyDate, which only setModifyDate sets.
 */
package com.miverex.redis.listeners;

import java.util.Date;

/**
 * A unit made from an agency when the agency changes (MODIFY_AGENCY).
 */
public class Unit {
	private String id;
	private String pid;
	private String name;
	private String code;
	private String mail;
	private String centerCode;
	/**
	 * A String flag: create sets it to the text false, not to a boolean.
	 */
	private String deleted;
	private Integer version;
	/**
	 * create leaves this null, so a new unit has no modify date until setModifyDate is called.
	 */
	private Date modifyDate;

	/**
	 * A new unit with the agency's id, parent, name, code, mail and version, on the given center, not
	 * deleted.
	 */
	public Unit create(Agency agency, String centerCode) {
		// Builds a separate object. The Unit that create is called on is neither read nor changed,
		// and a null agency throws a NullPointerException on the first getter call.
		Unit unit = new Unit();
		unit.id = agency.getId();
		unit.pid = agency.getPid();
		unit.name = agency.getName();
		unit.code = agency.getCode();
		unit.mail = agency.getMail();
		// An Integer copied as is, so a null agency version gives a null unit version.
		unit.version = agency.getVersion();
		unit.centerCode = centerCode;
		unit.deleted = "false";
		return unit;
	}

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	@Override
	public String toString() {
		// Prints all nine fields; on a unit from create, modifyDate prints as null.
		return "Unit [id=" + id + ", pid=" + pid + ", name=" + name + ", code=" + code + ", mail=" + mail + ", centerCode=" + centerCode + ", deleted=" + deleted + ", version=" + version + ", modifyDate=" + modifyDate + "]";
	}

}
