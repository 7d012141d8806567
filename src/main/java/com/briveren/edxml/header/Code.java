package com.briveren.edxml.header;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Number and notation of a document's code.
 */
@Getter
@Setter
@ToString
public class Code extends EdBean {
  private String codeNumber;
  private String codeNotation;
}
