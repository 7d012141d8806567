/*
 * Wraps a single StatusHeader, set by the constructor and replaceable by the setter; toString
 * shows only that header, in the same Guava toStringHelper form that Ed uses.
 */
package com.briveren.edxml;

import com.google.common.base.Objects;
import com.briveren.edxml.header.StatusHeader;

public class Status {
  public Status(StatusHeader header) {
    this.header = header;
  }

  public StatusHeader getHeader() {
    return this.header;
  }

  /**
   * @param header the header to set
   */
  public void setHeader(StatusHeader header) {
    this.header = header;
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this.getClass()).add("header", this.header).toString();
  }

  private StatusHeader header;

}
