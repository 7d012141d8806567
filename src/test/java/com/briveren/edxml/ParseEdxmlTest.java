/*
 * Builds a sample document with EdXmlParserTest.buildDocument and runs ParseEdxml.main on its path
 * while System.out is redirected into a buffer. It then checks the printed attachment descriptions
 * and name, and that the folder the attachments were read into no longer exists.
 */
package com.briveren.edxml;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briveren.edxml.parser.EdXmlParserTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParseEdxmlTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void printsTheManifestAndAttachmentsOfTheGivenFile() throws Exception {
    File file = EdXmlParserTest.buildDocument(tmp.newFolder("out"));
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    PrintStream out = System.out;
    System.setOut(new PrintStream(printed, true, "UTF-8"));
    try {
      ParseEdxml.main(new String[] {file.getPath()});
    } finally {
      System.setOut(out);
    }
    String text = printed.toString("UTF-8");
    assertTrue(text, text.contains("[Invitation, Agenda]"));
    assertTrue(text, text.contains("name=agenda"));
    // main removes the folder of the attachments it read.
    Matcher pdf = Pattern.compile("content=(\\S+)invitation\\.pdf").matcher(text);
    assertTrue(text, pdf.find());
    assertFalse(new File(pdf.group(1)).exists());
  }
}
