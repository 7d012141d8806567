/*
 * Mutable bean holding an SDK version string and a file location. Both are null until set.
 */
package com.briveren.esb.model;

public class Sender {
	 private String sdkVersion;
	 private String fileLocation;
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
	 
	
}
