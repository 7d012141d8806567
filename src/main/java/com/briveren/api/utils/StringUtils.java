/*
 * Null-safe emptiness checks for strings; hasLength is the exact negation of isNullOrEmpty.
 */
package com.briveren.api.utils;

public class StringUtils {
	

	public static boolean hasLength(String str) {
        return !isNullOrEmpty(str);
    }
	
	public static boolean isNullOrEmpty(String str) {
        // Whitespace is not trimmed, so " " counts as non-empty.
        return (str == null || "".equals(str));
    }

}
