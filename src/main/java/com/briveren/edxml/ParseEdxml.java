/*
 * Runs EdXmlParser from the command line on one file. parse and parseBody are each given their own
 * freshly opened stream of that file. The program prints the parsed document, the manifest
 * references found in the body and each attachment. It then calls clean, which deletes the folder
 * holding the first attachment's file.
 */
package com.briveren.edxml;

import com.briveren.edxml.attachment.Attachment;
import com.briveren.edxml.body.Body;
import com.briveren.edxml.body.Manifest;
import com.briveren.edxml.body.Reference;
import com.briveren.edxml.parser.EdXmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ParseEdxml {

  /**
   * Hand check: parses one file (the first argument, else a fixed sample path) as a whole document,
   * then again for its body, and prints the result.
   */
  public static void main(String[] args) throws Exception {
    File p = new File(args.length > 0 ? args[0] : "E:/test/edxml/ed539305-b037-4a8b-b725-59002ddfd4e2.edxml");
    Ed ed;
    try (InputStream in = new FileInputStream(p)) {
      ed = EdXmlParser.parse(in);
    }
    System.out.println("<Parse ed>");
    Body body;
    try (InputStream bodyIn = new FileInputStream(p)) {
      body = EdXmlParser.parseBody(bodyIn);
    }
    System.out.println("<Parse ed>");
    System.out.println(ed.toString());
    System.out.println("<Parse body>");
    if (body != null) {
      System.out.println("a--");
      if (body != null && body.getManifest() != null) {
        Manifest manifest = body.getManifest();
        if (manifest.getReferences() != null) {
          System.out.println("" + manifest.getReferences().size() + " size");
          List<String> rs = new ArrayList<>();
          for (Reference ref : manifest.getReferences()) {
            System.out.println(ref.getDescription() + "," + ref.getAttachmentName());
            // Labels each reference by its description and falls back to the attachment name when
            // the description is null, e.g. a null description with attachment name "a.pdf" adds
            // "a.pdf".
            rs.add(ref.getDescription() != null ? ref.getDescription() : ref.getAttachmentName());
          }
          System.out.println(rs);
        }
      }
    }
    System.out.println("<Attachment>");
    if (ed.getAttachments() != null) {
      for (Attachment att : ed.getAttachments()) {
        System.out.println(att.toString());
      }
    }
    // Removes the directory containing the first attachment's file, together with everything in
    // it.
    ed.clean();
  }
}
