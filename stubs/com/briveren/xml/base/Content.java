/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.base;

/**
 * The written package file and its hash.
 */
public class Content extends com.briveren.edxml.Content {
  public Content(java.io.File content, String hashCode) {
    super(content, hashCode);
  }
}
