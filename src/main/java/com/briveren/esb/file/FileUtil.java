/*
 * Writes UTF-8 text to a path, replacing the file or appending to it as the flag says, and deletes
 * a path without throwing when it is missing or cannot be removed.
 */
package com.briveren.esb.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

/**
 * Text log files of the synchronisation jobs (./conf/log.txt).
 */
public class FileUtil {

	public static void writeToFile(String path, String text, boolean append) throws IOException {
		FileUtils.writeStringToFile(new File(path), text, StandardCharsets.UTF_8, append);
	}

	public static void deleteFile(String path) {
		FileUtils.deleteQuietly(new File(path));
	}
}
