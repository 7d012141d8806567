/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.base.header;

import com.briveren.edxml.util.EdBean;

import java.util.List;

import lombok.ToString;

/**
 * Receivers of one business document entry.
 */
@ToString
public class ReceiverList extends EdBean {
  private List<Receiver> receiver;

  public List<Receiver> getreceiver() {
    return this.receiver;
  }

  public void setReceiver(List<Receiver> receiver) {
    this.receiver = receiver;
  }
}
