package com.briveren.edxml.body;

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
