/*
 * Each field that is set is written by EdBean as a child element with a capital first letter, such
 * as OrganId or OrganAdd; null fields are left out.
 */
package com.briveren.edxml.header;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Sender or recipient organ.
 */
@Getter
@Setter
@ToString
public class Organization extends EdBean {
  private String organId;
  private String organName;
  private String organizationInCharge;
  private String organAdd;
  private String email;
  private String telephone;
  private String fax;
  private String website;
}
