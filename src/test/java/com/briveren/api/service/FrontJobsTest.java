package com.briveren.api.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.briveren.api.model.GetSlotResult;
import com.briveren.api.request.GetSlotRequest;
import com.briveren.api.request.ListUnitRequest;
import com.briveren.api.request.ReceiveKnobstickRequest;
import com.briveren.api.request.SendKnobstickRequest;
import com.briveren.api.service.knobstick.KnobstickServiceClient;
import com.briveren.api.service.slot.SlotServiceClient;
import com.briveren.api.service.unit.UnitServiceClient;
import com.briveren.esb.service.horae.util.HmacShas;
import com.google.common.hash.Hashing;
import com.miverex.redis.EsbHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.spec.SecretKeySpec;

import org.briveren.haroe.db.OraConnection;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * The client SDK's jobs as an agency runs them: through the front on the ESB host (conf/synapse-config/api, started
 * here unless it answers) to the REST service (on 127.0.0.1:8080, where the front hands on; started here unless it
 * answers), with the account of ./resources/collaboration.properties registered in Redis and the database stand-in.
 */
public class FrontJobsTest {
	static final String AG = "ag-front-sdk";
	static final String AG_CODE = "000.98.98.G98";
	static Server rest;

	@BeforeClass
	public static void start() throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream("resources/collaboration.properties")) {
			p.load(in);
		}
		String key = p.getProperty("client.key");
		String secret = p.getProperty("client.secret");
		String app = p.getProperty("client.application");
		String acc = "acc-front-sdk";
		try (Jedis j = new Jedis("127.0.0.1", 6379)) {
			j.hmset("horae:secs:" + key + ":hmac", map("accountId", acc, "secret", secret, "active", "true"));
			j.hmset("horae:accounts:" + acc + ":acc", map("active", "true", "locked", "false", "username", "front", "name", "Front SDK"));
			j.hset("horae:products:nmap", app, "prd-front-sdk");
			j.sadd("horae:product:prd-front-sdk:accs", acc);
			j.sadd("horae:product:prd-front-sdk:hmacs", key);
			j.hset("mercury:agency:amap", acc, AG);
			j.hmset("mercury:as:" + AG + ":a", map("id", AG, "pid", "ag-front-parent", "aid", acc, "name", "SDK agency", "code", AG_CODE,
					"mail", "sdk@test.example", "comm_via_mail", "true"));
			j.hmset("mercury:as:ag-front-parent:a", map("id", "ag-front-parent", "pid", "0", "name", "Parent", "code", "000.98.00.G00"));
			j.hset("mercury:sdk:" + AG + ":v", "edoc", "3.0.201608");
			j.sadd("mercury:slot:types", "edoc");
		}
		try (Connection con = OraConnection.getConnection()) {
			sql(con, "DELETE FROM VNPT_ESB_HMACS WHERE ID = ?", key);
			sql(con, "INSERT INTO VNPT_ESB_HMACS (ID, ACCOUNT_ID, ACTIVE, ALGORITHM, SECRET_KEY) VALUES (?, ?, 'true', 'HmacSHA256', ?)",
					key, acc, HmacShas.toString(new SecretKeySpec(Base64.getDecoder().decode(secret), "HmacSHA256"), true));
		}
		EsbHost.start();
		if (!answers(8080)) {
			rest = new Server();
			ServerConnector connector = new ServerConnector(rest);
			connector.setHost("127.0.0.1");
			connector.setPort(8080);
			rest.addConnector(connector);
			WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
			webapp.setParentLoaderPriority(true);
			rest.setHandler(webapp);
			rest.start();
		}
	}

	static boolean answers(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	static void sql(Connection con, String sql, Object... args) throws Exception {
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			ps.executeUpdate();
		}
	}

	static String slot() throws Exception {
		GetSlotResult r = new SlotServiceClient().requestSlot(new GetSlotRequest("edoc"));
		assertNotNull(r);
		return r.getSlot().getId();
	}

	@Test
	public void requestSlot() throws Exception {
		String slot = slot();
		try (Jedis j = new Jedis("127.0.0.1", 6379)) {
			assertEquals("edoc", j.hget("mercury:slots:" + slot + ":slot", "type"));
		}
	}

	@Test
	public void sendKnobstick() throws Exception {
		String slot = slot();
		byte[] content = Files.readAllBytes(document().toPath());
		String sha = Hashing.sha256().hashBytes(concat(content, "\r\n".getBytes())).toString();
		SendKnobstickRequest request = new SendKnobstickRequest(slot, sha, "front-doc.edxml");
		request.withContent(new java.io.ByteArrayInputStream(content));
		new KnobstickServiceClient().sendKnobstick(request);
		// the front stored the body in the slot's folder, with the line end of a Java SDK edoc
		File stored = new File("run/data/send/" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + "/edoc/"
				+ slot + "/front-doc.edxml");
		assertTrue(stored.getPath(), Arrays.equals(concat(content, "\r\n".getBytes()), Files.readAllBytes(stored.toPath())));
	}

	/** An edXML document from UNIT.FRONT.1 to UNIT.FRONT.2 with one attachment, built by the project's builder. */
	static File document() throws Exception {
		File dir = Files.createTempDirectory("front").toFile();
		com.briveren.edxml.header.MessageHeader header = new com.briveren.edxml.header.MessageHeader();
		header.setFrom(organization(AG_CODE));
		header.getToes().add(organization("UNIT.FRONT.2"));
		com.briveren.edxml.header.Code code = new com.briveren.edxml.header.Code();
		code.setCodeNumber(Long.toString(System.nanoTime()));
		code.setCodeNotation("FR");
		header.setCode(code);
		com.briveren.edxml.header.PromulgationInfo promulgation = new com.briveren.edxml.header.PromulgationInfo();
		promulgation.setPlace("HN");
		promulgation.setPromulgationDate(new java.util.Date());
		header.setPromulgationInfo(promulgation);
		header.setSubject("Front document");
		com.briveren.edxml.header.Header h = new com.briveren.edxml.header.Header();
		h.setMessageHeader(header);
		File content = new File(dir, "content.txt");
		Files.write(content.toPath(), "text".getBytes("UTF-8"));
		java.util.List<com.briveren.edxml.attachment.Attachment> attachments = new java.util.ArrayList<>();
		attachments.add(new com.briveren.edxml.attachment.Attachment("att", "content", content));
		return com.briveren.edxml.builder.EdXmlBuilder.build(new com.briveren.edxml.Ed(h, attachments), dir.getPath()).getContent();
	}

	static com.briveren.edxml.header.Organization organization(String code) {
		com.briveren.edxml.header.Organization o = new com.briveren.edxml.header.Organization();
		o.setOrganId(code);
		o.setOrganName(code);
		return o;
	}

	static byte[] concat(byte[] a, byte[] b) {
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	@Test
	public void receiveKnobsticks() throws Exception {
		assertNotNull(new KnobstickServiceClient().receiveKnobsticks(new ReceiveKnobstickRequest("edoc")));
	}

	@Test
	public void receiveKnobsticksByCenter() throws Exception {
		assertNotNull(new KnobstickServiceClient().receiveKnobsticksByCenter(new ReceiveKnobstickRequest("edoc")));
	}

	@Test
	public void listUnits() throws Exception {
		assertNotNull(new UnitServiceClient().listUnitsResult(new ListUnitRequest()));
	}

	@Test
	public void anUnknownPathIsNotFoundAndABadSignatureIsRefused() throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream("resources/collaboration.properties")) {
			p.load(in);
		}
		String endpoint = p.getProperty("service.endpoint");
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(endpoint + "/slot-service/no-such.xml").openConnection();
		assertEquals(404, c.getResponseCode());
		c = (java.net.HttpURLConnection) new java.net.URL(endpoint + "/slot-service/request-slot.xml").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.setRequestProperty("Authorization", "iHorae " + p.getProperty("client.key") + ":x-horae-date:bad");
		c.setRequestProperty("x-horae-date", "20260101T000000+0000");
		c.getOutputStream().write("Action=RequestSlot&Nonce=abc&ServiceName=SlotService&Version=3.0.201608&type=edoc".getBytes("UTF-8"));
		assertEquals(403, c.getResponseCode());
	}
}
