/*
 * Drives the knobstick send and deliver paths end to end through KnobstickRestServiceImpl and the
 * manual process classes, then checks the rows and packed files they leave. restSend is the shared
 * first step: it uploads a document from FROM to TO13 and TO16 and sends it, and each deliver test
 * starts from that id. assertDelivered then reads the two packed targets, each with its own
 * format's parser, and checks their trace headers. Fixture.setUp must run first, which setUpClass
 * does.
 */
package com.briveren.esb.service.knobstick;

import static com.briveren.esb.service.knobstick.Fixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briveren.edxml.Ed;
import com.briveren.edxml.header.TraceHeader;
import com.briveren.edxml.header.TraceHeaderList;
import com.briveren.edxml.parser.EdXmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

import org.briveren.haroe.soap.model.ActivityObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the package as the REST service and the batch loops run them, on the database stand-in.
 */
public class KnobstickJobsTest {
	/**
	 * Closing tag of return code 0 in the service's XML answer; a response containing it counts as
	 * success.
	 */
	private static final String OK = ">0</ngspSpec:ReturnCode>";

	@BeforeClass
	public static void setUpClass() throws Exception {
		Fixture.setUp();
	}

	/**
	 * A send request for an uploaded file: id is both request and knobstick id, and the activity
	 * id is act plus id so the activity row can be found later.
	 */
	private static Map<String, String> sendParameters(String id, String file) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("FileLocation", file);
		p.put("requestId", id);
		p.put("sdkVersion", "2013-08-01");
		p.put("ContentSha256", "sha");
		p.put("messageType", "edoc");
		p.put("knobstick_id", id);
		p.put("service", "KnobstickService");
		p.put("activity_id", "act" + id);
		p.put("agencyCode", FROM);
		return p;
	}

	/** A1: records the uploaded document, one receive knobstick per receiver, and the activity. */
	static String restSend() throws Exception {
		String id = id();
		// One receiver per format, so the send makes two receive rows and the delivery two
		// targets.
		String file = upload(id, ed(FROM, new Date(), true, TO13, TO16));
		Response response = new KnobstickRestServiceImpl().sendKnobstick2803(request(sendParameters(id, file)));
		// 201 is HTTP Created; the entity text doubles as the assertion's failure message.
		assertEquals(201, response.getStatus());
		assertTrue(String.valueOf(response.getEntity()), String.valueOf(response.getEntity()).contains(OK));
		return id;
	}

	@Test
	public void restSendRecordsTheDocumentForEachReceiver() throws Exception {
		String id = restSend();
		// The send row stays initial until a delivery marks it done.
		assertEquals("[initial]", select("SELECT STATUS FROM VNPT_ESB_SKNOBSTICKS WHERE ID=?", id).toString());
		assertEquals(2, select("SELECT TO_CODE FROM VNPT_ESB_RKNOBSTICKS WHERE SEND_KNOBSTICK_ID=?", id).size());
		// select returns a List, and its toString gives the bracketed form compared here.
		assertEquals("[done]", select("SELECT ERROR_CODE FROM VNPT_ESB_ACTIVITIES_SERVICE WHERE ACTIVITIES_ID=?", "act" + id).toString());
		// A second request with messageType removed must be refused with 544104; its FileLocation
		// none names no file.
		Map<String, String> noType = sendParameters(id(), "none");
		noType.remove("messageType");
		assertTrue(String.valueOf(new KnobstickRestServiceImpl().sendKnobstick2803(request(noType)).getEntity()).contains(">544104<"));
	}

	/** Both formats are packed and recorded as targets, each with the sender's trace header, this ESB's once and the Bussiness. */
	private static void assertDelivered(String id) throws Exception {
		assertEquals("[done]", select("SELECT STATUS FROM VNPT_ESB_SKNOBSTICKS WHERE ID=?", id).toString());
		// Ordering by SDK version puts 2013-08-01 before 3.0.201608, since '2' sorts before '3',
		// so files.get(0) is the 2013 target.
		List<String> files = select("SELECT FILE_LOCATION FROM VNPT_ESB_EDC_FLE_TARGETS WHERE EDOC_FILES_ID=? ORDER BY SDK_VERSION", id);
		assertEquals(2, files.size());
		for (String file : files) {
			assertTrue(file, new File(file).isFile());
		}
		try (InputStream in = new FileInputStream(files.get(0))) {
			TraceHeaderList list = EdXmlParser.parse(in).getHeader().getTraceHeaderList();
			List<TraceHeader> trace = list.getTraceHeaders();
			// Joining both organ ids checks order in one step: the sender first, then this ESB.
			assertEquals(FROM + "," + esb, trace.get(0).getOrganId() + "," + trace.get(1).getOrganId());
			// Exactly two headers means the ESB's was appended once, not once per receiver.
			assertEquals(2, trace.size());
			assertTrue(list.getBussiness().getBussinessDocReason().startsWith("Reason"));
		}
		try (InputStream in = new FileInputStream(files.get(1))) {
			// The second target is read with the 2016 parser and model classes, fully qualified to
			// avoid clashing with the 2013 imports.
			com.briveren.xml.base.header.TraceHeaderList list = com.briveren.xml.ed.parser.EdXmlParser.getInstance().parse(in).getHeader()
					.getTraceHeaderList();
			List<com.briveren.xml.base.header.TraceHeader> trace = list.getTraceHeaders();
			assertEquals(FROM + "," + esb, trace.get(0).getOrganId() + "," + trace.get(1).getOrganId());
			assertEquals(2, trace.size());
			assertTrue(list.getBussiness().getBussinessDocReason().startsWith("Reason"));
		}
	}

	@Test
	public void restDeliverPacksBothFormats() throws Exception {
		String id = restSend();
		Map<String, String> p = new HashMap<String, String>();
		// Deliver reads request_id and slot_type, where send reads requestId and messageType.
		p.put("request_id", id);
		p.put("slot_type", "edoc");
		p.put("activity_id", "deliver" + id);
		Response response = new KnobstickRestServiceImpl().deliverKnobstick2803(request(p));
		assertTrue(String.valueOf(response.getEntity()), String.valueOf(response.getEntity()).contains(OK));
		assertDelivered(id);
	}

	@Test
	public void manualSendRecordsOnceAndRefusesTheDuplicate() throws Exception {
		Ed ed = ed(FROM, new Date(), true, TO13);
		// Two ids for the same Ed, so the second send repeats a document that is already recorded.
		String id = id(), again = id();
		SendKnobstickProcess2803Manual send = new SendKnobstickProcess2803Manual();
		String first = send.sendKnobstick(id, "2013-08-01", upload(id, ed), "sha", "edoc", id, "KnobstickService", "act" + id, "", FROM, "true");
		assertTrue(first, first.contains(OK));
		// One receiver means exactly one receive row for the first send.
		assertEquals(1, select("SELECT ID FROM VNPT_ESB_RKNOBSTICKS WHERE SEND_KNOBSTICK_ID=?", id).size());
		String second = send.sendKnobstick(again, "2013-08-01", upload(again, ed), "sha", "edoc", again, "KnobstickService", "act" + again, "", FROM, "true");
		// The duplicate is refused with plain text starting with code 18 and a bar, not with the
		// XML answer.
		assertTrue(second, second.startsWith("18|"));
	}

	private static ActivityObject activity(String id) {
		// Describes a DeliverKnobstick of the edoc slot, with id as both knobstick and request id.
		ActivityObject activity = new ActivityObject();
		activity.setAction("DeliverKnobstick");
		activity.setKnobstickId(id);
		activity.setRequestId(id);
		activity.setService("KnobstickService");
		activity.setSlotType("edoc");
		return activity;
	}

	@Test
	public void manualDeliverPacksAPendingDocument() throws Exception {
		String id = restSend();
		// Delivers the document restSend left in the initial state and expects the same rows and
		// files as the REST deliver.
		assertTrue(new DeliverKnobstickProcessManual().deliverKnobstick(id, activity(id)).contains(OK));
		assertDelivered(id);
	}

	@Test
	public void manual2DeliverPacksADocumentWithItsOwnConnection() throws Exception {
		String id = restSend();
		assertTrue(new DeliverKnobstickProcessManual2().deliverKnobstick(id, activity(id)).contains(OK));
		assertDelivered(id);
	}

	@Test
	public void manualSendRecordsAMissingFileUnderItsOwnActivity() throws Exception {
		String id = id(), missing = id();
		SendKnobstickProcess2803Manual send = new SendKnobstickProcess2803Manual();
		// A normal send first, so the failing one below runs after a successful one.
		send.sendKnobstick(id, "2013-08-01", upload(id, ed(FROM, new Date(), true, TO13)), "sha", "edoc", id, "KnobstickService", "act" + id, "", FROM, "true");
		// The second send points at a file never created in dir and must log 544101 under its own
		// activity id.
		send.sendKnobstick(missing, "2013-08-01", new File(dir, "missing.edxml").getPath(), "sha", "edoc", missing, "KnobstickService", "act" + missing, "", FROM, "true");
		assertEquals("[544101]", select("SELECT ERROR_CODE FROM VNPT_ESB_ACTIVITIES_SERVICE WHERE ACTIVITIES_ID=?", "act" + missing).toString());
	}

	@Test
	public void restSendStoresAYearFirstResponseForDate() throws Exception {
		String id = id();
		Ed ed = ed(FROM, new Date(), true, TO13);
		com.briveren.edxml.header.ResponseFor responseFor = new com.briveren.edxml.header.ResponseFor();
		responseFor.setOrganId(TO13);
		responseFor.setCode("1/KT");
		// The ResponseFor date is given year first and must be stored day first: 2024/05/10
		// becomes 10/05/2024.
		responseFor.setPromulgationDate("2024/05/10");
		ed.getHeader().getMessageHeader().addResponseFor(responseFor);
		Map<String, String> p = sendParameters(id, upload(id, ed));
		assertTrue(String.valueOf(new KnobstickRestServiceImpl().sendKnobstick2803(request(p)).getEntity()).contains(OK));
		// Joins the response-for rows to their history source to find the one FROM sent with sign
		// 1/KT.
		assertEquals("[10/05/2024]", select("SELECT R.PROM_DATE_STR FROM VNPT_ESB_EDHIS_RESPONSE_FOR R, VNPT_ESB_EDHISTORY_SOURCE S"
				+ " WHERE R.EDHISTORY_ID = S.EDHISTORY_ID AND R.SIGN_NUMBER = ? AND S.SOURCE_ID = ?", "1/KT", FROM).toString());
	}
}
