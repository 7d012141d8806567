/*
 * The counts, priority and direction are primitives, so they are always written, as 0 or false
 * when unset. Null strings and lists are left out.
 */
package com.briveren.edxml.header;

import java.util.List;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Optional details of a document.
 */
@Getter
@Setter
@ToString
public class OtherInfo extends EdBean {
  private int priority;
  private String sphereOfPromulgation;
  private String typerNotation;
  private int promulgationAmount;
  private int pageAmount;
  private boolean direction;
  private List<String> appendixes;
  private List<String> referenceCodes;
  private List<String> replyFors;
}
