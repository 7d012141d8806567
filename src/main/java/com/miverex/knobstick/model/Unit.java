/*
 * Holds one unit row as text: id, pid, name, code, center code, deleted flag and version, each
 * behind a plain getter and setter.
 */
package com.miverex.knobstick.model;

/**
 * A row of vnpt_esb_units as read by the unit synchronisation job.
 */
public class Unit {
	private String id;
	private String pid;
	private String name;
	private String code;
	private String centerCode;
	/**
	 * deleted and version are Strings, so they keep whatever text the source gives; callers that
	 * compare versions must parse them, and nothing here checks the value.
	 */
	private String deleted;
	private String version;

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

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
