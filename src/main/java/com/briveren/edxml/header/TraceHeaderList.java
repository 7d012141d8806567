package com.briveren.edxml.header;

import com.briveren.edxml.util.EdBean;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The trace of organs a document passed, with its business block.
 */
@Getter
@Setter
@ToString
public class TraceHeaderList extends EdBean {
  private String id;
  private String version;
  private List<TraceHeader> traceHeaders;
  private Bussiness bussiness;

  /**
   * Appends, creating the list when null.
   */
  public void addTraceHeader(TraceHeader traceHeader) {
    if (this.traceHeaders == null) {
      this.traceHeaders = new ArrayList<TraceHeader>();
    }
    this.traceHeaders.add(traceHeader);
  }
}
