/*
 * Builds edXML documents and status messages with the builders, parses the written files back and
 * compares headers, attachments and file bytes. buildDocument is public and static so other tests
 * can build the same sample file. The document test also rebuilds the parsed Ed, reads it a second
 * time and calls clean() on both. The status test also checks that StatusXmlParser gives null for
 * a document file.
 */
package com.briveren.edxml.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.briveren.edxml.Ed;
import com.briveren.edxml.Status;
import com.briveren.edxml.attachment.Attachment;
import com.briveren.edxml.builder.EdXmlBuilder;
import com.briveren.edxml.builder.StatusXmlBuilder;
import com.briveren.edxml.header.Bussiness;
import com.briveren.edxml.header.Code;
import com.briveren.edxml.header.Header;
import com.briveren.edxml.header.MessageHeader;
import com.briveren.edxml.header.MessageStatus;
import com.briveren.edxml.header.Organization;
import com.briveren.edxml.header.ResponseFor;
import com.briveren.edxml.header.StaffInfo;
import com.briveren.edxml.header.StatusHeader;
import com.briveren.edxml.header.TraceHeader;
import com.briveren.edxml.header.TraceHeaderList;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EdXmlParserTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static Organization organ(String id) {
    Organization organ = new Organization();
    organ.setOrganId(id);
    organ.setOrganName("Organ " + id);
    return organ;
  }

  /** A document with sender, two receivers, two trace headers, a reply reference and two attachments, one a PDF. */
  public static File buildDocument(File dir) throws Exception {
    MessageHeader messageHeader = new MessageHeader();
    messageHeader.setFrom(organ("000.00.01.H01"));
    messageHeader.getToes().add(organ("000.00.02.H02"));
    messageHeader.getToes().add(organ("000.00.03.H03"));
    Code code = new Code();
    code.setCodeNumber("12");
    code.setCodeNotation("UBND-VP");
    messageHeader.setCode(code);
    messageHeader.setSubject("Giấy mời họp");
    messageHeader.setSteeringType(1);
    ResponseFor responseFor = new ResponseFor();
    responseFor.setOrganId("000.00.02.H02");
    responseFor.setCode("7/UBND");
    responseFor.setPromulgationDate("05/03/2020");
    messageHeader.addResponseFor(responseFor);
    TraceHeaderList traceList = new TraceHeaderList();
    for (String id : Arrays.asList("000.00.01.H01", "000.00.00.G01")) {
      TraceHeader trace = new TraceHeader();
      trace.setOrganId(id);
      trace.setTimestamp(new Date(1500000000000L));
      traceList.addTraceHeader(trace);
    }
    Bussiness bussiness = new Bussiness();
    bussiness.setBussinessDocType("0");
    bussiness.setStaffInfo(Arrays.asList(new StaffInfo("Office", "An", "1", "2", "an@example.org", "0900")));
    traceList.setBussiness(bussiness);
    Header header = new Header();
    header.setMessageHeader(messageHeader);
    header.setTraceHeaderList(traceList);

    File pdf = new File(dir, "invitation.pdf");
    Files.write(pdf.toPath(), "%PDF-1.4 body".getBytes(StandardCharsets.UTF_8));
    File doc = new File(dir, "agenda.docx");
    Files.write(doc.toPath(), "agenda text".getBytes(StandardCharsets.UTF_8));
    Attachment first = new Attachment(null, pdf);
    first.setDescription("Invitation");
    Attachment second = new Attachment(null, doc);
    second.setDescription("Agenda");
    Ed ed = new Ed(header, Arrays.asList(first, second));
    // build writes into dir, and only the name of the written file is taken from its result, so
    // that name is resolved against dir again.
    return new File(dir, EdXmlBuilder.build(ed, dir.getPath()).getContent().getName());
  }

  @Test
  public void documentSurvivesBuildAndParse() throws Exception {
    File file = buildDocument(tmp.newFolder("out"));
    // The stream is passed as is to EdXmlParser.parse.
    Ed ed = EdXmlParser.parse(new FileInputStream(file));

    MessageHeader messageHeader = ed.getHeader().getMessageHeader();
    assertEquals("000.00.01.H01", messageHeader.getFrom().getOrganId());
    assertEquals(2, messageHeader.getToes().size());
    assertEquals("Organ 000.00.03.H03", messageHeader.getToes().get(1).getOrganName());
    assertEquals("UBND-VP", messageHeader.getCode().getCodeNotation());
    assertEquals("Giấy mời họp", messageHeader.getSubject());
    assertEquals(1, messageHeader.getSteeringType());
    assertEquals("05/03/2020", messageHeader.getResponseFor().get(0).getPromulgationDate());
    TraceHeaderList traceList = ed.getHeader().getTraceHeaderList();
    assertEquals("000.00.00.G01", traceList.getTraceHeaders().get(1).getOrganId());
    assertEquals(new Date(1500000000000L), traceList.getTraceHeaders().get(0).getTimestamp());
    assertEquals("an@example.org", traceList.getBussiness().getStaffInfo().get(0).getEmail());

    assertEquals(2, ed.getAttachments().size());
    Attachment pdf = ed.getAttachments().get(0);
    Attachment doc = ed.getAttachments().get(1);
    // The PDF comes back as application/pdf and the .docx as application/zip. A .docx is a ZIP
    // package.
    assertEquals("application/pdf", pdf.getContentType());
    assertEquals("application/zip", doc.getContentType());
    assertEquals("Invitation", pdf.getDescription());
    assertEquals("agenda", doc.getName());
    assertEquals("docx", doc.getFormat());
    assertArrayEquals("%PDF-1.4 body".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(pdf.getContent().toPath()));
    assertArrayEquals("agenda text".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(doc.getContent().toPath()));

    // The parsed document is built again and still reads the same.
    File again = new File(file.getParent(), EdXmlBuilder.build(ed, file.getParent()).getContent().getName());
    // Reading the rebuilt file checks that attachments extracted by one parse can feed the builder
    // again.
    Ed reread = EdXmlParser.parse(new FileInputStream(again));
    assertEquals("Agenda", reread.getAttachments().get(1).getDescription());
    assertArrayEquals("agenda text".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(reread.getAttachments().get(1).getContent().toPath()));
    File folder = pdf.getContent().getParentFile();
    ed.clean();
    reread.clean();
    assertFalse(folder.exists());
  }

  @Test
  public void statusSurvivesBuildAndParseAndADocumentIsNoStatus() throws Exception {
    File dir = tmp.newFolder("out");
    MessageStatus messageStatus = new MessageStatus();
    messageStatus.setFrom(organ("000.00.02.H02"));
    messageStatus.setStatusCode("13");
    messageStatus.setDesciption("Received");
    messageStatus.setTimestamp(new Date(1500000000000L));
    messageStatus.setStaffInfo(new StaffInfo("Office", "Binh", null, null, null, "0911"));
    Status status = new Status(new StatusHeader(messageStatus));
    // As in buildDocument, only the name of the built file is used, resolved against dir.
    File file = new File(dir, StatusXmlBuilder.build(status, dir.getPath()).getContent().getName());

    MessageStatus parsed = StatusXmlParser.parse(new FileInputStream(file)).getHeader().getMessageStatus();
    assertEquals("000.00.02.H02", parsed.getFrom().getOrganId());
    assertEquals("13", parsed.getStatusCode());
    assertEquals("Received", parsed.getDesciption());
    assertEquals(new Date(1500000000000L), parsed.getTimestamp());
    assertEquals("0911", parsed.getStaffInfo().getMobile());

    // A full document built into the same folder is handed to the status parser, which must return
    // null rather than a Status.
    assertNull(StatusXmlParser.parse(new FileInputStream(buildDocument(dir))));
  }
}
