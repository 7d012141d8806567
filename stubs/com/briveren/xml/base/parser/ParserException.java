/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.base.parser;

/**
 * Thrown when a 3.0.201608 package cannot be read.
 */
public class ParserException extends Exception {
  private static final long serialVersionUID = 1L;

  public ParserException(Throwable cause) {
    super(cause);
  }
}
