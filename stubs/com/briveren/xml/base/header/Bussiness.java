/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.base.header;

import com.briveren.edxml.util.EdBean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Business block of the trace list.
 */
@Getter
@Setter
@ToString
public class Bussiness extends EdBean {
  private String bussinessDocType;
  private String bussinessDocReason;
  private String paper;
  private String documentId;
  private List<BussinessDocumentInfo> bussinessDocumentInfo;
  private List<ReplacementInfoList> replacementInfoList;
  private List<StaffInfo> staffInfo;
}
