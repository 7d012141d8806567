package com.briveren.edxml.body;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One manifest entry: the attachment's content id, file name and description.
 */
@Getter
@Setter
@ToString
public class Reference extends EdBean {
  private String contentId;
  private String attachmentName;
  private String description;
}
