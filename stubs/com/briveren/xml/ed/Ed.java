/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.ed;

import com.briveren.xml.base.attachment.Attachment;
import com.briveren.xml.base.body.Body;
import com.briveren.xml.base.header.Header;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A 3.0.201608 document: header, attachments and, for a parsed file, its body.
 */
@Getter
@Setter
@ToString
public class Ed {
  private Header header;
  private List<Attachment> attachments;
  private Body body;

  public Ed(Header header, List<Attachment> attachments) {
    this.header = header;
    this.attachments = attachments;
  }
}
