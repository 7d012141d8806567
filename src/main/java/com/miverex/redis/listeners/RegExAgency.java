/*
 * Holds one registration row as mutable fields. The state of the row is kept in three typed
 * values, Status, Action and Modified, next to plain text codes and a Date. Nothing is validated
 * or defaulted, so every field starts as null.
 */
package com.miverex.redis.listeners;

import java.util.Date;

/**
 * A row of VNPT_ESB_REG_AGENCIES.
 */
public class RegExAgency {
	private String id;
	private String code;
	/**
	 * The setter stores the caller's Date object itself, so later changes to that object change
	 * this value too.
	 */
	private Date regDate;
	private String centerRegOn;
	/**
	 * Null until set; nothing here gives it a default.
	 */
	private Status status;
	private Action action;
	private Modified modified;
	private String regCode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	public String getCenterRegOn() {
		return centerRegOn;
	}

	public void setCenterRegOn(String centerRegOn) {
		this.centerRegOn = centerRegOn;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public Modified getModified() {
		return modified;
	}

	public void setModified(Modified modified) {
		this.modified = modified;
	}

	public String getRegCode() {
		return regCode;
	}

	public void setRegCode(String regCode) {
		this.regCode = regCode;
	}

	@Override
	public String toString() {
		// Prints all eight fields, printing status, action and modified through their own
		// toString.
		return "RegExAgency [id=" + id + ", code=" + code + ", regDate=" + regDate + ", centerRegOn=" + centerRegOn + ", status=" + status + ", action=" + action + ", modified=" + modified + ", regCode=" + regCode + "]";
	}

}
