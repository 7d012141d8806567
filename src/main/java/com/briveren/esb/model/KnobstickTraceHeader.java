/*
 * Keeps the organ id and timestamp taken from a TraceHeader.
 */
package com.briveren.esb.model;

import com.briveren.xml.base.header.TraceHeader;

import java.util.Date;

public class KnobstickTraceHeader {
	String organId;
	Date timestamp;
	
	/**
	 * Overwrites both fields from the given header and returns this for chaining; a null header
	 * throws NullPointerException.
	 */
	public KnobstickTraceHeader create(TraceHeader header) {
		this.organId = header.getOrganId();
		this.timestamp = header.getTimestamp();
		return this;
	}
	
	public String toString() {
		return "'organId': '" + this.organId + "', 'timestamp': '" + this.timestamp + "'";
	}
}
