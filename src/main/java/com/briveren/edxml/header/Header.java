package com.briveren.edxml.header;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * SOAP header content of a document: message header, trace list and signature.
 */
@Getter
@Setter
@ToString
public class Header extends EdBean {
  private MessageHeader messageHeader;
  private TraceHeaderList traceHeaderList;
  private Signature signature;
}
