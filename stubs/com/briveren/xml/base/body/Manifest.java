/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.base.body;

import com.briveren.edxml.util.EdBean;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lists one Reference per attachment of a package.
 */
@Getter
@Setter
@ToString
public class Manifest extends EdBean {
  private List<Reference> references = new ArrayList<Reference>();
}
