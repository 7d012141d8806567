/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.base.body;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * SOAP Body content of a package: the manifest of its attachments.
 */
@Getter
@Setter
@ToString
public class Body extends EdBean {
  private Manifest manifest;
}
