/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 * It writes the same package form as com.briveren.edxml's builder.
 */
package com.briveren.xml.status.builder;

import com.briveren.edxml.util.EdXmlPackage;
import com.briveren.xml.base.Content;
import com.briveren.xml.base.builder.BuildException;
import com.briveren.xml.status.Status;

/**
 * Writes a status message as a new 3.0.201608 package file in dir.
 */
public class StatusXmlBuilder {

  public static Content build(Status status, String dir) throws BuildException {
    try {
      final com.briveren.edxml.Content written = EdXmlPackage.write(status.getHeader(), null, dir);
      return new Content(written.getContent(), written.getHashCode());
    } catch (Exception e) {
      throw new BuildException(e);
    }
  }
}
