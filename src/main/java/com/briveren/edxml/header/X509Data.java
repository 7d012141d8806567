/*
 * Plain data bean with two text fields; Lombok generates its getters, setters and toString.
 */
package com.briveren.edxml.header;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Certificate of a signature.
 */
@Getter
@Setter
@ToString
public class X509Data extends EdBean {
  private String x509SubjectName;
  /**
   * Kept as plain text, never parsed or checked by this class.
   */
  private String x509Certificate;
}
