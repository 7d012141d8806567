/*
 * Base for edXML model classes that write themselves into a SAAJ SOAP tree and read attributes
 * back from DOM nodes. Subclasses implement accumulate(parent) and build their output with the
 * protected helpers. These add child elements in the edXML namespace, with or without the edXML
 * prefix. They skip any text element or attribute whose value is null or empty, or negative for
 * ints, and return null for a skipped element.
 */
package com.briveren.edxml;

import com.google.common.base.Strings;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Lop EdElement
 *
 */
public abstract class EdElement {
  public static final String NAMESPACE_URI = "http://www.inetcloud.vn/ns/edxml";
  public static final String PREFIX = "edXML";

  /**
   * Looks the attribute up by its prefixed name, e.g. name "Id" is searched as "edXML:Id"; returns
   * null when it is absent.
   */
  protected static String getAttribute(NamedNodeMap nodeMap, String name) {
    Node node = nodeMap.getNamedItem(EdElement.PREFIX + ":" + name);
    return node == null ? null : node.getTextContent();
  }

  /**
   * Looks the attribute up by the name exactly as given, so the caller supplies any prefix;
   * returns null when absent.
   */
  protected static String getAttributeWithRefix(NamedNodeMap nodeMap, String name) {
    Node node = nodeMap.getNamedItem(name);
    return node == null ? null : node.getTextContent();
  }

  protected SOAPElement accumulate(final SOAPElement parent, final String elementName) throws SOAPException {
    return parent.addChildElement(new QName(EdElement.NAMESPACE_URI, elementName, EdElement.PREFIX));
  }

  protected SOAPElement accumulate(final SOAPElement parent, final String elementName, final int value) throws SOAPException {
    // A negative value means no value: nothing is added and null is returned, while 0 is written
    // as "0".
    if (value < 0) {
      return null;
    }
    final SOAPElement childElement = parent.addChildElement(new QName(EdElement.NAMESPACE_URI, elementName, EdElement.PREFIX));
    childElement.addTextNode(String.valueOf(value));
    return childElement;
  }

  protected SOAPElement accumulate(final SOAPElement parent, final String elementName, final String value) throws SOAPException {
    if (Strings.isNullOrEmpty(value)) {
      return null;
    }
    final SOAPElement childElement = parent.addChildElement(new QName(EdElement.NAMESPACE_URI, elementName, EdElement.PREFIX));
    childElement.addTextNode(value);
    return childElement;
  }

  public abstract void accumulate(final SOAPElement parent) throws SOAPException;

  protected void accumulateAttWithoutPrefix(final SOAPElement element, final String name, final String value) {
    if (!Strings.isNullOrEmpty(value)) {
      element.setAttribute(name, value);
    }
  }

  protected void accumulateAttribute(final SOAPElement element, final String name, final String value) {
    if (!Strings.isNullOrEmpty(value)) {
      element.setAttribute(EdElement.PREFIX + ":" + name, value);
    }
  }

  /**
   * The QName has the edXML namespace but no prefix, unlike the accumulate overloads.
   */
  protected SOAPElement accumulateWithoutPrefix(final SOAPElement parent, final String elementName) throws SOAPException {
    return parent.addChildElement(new QName(EdElement.NAMESPACE_URI, elementName));
  }

  protected SOAPElement accumulateWithoutPrefix(final SOAPElement parent, final String elementName, final String value) throws SOAPException {
    if (Strings.isNullOrEmpty(value)) {
      return null;
    }
    final SOAPElement childElement = parent.addChildElement(new QName(EdElement.NAMESPACE_URI, elementName));
    childElement.addTextNode(value);
    return childElement;
  }

}
