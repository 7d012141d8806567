/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.status.header;

import com.briveren.edxml.util.EdBean;

import com.briveren.xml.base.header.Organization;
import com.briveren.xml.base.header.ResponseFor;
import com.briveren.xml.base.header.StaffInfo;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Body of a status message: who answers which document with what status.
 */
@Getter
@Setter
@ToString
public class MessageStatus extends EdBean {
  private Organization from;
  private ResponseFor responseFor;
  private String statusCode;
  private String description;
  private Date timestamp;
  private StaffInfo staffInfo;
}
