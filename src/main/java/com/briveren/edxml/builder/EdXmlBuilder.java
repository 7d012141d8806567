package com.briveren.edxml.builder;

import com.briveren.edxml.Content;
import com.briveren.edxml.Ed;
import com.briveren.edxml.util.EdXmlPackage;

/**
 * Writes a document as a new 2013-08-01 package file in dir.
 */
public class EdXmlBuilder {

  public static Content build(Ed ed, String dir) throws BuildException {
    try {
      return EdXmlPackage.write(ed.getHeader(), ed.getAttachments(), dir);
    } catch (Exception e) {
      throw new BuildException(e);
    }
  }
}
