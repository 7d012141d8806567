/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 * It reads the same package form as com.briveren.edxml's parser, into this family's classes.
 */
package com.briveren.xml.status.parser;

import com.briveren.edxml.util.EdBean;
import com.briveren.edxml.util.EdXmlPackage;
import com.briveren.xml.base.header.Header;
import com.briveren.xml.base.parser.ParserException;
import com.briveren.xml.status.Status;
import com.briveren.xml.status.header.MessageStatus;

import java.io.InputStream;

import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Element;

/**
 * Reads a 3.0.201608 status package; null when the file holds no MessageStatus.
 */
public class StatusXmlParser {

  public static Status parse(InputStream in) throws ParserException {
    try {
      final SOAPMessage message = EdXmlPackage.read(in);
      final Element messageStatus = EdBean.child(message.getSOAPHeader(), "MessageStatus");
      if (messageStatus == null) {
        return null;
      }
      final Header header = EdBean.parse(message.getSOAPHeader(), Header.class);
      header.setMessageHeader(EdBean.parse(messageStatus, MessageStatus.class));
      return new Status(header);
    } catch (Exception e) {
      throw new ParserException(e);
    }
  }
}
