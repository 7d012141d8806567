/*
 * EdBean writes the single field as one X509Data child element.
 */
package com.briveren.edxml.header;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Key of a signature.
 */
@Getter
@Setter
@ToString
public class KeyInfo extends EdBean {
  private X509Data x509Data;
}
