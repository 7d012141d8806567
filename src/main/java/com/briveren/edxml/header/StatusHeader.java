/*
 * Wraps one MessageStatus so that it is written as a MessageStatus element of the SOAP header.
 */
package com.briveren.edxml.header;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * SOAP header content of a status message.
 */
@Getter
@Setter
@ToString
public class StatusHeader extends EdBean {
  private MessageStatus messageStatus;

  /**
   * The only constructor; StatusXmlParser builds a StatusHeader from the MessageStatus it has
   * read.
   */
  public StatusHeader(MessageStatus messageStatus) {
    this.messageStatus = messageStatus;
  }
}
