/*
 * One node of the agency tree, with typed fields for rendering. It links to its parent through the
 * parent value and carries the linked account as a nested SmallAccount. Boolean and Date fields
 * use wrapper types, so each may be null when unknown.
 */
package com.miverex.redis.agency;

import java.util.Date;

/**
 * One agency of the tree HANDLE_BUILD_TREE answers with.
 */
public class AgencyNode {
	private String id;
	private String name;
	private String code;
	private String oldCode;
	private String parent;
	/**
	 * A Boolean wrapper, so it has three states: true, false, or null when never set.
	 */
	private Boolean communicateViaMail;
	private TypeAddress type;
	/**
	 * Null means unknown, not offline; callers must check for null before unboxing it.
	 */
	private Boolean online;
	/**
	 * The setter stores the caller's Date object itself, so later changes to that object show up
	 * here.
	 */
	private Date lastedDate;
	private String address;
	private SmallAccount account;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOldCode() {
		return oldCode;
	}

	public void setOldCode(String oldCode) {
		this.oldCode = oldCode;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public Boolean getCommunicateViaMail() {
		return communicateViaMail;
	}

	public void setCommunicateViaMail(Boolean communicateViaMail) {
		this.communicateViaMail = communicateViaMail;
	}

	public TypeAddress getType() {
		return type;
	}

	public void setType(TypeAddress type) {
		this.type = type;
	}

	public Boolean getOnline() {
		return online;
	}

	public void setOnline(Boolean online) {
		this.online = online;
	}

	public Date getLastedDate() {
		return lastedDate;
	}

	public void setLastedDate(Date lastedDate) {
		this.lastedDate = lastedDate;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public SmallAccount getAccount() {
		return account;
	}

	public void setAccount(SmallAccount account) {
		this.account = account;
	}

	@Override
	public String toString() {
		// Prints type and account through their own toString, so the account appears as
		// SmallAccount [id=..., username=..., displayName=...]; any unset field prints as null.
		return "AgencyNode [id=" + id + ", name=" + name + ", code=" + code + ", oldCode=" + oldCode + ", parent=" + parent + ", communicateViaMail=" + communicateViaMail + ", type=" + type + ", online=" + online + ", lastedDate=" + lastedDate + ", address=" + address + ", account=" + account + "]";
	}

}
