package com.briveren.edxml.parser;

/**
 * A file that cannot be read as an EDXML package.
 */
public class ParserException extends Exception {
  private static final long serialVersionUID = 1L;

  public ParserException(Throwable cause) {
    super(cause);
  }
}
