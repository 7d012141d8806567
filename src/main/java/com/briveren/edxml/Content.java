/*
 * Mutable holder that pairs a file with a hash string; the constructor sets both, setters can
 * replace either, and neither value is checked.
 */
package com.briveren.edxml;

import java.io.File;

public class Content {
	private File content;
	private String hashCode;

	public Content(final File content, final String hashCode) {
		this.content = content;
		this.hashCode = hashCode;
	}

	public File getContent() {
		return content;
	}

	public String getHashCode() {
		return hashCode;
	}

	public void setContent(final File content) {
		this.content = content;
	}

	public void setHashCode(final String hashCode) {
		this.hashCode = hashCode;
	}
}
