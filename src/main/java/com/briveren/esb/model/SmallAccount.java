/*
 * Account summary with an id, username and display name.
 */
package com.briveren.esb.model;

public class SmallAccount {
	String id;
	String username;
	String displayName;
	/**
	 * Wraps each value in double quotes; a null field prints as "null" inside the quotes.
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
