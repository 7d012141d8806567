/*
 * Runs one regex over a user-agent string and builds a UserAgent from the first match; the fixed
 * replacement texts take the place of capture groups for the family and the first two version
 * parts. A null result means no match or no family.
 */
package com.briveren.esb.service.horae.util.ua;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One user-agent rule: a regex and optional replacements for the family and the first two
 * version parts (capture groups 1 to 4 otherwise).
 */
public class UserAgentPattern {

	final Pattern pattern;
	final String familyReplacement;
	final String v1Replacement;
	final String v2Replacement;

	UserAgentPattern(Pattern pattern, String familyReplacement, String v1Replacement,
			String v2Replacement) {
		this.pattern = pattern;
		this.familyReplacement = familyReplacement;
		this.v1Replacement = v1Replacement;
		this.v2Replacement = v2Replacement;
	}

	UserAgent match(String agent) {
		Matcher matcher = this.pattern.matcher(agent);
		if (!matcher.find()) {
			return null;
		}
		int groupCount = matcher.groupCount();
		String family = null;
		if (familyReplacement != null) {
			// Only the first $1 is replaced with group 1; quoteReplacement keeps any $ or
			// backslash in the captured text literal, so "Foo $1" with group 1 "2" gives "Foo 2".
			family = (familyReplacement.contains("$1") && groupCount >= 1 && matcher.group(1) != null)
					? familyReplacement.replaceFirst("\\$1", Matcher.quoteReplacement(matcher.group(1)))
					: familyReplacement;
		} else if (groupCount >= 1) {
			family = matcher.group(1);
		}
		// A group that did not take part in the match, or lies beyond groupCount, gives a null
		// version part.
		String v1 = v1Replacement != null ? v1Replacement : (groupCount >= 2 ? matcher.group(2) : null);
		String v2 = v2Replacement != null ? v2Replacement : (groupCount >= 3 ? matcher.group(3) : null);
		String v3 = groupCount >= 4 ? matcher.group(4) : null;
		// A match that yields no family counts as no match.
		return family != null ? new UserAgent(family, v1, v2, v3) : null;
	}
}
