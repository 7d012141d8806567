/*
 * Account summary mapped by Jackson: unknown keys are ignored, the display name is read from
 * display_name, and null fields are left out when it is written.
 */
package com.briveren.bussiness.api.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SmallAccount {

	public String id;

	String username;

	@JsonProperty("display_name")
	String displayName;

	public SmallAccount() {
	}

	public SmallAccount(String id, String username, String displayName) {
		this.id = id;
		this.username = username;
		this.displayName = displayName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Wraps each value in double quotes, so a null field prints as "null" and reads the same as
	 * the string null.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SmallAccount{");
		sb.append("id=\"").append(this.id).append("\"");
		sb.append(", username=\"").append(this.username).append("\"");
		sb.append(", displayName=\"").append(this.displayName).append("\"");
		sb.append("}");
		return sb.toString();
	}
}
