package com.briveren.edxml.header;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Type of a document: type, detail and name.
 */
@Getter
@Setter
@ToString
public class DocumentType extends EdBean {
  private int type;
  private int typeDetail;
  private String typeName;
}
