/*
 * Stand-in for the maker's public-service EDXML library (com.briveren.dvc.edxml), which is not public.
 * It reads the same package form as com.briveren.edxml's parser.
 */
package com.briveren.dvc.edxml.util;

import com.briveren.dvc.edxml.convert.EdXml;
import com.briveren.dvc.edxml.header.Header;
import com.briveren.edxml.util.EdBean;
import com.briveren.edxml.util.EdXmlPackage;
import com.briveren.xml.base.body.Body;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.soap.SOAPMessage;

/**
 * Reads a public-service message from the text of its package file.
 */
public class PackAndUnPackEdxmlData {

  public static EdXml packEdxml(String xml) throws Exception {
    final SOAPMessage message = EdXmlPackage.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    final EdXml edXml = new EdXml();
    edXml.setHeader(EdBean.parse(message.getSOAPHeader(), Header.class));
    edXml.setBody(EdBean.parse(message.getSOAPBody(), Body.class));
    return edXml;
  }
}
