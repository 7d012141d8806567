/*
 * The fields become URI, Transforms, DigestMethod and DigestValue elements, with one Transforms
 * element for each transform string.
 */
package com.briveren.edxml.header;

import java.util.List;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A signed reference of SignedInfo.
 */
@Getter
@Setter
@ToString
public class SignReference extends EdBean {
  private String URI;
  private List<String> transforms;
  private String digestMethod;
  private String digestValue;
}
