/*
 * Stand-in for the maker's public-service EDXML library (com.briveren.dvc.edxml), which is not public.
 */
package com.briveren.dvc.edxml.header;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.ToString;

/**
 * SOAP header content of a public-service message.
 */
@Getter
@ToString
public class Header extends EdBean {
  private MessageHeader messageHeader;
}
