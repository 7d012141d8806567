package com.briveren.edxml.header;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A receiver of the business document; both accessor spellings of the type share one field.
 */
@ToString
public class Receiver extends EdBean {
  @Getter
  @Setter
  private String organId;
  private String receiverType;

  public String getReceiverType() {
    return this.receiverType;
  }

  public void setReceiverType(String receiverType) {
    this.receiverType = receiverType;
  }

  public String getreceiverType() {
    return this.receiverType;
  }

  public void setreceiverType(String receiverType) {
    this.receiverType = receiverType;
  }
}
