/*
 * Extends Center with online status, address, address type, account and a last date. Nothing is
 * validated in the setters.
 */
package com.briveren.esb.model;

import com.briveren.esb.service.common.KeySpaces;

import java.util.Date;

public class FullCenter extends Center {
	/**
	 * A Boolean object, so it can be null as well as true or false.
	 */
	Boolean online;
	String centerAddress;
	/**
	 * Starts as DYNAMIC until setTypeAddress changes it.
	 */
	KeySpaces.TypeAddress typeAddress = KeySpaces.TypeAddress.DYNAMIC;
	SmallAccount account;
	Date lastedDate;

	public Boolean getOnline() {
		return online;
	}

	public void setOnline(Boolean online) {
		this.online = online;
	}

	public String getCenterAddress() {
		return centerAddress;
	}

	public void setCenterAddress(String centerAddress) {
		this.centerAddress = centerAddress;
	}

	public KeySpaces.TypeAddress getTypeAddress() {
		return typeAddress;
	}

	public void setTypeAddress(KeySpaces.TypeAddress typeAddress) {
		this.typeAddress = typeAddress;
	}

	public SmallAccount getAccount() {
		return account;
	}

	public void setAccount(SmallAccount account) {
		this.account = account;
	}

	public Date getLastedDate() {
		return lastedDate;
	}

	public void setLastedDate(Date lastedDate) {
		this.lastedDate = lastedDate;
	}

}
