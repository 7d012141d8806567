/*
 * Opens a named file and either parses it into an Ed or Status object or hands the open stream to
 * the caller. The parsing methods close their stream before returning. The stream-returning
 * methods leave closing to the caller. Each call builds its own File and stream, and no state is
 * shared between calls, so the methods can be called in any order.
 */
package com.briveren.esb.file;

import com.briveren.xml.base.parser.ParserException;
import com.briveren.xml.ed.Ed;
import com.briveren.xml.ed.parser.EdXmlParser;
import com.briveren.xml.status.Status;
import com.briveren.xml.status.parser.StatusXmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * The 102 methods use the com.briveren.xml parsers and the 12803 methods use com.briveren.edxml. A missing
 * file throws FileNotFoundException when its stream is opened.
 */
public class FileReader {

	/**
	 * Parses through the shared EdXmlParser instance; closeQuietly in the finally block closes the
	 * stream whether parsing returns or throws, and drops any error from the close itself.
	 */
	public Ed read102(String fileName, long time) throws FileNotFoundException, ParserException {
		File file = new File(fileName);
		time = file.length(); //load file size
		InputStream is = new FileInputStream(file);
		try {
			Ed ed = EdXmlParser.getInstance().parse(is);
			return ed;
		} finally {
			IOUtils.closeQuietly(is);
		}
	}

	/**
	 * Returns the stream still open and unparsed: the caller owns it and must close it, or the
	 * file handle stays open.
	 */
	public InputStream read1022(String fileName, long time) throws FileNotFoundException, ParserException {
		File file = new File(fileName);
		time = file.length(); //load file size

		InputStream is = new FileInputStream(file);

		return is;
	}

	public com.briveren.edxml.Ed read12803(String fileName, long time) throws com.briveren.edxml.parser.ParserException, IOException {
		File file = new File(fileName);
		time = file.length(); //load file size

		// Try-with-resources closes the stream after parsing; unlike read102, an IOException
		// raised while closing reaches the caller.
		try (InputStream is = new FileInputStream(file)) {
			com.briveren.edxml.Ed ed = com.briveren.edxml.parser.EdXmlParser.parse(is);

			return ed;
		}
	}

	/**
	 * As with read1022, the returned stream is open and closing it is the caller's job.
	 */
	public InputStream read128032(String fileName, long time) throws com.briveren.edxml.parser.ParserException, IOException {
		File file = new File(fileName);
		time = file.length(); //load file size

		InputStream is = new FileInputStream(file);
		return is;
	}

	public Status readStatus102(String fileName, long time) throws FileNotFoundException, ParserException, com.briveren.edxml.parser.ParserException {
		File file = new File(fileName);
		time = file.length(); //load file size
		InputStream is = new FileInputStream(file);
		try {
			Status status = StatusXmlParser.parse(is);
			// Prints the parsed header to standard output only when the parser returned a status;
			// a null result is returned unchanged.
			if (status != null) System.out.println(status.getHeader().toString());
			return status;
		} finally {
			IOUtils.closeQuietly(is);
		}
	}
}
