package com.briveren.edxml.header;

import com.briveren.edxml.util.EdBean;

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

  public String getDesciption() {
    return this.description;
  }

  public void setDesciption(String description) {
    this.description = description;
  }
}
