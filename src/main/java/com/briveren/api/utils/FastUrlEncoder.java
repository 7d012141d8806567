package com.briveren.api.utils;

import com.google.common.base.Throwables;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * Percent-encodes a string byte by byte after converting it with a named charset. A lookup set
 * decides which bytes are copied unchanged.
 */
public final class FastUrlEncoder {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F' };

	/**
	 * Indexed by unsigned byte value 0..255; a set bit means that byte is copied as is.
	 */
	private static final BitSet URL_SAFE_CHARS = new BitSet(256);

	private static final BitSet URI_SAFE_CHARS;

	static {
		for (int i = '0'; i <= '9'; ++i) {
			URL_SAFE_CHARS.set(i);
		}
		for (int i = 'A'; i <= 'Z'; ++i) {
			URL_SAFE_CHARS.set(i);
		}
		for (int i = 'a'; i <= 'z'; ++i) {
			URL_SAFE_CHARS.set(i);
		}
		// Characters left unencoded by form URL encoding
		URL_SAFE_CHARS.set('-');
		URL_SAFE_CHARS.set('_');
		URL_SAFE_CHARS.set('.');
		URL_SAFE_CHARS.set('*');

		URI_SAFE_CHARS = new BitSet(256);
		for (int i = '0'; i <= '9'; ++i) {
			URI_SAFE_CHARS.set(i);
		}
		for (int i = 'A'; i <= 'Z'; ++i) {
			URI_SAFE_CHARS.set(i);
		}
		for (int i = 'a'; i <= 'z'; ++i) {
			URI_SAFE_CHARS.set(i);
		}
		// Unreserved Characters as defined in RFC 3986, Section 2.3
		URI_SAFE_CHARS.set('-');
		URI_SAFE_CHARS.set('_');
		URI_SAFE_CHARS.set('.');
		URI_SAFE_CHARS.set('~');
	}

	/**
	 * Throws, so even reflective instantiation fails.
	 */
	private FastUrlEncoder() {
		throw new AssertionError("An " + FastUrlEncoder.class.getSimpleName() + " utility class must not be instantiated.");
	}

	/**
	 * Appends the encoded form of input to builder and returns whether it differs from input.
	 */
	private static boolean appendEncoded(final String input, final String encoding, final BitSet safe, boolean spaceAsPlus,
			final Appendable builder) throws UnsupportedEncodingException, IOException {
		byte[] bytes = input.getBytes(encoding);
		boolean needEncoding = false;
		int total = 0;
		for (int i = 0; i < bytes.length; ++i) {
			int b = bytes[i];
			// Java bytes are signed; this maps them to 0..255. For example, -61 becomes 195, which
			// encodes as %C3 (195 >> 4 = 12 gives C, and 195 & 0xf = 3).
			if (b < 0) {
				b = 256 + b;
			}

			if (safe.get(b)) {
				builder.append((char) b);
				++total;
			} else if (spaceAsPlus && b == 32) {
				needEncoding = true;
				builder.append('+');
				++total;
			} else {
				builder.append('%');
				builder.append(HEX_DIGITS[b >> 4]);
				builder.append(HEX_DIGITS[b & 0xf]);
				total += 3;
			}
		}
		// Output differs from the input if a space was replaced or the length changed
		needEncoding = needEncoding || total != input.length();

		return needEncoding;
	}

	private static String encode(final String input, final String encoding, final BitSet safe, final boolean spaceAsPlus)
			throws UnsupportedEncodingException {
		// Starts at twice the input length, e.g. 20 for 10 chars; the builder grows if encoding
		// needs more.
		final StringBuilder builder = new StringBuilder(input.length() << 1);
		boolean changed;
		try {
			changed = appendEncoded(input, encoding, safe, spaceAsPlus, builder);
		} catch (IOException e) {
			Throwables.propagateIfInstanceOf(e, UnsupportedEncodingException.class);
			// We should never get here, the IOException should only be thrown by
			// UnsupportedEncodingException
			throw new AssertionError(e);
		}
		// Unchanged input is returned as the same instance, not a copy.
		return changed ? builder.toString() : input;
	}

	/**
	 * Percent-encodes the given String, leaving ASCII letters, digits and
	 * "-", "_", ".", "*" unencoded and using "+" for spaces.
	 *
	 * @param str the String to encode
	 * @param enc the char encoding. The same as what you pass to the
	 *            {@link String#getBytes} method.
	 * @return encoded String or the input String in case nothing needs to be
	 *         escaped.
	 * @throws UnsupportedEncodingException if the encoding is not supported
	 */
	public static String urlEncode(final String str, final String enc) throws UnsupportedEncodingException {
		return encode(str, enc, URL_SAFE_CHARS, true);
	}

	/**
	 * Percent-encodes the given String, leaving only the RFC 3986 unreserved
	 * characters unencoded and using "%20" for spaces.
	 *
	 * @param str the String to encode
	 * @param enc the char encoding. The same as what you pass to the
	 *            {@link String#getBytes} method.
	 * @return encoded String or the input String in case nothing needs to be
	 *         escaped.
	 * @throws UnsupportedEncodingException if the encoding is not supported
	 */
	public static String uriEncode(final String str, final String enc) throws UnsupportedEncodingException {
		return encode(str, enc, URI_SAFE_CHARS, false);
	}
}
