package com.briveren.edxml.header;

import java.util.ArrayList;
import java.util.List;

import com.briveren.edxml.util.EdBean;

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
