/*
 * Holds an edXML document as a header plus a list of attachments, and can delete the folder the
 * attachment files sit in. The attachment list may be null until addAttachment creates it. clean
 * takes the parent directory of only the first attachment's file and removes it recursively, so
 * every other file in that folder is deleted as well.
 */
package com.briveren.edxml;

import com.google.common.base.Objects;
import com.briveren.edxml.attachment.Attachment;
import com.briveren.edxml.header.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Ed {
  private List<Attachment> attachments;
  private Header header;

  public Ed(Header header, List<Attachment> attachments) {
    this.header = header;
    this.attachments = attachments;
  }

  /**
   * Depth-first delete: children go before their directory because File.delete cannot remove a
   * non-empty directory; a plain file is simply deleted.
   */
  private void deleteFolder(File dir) {
    if (dir.isDirectory()) {
      // listFiles returns null on an I/O error or for a non-directory, hence the null check.
      File[] files = dir.listFiles();
      if (files != null && files.length > 0) {
        for (File file : files) {
          deleteFolder(file);
        }
      }
      dir.delete();
    } else {
      dir.delete();
    }
  }

  public void addAttachment(Attachment attachment) {
    if (this.attachments == null) {
      this.attachments = new ArrayList<Attachment>();
    }
    this.attachments.add(attachment);
  }

  public void clean() {
    if (this.getAttachments() != null && this.getAttachments().size() > 0) {
      // Only the first attachment is used; with no attachments or no file on it, nothing is
      // deleted.
      Attachment att = this.getAttachments().get(0);
      if (att.getContent() != null) {
        File attFolder = att.getContent().getParentFile();
        this.deleteFolder(attFolder);
      }
    }
  }

  /**
   * @return the attachments
   */
  public List<Attachment> getAttachments() {
    return this.attachments;
  }

  /**
   * @return the header
   */
  public Header getHeader() {
    return this.header;
  }

  /**
   * @param attachments the attachments to set
   */
  public void setAttachments(List<Attachment> attachments) {
    this.attachments = attachments;
  }

  /**
   * @param header the header to set
   */
  public void setHeader(Header header) {
    this.header = header;
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this.getClass()).add("header", this.header).add("attachments", this.attachments).toString();
  }

}
