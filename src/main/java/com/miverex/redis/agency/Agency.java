/*
 * Holds every agency field as the text it is stored as, with no conversion or checks. The three
 * flags and version are Strings here, unlike AgencyNode, where communicateViaMail is a Boolean.
 * Callers that need numbers or booleans must parse them.
 */
package com.miverex.redis.agency;

/**
 * An agency as HANDLE_SAVE writes it to mercury:as:<id>:a; every field is text, as stored.
 */
public class Agency {
	private String id;
	private String pid;
	private String accountId;
	private String name;
	private String mail;
	/**
	 * Stored text such as true or false; it is not parsed into a boolean here.
	 */
	private String communicateViaMail;
	private String showInReport;
	private String showInStatistic;
	private String code;
	private String oldCode;
	/**
	 * Text, not a number, so comparing two versions as Strings orders them by character, for
	 * example 10 before 9.
	 */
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

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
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

	public String getCommunicateViaMail() {
		return communicateViaMail;
	}

	public void setCommunicateViaMail(String communicateViaMail) {
		this.communicateViaMail = communicateViaMail;
	}

	public String getShowInReport() {
		return showInReport;
	}

	public void setShowInReport(String showInReport) {
		this.showInReport = showInReport;
	}

	public String getShowInStatistic() {
		return showInStatistic;
	}

	public void setShowInStatistic(String showInStatistic) {
		this.showInStatistic = showInStatistic;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOldCode() {
		return oldCode;
	}

	public void setOldCode(String oldCode) {
		this.oldCode = oldCode;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		// Lists all eleven fields in declaration order; a field that was never set prints as null.
		return "Agency [id=" + id + ", pid=" + pid + ", accountId=" + accountId + ", name=" + name + ", mail=" + mail + ", communicateViaMail=" + communicateViaMail + ", showInReport=" + showInReport + ", showInStatistic=" + showInStatistic + ", code=" + code + ", oldCode=" + oldCode + ", version=" + version + "]";
	}

}
