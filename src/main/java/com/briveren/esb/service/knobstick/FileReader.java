/*
 * Opens a file by path and either parses it into an Ed or Status object with one of two XML parser
 * families, or returns the opened stream. The parsing methods close the stream in a finally block,
 * whether parsing succeeds or throws. The stream-returning methods leave the stream open, so the
 * caller owns it and must close it.
 */
package com.briveren.esb.service.knobstick;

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

public class FileReader {

	public Ed read102(String filePath, long length) throws FileNotFoundException, ParserException {
		File file = new File(filePath);
		length = file.length();
		// FileInputStream throws FileNotFoundException here if the path does not name a readable
		// file, before any parsing starts.
		InputStream inputStream = new FileInputStream(file);
		try {
			Ed ed = EdXmlParser.getInstance().parse(inputStream);
			return ed;
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}

	/**
	 * Returns a stream positioned at the start of the file; nothing in this method closes it.
	 */
	public InputStream read1022(String filePath, long length) throws FileNotFoundException, ParserException {
		File file = new File(filePath);
		length = file.length();
		InputStream inputStream = new FileInputStream(file);

		return inputStream;
	}

	public com.briveren.edxml.Ed read12803(String filePath, long length)
			throws com.briveren.edxml.parser.ParserException, IOException {
		File file = new File(filePath);
		length = file.length();
		InputStream inputStream = new FileInputStream(file);
		try {
			com.briveren.edxml.Ed ed = com.briveren.edxml.parser.EdXmlParser.parse(inputStream);

			return ed;
		} finally {
			// Unlike read102, an error while closing is not swallowed but propagates as
			// IOException.
			inputStream.close();
		}
	}

	public InputStream read128032(String filePath, long length)
			throws com.briveren.edxml.parser.ParserException, IOException {
		File file = new File(filePath);
		length = file.length();
		InputStream inputStream = new FileInputStream(file);

		return inputStream;
	}

	public Status readStatus102(String filePath, long length) throws FileNotFoundException, ParserException,
			com.briveren.edxml.parser.ParserException {
		File file = new File(filePath);
		length = file.length();
		InputStream inputStream = new FileInputStream(file);
		try {
			Status status = StatusXmlParser.parse(inputStream);
			// A null result from the parser is returned as is; only a non-null status has its
			// header printed.
			if (status != null)
				System.out.println(status.getHeader().toString());
			return status;
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}

}
