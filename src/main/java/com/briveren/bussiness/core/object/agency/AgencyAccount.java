/*
 * Flattens one agency, its account's id, name, mail and active flag, and the account's HMAC secret
 * key and active flag into a single bean of string fields. It has no serialization annotations and
 * is filled and read through its getters and setters.
 */
package com.briveren.bussiness.core.object.agency;

/**
 * An agency joined with its account and HMAC key, as the front's authentication reads it.
 * The active flags are kept as the text "true" or "false".
 */
public class AgencyAccount {
	String _id;
	String pid;
	String code;
	String name;
	String mail;
	/**
	 * The fields from accountId onward describe the account and its key, not the agency itself;
	 * mail and accountMail are separate addresses.
	 */
	String accountId;
	String accountName;
	String accountMail;
	/**
	 * Because the flags are text, a check compares strings, for example
	 * "true".equals(getAccountActive()), which also gives false for null.
	 */
	String accountActive;
	String secretkey;
	String hmacActive;

	public AgencyAccount() {
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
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

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountMail() {
		return accountMail;
	}

	public void setAccountMail(String accountMail) {
		this.accountMail = accountMail;
	}

	public String getAccountActive() {
		return accountActive;
	}

	public void setAccountActive(String accountActive) {
		this.accountActive = accountActive;
	}

	public String getSecretkey() {
		return secretkey;
	}

	public void setSecretkey(String secretkey) {
		this.secretkey = secretkey;
	}

	public String getHmacActive() {
		return hmacActive;
	}

	public void setHmacActive(String hmacActive) {
		this.hmacActive = hmacActive;
	}

	/**
	 * Prints identity, account and flag fields but leaves out accountMail and secretkey, so the
	 * key does not show up in logs of this object.
	 */
	@Override
	public String toString() {
		return "AgencyAccount{id='" + _id + "', pid='" + pid + "', code='" + code + "', name='" + name + "', mail='" + mail
				+ "', accountId='" + accountId + "', accountName='" + accountName + "', accountActive='" + accountActive
				+ "', hmacActive='" + hmacActive + "'}";
	}
}
