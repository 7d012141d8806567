/*
 * Holds a device family name and builds one from a map by calling toString on its "family" value.
 */
package com.briveren.esb.service.horae.util.ua;

import java.util.Map;

public class Device {
	public String family;

	Device(String family) {
		this.family = family;
	}

	static Device from(Map<String, Object> map) {
		return new Device((String) map.get("family").toString());
	}

	@Override
	public String toString() {
		return new StringBuilder().append("{family: ").append(family)
				.append("}").toString();
	}
}
