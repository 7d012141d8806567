/*
 * Converts a parsed trace header list into package-local entries of organ id and timestamp. It
 * then appends one entry for this system, stamped with the current time.
 */
package com.briveren.esb.service.knobstick;

import com.briveren.edxml.header.TraceHeader;
import com.briveren.edxml.header.TraceHeaderList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class KnobstickTraceHeader {

	String organId;
	Date timestamp;

	/**
	 * Fills this instance from the parsed header and returns it, so an object can be created and
	 * filled in one expression.
	 */
	KnobstickTraceHeader create(TraceHeader traceHeader) {

		this.organId = traceHeader.getOrganId();
		this.timestamp = traceHeader.getTimestamp();

		return this;
	}

	/**
	 * The parsed trace headers followed by the header of this ESB (ESB.SYSTEM.CODE, now).
	 */
	static List<KnobstickTraceHeader> forward(TraceHeaderList traceHeaderList) {
		List<KnobstickTraceHeader> traceHeaders = new ArrayList<KnobstickTraceHeader>();
		// A null list or a null header collection yields only the single local entry.
		if (traceHeaderList != null && traceHeaderList.getTraceHeaders() != null) {
			for (TraceHeader traceHeader : traceHeaderList.getTraceHeaders()) {
				traceHeaders.add(new KnobstickTraceHeader().create(traceHeader));
			}
		}
		KnobstickTraceHeader esb = new KnobstickTraceHeader();
		esb.organId = System.getProperty("ESB.SYSTEM.CODE");
		esb.timestamp = new Date();
		traceHeaders.add(esb);
		return traceHeaders;
	}
}
