package com.briveren.edxml.header;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Reference to the document answered; the date is text (dd/MM/yyyy).
 */
@Getter
@Setter
@ToString
public class ResponseFor extends EdBean {
  private String organId;
  private String code;
  private String promulgationDate;
}
