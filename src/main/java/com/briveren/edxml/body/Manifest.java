package com.briveren.edxml.body;

import java.util.ArrayList;
import java.util.List;

import com.briveren.edxml.util.EdBean;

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
