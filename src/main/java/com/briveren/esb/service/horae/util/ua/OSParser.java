/*
 * Turns a user-agent string into an OS by trying OSPattern entries in list order and keeping the
 * first non-null result.
 */
package com.briveren.esb.service.horae.util.ua;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class OSParser {
	public List<OSPattern> patterns;

	private OSParser(List<OSPattern> patterns) {
		this.patterns = patterns;
	}

	static OSParser from(List<Map<String, String>> rgxs) {
		List<OSPattern> patterns = new ArrayList<OSPattern>();
		for (Map<String, String> rgx : rgxs) {
			patterns.add(OSParser.from(rgx));
		}

		return new OSParser(patterns);
	}

	OS parse(String uaString) {
		OS os = null;
		// Null or empty input returns null without scanning.
		if (!Strings.isNullOrEmpty(uaString)) {
			for (OSPattern item : this.patterns) {
				// OSPattern returns null both when nothing matches and when a match yields no
				// family.
				OS temp = item.match(uaString);
				if (temp != null) {
					os = temp;
					break;
				}
			}
		}

		return os;
	}

	/**
	 * A missing or empty regex yields null; each of the three replacement keys may be absent.
	 */
	protected static OSPattern from(Map<String, String> rgx) {
		String regex = rgx.get("regex");
		if (Strings.isNullOrEmpty(regex)) {
			return null;
		}
		return new OSPattern(Pattern.compile(regex),
				rgx.get("os_replacement"), rgx.get("os_v1_replacement"),
				rgx.get("os_v2_replacement"));
	}
}
