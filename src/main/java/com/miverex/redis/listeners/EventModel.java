/*
 * Holds the inputs of an event as mutable fields with no checks. Two fields are Dates, online is a
 * Boolean, and the rest are Strings, including maxHop, so any field may be null when the event
 * does not carry it.
 */
package com.miverex.redis.listeners;

import java.util.Date;

/**
 * The inputs of one event handled by EventBusListenerService.
 */
public class EventModel {
	private String id;
	/**
	 * The setter keeps the caller's Date object rather than a copy, so later changes to that
	 * object show up here.
	 */
	private Date processingDate;
	/**
	 * Stored by reference, just as processingDate is.
	 */
	private Date initialDate;
	private String regCode;
	private String centerCodeSession;
	private String nextHop;
	private String destination;
	/**
	 * Text, not a number; anyone comparing hop counts must parse it first, and must handle null or
	 * non-numeric values.
	 */
	private String maxHop;
	private String code;
	private String codeSession;
	private String address;
	/**
	 * A Boolean wrapper with three states: true, false, or null when unset. Unboxing a null value
	 * throws a NullPointerException.
	 */
	private Boolean online;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getProcessingDate() {
		return processingDate;
	}

	public void setProcessingDate(Date processingDate) {
		this.processingDate = processingDate;
	}

	public Date getInitialDate() {
		return initialDate;
	}

	public void setInitialDate(Date initialDate) {
		this.initialDate = initialDate;
	}

	public String getRegCode() {
		return regCode;
	}

	public void setRegCode(String regCode) {
		this.regCode = regCode;
	}

	public String getCenterCodeSession() {
		return centerCodeSession;
	}

	public void setCenterCodeSession(String centerCodeSession) {
		this.centerCodeSession = centerCodeSession;
	}

	public String getNextHop() {
		return nextHop;
	}

	public void setNextHop(String nextHop) {
		this.nextHop = nextHop;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getMaxHop() {
		return maxHop;
	}

	public void setMaxHop(String maxHop) {
		this.maxHop = maxHop;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCodeSession() {
		return codeSession;
	}

	public void setCodeSession(String codeSession) {
		this.codeSession = codeSession;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Boolean getOnline() {
		return online;
	}

	public void setOnline(Boolean online) {
		this.online = online;
	}

	@Override
	public String toString() {
		// Prints all twelve fields in declaration order. The dates use Date.toString, so they
		// appear in the default time zone of the running JVM.
		return "EventModel [id=" + id + ", processingDate=" + processingDate + ", initialDate=" + initialDate + ", regCode=" + regCode + ", centerCodeSession=" + centerCodeSession + ", nextHop=" + nextHop + ", destination=" + destination + ", maxHop=" + maxHop + ", code=" + code + ", codeSession=" + codeSession + ", address=" + address + ", online=" + online + "]";
	}

}
