/*
 * Carries each account column as a String, including the active and locked flags and the creation
 * time, so readers must parse them. AccountRedisService.handleSave copies each non-null field into
 * a Redis hash, writing displayName under the field name and the camel-case names in snake case.
 */
package com.miverex.redis.account;

/**
 * An account row of vnpt_esb_accounts, every column as text.
 */
public class Account {
	/**
	 * handleSave passes this value to KeySpaces.account to name the hash it writes, so it should
	 * be set before saving.
	 */
	private String id;
	/**
	 * Text rather than a boolean; handleSave writes it unchanged under the field active.
	 */
	private String active;
	private String canonicalId;
	private String createAt;
	private String displayName;
	private String locked;
	private String mail;
	/**
	 * handleSave does not copy this field into the Redis hash.
	 */
	private String password;
	private String types;
	private String targetServiceId;
	private String username;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getCanonicalId() {
		return canonicalId;
	}

	public void setCanonicalId(String canonicalId) {
		this.canonicalId = canonicalId;
	}

	public String getCreateAt() {
		return createAt;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getLocked() {
		return locked;
	}

	public void setLocked(String locked) {
		this.locked = locked;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public String getTargetServiceId() {
		return targetServiceId;
	}

	public void setTargetServiceId(String targetServiceId) {
		this.targetServiceId = targetServiceId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
