/*
 * Models one edXML attachment backed by a local file and turns it into a SOAP attachment part.
 * accumulate reads the file, keeps a PDF as it is and zips anything else through CompressUtils. It
 * then Base64-encodes the bytes and wraps them in a small edXML Document built by buildDocument.
 * That XML is written to a file in the work directory named after the content id, and the part
 * reads from that file. The constructors take the name and format from the file name when they are
 * not given, and accumulate sets contentId and contentType on the object as it runs.
 */
package com.briveren.edxml.attachment;

import com.google.common.base.Charsets;
import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.briveren.edxml.util.CompressUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPMessage;

import org.apache.commons.codec.binary.Base64;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.output.XMLOutputter;

public class Attachment {
  private String contentId;
  /**
   * Only a default, since accumulate overwrites it with application/pdf or application/zip.
   */
  private String contentType = "application/zip";
  /**
   * Written as the Content-Transfer-Encoding attribute of the built XML, though accumulate
   * Base64-encodes the value whatever this field says.
   */
  private String contentTransferEncoding = "base64";
  private String name;

  private String description;

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  private String format;
  private File content;

  private String fieldName;
  private String mimeType;
  private String value;

  public Attachment() {
  }

  /**
   * Wraps the id in angle brackets, e.g. id "abc", an empty name and file "report.pdf" give name
   * "report", format "pdf" and contentId "<abc>".
   */
  public Attachment(String contentId, String name, File content) {
    if (Strings.isNullOrEmpty(name)) {
      name = Files.getNameWithoutExtension(content.getName());
    }
    this.format = Files.getFileExtension(content.getName());
    this.name = name;
    this.content = content;
    this.contentId = "<" + contentId + ">";
  }

  /**
   * Leaves contentId null, so accumulate later generates one from a random UUID and the format.
   */
  public Attachment(String name, File content) {
    if (Strings.isNullOrEmpty(name)) {
      name = Files.getNameWithoutExtension(content.getName());
    }
    this.format = Files.getFileExtension(content.getName());
    this.name = name;
    this.content = content;
  }

  /**
   * No file is set, so accumulate on such an object assigns a contentId but adds no part.
   */
  public Attachment(String contentType, String contentTransferEncoding) {
    this.contentType = contentType;
    this.contentTransferEncoding = contentTransferEncoding;
  }

  /**
   * Builds Document/Attach/Attachment in the edXML namespace, with the type and encoding as
   * attributes and name, FieldName, MimeType and value as children. FieldName and MimeType come
   * from fields and the rest from parameters, and the result is the tree serialized as a UTF-8
   * string.
   */
  private String buildDocument(
      final String contentType,
      final String contentTransferEncoding,
      final String name,
      final String value)
      throws Exception {
    final Namespace edxml = Namespace.getNamespace("edXML", "http://www.inetcloud.vn/ns/edxml");
    final Element document = new Element("Document", edxml);
    final Element attach = new Element("Attach", edxml);
    document.addContent(attach);
    final Element attachment = new Element("Attachment", edxml);
    attachment.setAttribute("Content-Type", contentType);
    attachment.setAttribute("Content-Transfer-Encoding", contentTransferEncoding);
    attach.addContent(attachment);
    Element element = new Element("name", edxml);
    element.setText(name);
    attachment.addContent(element);
    element = new Element("FieldName", edxml);
    element.setText(this.fieldName);
    attachment.addContent(element);
    element = new Element("MimeType", edxml);
    element.setText(this.mimeType);
    attachment.addContent(element);
    element = new Element("value", edxml);
    element.setText(value);
    attachment.addContent(element);
    final XMLOutputter outputter = new XMLOutputter();
    final OutputStream out = new ByteArrayOutputStream();
    outputter.output(document, out);
    return new String(((ByteArrayOutputStream) out).toByteArray(), "UTF-8");
  }

  public void accumulate(final SOAPMessage message, final String workDir) throws Exception {
    final AttachmentPart attachmentPart = message.createAttachmentPart();
    attachmentPart.setContentType("text/xml");
    // A generated id looks like <uuid.pdf>; the brackets are stripped again below to name the XML
    // file.
    if (this.contentId == null) {
      this.contentId = "<" + UUID.randomUUID().toString() + "." + this.getFormat() + ">";
    }
    attachmentPart.setContentId(this.contentId);
    // Opened only to check that a file is set, then closed at once and reopened for the real read.
    final InputStream probe = this.getInputStream();
    if (probe == null) {
      return;
    }
    probe.close();
    InputStream inputStream = null;
    // The comparison ignores case, so PDF or Pdf stays unzipped; any other format, including unk,
    // is zipped into workDir.
    if ("pdf".equals(this.getFormat().toLowerCase())) {
      this.contentType = "application/pdf";
      inputStream = this.getInputStream();
    } else {
      this.contentType = "application/zip";
      inputStream =
          new FileInputStream(CompressUtils.zip(this.getInputStream(), this.getFormat(), workDir));
    }
    // The whole file, and its Base64 text about a third larger, is held in memory, so memory use
    // grows with the attachment size.
    final byte[] bytes;
    try {
      bytes = ByteStreams.toByteArray(inputStream);
    } finally {
      inputStream.close();
    }
    final String docXml =
        this.buildDocument(
            this.contentType,
            this.contentTransferEncoding,
            this.name,
            new String(Base64.encodeBase64(bytes)));
    // Strips the surrounding angle brackets, e.g. contentId "<abc>" gives the file abc.xml in
    // workDir.
    final File xmlFile = new File(workDir, this.contentId.substring(1, this.contentId.length() - 1) + ".xml");
    Files.write(docXml, xmlFile, Charsets.UTF_8);
    attachmentPart.setRawContent(new FileInputStream(xmlFile), "text/xml");
    message.addAttachmentPart(attachmentPart);
  }

  public File getContent() {
    return this.content;
  }

  /**
   * @return the contentId
   */
  public String getContentId() {
    return this.contentId;
  }

  /**
   * @return the contentTransferEncoding
   */
  public String getContentTransferEncoding() {
    return this.contentTransferEncoding;
  }

  /**
   * @return the contentType
   */
  public String getContentType() {
    return this.contentType;
  }

  /**
   * @return the fieldName
   */
  public String getFieldName() {
    return this.fieldName;
  }

  /**
   * Replaces a missing format with "unk" on first use, so a generated content id still ends in an
   * extension, e.g. <uuid.unk>.
   */
  public String getFormat() {
    if (Strings.isNullOrEmpty(this.format)) {
      this.format = "unk";
    }
    return this.format;
  }

  /**
   * Each call opens a new stream that the caller must close, or returns null when no file is set.
   */
  public InputStream getInputStream() throws IOException {
    return this.content != null ? new FileInputStream(this.content) : null;
  }

  /**
   * @return the mimeType
   */
  public String getMimeType() {
    return this.mimeType;
  }

  /**
   * @return the name
   */
  public String getName() {
    return this.name;
  }

  /**
   * @return the value
   */
  public String getValue() {
    return this.value;
  }

  /**
   * @param content the content to set
   */
  public void setContent(final File content) {
    this.content = content;
  }

  /**
   * @param contentId the contentId to set
   */
  public void setContentId(final String contentId) {
    this.contentId = contentId;
  }

  /**
   * @param contentTransferEncoding the contentTransferEncoding to set
   */
  public void setContentTransferEncoding(final String contentTransferEncoding) {
    this.contentTransferEncoding = contentTransferEncoding;
  }

  /**
   * @param contentType the contentType to set
   */
  public void setContentType(final String contentType) {
    this.contentType = contentType;
  }

  /**
   * @param fieldName the fieldName to set
   */
  public void setFieldName(final String fieldName) {
    this.fieldName = fieldName;
  }

  /**
   * @param format the format to set
   */
  public void setFormat(final String format) {
    this.format = format;
  }

  /**
   * @param mimeType the mimeType to set
   */
  public void setMimeType(final String mimeType) {
    this.mimeType = mimeType;
  }

  /**
   * @param name the name to set
   */
  public void setName(final String name) {
    this.name = name;
  }

  /**
   * @param value the value to set
   */
  public void setValue(final String value) {
    this.value = value;
  }

  /**
   * Leaves out contentId, description, mimeType and value.
   */
  @Override
  public String toString() {
    return Objects.toStringHelper(this.getClass())
        .add("contentType", this.contentType)
        .add("contentTransferEncoding", this.contentTransferEncoding)
        .add("name", this.name)
        .add("format", this.format)
        .add("content", this.content)
        .add("fieldName", this.fieldName)
        .toString();
  }
}
