/*
 * Starts the ESB host once and seeds Redis with a slot, an agency, its account and an HMAC secret.
 * Each test posts request XML to a proxy and reads fields from the reply with el(). The tests
 * cover upload digest checks and storage folders, the Xroad upload's HMAC login and slot creation,
 * GET query parameters becoming properties, and activity rows written to the database.
 */
package com.briveren.esb.b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.hash.Hashing;
import com.miverex.redis.EsbHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;
import org.briveren.haroe.db.OraConnection;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * The b2b request mediators of the front through their proxies on the ESB host (conf/synapse-config/proxy-services),
 * against the local Redis, the database stand-in and a folder under target/.
 */
public class FrontB2bTest {
	/**
	 * The path is relative, so it lands under the working directory's target folder.
	 */
	static final File DIR = new File("target/front-b2b");
	static final String BODY = "<edXML>front</edXML>";

	@BeforeClass
	public static void host() throws Exception {
		EsbHost.start();
		try (Jedis j = EsbHost.redis()) {
			// The slot hash is deleted first so fields left by an earlier run do not survive the
			// hmset.
			j.del("mercury:slots:t-front-slot:slot");
			j.hmset("mercury:slots:t-front-slot:slot", map("type", "edoc", "ownerId", "o", "agencyId", "a"));
			j.hset("mercury:agency:cmap", "T.FRONT.AG2", "t-front-ag2");
			j.hmset("mercury:as:t-front-ag2:a", map("aid", "t-front-acc2", "code", "T.FRONT.AG2", "name", "Front agency 2", "id", "t-front-ag2"));
			j.hmset("horae:accounts:t-front-acc2:acc", map("name", "front2", "locked", "false"));
			j.sadd("horae:secs:acc:t-front-acc2:hmacs", "t-front-h2");
			j.hmset("horae:secs:t-front-h2:hmac", map("secret", "s2", "active", "true"));
		}
	}

	/**
	 * Takes alternating key and value arguments, so map("a","1","b","2") gives {a=1, b=2}. An odd
	 * count throws ArrayIndexOutOfBoundsException on the last key.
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

	static String el(String reply, String name) {
		int i = reply.indexOf("<ngspSpec:" + name + ">");
		// The value starts after "<ngspSpec:" (10 chars), the name and ">", so for "ErrorCode" (9)
		// that is i+20. A missing opening tag gives "", but an opening tag with no closing tag
		// throws.
		return i < 0 ? "" : reply.substring(i + name.length() + 11, reply.indexOf("</ngspSpec:" + name + ">"));
	}

	static String sha(String text) {
		// Gives the lowercase hex SHA-256 of the UTF-8 bytes.
		return Hashing.sha256().hashString(text, StandardCharsets.UTF_8).toString();
	}

	static String upload(String proxy, String key, String digest, String more) throws Exception {
		// Each & in the URI is written as &amp; because the request is XML. The body sits in CDATA
		// so its markup stays text. more is appended after the body.
		return post(proxy, "<request_uri>/knobstick-service/t-front-slot/send-knobstick.xml?Action=SendKnobstick&amp;ServiceName=KnobstickService"
				+ "&amp;Version=3.0.201608&amp;key=" + key + "&amp;slot=t-front-slot&amp;type=edoc</request_uri><ServiceName>KnobstickService</ServiceName>"
				+ "<Action>SendKnobstick</Action><content_sha256>" + digest + "</content_sha256><slot>t-front-slot</slot><FilePath>"
				+ DIR.getAbsolutePath() + "</FilePath><body><![CDATA[" + BODY + "]]></body>" + more);
	}

	@Test
	public void theUploadIsStoredInTheSlotFolderAndItsDigestChecked() throws Exception {
		// a Java SDK body of an edoc of version 3.0.201608 is stored with a line end, and its digest is of that
		String ok = upload("EdXmlFilePreProcessor", "f1.edxml", sha(BODY + "\r\n"), "<user_agent>JavaSDKAgent3.0.201608/VPCP</user_agent>");
		assertEquals(ok, "", el(ok, "ErrorCode"));
		File stored = new File(el(ok, "FilePath"), el(ok, "FileName"));
		assertTrue(stored.getPath(), stored.getPath().contains("/send/") && stored.getPath().endsWith("/edoc/t-front-slot/f1.edxml"));
		assertEquals(BODY + "\r\n", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
		assertEquals("edoc", el(ok, "slot_type"));
		String bad = upload("EdXmlFilePreProcessor", "f2.edxml", sha("other"), "");
		assertEquals("100", el(bad, "ErrorCode"));
		assertEquals("Client", el(bad, "ErrorType"));
		assertEquals("100", el(upload("EdXmlFilePreProcessor", "f3.edxml", "", ""), "ErrorCode"));
	}

	@Test
	public void theOtherUploadMediatorsStoreIntoTheirFolders() throws Exception {
		// This mediator is sent no user_agent, yet it still expects the "\r\n" digest. It stores
		// directly under DIR/edoc/<slot> and reports errors in error_code_custom.
		String two = upload("EdXmlFilePreProcessor2", "g1.edxml", sha(BODY + "\r\n"), "");
		assertEquals("", el(two, "error_code_custom"));
		assertTrue(new File(DIR, "edoc/t-front-slot/g1.edxml").isFile());
		assertEquals("100", el(upload("EdXmlFilePreProcessor2", "g2.edxml", sha(BODY), ""), "error_code_custom"));
		// GetFilePreProcessor stores under DIR/<slot>, without the edoc level.
		upload("GetFilePreProcessor", "h1.edxml", sha(BODY + "\r\n"), "");
		assertTrue(new File(DIR, "t-front-slot/h1.edxml").isFile());
		// a wrong digest is answered as an error and its body is not kept
		String key = "h" + System.nanoTime() + ".edxml";
		assertEquals("InvalidDigest", el(upload("GetFilePreProcessor", key, sha(BODY), ""), "ErrorCode"));
		assertFalse(new File(DIR, "t-front-slot/" + key).exists());
		// the query of the URI does not choose the folder
		upload("GetFilePreProcessor", key + "&amp;FilePath=" + new File(DIR, "other").getAbsolutePath(), sha(BODY + "\r\n"), "");
		assertTrue(new File(DIR, "t-front-slot/" + key).isFile());
	}

	@Test
	public void theXroadUploadAuthenticatesCreatesASlotAndStoresTheBody() throws Exception {
		// The hash is the hex HMAC-SHA256 of the sign_header value "hdr" under secret "s2".
		String hash = new HmacUtils(HmacAlgorithms.HMAC_SHA_256, "s2").hmacHex("hdr");
		String r = post("EdXmlFilePreProcessorXroad", "<systemid>T.FRONT.AG2</systemid><hash>" + hash + "</hash><sign_header>hdr</sign_header>"
				+ "<messagetype>edoc</messagetype><FilePath>" + DIR.getAbsolutePath() + "</FilePath><body>" + "&lt;edXML/&gt;"
				+ "</body><Action>SendEdoc</Action><ServiceName>EdocService</ServiceName>");
		// Success is ErrorCode "0" here, whereas the other mediators return an empty ErrorCode.
		assertEquals(r, "0", el(r, "ErrorCode"));
		assertEquals("AGENCY", el(r, "type_connection"));
		try (Jedis j = EsbHost.redis()) {
			// The slot id comes from the reply, and its type in Redis comes from messagetype.
			assertEquals("edoc", j.hget("mercury:slots:" + el(r, "slot") + ":slot", "type"));
		}
		// The body was sent entity-escaped and is stored as the decoded text "<edXML/>".
		assertEquals("<edXML/>", new String(Files.readAllBytes(new File(el(r, "FilePath"), el(r, "FileName")).toPath()), StandardCharsets.UTF_8));
		String wrong = post("EdXmlFilePreProcessorXroad", "<systemid>T.FRONT.AG2</systemid><hash>00</hash><sign_header>hdr</sign_header>"
				+ "<messagetype>edoc</messagetype><body>x</body><Action>SendEdoc</Action><ServiceName>EdocService</ServiceName>");
		// The signature "00" does not match, and the reply carries ErrorCode 3.
		assertEquals("3", el(wrong, "ErrorCode"));
	}

	@Test
	public void queryParametersOfAGetBecomePropertiesButNotThoseOfAPost() throws Exception {
		String get = post("GetParameterPreProcessor", "<http_method>GET</http_method><request_uri>/x.xml?Action=ReceiveKnobsticks&amp;type=edoc</request_uri>");
		assertEquals("ReceiveKnobsticks", el(get, "Action1"));
		assertEquals("ReceiveKnobsticks", el(get, "Action2"));
		String postReq = post("GetParameterPreProcessor", "<http_method>POST</http_method><request_uri>/x.xml?Action=RequestSlot</request_uri>");
		assertEquals("", el(postReq, "Action1"));
	}

	@Test
	public void anActivityIsSavedAndOneWithoutMessageIsNot() throws Exception {
		post("ActivityLogging", "<RequestId>t-front-act1</RequestId><AccountId>acc</AccountId><Action>SendKnobstick</Action>"
				+ "<Message>front activity</Message><Service>KnobstickService</Service><Timestamp>20260102030405</Timestamp>");
		// This activity has no Message, so no row may be saved for it.
		post("ActivityLogging", "<RequestId>t-front-act2</RequestId><Action>SendKnobstick</Action>");
		// One prepared statement is reused for both ids.
		try (Connection c = OraConnection.getConnection();
				PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM VNPT_ESB_ACTIVITIES WHERE ID = ?")) {
			ps.setString(1, "t-front-act1");
			try (ResultSet rs = ps.executeQuery()) {
				// At least one row is accepted, so rows left by an earlier run with the same fixed
				// id do not fail the test.
				assertTrue(rs.next() && rs.getInt(1) >= 1);
			}
			ps.setString(1, "t-front-act2");
			try (ResultSet rs = ps.executeQuery()) {
				// COUNT(*) always returns one row, so this asserts that the count is zero.
				assertFalse(rs.next() && rs.getInt(1) > 0);
			}
		}
	}
}
