/*
 * EdBean writes each item of receiver as a Receiver element and sets the field directly when
 * reading, so the getreceiver/setReceiver spelling does not change the XML.
 */
package com.briveren.edxml.header;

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
