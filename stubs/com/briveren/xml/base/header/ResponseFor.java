/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.base.header;

import com.briveren.edxml.util.EdBean;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Reference to the document answered; the date is a Date here.
 */
@Getter
@Setter
@ToString
public class ResponseFor extends EdBean {
  private String organId;
  private String code;
  private Date promulgationDate;
}
