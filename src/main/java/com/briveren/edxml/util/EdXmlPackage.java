/*
 * Holds the file format shared by the builders and parsers. write builds a SOAP message from a
 * header part, lets each Attachment add its part, lists the attachments in the body's Manifest,
 * then saves the message under a random name together with its SHA-256. read chooses the content
 * type from the file's first line. attachments parses each part's XML, decodes its Base64 value
 * into a file, and restores the description from the manifest by content id.
 */
package com.briveren.edxml.util;

import com.briveren.edxml.Content;
import com.briveren.edxml.EdElement;
import com.briveren.edxml.attachment.Attachment;
import com.briveren.edxml.body.Body;
import com.briveren.edxml.body.Manifest;
import com.briveren.edxml.body.Reference;
import com.google.common.io.Files;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPMessage;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Element;

/**
 * An EDXML package file: a SOAP message whose header holds the header parts, whose body holds the
 * Manifest (one Reference per attachment), with one MIME part per attachment as Attachment writes
 * it. The file starts with the MIME boundary when it has attachments, else it is the bare envelope.
 */
public final class EdXmlPackage {

  private EdXmlPackage() {
  }

  /**
   * Writes header, manifest and attachments as a new uniquely named file in dir.
   */
  public static Content write(final EdElement header, final List<? extends Attachment> attachments, final String dir) throws Exception {
    final SOAPMessage message = MessageFactory.newInstance().createMessage();
    // A null header leaves the SOAP header empty.
    if (header != null) {
      header.accumulate(message.getSOAPHeader());
    }
    // A scratch folder is handed to each Attachment.accumulate; the finally block deletes it
    // whether the write succeeds or fails.
    final File workDir = java.nio.file.Files.createTempDirectory("edxml").toFile();
    try {
      final Manifest manifest = new Manifest();
      // A null list, as StatusXmlBuilder passes, gives an empty manifest and a message without
      // parts.
      if (attachments != null) {
        for (Attachment attachment : attachments) {
          attachment.accumulate(message, workDir.getPath());
          final Reference reference = new Reference();
          reference.setContentId(attachment.getContentId());
          // The name and format are joined, for example name report with format pdf gives
          // report.pdf.
          reference.setAttachmentName(attachment.getName() + "." + attachment.getFormat());
          reference.setDescription(attachment.getDescription());
          manifest.getReferences().add(reference);
        }
      }
      final Body body = new Body();
      body.setManifest(manifest);
      // The body is written only after the loop, so the manifest holds one reference for every
      // attachment, in list order.
      body.accumulate(message.getSOAPBody());
      // The message's MIME headers are updated before writeTo, so the saved file matches its
      // parts.
      message.saveChanges();
      // The result of mkdirs is not checked; if the folder is missing, FileOutputStream below
      // throws.
      new File(dir).mkdirs();
      final File file = new File(dir, UUID.randomUUID().toString() + ".edxml");
      try (OutputStream out = new FileOutputStream(file)) {
        message.writeTo(out);
      }
      try (InputStream in = new FileInputStream(file)) {
        // The hash is taken by streaming back the file as written and is returned as hex with it.
        return new Content(file, DigestUtils.sha256Hex(in));
      }
    } finally {
      FileUtils.deleteQuietly(workDir);
    }
  }

  /**
   * Reads a package; the MIME boundary is taken from the first line.
   */
  public static SOAPMessage read(final InputStream in) throws Exception {
    // The whole package is held in memory so that its start can be inspected and the same bytes
    // then given to the factory.
    final byte[] data = IOUtils.toByteArray(in);
    // Only the first 1000 bytes are decoded; ISO-8859-1 maps each byte to one char, so any content
    // decodes without error.
    final String start = new String(data, 0, Math.min(data.length, 1000), StandardCharsets.ISO_8859_1);
    final MimeHeaders headers = new MimeHeaders();
    if (start.startsWith("--")) {
      // For example, a first line of --b42 followed by CRLF or LF gives the boundary b42.
      final String boundary = start.split("\r?\n", 2)[0].substring(2).trim();
      headers.addHeader("Content-Type", "multipart/related; type=\"text/xml\"; boundary=\"" + boundary + "\"");
    } else {
      // Without a leading -- the data is taken as a bare SOAP envelope.
      headers.addHeader("Content-Type", "text/xml");
    }
    return MessageFactory.newInstance().createMessage(headers, new ByteArrayInputStream(data));
  }

  /**
   * Decodes each attachment part into a file of one fresh folder, unzipping zipped ones, and
   * takes its description from the manifest.
   */
  public static <A extends Attachment> List<A> attachments(final SOAPMessage message, final Class<A> type) throws Exception {
    final Map<String, String> descriptions = new HashMap<String, String>();
    // Builds a map from content id to description; with no Manifest the map stays empty, and for a
    // repeated content id the last entry wins.
    final Body body = EdBean.parse(message.getSOAPBody(), Body.class);
    if (body.getManifest() != null) {
      for (Reference reference : body.getManifest().getReferences()) {
        descriptions.put(reference.getContentId(), reference.getDescription());
      }
    }
    final List<A> attachments = new ArrayList<A>();
    // The folder is created at the first part, so a message without parts makes no folder and
    // returns an empty list.
    File folder = null;
    for (Iterator<?> it = message.getAttachments(); it.hasNext();) {
      final AttachmentPart part = (AttachmentPart) it.next();
      // A new factory is set up for each part, with external entities and external DTD loading
      // turned off before parsing.
      final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      final Element document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(part.getRawContentBytes())).getDocumentElement();
      // Expects a root with an Attach child holding Attachment; a part without these or without
      // value fails with an exception.
      final Element element = EdBean.child(EdBean.child(document, "Attach"), "Attachment");
      final Element nameElement = EdBean.child(element, "name");
      // A missing or empty name falls back to attachment.
      final String name = nameElement == null || nameElement.getTextContent().isEmpty() ? "attachment" : nameElement.getTextContent();
      // commons-codec skips characters outside the Base64 alphabet, such as line breaks in the
      // value text.
      final byte[] value = Base64.decodeBase64(EdBean.child(element, "value").getTextContent());
      if (folder == null) {
        folder = java.nio.file.Files.createTempDirectory("edxml").toFile();
      }
      final String contentType = element.getAttribute("Content-Type");
      final File file;
      // A zip part is unpacked and keeps the extension of its first entry; any other content type
      // is stored as name.pdf.
      if ("application/zip".equals(contentType)) {
        file = CompressUtils.unzip(new ByteArrayInputStream(value), folder, name);
      } else {
        // newFile adds a number when the name is taken, for example two parts named attachment
        // give attachment.pdf and attachment_1.pdf.
        file = CompressUtils.newFile(folder, name, "pdf");
        FileUtils.writeByteArrayToFile(file, value);
      }
      // newInstance needs a public no-argument constructor on type.
      final A attachment = type.newInstance();
      attachment.setContentId(part.getContentId());
      attachment.setContentType(contentType);
      attachment.setName(name);
      attachment.setContent(file);
      // The format is read from the file actually written, so it is the zip entry's extension or
      // pdf.
      attachment.setFormat(Files.getFileExtension(file.getName()));
      attachment.setFieldName(text(EdBean.child(element, "FieldName")));
      attachment.setMimeType(text(EdBean.child(element, "MimeType")));
      // Null when the manifest has no reference with this part's content id.
      attachment.setDescription(descriptions.get(part.getContentId()));
      attachments.add(attachment);
    }
    return attachments;
  }

  /**
   * A missing element and empty text both give null.
   */
  private static String text(final Element element) {
    return element == null || element.getTextContent().isEmpty() ? null : element.getTextContent();
  }
}
