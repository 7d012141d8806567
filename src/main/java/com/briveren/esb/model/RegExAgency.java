/*
 * Mutable bean for one registration of an outside agency with a center: its code and registration
 * code, the center it registered on, status, action and a modified marker, all as text. It is
 * built either empty and filled by setters or in one call to the eight-argument constructor.
 */
package com.briveren.esb.model;

/**
 * A registration of an outside agency; regDate is text "dd/MM/yyyy HH:mm:ss".
 */
public class RegExAgency {
	String id;
	String code;
	/**
	 * Because the text starts with the day, comparing two values as strings orders them by day of
	 * month before year; compare them as times only after parsing with the pattern dd/MM/yyyy
	 * HH:mm:ss.
	 */
	String regDate;
	String centerRegOn;
	String status;
	String action;
	String modified;
	String regCode;

	public RegExAgency() {
	}

	/**
	 * All eight parameters are String, so the compiler cannot catch a swapped pair; the order is
	 * id, code, regDate, centerRegOn, status, action, modified, regCode.
	 */
	public RegExAgency(String id, String code, String regDate, String centerRegOn, String status, String action, String modified, String regCode) {
		this.id = id;
		this.code = code;
		this.regDate = regDate;
		this.centerRegOn = centerRegOn;
		this.status = status;
		this.action = action;
		this.modified = modified;
		this.regCode = regCode;
	}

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

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getCenterRegOn() {
		return centerRegOn;
	}

	public void setCenterRegOn(String centerRegOn) {
		this.centerRegOn = centerRegOn;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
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
		return "RegExAgency [id=" + id + ", code=" + code + ", regDate=" + regDate + ", centerRegOn=" + centerRegOn + ", status=" + status + ", action=" + action + ", modified=" + modified + ", regCode=" + regCode + "]";
	}

}
