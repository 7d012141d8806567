/*
 * Drives the ConfigurationClassMediator proxy: saving the whole configuration, storing and reading
 * single sections, and setting and reading flags. Redis is read directly to check the stored write
 * concern and server entries. The class setup deletes the two agency flag keys, so HAS_SYN_AGENCY
 * starts false and the mark test can see the change.
 */
package com.miverex.redis.configuration;

import static com.miverex.redis.EsbHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miverex.redis.EsbHost;

import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/** The system configuration through its proxy: Redis sections and the save to the database stand-in. */
public class ConfigurationClassMediatorTest {
	private static final String P = "ConfigurationClassMediator";

	@BeforeClass
	public static void host() throws Exception {
		EsbHost.start();
		try (Jedis j = EsbHost.redis()) {
			j.del("horae:agency:synchronize", "horae:agency:route");
		}
	}

	@Test
	public void saveWritesTheDatabaseAndTheBrowserAllowList() throws Exception {
		// Structured parameters travel as XML fragments inside CDATA: a list of ServerAddr host
		// and port pairs, and a list of Browser names.
		String reply = call(P, "SAVE", "ServerAddrsParam",
				"<ngspSpec:ServerAddrs xmlns:ngspSpec=\"urn:x\"><ngspSpec:ServerAddr><ngspSpec:Host>h</ngspSpec:Host>"
						+ "<ngspSpec:Port>1</ngspSpec:Port></ngspSpec:ServerAddr></ngspSpec:ServerAddrs>",
				"WritesParam", "1", "JournalParam", "true", "FsyncParam", "false", "TitleParam", "T", "CopyrightParam", "C",
				"OwnerParam", "O", "CenterCodeParam", "CC", "SlotDurationParam", "60", "RequiredAttEdocParam", "true",
				"ValidateDocDateParam", "true", "InternalParam", "true", "LastedSynParam", "01/01/2024 10:00:00",
				"BrowsersParam", "<ngspSpec:Browsers xmlns:ngspSpec=\"urn:x\"><ngspSpec:Browser>chrome</ngspSpec:Browser></ngspSpec:Browsers>");
		assertTrue(reply, reply.contains("<ngspSpec:ReturnCode>0<"));
		// Only chrome was saved to the allow list, so lynx answers false.
		assertTrue(call(P, "IS_ALLOWED_BROWSER", "BrowsersParam", "chrome").contains("<ngspSpec:IsAllowedBrowser>true<"));
		assertTrue(call(P, "IS_ALLOWED_BROWSER", "BrowsersParam", "lynx").contains("<ngspSpec:IsAllowedBrowser>false<"));
	}

	@Test
	public void sectionsAreStoredAndReadBack() throws Exception {
		call(P, "CONFIGURE_ENVIRONMENT", "TitleParam", "Title", "CopyrightParam", "(c)", "OwnerParam", "Owner");
		assertTrue(call(P, "GET_ENVIRONMENT").contains("<ngspSpec:Title>Title</ngspSpec:Title>"));
		call(P, "CONFIG_API_CONFIG", "CenterCodeParam", "C01", "SlotDurationParam", "120");
		assertTrue(call(P, "GET_CENTER_CODE").contains(">C01<"));
	}

	@Test
	public void writeConcernBitsFollowTheFlagValues() throws Exception {
		call(P, "CONFIGURE_DB", "ServerAddrsParam",
				"<ngspSpec:ServerAddrs xmlns:ngspSpec=\"urn:x\"><ngspSpec:ServerAddr><ngspSpec:Host>h</ngspSpec:Host>"
						+ "<ngspSpec:Port>1</ngspSpec:Port></ngspSpec:ServerAddr></ngspSpec:ServerAddrs>",
				"WritesParam", "2", "JournalParam", "true", "FsyncParam", "false");
		try (Jedis j = EsbHost.redis()) {
			// Writes 2 with journal true and fsync false is expected as 2 | 1 << 4 = 18: the write
			// count sits in the low bits and the journal flag at bit 4, with no other bit set
			// while fsync is false.
			assertEquals(String.valueOf(2 | 1 << 4), j.hget("horae:mongo:options:config", "writeConcern"));
			// Each server is stored as a host field holding its port, here h with 1.
			assertEquals("1", j.hget("horae:mongo:servers:config", "h"));
		}
	}

	@Test
	public void markSetsTheFlagThatHasReads() throws Exception {
		// Starts false because the setup deleted horae:agency:synchronize.
		assertTrue(call(P, "HAS_SYN_AGENCY").contains("<ngspSpec:HasSynAgency>false<"));
		assertTrue(call(P, "MARK_SYN_AGENCY").contains("<ngspSpec:MarkSynAgencyStatus>true<"));
		assertTrue(call(P, "HAS_SYN_AGENCY").contains("<ngspSpec:HasSynAgency>true<"));
		// The route flag is marked the same way and then read back through HAS_ROUTE_PATH.
		call(P, "MARK_ROUTE_PATH_AGENCY");
		assertTrue(call(P, "HAS_ROUTE_PATH").contains("<ngspSpec:HasRoutePath>true<"));
	}
}
