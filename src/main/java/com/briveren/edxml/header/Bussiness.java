package com.briveren.edxml.header;

import java.util.List;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Business block of the trace list: document type, reason, paper, replaced documents, staff.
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
