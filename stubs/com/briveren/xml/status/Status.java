/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.status;

import com.briveren.xml.base.header.Header;

import lombok.Getter;
import lombok.ToString;

/**
 * A 3.0.201608 status message; its header holds a MessageStatus.
 */
@Getter
@ToString
public class Status {
  private final Header header;

  public Status(Header header) {
    this.header = header;
  }
}
