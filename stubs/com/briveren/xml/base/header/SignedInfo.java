/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.base.header;

import com.briveren.edxml.util.EdBean;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * What a signature signs; the reference list is never null.
 */
@Getter
@Setter
@ToString
public class SignedInfo extends EdBean {
  private String canonicalizationMethod;
  private String signatureMethod;
  private List<SignReference> reference = new ArrayList<SignReference>();
}
