/*
 * Carries the six agency values that Unit.create copies one by one. version is an Integer here,
 * while redis.agency.Agency keeps it as text.
 */
package com.miverex.redis.listeners;

/**
 * The agency fields a unit is made from (see Unit.create).
 */
public class Agency {
	private String id;
	private String pid;
	private String code;
	private String name;
	private String mail;
	/**
	 * Copied into Unit.version as is; it stays null if it was never set.
	 */
	private Integer version;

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

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	@Override
	public String toString() {
		// Prints all six fields, null included.
		return "Agency [id=" + id + ", pid=" + pid + ", code=" + code + ", name=" + name + ", mail=" + mail + ", version=" + version + "]";
	}

}
