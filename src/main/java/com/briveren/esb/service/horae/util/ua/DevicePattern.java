/*
 * Turns one regex match into a device family, using a replacement template or else the first
 * capture group.
 */
package com.briveren.esb.service.horae.util.ua;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DevicePattern {
	final Pattern pattern;
	final String familyReplacement;

	DevicePattern(Pattern pattern, String familyReplacement) {
		this.pattern = pattern;
		this.familyReplacement = familyReplacement;
	}

	public String match(String agent) {
		String device = "";
		Matcher matcher = this.pattern.matcher(agent);
		if (!matcher.find()) {
			return null;
		}
		// The first "$1" is replaced by group 1 only when that group exists and matched; e.g.
		// "Phone $1" with group 1 "X5" gives "Phone X5", and otherwise the template is used
		// unchanged.
		if (this.familyReplacement != null) {
			if (!this.familyReplacement.contains("$1")
					|| !(matcher.groupCount() >= 1)
					|| !(matcher.group(1) != null)) {
				device = this.familyReplacement;
			} else {
				device = this.familyReplacement.replaceFirst("\\$1",
						Matcher.quoteReplacement(matcher.group(1)));
			}

		} else if (matcher.groupCount() >= 1) {
			device = matcher.group(1);
		} else {
			device = null;
		}
		return device;
	}
}
