/*
 * Stand-in for the maker's public-service EDXML library (com.briveren.dvc.edxml), which is not public.
 */
package com.briveren.dvc.edxml.header;

import com.briveren.edxml.util.EdBean;
import com.briveren.xml.base.header.Organization;

import lombok.Getter;
import lombok.ToString;

/**
 * Message header of a public-service message: one sender, one recipient and the process data.
 */
@Getter
@ToString
public class MessageHeader extends EdBean {
  private Organization from;
  private Organization to;
  private Process process;
  private String fieldDescription;
}
