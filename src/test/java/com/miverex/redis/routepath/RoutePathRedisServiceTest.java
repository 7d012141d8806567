/*
 * Saves two route paths for destination T-D through the route-path service, reads one back by id
 * and lists the destination. The listing must show T-H1 before T-H2. Deleting `t-rp1` then removes
 * T-H2 from that listing.
 */
package com.miverex.redis.routepath;

import static com.miverex.redis.EsbHost.call;
import static org.junit.Assert.assertTrue;

import com.miverex.redis.EsbHost;

import org.junit.Test;

public class RoutePathRedisServiceTest {
	private static final String P = "RoutePathRedisService";

	@Test
	public void savedRouteIsReadAndListedForItsDestinationInHopOrder() throws Exception {
		EsbHost.start();
		call(P, "HANDLE_SAVE", "idParam", "t-rp1", "nextHopParam", "T-H2", "destinationParam", "T-D", "maxHopParam", "3");
		call(P, "HANDLE_SAVE", "idParam", "t-rp2", "nextHopParam", "T-H1", "destinationParam", "T-D", "maxHopParam", "5");
		assertTrue(call(P, "HANDLE_GET", "idParam", "t-rp1").contains("<ngspSpec:NextHop>T-H2</ngspSpec:NextHop>"));
		// The regex needs T-H1 (saved second, max hop 5) to appear before T-H2 (saved first, max
		// hop 3) in the listing.
		assertTrue(call(P, "HANDLE_TO_DESTINATION", "destinationParam", "T-D")
				.matches(".*<ngspSpec:NextHop>T-H1</ngspSpec:NextHop>.*<ngspSpec:NextHop>T-H2</ngspSpec:NextHop>.*"));
		// Deletion goes by route id; the check below confirms that id's hop T-H2 no longer appears
		// for the destination.
		call(P, "HANDLE_DELETE_DESTINATION", "idParam", "t-rp1");
		assertTrue(!call(P, "HANDLE_TO_DESTINATION", "destinationParam", "T-D").contains("T-H2"));
	}
}
