package com.briveren.edxml.util;

import com.google.common.io.ByteStreams;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips an attachment for sending and unzips it on reading. The archive holds one entry whose
 * extension is the attachment's format.
 */
public final class CompressUtils {

  private CompressUtils() {
  }

  /**
   * Writes the stream as the one entry of a new zip file in workDir and closes the stream.
   */
  public static File zip(final InputStream in, final String format, final String workDir) throws IOException {
    final String id = UUID.randomUUID().toString();
    final File zipFile = new File(workDir, id + ".zip");
    try (InputStream input = in; ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
      out.putNextEntry(new ZipEntry(id + "." + format));
      ByteStreams.copy(input, out);
      out.closeEntry();
    }
    return zipFile;
  }

  /**
   * Writes the first entry of the zip stream into folder as name plus the entry's extension; a
   * number is added to the name when that file already exists.
   */
  public static File unzip(final InputStream in, final File folder, final String name) throws IOException {
    try (ZipInputStream zip = new ZipInputStream(in)) {
      final ZipEntry entry = zip.getNextEntry();
      if (entry == null) {
        throw new IOException("Empty zip archive");
      }
      final File file = newFile(folder, name, Files.getFileExtension(entry.getName()));
      try (OutputStream out = new FileOutputStream(file)) {
        ByteStreams.copy(zip, out);
      }
      return file;
    }
  }

  /**
   * A file in folder named name.format that does not exist yet.
   */
  static File newFile(final File folder, final String name, final String format) {
    File file = new File(folder, name + "." + format);
    for (int i = 1; file.exists(); i++) {
      file = new File(folder, name + "_" + i + "." + format);
    }
    return file;
  }
}
