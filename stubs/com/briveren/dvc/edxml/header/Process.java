/*
 * Stand-in for the maker's public-service EDXML library (com.briveren.dvc.edxml), which is not public.
 */
package com.briveren.dvc.edxml.header;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.ToString;

/**
 * Process data of a public-service message; the date is text in yyyy/MM/dd.
 */
@Getter
@ToString
public class Process extends EdBean {
  private String fieldCode;
  private String receiptCode;
  private String processCode;
  private String date;
}
