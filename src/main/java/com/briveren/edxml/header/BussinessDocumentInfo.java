/*
 * Its accessors put a lowercase letter after get and set, but EdBean reads and writes the fields
 * directly. The XML names therefore come from the fields: DocumentInfo, DocumentReceiver and
 * ReceiverList.
 */
package com.briveren.edxml.header;

import com.briveren.edxml.util.EdBean;

import java.util.List;

import lombok.ToString;

/**
 * Document info and receivers of the business block.
 */
@ToString
public class BussinessDocumentInfo extends EdBean {
  private String documentInfo;
  private String documentReceiver;
  /**
   * Each item is written as its own ReceiverList element and read back into a new list; a null
   * list leaves the element out.
   */
  private List<ReceiverList> receiverList;

  public String getdocumentInfo() {
    return this.documentInfo;
  }

  public void setdocumentInfo(String documentInfo) {
    this.documentInfo = documentInfo;
  }

  public String getdocumentReceiver() {
    return this.documentReceiver;
  }

  public void setdocumentReceiver(String documentReceiver) {
    this.documentReceiver = documentReceiver;
  }

  public List<ReceiverList> getreceiverList() {
    return this.receiverList;
  }

  public void setreceiverList(List<ReceiverList> receiverList) {
    this.receiverList = receiverList;
  }
}
