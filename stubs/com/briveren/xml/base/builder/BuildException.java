/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.base.builder;

/**
 * Thrown when a 3.0.201608 package cannot be written.
 */
public class BuildException extends Exception {
  private static final long serialVersionUID = 1L;

  public BuildException(Throwable cause) {
    super(cause);
  }
}
