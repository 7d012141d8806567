/*
 * Flattens a center, its account's id, name, mail and active flag, and its HMAC key's secret and
 * active flag into one bean of string fields, filled through setters.
 */
package com.briveren.bussiness.core.object.center;

/**
 * A center joined with its account and HMAC key, as the front's authentication reads it.
 * The active flags are kept as the text "true" or "false".
 */
public class CenterAccount {
	String id;
	String code;
	String name;
	String mail;
	String key;
	String secret;
	/**
	 * accountId, accountName and accountMail describe the account tied to the center, kept apart
	 * from the center's own id, name and mail.
	 */
	String accountId;
	String accountName;
	String accountMail;
	/**
	 * Both flags are text, so a check compares strings, for example
	 * "true".equals(getHmacActive()), which also gives false for null.
	 */
	String accountActive;
	String hmacActive;

	public CenterAccount() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public void setKey(String key) {
		this.key = key;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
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

	public String getHmacActive() {
		return hmacActive;
	}

	public void setHmacActive(String hmacActive) {
		this.hmacActive = hmacActive;
	}

	/**
	 * Leaves key, secret and accountMail out of the printed form, so the key material does not
	 * show up in logs of this object.
	 */
	@Override
	public String toString() {
		return "CenterAccount{id='" + id + "', code='" + code + "', name='" + name + "', mail='" + mail + "', accountId='"
				+ accountId + "', accountName='" + accountName + "', accountActive='" + accountActive + "', hmacActive='"
				+ hmacActive + "'}";
	}
}
