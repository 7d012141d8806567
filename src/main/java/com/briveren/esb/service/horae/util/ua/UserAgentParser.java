/*
 * Picks a UserAgent by trying UserAgentPattern entries in list order and returning the first
 * non-null match.
 */
package com.briveren.esb.service.horae.util.ua;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class UserAgentParser {
	public List<UserAgentPattern> patterns;

	private UserAgentParser(
			List<UserAgentPattern> patterns) {
		this.patterns = patterns;
	}

	static UserAgentParser from(
			List<Map<String, String>> rgxs) {
		List<UserAgentPattern> patterns = new ArrayList<UserAgentPattern>();
		// Patterns keep the order of the input list, which sets match priority.
		for (Map<String, String> rgx : rgxs) {
			patterns.add(UserAgentParser.from(rgx));
		}
		return new UserAgentParser(
				patterns);
	}

	UserAgent parse(String uaString) {
		UserAgent userAgent = null;
		// Only null is skipped here, so unlike OSParser and DeviceParser, an empty string is still
		// run against every pattern.
		if (uaString != null) {
			for (UserAgentPattern item : this.patterns) {
				UserAgent temp = item.match(uaString);
				if (temp != null) {
					userAgent = temp;
					break;
				}
			}
		}
		return userAgent;
	}

	/**
	 * Reads "regex" plus optional "family_replacement", "v1_replacement" and "v2_replacement"; a
	 * missing regex yields null.
	 */
	protected static UserAgentPattern from(
			Map<String, String> rgx) {
		String regex = rgx.get("regex");
		if (regex == null) {
			return null;
		}
		return new UserAgentPattern(
				Pattern.compile(regex),
				rgx.get("family_replacement"),
				rgx.get("v1_replacement"),
				rgx.get("v2_replacement"));
	}
}
