package com.briveren.esb.deliver;

import com.briveren.edxml.header.TraceHeader;

import java.util.Date;

/**
 * Copy of com.briveren.edxml.header.TraceHeader for Knobstick content.
 */
class KnobstickTraceHeader {

  /**
   * organId
   */
  String organId;

  /**
   * time stamp
   */
  Date timestamp;

  /**
   * Overwrites this instance's fields and returns it for chaining. traceSource must be non-null.
   */
  KnobstickTraceHeader create(TraceHeader traceSource) {
    organId = traceSource.getOrganId();
    timestamp = traceSource.getTimestamp();
    return this;
  }
}
