/*
 * Drives the front's proxies on the embedded ESB host with XML posts and checks their replies and
 * their effects in Redis and the database. The class setup starts the host once and seeds Redis
 * with one agency code, its agency record, its account and one HMAC key with its secret. It also
 * clears the agency's access record so the address check reads only what this run writes. Each
 * test wraps a body in a request element through post and reads single reply fields with el. The
 * lock test puts the locked flag back to false, because the seeded account is shared by the
 * authentication tests.
 */
package com.briveren.esb.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briveren.esb.db.OraConnection;
import com.miverex.redis.EsbHost;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * The client mediators of the front through their proxies on the ESB host (conf/synapse-config/proxy-services),
 * against the local Redis and the database stand-in.
 */
public class FrontMediatorsTest {
	/**
	 * Agency code that the code map ties to t-front-ag1; authentication posts send it as systemid.
	 */
	static final String CODE = "T.FRONT.AG1";
	/**
	 * Secret stored for key t-front-h1; the tests sign with it so that the proxy's recomputed HMAC
	 * matches.
	 */
	static final String SECRET = "front-secret";

	@BeforeClass
	public static void host() throws Exception {
		EsbHost.start();
		try (Jedis j = EsbHost.redis()) {
			j.hset("mercury:agency:cmap", CODE, "t-front-ag1");
			j.hmset("mercury:as:t-front-ag1:a", map("aid", "t-front-acc1", "code", CODE, "name", "Front agency", "id", "t-front-ag1"));
			j.hmset("horae:accounts:t-front-acc1:acc", map("name", "front", "mail", "f@test.example", "locked", "false"));
			j.sadd("horae:secs:acc:t-front-acc1:hmacs", "t-front-h1");
			j.hmset("horae:secs:t-front-h1:hmac", map("secret", SECRET, "active", "true"));
			// Deleted so that the address assertion below can only pass if this run's
			// authentication wrote the record.
			j.del("horae:clients:t-front-ag1:access");
		}
	}

	/**
	 * Pairs consecutive arguments as key then value, and a repeated key keeps its last value; an
	 * odd count throws ArrayIndexOutOfBoundsException at the last key.
	 */
	static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	static String post(String proxy, String body) throws Exception {
		return EsbHost.post(proxy, "application/xml", "<request>" + body + "</request>");
	}

	/**
	 * Returns the text of the first ngspSpec element with that name, or "" when the element is
	 * absent, so tests can assert a missing field as empty. The offset name.length() + 11 skips
	 * the 10 characters of "<ngspSpec:" plus the closing ">"; for "ErrorCode" (9 characters) the
	 * tag "<ngspSpec:ErrorCode>" is 20 characters long.
	 */
	static String el(String reply, String name) {
		int i = reply.indexOf("<ngspSpec:" + name + ">");
		return i < 0 ? "" : reply.substring(i + name.length() + 11, reply.indexOf("</ngspSpec:" + name + ">"));
	}

	@Test
	public void authenticationChecksTheHmacOfTheHeaderAndMarksTheCallerOnline() throws Exception {
		// Hex HMAC-SHA256 of the sign_header text under SECRET, which the proxy checks against the
		// stored secret of the agency's key.
		String hash = new HmacUtils(HmacAlgorithms.HMAC_SHA_256, SECRET).hmacHex("signed header");
		String ok = post("Authentication", "<systemid>" + CODE + "</systemid><hash>" + hash
				+ "</hash><sign_header>signed header</sign_header><client_ip>10.9.8.7</client_ip>");
		// The whole reply is the failure message, so a wrong code shows what the proxy answered.
		assertEquals(ok, "0", el(ok, "ErrorCode"));
		assertEquals("AGENCY", el(ok, "accountType"));
		assertEquals("t-front-acc1", el(ok, "accountId"));
		assertEquals(CODE, el(ok, "agencyCode"));
		try (Jedis j = EsbHost.redis()) {
			// A successful login records client_ip as the access address and flags the agency as
			// online.
			assertEquals("10.9.8.7", j.hget("horae:clients:t-front-ag1:access", "address"));
			assertEquals("true", j.hget("mercury:as:t-front-ag1:a", "online"));
		}
		// Same hash over a different sign_header, so the HMAC no longer matches: code 3 and no
		// account fields.
		String bad = post("Authentication", "<systemid>" + CODE + "</systemid><hash>" + hash + "</hash><sign_header>other</sign_header>");
		assertEquals("3", el(bad, "ErrorCode"));
		assertEquals("", el(bad, "accountType"));
		// A systemid that is absent from the code map is answered with code 1 before any hash
		// check.
		String unknown = post("Authentication", "<systemid>T.FRONT.NONE</systemid><hash>x</hash><sign_header>h</sign_header>");
		assertEquals("1", el(unknown, "ErrorCode"));
	}

	@Test
	public void aLockedAccountIsRefusedAndOneWithoutTheFlagIsNot() throws Exception {
		String hash = new HmacUtils(HmacAlgorithms.HMAC_SHA_256, SECRET).hmacHex("h");
		try (Jedis j = EsbHost.redis()) {
			j.hset("horae:accounts:t-front-acc1:acc", "locked", "true");
			// A locked account is refused with code 4 even though the hash is valid.
			assertEquals("4", el(post("Authentication", "<systemid>" + CODE + "</systemid><hash>" + hash + "</hash><sign_header>h</sign_header>"), "ErrorCode"));
			// With the field removed altogether the account counts as unlocked, so the same
			// request succeeds.
			j.hdel("horae:accounts:t-front-acc1:acc", "locked");
			assertEquals("0", el(post("Authentication", "<systemid>" + CODE + "</systemid><hash>" + hash + "</hash><sign_header>h</sign_header>"), "ErrorCode"));
			// Restores the seeded value for the other tests that use this account.
			j.hset("horae:accounts:t-front-acc1:acc", "locked", "false");
		}
	}

	@Test
	public void authenticationDemoComparesTheKeyWithTheSecret() throws Exception {
		// Here the key is compared directly with the stored secret, with no HMAC involved.
		assertEquals("0", el(post("AuthenticationDemo", "<systemid>" + CODE + "</systemid><key>" + SECRET + "</key>"), "ErrorCode"));
		assertEquals("3", el(post("AuthenticationDemo", "<systemid>" + CODE + "</systemid><key>wrong</key>"), "ErrorCode"));
	}

	@Test
	public void agencyServiceListsAgenciesAndRefusesAnAgencyWithoutItsParent() throws Exception {
		// The result element is named egency_get_result in the proxy's reply, and the lookups have
		// to match that spelling.
		String list = el(post("AgencyService", "<method>getAgenciesList</method><systemid>" + CODE + "</systemid>"), "egency_get_result");
		assertTrue(list, list.contains("\"data\":["));
		try (Connection c = OraConnection.getConnection(); Statement st = c.createStatement()) {
			// Replaces any earlier sync row so that every run starts from a change date one day
			// old.
			st.executeUpdate("DELETE FROM VNPT_ESB_UNITS_SYNC WHERE SYSTEM_ID = 'T.FRONT.SYNC'");
			st.executeUpdate("INSERT INTO VNPT_ESB_UNITS_SYNC (SYSTEM_ID, UNITS_CHANGE_DATE) VALUES ('T.FRONT.SYNC', SYSDATE - 1)");
		}
		// the full unit list fetched first leaves the agency list still to fetch
		assertTrue(el(post("AgencyService", "<method>getSynchronizeUnit</method><systemid>T.FRONT.SYNC</systemid>"), "egency_get_result").contains("\"data\":["));
		list = el(post("AgencyService", "<method>getAgenciesList</method><systemid>T.FRONT.SYNC</systemid>"), "egency_get_result");
		assertTrue(list, list.contains("\"data\":["));
		// The parent id t-front-none has no unit row, so registration is expected to answer FAIL.
		String reg = el(post("AgencyService", "<method>registerAgency</method><id>t-front-new</id><pid>t-front-none</pid>"
				+ "<code>T.FRONT.NEW</code><name>New</name><mail>n@test.example</mail><centercode>C</centercode>"), "egency_get_result");
		assertTrue(reg, reg.contains("\"status\":\"FAIL\""));
	}

	@Test
	public void agencyServiceRegistersAnAgencyUnderItsParent() throws Exception {
		try (Connection c = OraConnection.getConnection(); Statement st = c.createStatement()) {
			// These deletes clear rows left by earlier runs, so the inserts and the registration
			// below do not collide with them.
			st.executeUpdate("DELETE FROM VNPT_ESB_PUNITS WHERE CODE = 'T.FRONT.REG'");
			st.executeUpdate("DELETE FROM VNPT_ESB_UNITS WHERE ID = 't-front-parent'");
			st.executeUpdate("DELETE FROM VNPT_ESB_CENTERS WHERE ID = 't-front-c1'");
			st.executeUpdate("INSERT INTO VNPT_ESB_CENTERS (ID, NAME, CODE) VALUES ('t-front-c1', 'Center', 'T.FRONT.C1')");
			// The parent unit's code equals the center code T.FRONT.C1, which is what the stored
			// PCODE is expected to show.
			st.executeUpdate("INSERT INTO VNPT_ESB_UNITS (ID, NAME, CODE, DELETED, VERSION) VALUES ('t-front-parent', 'Parent', 'T.FRONT.C1', 'false', 1)");
			String reg = el(post("AgencyService", "<method>registerAgency</method><id>t-front-reg</id><pid>t-front-parent</pid>"
					+ "<code>T.FRONT.REG</code><name>New</name><mail>n@test.example</mail><centercode>T.FRONT.C1</centercode>"), "egency_get_result");
			assertTrue(reg, reg.contains("\"status\":\"OK\""));
			ResultSet rs = st.executeQuery("SELECT PCODE FROM VNPT_ESB_PUNITS WHERE CODE = 'T.FRONT.REG'");
			assertTrue(rs.next());
			// The registered agency's PCODE is taken from its parent unit.
			assertEquals("T.FRONT.C1", rs.getString(1));
		}
	}

	@Test
	public void edocServiceListsTheDocumentsOfTheCallersAgency() throws Exception {
		// No documents are seeded for CODE, so a successful call returns an empty data array.
		String r = el(post("EdocService", "<method>getReceivedEdocList</method><accountType>AGENCY</accountType><agencyCode>" + CODE
				+ "</agencyCode><messageType>edoc</messageType>"), "edoc_get_result");
		assertTrue(r, r.contains("\"status\":\"OK\"") && r.contains("\"data\":[]"));
	}
}
