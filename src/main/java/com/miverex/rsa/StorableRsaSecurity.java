/*
 * Holds an account's public key record as four text fields, with no parsing of the key and no
 * checks on any field.
 */
package com.miverex.rsa;

/**
 * An RSA public key of an account as stored in horae:secs:<id>:rsa.
 */
public class StorableRsaSecurity {
	private String id;
	private String accountId;
	/**
	 * Text, not a boolean, kept as stored.
	 */
	private String active;
	/**
	 * The key is kept as text; nothing here decodes it or checks its form.
	 */
	private String publicKey;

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

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	@Override
	public String toString() {
		// Prints all four fields, including the whole public key text.
		return "StorableRsaSecurity [id=" + id + ", accountId=" + accountId + ", active=" + active + ", publicKey=" + publicKey + "]";
	}

}
