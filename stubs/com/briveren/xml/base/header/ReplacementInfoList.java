/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.base.header;

import com.briveren.edxml.util.EdBean;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.ToString;

/**
 * Documents replaced by this one; the list is never null.
 */
@Getter
@ToString
public class ReplacementInfoList extends EdBean {
  private List<ReplacementInfo> replacementInfo = new ArrayList<ReplacementInfo>();

  public void addReplacementInfo(ReplacementInfo replacementInfo) {
    this.replacementInfo.add(replacementInfo);
  }
}
