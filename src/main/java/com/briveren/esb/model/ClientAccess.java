/*
 * Mutable bean recording a client's address and its owning account, the client kind and address
 * kind as text, a last-seen date as text and an online flag. No constructor is declared, so a new
 * instance has every string null and online false until setters fill it.
 */
package com.briveren.esb.model;

/**
 * Presence of a client (agency or center): type and typeAddress hold the names of the nested enums.
 */
public class ClientAccess {
	/**
	 * type is meant to hold one of these names; TypeClient.valueOf on any other text throws
	 * IllegalArgumentException.
	 */
	public enum TypeClient {
		AGENCY, CENTER
	}

	public enum TypeAddress {
		DYNAMIC, STATIC
	}

	String id;
	String address;
	String accountId;
	String type;
	String typeAddress;
	String lastedDate;
	/**
	 * Primitive, so a flag that was never set reads as false rather than null.
	 */
	boolean online;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeAddress() {
		return typeAddress;
	}

	public void setTypeAddress(String typeAddress) {
		this.typeAddress = typeAddress;
	}

	public String getLastedDate() {
		return lastedDate;
	}

	public void setLastedDate(String lastedDate) {
		this.lastedDate = lastedDate;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	@Override
	public String toString() {
		return "ClientAccess [id=" + id + ", address=" + address + ", accountId=" + accountId + ", type=" + type + ", typeAddress=" + typeAddress + ", lastedDate=" + lastedDate + ", online=" + online + "]";
	}

}
