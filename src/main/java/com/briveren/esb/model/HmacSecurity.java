/*
 * Mutable bean for the metadata of an account's HMAC key: id, owning account, algorithm name,
 * description, creation time and an active flag, all filled through setters.
 */
package com.briveren.esb.model;

import java.util.Date;

/**
 * An HMAC key of an account, without its secret (see security.StorableHmacSecurity).
 */
public class HmacSecurity {
	String id;
	String accountId;
	/**
	 * Boxed Boolean: it stays null until set, so unboxing getActive() into a boolean throws
	 * NullPointerException for a record never given a value.
	 */
	Boolean active;
	String algorithm;
	String description;
	/**
	 * getCreateAt returns this same Date object, so changing that Date changes the record.
	 */
	Date createAt;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getCreateAt() {
		return createAt;
	}

	public void setCreateAt(Date createAt) {
		this.createAt = createAt;
	}

	@Override
	public String toString() {
		return "HmacSecurity [id=" + id + ", accountId=" + accountId + ", active=" + active + ", algorithm=" + algorithm + ", description=" + description + ", createAt=" + createAt + "]";
	}

}
