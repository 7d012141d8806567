/*
 * A small, mutable holder of three account strings, nested in AgencyNode so the tree carries only
 * these values of an account.
 */
package com.miverex.redis.agency;

/**
 * Id, user name and display name of an account (horae:accounts:<id>:acc).
 */
public class SmallAccount {
	private String id;
	private String username;
	private String displayName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String toString() {
		// Prints all three fields; unset ones print as null.
		return "SmallAccount [id=" + id + ", username=" + username + ", displayName=" + displayName + "]";
	}

}
