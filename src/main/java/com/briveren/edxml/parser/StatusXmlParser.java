/*
 * Finds the MessageStatus element in a status package's SOAP header, maps it onto MessageStatus,
 * and wraps it in StatusHeader and Status; the attachment parts are not read.
 */
package com.briveren.edxml.parser;

import com.briveren.edxml.Status;
import com.briveren.edxml.header.MessageStatus;
import com.briveren.edxml.header.StatusHeader;
import com.briveren.edxml.util.EdBean;
import com.briveren.edxml.util.EdXmlPackage;

import java.io.InputStream;

import org.w3c.dom.Element;

/**
 * Reads a 2013-08-01 status package; null when the file holds no MessageStatus.
 */
public class StatusXmlParser {

  public static Status parse(InputStream in) throws ParserException {
    try {
      // child matches by local name only, so the namespace is ignored; when there are several
      // MessageStatus elements, only the first is read.
      final Element element = EdBean.child(EdXmlPackage.read(in).getSOAPHeader(), "MessageStatus");
      return element == null ? null : new Status(new StatusHeader(EdBean.parse(element, MessageStatus.class)));
    } catch (Exception e) {
      // Read and mapping errors become ParserException, but a missing element is not an error.
      throw new ParserException(e);
    }
  }
}
