/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.base.header;

import com.briveren.edxml.util.EdBean;

import com.briveren.xml.status.header.MessageStatus;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * SOAP header content of a document or a status: the message header is an ed MessageHeader or a status MessageStatus.
 */
@Getter
@Setter
@ToString
public class Header extends EdBean {
  private Object messageHeader;
  private TraceHeaderList traceHeaderList;
  private Signature signature;

  public Header() {
  }

  public Header(MessageStatus messageStatus) {
    this.messageHeader = messageStatus;
  }
}
