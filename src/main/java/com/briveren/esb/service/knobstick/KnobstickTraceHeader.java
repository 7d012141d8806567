package com.briveren.esb.service.knobstick;

import com.briveren.edxml.header.TraceHeader;

import java.util.Date;

class KnobstickTraceHeader {

	String organId;
	Date timestamp;

	KnobstickTraceHeader create(TraceHeader traceHeader) {

		this.organId = traceHeader.getOrganId();
		this.timestamp = traceHeader.getTimestamp();

		return this;
	}
}
