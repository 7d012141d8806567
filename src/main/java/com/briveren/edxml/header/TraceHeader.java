package com.briveren.edxml.header;

import java.util.Date;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One hop of the trace: the organ and the time it passed the document on.
 */
@Getter
@Setter
@ToString
public class TraceHeader extends EdBean {
  private String organId;
  private Date timestamp;
}
