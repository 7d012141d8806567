/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.base.header;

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
