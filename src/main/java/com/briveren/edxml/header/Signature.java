package com.briveren.edxml.header;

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
