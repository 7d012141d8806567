/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.base.header;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * XML signature of a document, carried as given.
 */
@Getter
@Setter
@ToString
public class Signature extends EdBean {
  private SignedInfo signedInfo;
  private String signatureValue;
  private KeyInfo keyInfo;
}
