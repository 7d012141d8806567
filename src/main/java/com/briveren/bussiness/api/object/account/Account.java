/*
 * Account mapped by Jackson, with cid for the canonical id and display_name for the display name;
 * unknown keys are ignored and null fields are left out on output. The canonical id and mail have
 * no setters, so code can set them only through the constructor.
 */
package com.briveren.bussiness.api.object.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Account {

	String id;

	@JsonProperty(value = "cid")
	String canonicalId;

	String username;

	String mail;

	@JsonProperty("display_name")
	String displayName;

	public Account() {
	}

	public Account(String id, String canonicalId, String username, String mail, String displayName) {
		this.id = id;
		this.canonicalId = canonicalId;
		this.username = username;
		this.mail = mail;
		this.displayName = displayName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCanonicalId() {
		return canonicalId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMail() {
		return mail;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Each value is wrapped in single quotes, so a null field shows as 'null' and cannot be told
	 * apart from the string null.
	 */
	@Override
	public String toString() {
		return new StringBuilder("Account{id='").append(id).append("', canonicalId='").append(canonicalId)
				.append("', username='").append(username).append("', mail='").append(mail)
				.append("', displayName='").append(displayName).append("'}").toString();
	}
}
