package com.briveren.esb.service.horae.util.ua;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds the user-agent, OS and device parsers. The project ships no pattern list, so the parsers
 * start empty and every part of a client is reported as "other".
 */
public class ClientParser {

	protected final UserAgentParser userAgentParser;
	protected final OSParser osParser;
	protected final DeviceParser deviceParser;

	public ClientParser() {
		List<Map<String, String>> none = Collections.emptyList();
		this.userAgentParser = UserAgentParser.from(none);
		this.osParser = OSParser.from(none);
		this.deviceParser = DeviceParser.from(none);
	}
}
