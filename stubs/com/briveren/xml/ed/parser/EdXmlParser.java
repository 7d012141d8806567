/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 * It reads the same package form as com.briveren.edxml's parser, into this family's classes.
 */
package com.briveren.xml.ed.parser;

import com.briveren.edxml.util.EdBean;
import com.briveren.edxml.util.EdXmlPackage;
import com.briveren.xml.base.attachment.Attachment;
import com.briveren.xml.base.body.Body;
import com.briveren.xml.base.header.Header;
import com.briveren.xml.base.parser.ParserException;
import com.briveren.xml.ed.Ed;
import com.briveren.xml.ed.header.MessageHeader;

import java.io.InputStream;

import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Element;

/**
 * Reads a 3.0.201608 document package; attachments become files in one fresh folder.
 */
public class EdXmlParser {
  private static final EdXmlParser INSTANCE = new EdXmlParser();

  public static EdXmlParser getInstance() {
    return INSTANCE;
  }

  public Ed parse(InputStream in) throws ParserException {
    try {
      final SOAPMessage message = EdXmlPackage.read(in);
      final Header header = EdBean.parse(message.getSOAPHeader(), Header.class);
      final Element messageHeader = EdBean.child(message.getSOAPHeader(), "MessageHeader");
      if (messageHeader != null) {
        header.setMessageHeader(EdBean.parse(messageHeader, MessageHeader.class));
      }
      final Ed ed = new Ed(header, EdXmlPackage.attachments(message, Attachment.class));
      ed.setBody(EdBean.parse(message.getSOAPBody(), Body.class));
      return ed;
    } catch (Exception e) {
      throw new ParserException(e);
    }
  }
}
