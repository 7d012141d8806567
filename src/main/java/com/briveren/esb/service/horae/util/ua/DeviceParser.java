/*
 * Tries regex patterns in list order and returns a Device for the first pattern that yields a
 * family name.
 */
package com.briveren.esb.service.horae.util.ua;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DeviceParser {
	final List<DevicePattern> patterns;

	private DeviceParser(List<DevicePattern> patterns) {
		this.patterns = patterns;
	}

	Device parse(String uaString) {
		Device device = null;
		// Null or empty input skips the scan and returns null.
		if (!Strings.isNullOrEmpty(uaString)) {
			for (DevicePattern item : this.patterns) {
				String temp = item.match(uaString);
				// A null from match counts as no match, so the scan moves on to the next pattern.
				if (temp != null) {
					device = new Device(temp);
					break;
				}
			}
		}

		return device;
	}

	static DeviceParser from(List<Map<String, String>> rgxs) {
		List<DevicePattern> patterns = new ArrayList<DevicePattern>();
		for (Map<String, String> rgx : rgxs) {
			patterns.add(DeviceParser.from(rgx));
		}
		return new DeviceParser(patterns);
	}

	/**
	 * Reads "regex" and an optional "device_replacement"; without a regex this returns null
	 * instead of a pattern.
	 */
	protected static DevicePattern from(Map<String, String> rgx) {
		String regex = rgx.get("regex");
		if (regex == null) {
			return null;
		}
		return new DevicePattern(Pattern.compile(regex),
				rgx.get("device_replacement"));
	}
}
