package com.briveren.esb.service.horae.util.ua;

/**
 * The operating-system part of a user-agent string: family and up to four version parts.
 */
public class OS {
	public final String family;
	public final String major;
	public final String minor;
	public final String patch;
	public final String patchMinor;

	public OS(String family, String major, String minor, String patch, String patchMinor) {
		this.family = family;
		this.major = major;
		this.minor = minor;
		this.patch = patch;
		this.patchMinor = patchMinor;
	}
}
