package com.briveren.edxml.header;

import java.util.List;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Organ ids of a replaced document.
 */
@Getter
@Setter
@ToString
public class OrganIdList extends EdBean {
  private List<String> organId;
}
