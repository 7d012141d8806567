package com.briveren.esb.service.horae.util.ua;

/**
 * The browser part of a user-agent string: family and up to three version parts.
 */
public class UserAgent {
	public final String family;
	public final String major;
	public final String minor;
	public final String patch;

	public UserAgent(String family, String major, String minor, String patch) {
		this.family = family;
		this.major = major;
		this.minor = minor;
		this.patch = patch;
	}
}
