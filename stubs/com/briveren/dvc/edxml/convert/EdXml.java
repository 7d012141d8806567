/*
 * Stand-in for the maker's public-service EDXML library (com.briveren.dvc.edxml), which is not public.
 */
package com.briveren.dvc.edxml.convert;

import com.briveren.dvc.edxml.header.Header;
import com.briveren.xml.base.body.Body;

import lombok.Getter;
import lombok.Setter;

/**
 * A public-service message: header and body.
 */
@Getter
@Setter
public class EdXml {
  private Header header;
  private Body body;
}
