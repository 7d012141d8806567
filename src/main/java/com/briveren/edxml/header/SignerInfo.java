/*
 * Holds the signer's competence, position and full name, written as Competence, Position and
 * FullName elements.
 */
package com.briveren.edxml.header;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Who signed the document.
 */
@Getter
@Setter
@ToString
public class SignerInfo extends EdBean {
  private String competence;
  private String position;
  private String fullName;
}
