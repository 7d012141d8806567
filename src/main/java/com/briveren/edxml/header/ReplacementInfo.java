package com.briveren.edxml.header;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A document replaced by this one and the organs it went to.
 */
@Getter
@Setter
@ToString
public class ReplacementInfo extends EdBean {
  private String documentId;
  private OrganIdList organIdList;
}
