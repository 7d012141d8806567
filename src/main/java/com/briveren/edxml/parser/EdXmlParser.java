/*
 * Turns a package stream into an Ed. EdXmlPackage.read builds the SOAP message, EdBean.parse maps
 * its header onto Header, and EdXmlPackage.attachments turns the parts into attachment files.
 * parseBody reads only the manifest.
 */
package com.briveren.edxml.parser;

import com.briveren.edxml.Ed;
import com.briveren.edxml.attachment.Attachment;
import com.briveren.edxml.body.Body;
import com.briveren.edxml.header.Header;
import com.briveren.edxml.util.EdBean;
import com.briveren.edxml.util.EdXmlPackage;

import java.io.InputStream;

import javax.xml.soap.SOAPMessage;

/**
 * Reads a 2013-08-01 document package. Its attachments are written as files in one fresh folder,
 * which Ed.clean removes.
 */
public class EdXmlParser {

  public static Ed parse(InputStream in) throws ParserException {
    try {
      final SOAPMessage message = EdXmlPackage.read(in);
      final Header header = EdBean.parse(message.getSOAPHeader(), Header.class);
      // Attachments are decoded only after the header has parsed, so a header that cannot be read
      // leaves no attachment files behind.
      return new Ed(header, EdXmlPackage.attachments(message, Attachment.class));
    } catch (Exception e) {
      // Every failure, including unchecked ones from EdBean.parse, reaches the caller as
      // ParserException.
      throw new ParserException(e);
    }
  }

  public static Body parseBody(InputStream in) throws ParserException {
    try {
      // The stream is read as a new message; only the Body with its manifest is returned, and no
      // attachment files are written.
      return EdBean.parse(EdXmlPackage.read(in).getSOAPBody(), Body.class);
    } catch (Exception e) {
      throw new ParserException(e);
    }
  }
}
