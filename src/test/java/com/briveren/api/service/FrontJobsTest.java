/*
 * Runs the client SDK's jobs end to end against live Redis, Oracle and HTTP services. start seeds
 * hashes, sets and rows for one agency, its parent, a center and two HMAC accounts, then brings up
 * the ESB host and, when port 8080 is closed, a Jetty server with the REST webapp. Most tests call
 * an SDK client and check the answer, or the Redis entry or table row it leaves. One document is
 * sent per run and cached in the static sent, which the receive, status and deliver tests reuse.
 * Refusals come from pairing the second account's key with the first account's secret.
 */
package com.briveren.api.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briveren.api.model.CheckSendKnobstickStatusResult;
import com.briveren.api.model.GetKnobstickResult;
import com.briveren.api.model.GetSlotResult;
import com.briveren.api.model.ReceiveKnobstickResult;
import com.briveren.api.model.SendKnobstickResult;
import com.briveren.api.request.CheckSendKnobstickStatusRequest;
import com.briveren.api.request.DeliverKnobstickRequest;
import com.briveren.api.request.GetFullUnitRequest;
import com.briveren.api.request.GetKnobstickRequest;
import com.briveren.api.request.GetSlotRequest;
import com.briveren.api.request.RegisterAgencyRequest;
import com.briveren.api.request.UnsubscribeAgencyRequest;
import com.briveren.api.request.UpdateKnobstickStatusRequest;
import com.briveren.api.request.ListUnitRequest;
import com.briveren.api.request.ReceiveKnobstickRequest;
import com.briveren.api.request.SendKnobstickRequest;
import com.briveren.api.service.knobstick.KnobstickServiceClient;
import com.briveren.api.service.slot.SlotServiceClient;
import com.briveren.api.service.unit.UnitServiceClient;
import com.briveren.bussiness.core.object.knobstick.Knobstick;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;


import org.apache.http.Header;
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
	/**
	 * Agency id: the account map points the SDK's account to it, and its agency and unit hashes
	 * are keyed by it.
	 */
	static final String AG = "ag-front-sdk";
	/**
	 * Code of that agency; the built documents go from and to it, and the receive records name it
	 * as receiver.
	 */
	static final String AG_CODE = "000.98.98.G98";
	/**
	 * Center id that the same account also maps to, so the unit service answers that account as a
	 * center.
	 */
	static final String CNT = "cnt-front-sdk";
	/**
	 * Key and secret of the second account; tests expecting a refusal pair this key with the first
	 * account's secret instead.
	 */
	static final String OTHER_KEY = "front-other-key", OTHER_SECRET = "A4C7OavgN44AF3wAkn6Yh8tBxnaAVXEq005C35uec/t3";
	/**
	 * Id of a receive record written in start so that the SDK's example acknowledge finds one
	 * waiting.
	 */
	static final String EXAMPLE_KNOBSTICK = "ca106854-6ace-4e30-bdde-7b20f7494af8";
	/**
	 * Code of the center owning the agency's unit; start clears and refills its units and pending
	 * units.
	 */
	static final String CENTER_CODE = "000.98.00.H98";
	/**
	 * Jetty server with the REST webapp; it stays null when port 8080 already answered.
	 */
	static Server rest;
	/**
	 * The first account's key and secret, kept for the registration job, which writes them into
	 * another center's Redis hash.
	 */
	static String key, clientSecret;

	@BeforeClass
	public static void start() throws Exception {
		// The first account's key, secret and application come from the properties file; a missing
		// property gives null, which then goes into the Redis and database rows.
		Properties p = new Properties();
		try (InputStream in = new FileInputStream("resources/collaboration.properties")) {
			p.load(in);
		}
		key = p.getProperty("client.key");
		// The chained assignment also keeps the secret in clientSecret for the registration job
		// test.
		String secret = clientSecret = p.getProperty("client.secret");
		String app = p.getProperty("client.application");
		String acc = "acc-front-sdk";
		account(app, key, secret, acc);
		// a second account (another center's, as SynchronizeCentersService gives the SDK its key and secret)
		account(app, OTHER_KEY, OTHER_SECRET, "acc-front-other");
		// hset and hmset overwrite fields and sadd ignores a member already present, so running
		// start again leaves one copy of each entry; the parent hash carries pid 0.
		try (Jedis j = new Jedis("127.0.0.1", 6379)) {
			j.hset("mercury:agency:amap", acc, AG);
			j.hmset("mercury:as:" + AG + ":a", map("id", AG, "pid", "ag-front-parent", "aid", acc, "name", "SDK agency", "code", AG_CODE,
					"mail", "sdk@test.example", "comm_via_mail", "true"));
			j.hmset("mercury:as:ag-front-parent:a", map("id", "ag-front-parent", "pid", "0", "name", "Parent", "code", "000.98.00.G00"));
			j.hset("mercury:sdk:" + AG + ":v", "edoc", "3.0.201608");
			j.sadd("mercury:slot:types", "edoc");
			// the same account is also a center's (the unit service answers centers): its units are the agency's
			j.hset("mercury:center:amap", acc, CNT);
			j.hmset("mercury:cs:" + CNT + ":c", map("id", CNT, "code", CENTER_CODE, "name", "SDK center", "mail", "c@test.example"));
			j.hmset("mercury:us:" + AG + ":u", map("id", AG, "pid", "", "code", AG_CODE, "name", "SDK agency", "mail", "sdk@test.example",
					"centerCode", CENTER_CODE, "version", "1", "deleted", "false"));
		}
		// Each insert follows a delete of the same keys, so a rerun does not meet rows from an
		// earlier run; the center row ties CNT and CENTER_CODE to the first account.
		try (Connection con = OraConnection.getConnection()) {
			sql(con, "DELETE FROM VNPT_ESB_CENTERS WHERE ID = ?", CNT);
			sql(con, "INSERT INTO VNPT_ESB_CENTERS (ID, NAME, CODE, ACCOUNT_ID) VALUES (?, 'SDK center', ?, ?)", CNT, CENTER_CODE, acc);
			sql(con, "DELETE FROM VNPT_ESB_UNITS WHERE CENTER_CODE = ?", CENTER_CODE);
			sql(con, "DELETE FROM VNPT_ESB_PUNITS WHERE CENTER_CODE = ?", CENTER_CODE);
			sql(con, "INSERT INTO VNPT_ESB_UNITS (ID, PID, NAME, CODE, MAIL, CENTER_CODE, DELETED, VERSION, SDK_VERSION) "
					+ "VALUES (?, 'ag-front-parent', 'SDK agency', ?, 'sdk@test.example', ?, 'false', 1, '3.0.201608')", AG, AG_CODE, CENTER_CODE);
		}
		// the received document that KnobstickServiceClient's example acknowledges
		receive(EXAMPLE_KNOBSTICK, "s-front-example");
		EsbHost.start();
		// Anything listening on 8080 is taken as the REST service and rest stays null; otherwise
		// the webapp under src/main/webapp is served there.
		if (!answers(8080)) {
			// as bin/start-rest.sh starts it: the send logs and the front's uploads under run/data
			System.setProperty("Dir.DataFile", new File("run/data").getAbsolutePath());
			rest = new Server();
			ServerConnector connector = new ServerConnector(rest);
			connector.setHost("127.0.0.1");
			connector.setPort(8080);
			rest.addConnector(connector);
			WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
			// Classes are looked up on the test's class path before the webapp's own, so the
			// webapp shares the classes this test has loaded.
			webapp.setParentLoaderPriority(true);
			rest.setHandler(webapp);
			rest.start();
		}
	}

	/** An account of the client application app with one HMAC key (its encoded form), in Redis and the database stand-in. */
	static void account(String app, String key, String secret, String acc) throws Exception {
		// Both accounts join the product prd-front-sdk: the application name maps to it, and the
		// product's sets gain the account and its key, each only once.
		try (Jedis j = new Jedis("127.0.0.1", 6379)) {
			j.hmset("horae:secs:" + key + ":hmac", map("accountId", acc, "secret", secret, "active", "true"));
			j.hmset("horae:accounts:" + acc + ":acc", map("active", "true", "locked", "false", "username", acc, "name", acc));
			j.hset("horae:products:nmap", app, "prd-front-sdk");
			j.sadd("horae:product:prd-front-sdk:accs", acc);
			j.sadd("horae:product:prd-front-sdk:hmacs", key);
		}
		try (Connection con = OraConnection.getConnection()) {
			// The HMAC row is replaced rather than inserted twice; its algorithm is HmacSHA256.
			sql(con, "DELETE FROM VNPT_ESB_HMACS WHERE ID = ?", key);
			sql(con, "INSERT INTO VNPT_ESB_HMACS (ID, ACCOUNT_ID, ACTIVE, ALGORITHM, SECRET_KEY) VALUES (?, ?, 'true', 'HmacSHA256', ?)",
					key, acc, secret);
		}
	}

	/**
	 * Any failure to connect, such as a refused connection, counts as no answer; a socket that
	 * does open is closed at once.
	 */
	static boolean answers(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Arguments alternate key then value: map("a", "1", "b", "2") gives {a=1, b=2}. An odd count
	 * throws ArrayIndexOutOfBoundsException at kv[i + 1], and a repeated key keeps its last value.
	 */
	static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/**
	 * Arguments bind in order to 1-based placeholders: sql(con, "... ID = ?", CNT) sets parameter
	 * 1 to CNT. The statement closes after the update; the connection is left to the caller.
	 */
	static void sql(Connection con, String sql, Object... args) throws Exception {
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			ps.executeUpdate();
		}
	}

	/**
	 * Asks the slot service for an edoc slot and returns its id, which sent() also uses as the
	 * document id.
	 */
	static String slot() throws Exception {
		GetSlotResult r = new SlotServiceClient().requestSlot(new GetSlotRequest("edoc"));
		assertNotNull(r);
		return r.getSlot().getId();
	}

	@Test
	public void requestSlot() throws Exception {
		String slot = slot();
		try (Jedis j = new Jedis("127.0.0.1", 6379)) {
			// The slot leaves a Redis hash keyed by its id, whose type field is the requested
			// type.
			assertEquals("edoc", j.hget("mercury:slots:" + slot + ":slot", "type"));
		}
		// a refused request throws the service's error
		GetSlotRequest refused = new GetSlotRequest("edoc");
		// The headers are built after the path changes, so they belong to the unknown path;
		// anUnknownPathIsNotFoundAndABadSignatureIsRefused shows this same request answered with
		// 404.
		refused.setResourcePath("/slot-service/no-such.xml");
		refused.buildHeaders();
		try {
			new SlotServiceClient().requestSlotByCenter(refused);
			fail("an unknown path got an answer");
		} catch (com.briveren.api.exception.AuthServiceException expected) {
		}
	}

	/**
	 * Id of the one document sent in this run, null until sent() first succeeds.
	 */
	static String sent;

	/** A document sent through the SDK to the SDK's own agency (J1), once a run. */
	static synchronized String sent() throws Exception {
		// Static and synchronized, so the tests share one send and only the first call sends; if
		// that call throws, sent stays null and the next call tries again.
		if (sent == null) {
			String slot = slot();
			byte[] content = Files.readAllBytes(document().toPath());
			// The declared hash covers the content followed by CRLF, matching the stored file
			// checked below, which carries that line end appended.
			String sha = Hashing.sha256().hashBytes(concat(content, "\r\n".getBytes())).toString();
			SendKnobstickRequest request = new SendKnobstickRequest(slot, sha, "front-doc.edxml");
			request.withContent(new java.io.ByteArrayInputStream(content));
			SendKnobstickResult result = new KnobstickServiceClient().sendKnobstick(request);
			assertNotNull(result);
			// The sent document takes the slot's id.
			assertEquals(slot, result.getKnobstick().getId());
			// the front stored the body in the slot's folder, with the line end of a Java SDK edoc
			File stored = new File("run/data/send/" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + "/edoc/"
					+ slot + "/front-doc.edxml");
			assertTrue(stored.getPath(), Arrays.equals(concat(content, "\r\n".getBytes()), Files.readAllBytes(stored.toPath())));
			sent = slot;
		}
		return sent;
	}

	/**
	 * The sent document as the agency receives it (J4). The receive record is the one the central exchange would hand
	 * back for the agency (no part of this host makes it): written here, next to the sent document's stored file.
	 */
	static Knobstick received() throws Exception {
		// The receive id is r followed by the sent id; receive() replaces any earlier record of
		// that id, so each call starts from a record waiting to be downloaded.
		String rid = "r" + sent();
		receive(rid, sent());
		// Other waiting documents in the receive list are passed over; if the id is absent, the
		// test fails.
		for (Knobstick k : new KnobstickServiceClient().receiveKnobsticks(new ReceiveKnobstickRequest("edoc")).getKnobsticks()) {
			if (k.getId().equals(rid)) {
				return k;
			}
		}
		throw new AssertionError("not received: " + rid);
	}

	/** A receive record rid of the sent knobstick id for the SDK's agency, waiting to be downloaded. */
	static void receive(String rid, String id) throws Exception {
		try (Connection con = OraConnection.getConnection()) {
			// The receiver rows, which name the record by RKNOBSTICKS_ID, are removed first. Then
			// one record addressed to AG_CODE with status initial and one receiver row for that
			// code are written.
			sql(con, "DELETE FROM VNPT_ESB_RKNOBSTICKS_RECEIVER WHERE RKNOBSTICKS_ID = ?", rid);
			sql(con, "DELETE FROM VNPT_ESB_RKNOBSTICKS WHERE ID = ?", rid);
			sql(con, "INSERT INTO VNPT_ESB_RKNOBSTICKS (ID, DELETED, SEND_KNOBSTICK_ID, NOTATION, TITLE, CREATE_AT, TYPE, STATUS, "
					+ "MAX_ATTEMPTS, DELIVERED, AVAILABLE, VERSION_SDK, TO_CODE, LENGTH) VALUES (?, 0, ?, '1/FR', 'Front document', "
					+ "CURRENT_DATE, 'edoc', 'initial', 3, 0, 1, '3.0.201608', ?, 8)", rid, id, AG_CODE);
			sql(con, "INSERT INTO VNPT_ESB_RKNOBSTICKS_RECEIVER (ID, RKNOBSTICKS_ID, CODE, NAME) VALUES (1, ?, ?, 'SDK agency')", rid, AG_CODE);
		}
	}

	@Test
	public void sendKnobstick() throws Exception {
		assertNotNull(sent());
	}

	@Test
	public void checkSendKnobstickStatus() throws Exception {
		received();
		CheckSendKnobstickStatusResult result = new KnobstickServiceClient().checkSendKnobstickStatus(new CheckSendKnobstickStatusRequest(sent()));
		assertEquals(sent(), result.getId());
		assertEquals(AG_CODE, result.getReceiverAgencyStatus().get(0).getCode());
	}

	@Test
	public void receiveDownloadAndAcknowledge() throws Exception {
		Knobstick k = received();
		GetKnobstickResult download = new KnobstickServiceClient().getKnobstick(new GetKnobstickRequest(k.getId()));
		// The download is base64 text inside data tags: stripping the tags and decoding must
		// reveal the subject that document() set.
		String data = new String(com.google.common.io.ByteStreams.toByteArray(download.getInputStream()), "UTF-8");
		assertTrue(data, new String(Base64.getDecoder().decode(data.replaceAll("</?data>", "")), "UTF-8").contains("Front document"));
		List<String> replies = new ArrayList<String>();
		// updateKnobstickStatus returns nothing, so Replies records the raw reply; exactly one
		// call must come back with status OK.
		new Replies(replies).updateKnobstickStatus(new UpdateKnobstickStatusRequest(k.getId(), UpdateKnobstickStatusRequest.KnobstickStatus.done));
		assertTrue(replies.toString(), replies.size() == 1 && replies.get(0).contains("<Status>OK</Status>"));
		try (Connection con = OraConnection.getConnection();
				PreparedStatement ps = con.prepareStatement("SELECT STATUS FROM VNPT_ESB_RKNOBSTICKS WHERE ID = ?")) {
			ps.setString(1, k.getId());
			java.sql.ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			// The acknowledge must leave the record's status as done in the table.
			assertEquals("done", rs.getString(1));
		}
	}

	@Test
	public void deliverKnobstick() throws Exception {
		List<String> replies = new ArrayList<String>();
		// Delivers the sent document to the agency's own code; again the single recorded reply
		// must carry status OK.
		new Replies(replies).deliverKnobstick(new DeliverKnobstickRequest(sent()).withAgencies(Arrays.asList(AG_CODE)));
		assertTrue(replies.toString(), replies.size() == 1 && replies.get(0).contains("<Status>OK</Status>"));
	}

	/** The client, keeping each reply of the service: the acknowledge and deliver calls return none. */
	static class Replies extends KnobstickServiceClient {
		/**
		 * Filled in call order with each reply execute returns; the caller owns the list.
		 */
		final List<String> replies;

		Replies(List<String> replies) {
			this.replies = replies;
		}

		@Override
		public String execute(String url, String method, HashMap<String, String> params, List<Header> headers, InputStream body) throws Exception {
			// Only replies that return are recorded; when super.execute throws, nothing is added
			// and the exception reaches the test.
			String reply = super.execute(url, method, params, headers, body);
			replies.add(reply);
			return reply;
		}
	}

	@Test
	public void registerUnsubscribeAndReadUnits() throws Exception {
		UnitServiceClient client = new UnitServiceClient();
		// The last five digits of nanoTime give a code that changes from run to run: 123456789012
		// % 100000 is 89012, giving 000.98.97.89012.
		String code = "000.98.97." + Long.toString(System.nanoTime() % 100000);
		// The new agency registers under AG_CODE; the new unit then reads PENDING, while the
		// agency set up in start reads REGISTERED.
		assertEquals("SUCCESS", client.register(new RegisterAgencyRequest(code, AG_CODE, "Registered", "r@test.example", "")).getMessage());
		assertEquals("PENDING", client.getFullUnit(new GetFullUnitRequest(code, "")).getUnit().getLink());
		assertEquals("REGISTERED", client.getFullUnit(new GetFullUnitRequest(AG_CODE, "")).getUnit().getLink());
		assertEquals("SUCCESS", client.unsubscribe(new UnsubscribeAgencyRequest(code)).getMessage());
		GetFullUnitRequest refused = new GetFullUnitRequest(AG_CODE, "");
		// OTHER_KEY paired with secret(), the default credentials' secret rather than
		// OTHER_SECRET, gives a signature that does not fit the key, so the service must refuse
		// it.
		refused.setCredentials(new BasicHoraeCredentials(OTHER_KEY, secret()));
		try {
			new UnitServiceClient().getFullUnit(refused);
			fail("a wrong secret got a unit");
		} catch (com.briveren.api.exception.AuthServiceException expected) {
		}
	}

	/**
	 * An agency of this center registered, then unsubscribed, at the center named center_reg_on (this instance, through
	 * its front, with the account that is its center's): the other center holds a pending unit, CREATE then DELETE.
	 */
	@Test
	public void registrationJobRegistersAndUnsubscribesAtTheOtherCenter() throws Exception {
		String code = "000.98.96.G96";
		// The agency code is mapped in Redis, and the other center 000.98.00.H96 points to the
		// front's address with the first account, so the job's calls come back to this instance.
		try (Jedis j = new Jedis("127.0.0.1", 6379)) {
			j.hset("mercury:agency:cmap", code, "ag-front-reg");
			j.hmset("mercury:as:ag-front-reg:a", map("id", "ag-front-reg", "pid", "ag-front-parent", "name", "Reg agency", "code", code,
					"mail", "reg@test.example"));
			j.hset("mercury:center:cmap", "000.98.00.H96", "cnt-front-reg");
			j.hmset("mercury:cs:cnt-front-reg:c", map("id", "cnt-front-reg", "code", "000.98.00.H96", "host", "http://127.0.0.1:8280",
					"key", key, "secret", clientSecret));
		}
		try (Connection con = OraConnection.getConnection()) {
			// Clearing the pending unit first makes pType read the row this job writes.
			sql(con, "DELETE FROM VNPT_ESB_PUNITS WHERE CODE = ?", code);
		}
		// Key and value pairs for the message context; reg_code is empty and center_reg_on names
		// the other center.
		String[] props = {"code", code, "reg_code", "", "center_reg_on", "000.98.00.H96"};
		String reply = registration("HANDLE_REGISTRATION", props);
		assertTrue(reply, reply.contains("SUCCESS"));
		// Registration leaves a pending unit of kind CREATE; unsubscribing turns it into DELETE.
		assertEquals("CREATE", pType(code));
		reply = registration("HANDLE_UNSUBSCRIBE", props);
		assertTrue(reply, reply.contains("SUCCESS"));
		assertEquals("DELETE", pType(code));
	}

	/** The reply of RegExAgencyService to method with the properties its proxy sets. */
	static String registration(String method, String... props) throws Exception {
		// A bare Axis2 context with no configuration or environment is enough to carry properties
		// into mediate and the result back out.
		org.apache.synapse.MessageContext mc = new org.apache.synapse.core.axis2.Axis2MessageContext(
				new org.apache.axis2.context.MessageContext(), null, null);
		mc.setProperty("redis.type.method", method);
		for (int i = 0; i < props.length; i += 2) {
			mc.setProperty(props[i], props[i + 1]);
		}
		new com.briveren.esb.service.unit.RegExAgencyService().mediate(mc);
		// The service leaves its reply text in redis.get.result.
		return (String) mc.getProperty("redis.get.result");
	}

	/** The kind of the other center's pending unit of code, under this center's code. */
	static String pType(String code) throws Exception {
		// Reads the row for code under CENTER_CODE; its PCODE must be the parent agency's code
		// from start, and a missing row fails the test.
		try (Connection con = OraConnection.getConnection();
				PreparedStatement ps = con.prepareStatement("SELECT P_TYPE, PCODE FROM VNPT_ESB_PUNITS WHERE CODE = ? AND CENTER_CODE = ?")) {
			ps.setString(1, code);
			ps.setString(2, CENTER_CODE);
			java.sql.ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals("000.98.00.G00", rs.getString(2));
			return rs.getString(1);
		}
	}

	/** An edXML document from the SDK's agency to itself, with one attachment, built by the project's builder. */
	static File document() throws Exception {
		// Everything is built in a new temporary folder that the builder also writes to; the
		// returned file is the built document.
		File dir = Files.createTempDirectory("front").toFile();
		com.briveren.edxml.header.MessageHeader header = new com.briveren.edxml.header.MessageHeader();
		header.setFrom(organization(AG_CODE));
		header.getToes().add(organization(AG_CODE));
		com.briveren.edxml.header.Code code = new com.briveren.edxml.header.Code();
		// The code number comes from nanoTime, so each built document carries a different number.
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
		// copyOf pads with zeros to the full length, then b fills the tail: a of 3 bytes and b of
		// 2 bytes give 5 bytes, with b starting at index 3.
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	@Test
	public void receiveKnobsticks() throws Exception {
		// Only a non-null result is required here, whatever the list holds.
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

	/**
	 * The synchronisation of centers reads another center's units through the SDK, from the host and with the key and
	 * secret its settings name for that center (here this project's REST service, behind the front, and a second
	 * account); a wrong secret gets no list.
	 */
	@Test
	public void synchronizeCentersListsTheUnitsOfAnotherCenter() throws Exception {
		// The center gets the front's address and the second account, so handleRequest reads this
		// instance's units with OTHER_KEY.
		com.briveren.esb.model.Center center = new com.briveren.esb.model.Center();
		center.setCode("000.98.00.H97");
		center.setName("Other center");
		center.setHost("http://127.0.0.1:8280");
		center.setKey(OTHER_KEY);
		center.setSecret(OTHER_SECRET);
		com.briveren.esb.model.SynchronizeCenterDto run = new com.briveren.esb.model.SynchronizeCenterDto();
		run.setSynId("front-sdk-sync");
		run.setCenter(center);
		com.briveren.esb.model.SynchronizeUnitDtoListOM units = new com.briveren.esb.service.unit.SynchronizeCentersExtService().handleRequest(run);
		// Return code 0 is success; otherwise the message becomes the failure text.
		assertEquals(units.getMessage(), 0, units.getReturnCode());
		boolean listed = false;
		for (com.briveren.esb.model.SynchronizeUnitDto unit : units.getList()) {
			// The test passes if any listed unit has AG_CODE; other units may be listed too.
			listed |= AG_CODE.equals(unit.getUnit().getCode());
		}
		assertTrue(listed);
		// a run with that center as a parallel one: its unit that this center holds at the same version is no target
		try (Jedis j = new Jedis("127.0.0.1", 6379)) {
			j.hmset("mercury:cs:cnt-front-other:c", map("id", "cnt-front-other", "code", center.getCode(), "host", center.getHost(),
					"key", OTHER_KEY, "secret", OTHER_SECRET));
		}
		try (Connection con = OraConnection.getConnection()) {
			// The parallel center exists only for the synchronize run; the finally removes its row
			// even when synchronize throws.
			sql(con, "INSERT INTO VNPT_ESB_CENTERS (ID, NAME, CODE, TYPE) VALUES ('cnt-front-other', 'Other center', ?, 'PARALLEL_CENTER')",
					center.getCode());
			try {
				new com.briveren.esb.service.unit.SynchronizeCentersExtService().synchronize("000.98.00.H95");
			} finally {
				sql(con, "DELETE FROM VNPT_ESB_CENTERS WHERE ID = 'cnt-front-other'");
			}
			// Counts the targets that the newest synchronize run (highest id) made from a source
			// with AG_CODE; a unit held at the same version must give none.
			PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM VNPT_ESB_SYNCENTERS_TARGET T JOIN VNPT_ESB_SYNCENTERS_SOURCE S "
					+ "ON S.ID = T.SYNCENTERS_SOURCE_ID WHERE T.SYNCENTERS_ID = (SELECT MAX(ID) FROM VNPT_ESB_SYNCENTERS) AND S.CODE = ?");
			ps.setString(1, AG_CODE);
			java.sql.ResultSet rs = ps.executeQuery();
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
		ListUnitRequest request = new ListUnitRequest();
		// The same mismatched key and secret as in registerUnsubscribeAndReadUnits.
		request.setCredentials(new BasicHoraeCredentials(OTHER_KEY, secret()));
		try {
			new UnitServiceClient().listUnitsResult(request);
			fail("a wrong secret got a unit list");
		} catch (com.briveren.api.exception.AuthServiceException expected) {
		}
	}

	@Test
	public void anUnknownPathIsNotFoundAndABadSignatureIsRefused() throws Exception {
		GetSlotRequest request = new GetSlotRequest("edoc");
		// The path changes before buildHeaders, so the headers are built for it; an unknown path
		// must answer 404.
		request.setResourcePath("/slot-service/no-such.xml");
		request.buildHeaders();
		assertEquals(404, status(request));
		request = new GetSlotRequest("edoc");
		request.setResourcePath("/slot-service/request-slot.xml");
		request.buildHeaders();
		// Appending a character after buildHeaders spoils the signed Authorization value, and the
		// service must answer 403.
		request.putHeader("Authorization", request.getHeaders().get("Authorization") + "x");
		assertEquals(403, status(request));
	}

	/** A session secret whose derived key starts with an algorithm id byte is still a key of the client's algorithm. */
	@Test
	public void aSessionSecretIsDerivedAsTheServiceDerivesIt() throws Exception {
		HoraeCredentials base = new HoraeCredentialsProvider().get();
		// Tries sessions 0, 1, 2 and so on, base64 encoded, until the derived key's first decoded
		// byte is 2; the loop has no upper bound and ends at the first match.
		for (int i = 0;; i++) {
			String session = com.briveren.esb.service.horae.util.Encoders.base64EncodeText(Integer.toString(i).getBytes("UTF-8"));
			String derived = HmacShas.toString(HmacShas.generateKey(HmacShas.generateHmac(base.getAlgorithm().name(), base.getSecret()),
					Base64.getDecoder().decode(session)));
			if (Base64.getDecoder().decode(derived)[0] == 2) {
				// A provider given that session must report the base algorithm and exactly the
				// derived secret.
				HoraeCredentials credentials = new HoraeCredentialsProvider(session).get();
				assertEquals(base.getAlgorithm(), credentials.getAlgorithm());
				assertEquals(derived, credentials.getSecret());
				return;
			}
		}
	}

	static String secret() throws Exception {
		// Secret of the default credentials, the ones that have no session.
		return new HoraeCredentialsProvider().get().getSecret();
	}

	/** The HTTP status of the service's answer to a request as the SDK sends it. */
	static int status(com.briveren.api.request.ApiServiceRequest r) throws Exception {
		try {
			// Any call that returns counts as 200; an AuthServiceException gives its own status
			// code, and other exceptions pass to the test.
			new VnptService().execute(r.getEndpoint() + r.getResourcePath(), r.getHttpMethod(), r.getParameters(), r.getListHeader());
			return 200;
		} catch (com.briveren.api.exception.AuthServiceException e) {
			return e.getStatusCode();
		}
	}
}
