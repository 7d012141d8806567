package com.briveren.edxml.header;

import java.util.Date;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Where and when a document was promulgated.
 */
@Getter
@Setter
@ToString
public class PromulgationInfo extends EdBean {
  private String place;
  private Date promulgationDate;
}
