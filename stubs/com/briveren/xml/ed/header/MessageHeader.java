/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.ed.header;

import com.briveren.edxml.util.EdBean;

import com.briveren.xml.base.header.Organization;
import com.briveren.xml.base.header.ResponseFor;
import com.briveren.xml.base.header.SignerInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Message header of a document. The recipient list is never null.
 */
@Getter
@Setter
@ToString
public class MessageHeader extends EdBean {
  private Organization from;
  private List<Organization> toes = new ArrayList<Organization>();
  private Code code;
  private PromulgationInfo promulgationInfo;
  private DocumentType documentType;
  private String subject;
  private String content;
  private SignerInfo signerInfo;
  private Date dueDate;
  private List<String> toPlaces;
  private OtherInfo otherInfo;
  private List<ResponseFor> responseFor;
  private int steeringType;
  private int applicationType;

  /**
   * Appends to the responseFor list, creating it when null.
   */
  public void addResponseFor(ResponseFor responseFor) {
    if (this.responseFor == null) {
      this.responseFor = new ArrayList<ResponseFor>();
    }
    this.responseFor.add(responseFor);
  }
}
