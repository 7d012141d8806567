/*
 * A plain holder for a sender's SDK version, file location, knobstick type and file name, exposed
 * through getters and setters with no validation; each field stays null until it is set.
 */
package com.briveren.esb.service.knobstick;

public class Sender {
	private String sdkVersion;
	private String fileLocation;
	private String knobstickType;
	private String fileName;

	

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getFileLocation() {
		return fileLocation;
	}

	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}

	public String getKnobstickType() {
		return knobstickType;
	}

	public void setKnobstickType(String knobstickType) {
		this.knobstickType = knobstickType;
	}

}
