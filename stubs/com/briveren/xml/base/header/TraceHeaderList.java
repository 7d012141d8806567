/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.base.header;

import com.briveren.edxml.util.EdBean;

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
}
