package com.briveren.edxml.builder;

/**
 * An EDXML package that cannot be written.
 */
public class BuildException extends Exception {
  private static final long serialVersionUID = 1L;

  public BuildException(String message) {
    super(message);
  }

  public BuildException(Throwable cause) {
    super(cause);
  }
}
