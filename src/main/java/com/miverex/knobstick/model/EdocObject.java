/*
 * Describes one stored document file: id, name, aliases, upload date, size, content type, MD5 and
 * SHA-256 checksums, storage location, a knobstick id, a message type and an SDK version. All
 * twelve fields are Strings with plain getters and setters, and toString prints them in
 * declaration order.
 */
package com.miverex.knobstick.model;

/**
 * A stored document file, the input of VNPT_ESB_EDOC_FILES_TAPI.ins; length is numeric text.
 */
public class EdocObject {
	private String id;
	private String fileName;
	private String aliases;
	private String uploadDate;
	/**
	 * length is kept as text, so any conversion to a number happens where it is read; a value such
	 * as "2048" passes through unchanged, and a non-numeric one is not rejected here.
	 */
	private String length;
	private String contentType;
	/**
	 * md5 and contentSha256 are stored as given; nothing here computes them or compares them with
	 * the file's content.
	 */
	private String md5;
	private String fileLocation;
	private String knobstickId;
	private String messageType;
	private String sdkVersion;
	private String contentSha256;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getAliases() {
		return aliases;
	}

	public void setAliases(String aliases) {
		this.aliases = aliases;
	}

	public String getUploadDate() {
		return uploadDate;
	}

	public void setUploadDate(String uploadDate) {
		this.uploadDate = uploadDate;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getFileLocation() {
		return fileLocation;
	}

	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}

	public String getKnobstickId() {
		return knobstickId;
	}

	public void setKnobstickId(String knobstickId) {
		this.knobstickId = knobstickId;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getContentSha256() {
		return contentSha256;
	}

	public void setContentSha256(String contentSha256) {
		this.contentSha256 = contentSha256;
	}

	@Override
	public String toString() {
		// Prints every field, fileLocation and both checksums among them, and a field that is null
		// shows as the word null.
		return "EdocObject [id=" + id + ", fileName=" + fileName + ", aliases=" + aliases + ", uploadDate=" + uploadDate + ", length=" + length + ", contentType=" + contentType + ", md5=" + md5 + ", fileLocation=" + fileLocation + ", knobstickId=" + knobstickId + ", messageType=" + messageType + ", sdkVersion=" + sdkVersion + ", contentSha256=" + contentSha256 + "]";
	}
}
