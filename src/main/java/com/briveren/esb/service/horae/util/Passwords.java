package com.briveren.esb.service.horae.util;

import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;

/**
 * Password helpers.
 */
public final class Passwords {

	private Passwords() {
		throw new AssertionError("The Passwords utility must not be instantiated.");
	}

	/**
	 * The MD5 digest of the UTF-8 password, as lower-case hex.
	 */
	public static String encodeMd5(String password) {
		return Hashing.md5().hashString(password, Charsets.UTF_8).toString();
	}
}
