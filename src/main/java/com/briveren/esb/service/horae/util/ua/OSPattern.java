/*
 * Maps one regex match onto an OS family and up to four version parts, preferring literal
 * replacements over capture groups.
 */
package com.briveren.esb.service.horae.util.ua;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OSPattern {

	final Pattern pattern;
	final String osReplacement;
	final String v1Replacement;
	final String v2Replacement;

	OSPattern(Pattern pattern, String osReplacement, String v1Replacement,
			String v2Replacement) {
		this.pattern = pattern;
		this.osReplacement = osReplacement;
		this.v1Replacement = v1Replacement;
		this.v2Replacement = v2Replacement;
	}

	OS match(String agent) {
		String family = null;
		String v1 = null;
		String v2 = null;
		String v3 = null;
		String v4 = null;
		OS os = null;

		Matcher matcher = this.pattern.matcher(agent);

		if (!matcher.find()) {
			return null;
		}

		// E.g. "(Windows) NT (\d+)\.(\d+)" on "Windows NT 10.0" has 3 groups and yields family
		// Windows, v1 "10", v2 "0", and null v3 and v4.
		int groupCount = matcher.groupCount();

		if (osReplacement != null) {
			// Use the literal family replacement string (no capture groups)
			family = osReplacement;
		} else if (groupCount >= 1) {
			// Use capture group 1 as the family
			family = matcher.group(1);
		}

		if (v1Replacement != null) {
			v1 = v1Replacement;
		} else if (groupCount >= 2) {
			v1 = matcher.group(2);
		}

		if (v2Replacement != null) {
			v2 = v2Replacement;
		} else if (groupCount >= 3) {
			v2 = matcher.group(3);
		}

		// Groups 4 and 5 have no replacement and feed v3 and v4 directly.
		if (groupCount > 3) {
			v3 = (groupCount >= 4) ? matcher.group(4) : null;
			v4 = (groupCount >= 5) ? matcher.group(5) : null;
		}

		// Without a family the match is discarded, so OSParser tries the next pattern.
		os = (family != null) ? new OS(family, v1, v2, v3, v4) : null;

		return os;
	}

}
