package com.briveren.edxml.builder;

import com.briveren.edxml.Content;
import com.briveren.edxml.Status;
import com.briveren.edxml.util.EdXmlPackage;

/**
 * Writes a status message as a new 2013-08-01 package file in dir.
 */
public class StatusXmlBuilder {

  public static Content build(Status status, String dir) throws BuildException {
    try {
      return EdXmlPackage.write(status.getHeader(), null, dir);
    } catch (Exception e) {
      throw new BuildException(e);
    }
  }
}
