/*
 * Checks the rules beneath the jobs: both validators and their return codes, packing for 2016
 * receivers, recording of status messages against sent documents, the REST service's error codes,
 * and conversion to the 2016 model. Documents come from Fixture.ed and are uploaded as they are or
 * converted with ExchangeDataUtils.createEd2016 and built with the 2016 builder. Validators answer
 * 0 when they accept and a code followed by a bar when they refuse, so most checks compare
 * prefixes.
 */
package com.briveren.esb.service.knobstick;

import static com.briveren.esb.service.knobstick.Fixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briveren.edxml.Ed;
import com.briveren.edxml.Status;
import com.briveren.edxml.builder.StatusXmlBuilder;
import com.briveren.edxml.header.MessageStatus;
import com.briveren.edxml.header.ResponseFor;
import com.briveren.edxml.header.StaffInfo;
import com.briveren.edxml.header.StatusHeader;
import com.briveren.xml.base.header.Organization;
import com.briveren.xml.base.header.TraceHeader;
import com.briveren.xml.ed.header.MessageHeader;
import com.briveren.xml.ed.parser.EdXmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.briveren.haroe.soap.model.ActivityObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on: pre-send validation (both formats), packing for the 2016 receivers,
 * status recording and the error codes of the REST service.
 */
public class KnobstickRulesTest {

	@BeforeClass
	public static void setUpClass() throws Exception {
		Fixture.setUp();
	}

	private static String validate2803(Ed ed, String centerCode) throws Exception {
		// Each call uploads the document under a new id; an empty centerCode passes FROM as
		// agency, while a non-empty one passes an empty agency.
		String id = id();
		return ValidateBussiness2803.validate(new ActivityObject(), id, "2013-08-01", upload(id, ed), "sha", "edoc", id,
				"KnobstickService", "act" + id, centerCode, centerCode.isEmpty() ? FROM : "", "true");
	}

	@Test
	public void validation2803AcceptsOrRefusesWithItsCode() throws Exception {
		Ed ed = ed(FROM, new Date(), true, TO13);
		// A document with a subject, an attachment and today's date passes with plain 0.
		assertEquals("0", validate2803(ed, ""));
		// An unknown center code, W plus RUN, is refused with 15.
		assertTrue(validate2803(ed, "W" + RUN).startsWith("15|"));
		// No attachment gives 19, since setUp made attachments required.
		assertTrue(validate2803(ed(FROM, new Date(), false, TO13), "").startsWith("19|"));
		Ed noSubject = ed(FROM, new Date(), true, TO13);
		noSubject.getHeader().getMessageHeader().setSubject("");
		assertTrue(validate2803(noSubject, "").startsWith("10|"));
		// 100 days is 8,640,000,000 ms, beyond int range, hence the long literal; it exceeds the
		// 30-day limit setUp stored, so 22.
		Ed old = ed(FROM, new Date(System.currentTimeMillis() - 100L * 24 * 3600 * 1000), true, TO13);
		assertTrue(validate2803(old, "").startsWith("22|"));
		String id = id();
		// Sending ed for real records it, after which validating the same document again gives 18,
		// the duplicate code.
		assertTrue(new SendKnobstickProcess2803().sendKnobstick(id, "2013-08-01", upload(id, ed), "sha", "edoc", id,
				"KnobstickService", "act" + id, "", FROM, "true").contains(">0<"));
		assertTrue(validate2803(ed, "").startsWith("18|"));
	}

	private static String file2016(Ed ed) throws Exception {
		// Converts a 2013 Ed to the 2016 model, builds that into dir and returns the file path.
		return com.briveren.xml.ed.builder.EdXmlBuilder.build(ExchangeDataUtils.createEd2016(ed), dir.getPath()).getContent().getPath();
	}

	@Test
	public void validation102AcceptsUnknownReceiversButNotABadHeader() throws Exception {
		String id = id();
		String known = file2016(ed(FROM, new Date(), true, TO16));
		// A receiver on the 2016 SDK passes with plain 0.
		assertEquals("0", ValidateBussiness102.validate(new ActivityObject(), id, "3.0.201608", known, "sha", "edoc", id,
				"KnobstickService", "act" + id, "", FROM, "true"));
		String unknown = file2016(ed(FROM, new Date(), true, TO16, "X" + RUN));
		// A receiver missing from the units table is still accepted, with 0: followed by its code
		// instead of a refusal.
		assertEquals("0:X" + RUN, ValidateBussiness102.validate(new ActivityObject(), id, "3.0.201608", unknown, "sha", "edoc",
				id, "KnobstickService", "act" + id, "", FROM, "true"));
		Ed noSubject = ed(FROM, new Date(), true, TO16);
		// The 2016 validator refuses a null subject with 10, as the 2013 one refuses an empty
		// subject.
		noSubject.getHeader().getMessageHeader().setSubject(null);
		assertTrue(ValidateBussiness102.validate(new ActivityObject(), id, "3.0.201608", file2016(noSubject), "sha", "edoc", id,
				"KnobstickService", "act" + id, "", FROM, "true").startsWith("10|"));
	}

	@Test
	public void packing102DropsRejectedReceiversAndAppendsTheEsbTraceHeader() throws Exception {
		com.briveren.xml.ed.Ed ed = ExchangeDataUtils.createEd2016(ed(FROM, new Date(), true, TO13, TO16));
		// getFilePath gives the output directory and handlePacking102 the file name inside it.
		String path = PackingExchangeEdService.getFilePath("edoc", "");
		// TO13 is passed as rejected, so the packed file must name TO16 as its only receiver.
		String name = new PackingExchangeEdService().handlePacking102(ed, new String[] { TO13 }, path);
		try (InputStream in = new FileInputStream(new File(path, name))) {
			com.briveren.xml.ed.Ed packed = EdXmlParser.getInstance().parse(in);
			List<?> toes = ((MessageHeader) packed.getHeader().getMessageHeader()).getToes();
			assertEquals(1, toes.size());
			assertEquals(TO16, ((Organization) toes.get(0)).getOrganId());
			List<TraceHeader> trace = packed.getHeader().getTraceHeaderList().getTraceHeaders();
			assertEquals(FROM, trace.get(0).getOrganId());
			// The sender's header stays first and this ESB's is the last.
			assertEquals(esb, trace.get(trace.size() - 1).getOrganId());
		}
	}

	/**
	 * Carries both requestId and request_id so one map serves send and deliver; agencyCode
	 * defaults to TO13, the receiver that sends statuses.
	 */
	private static Map<String, String> parameters(String id, String file, String type, String sdk) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("FileLocation", file);
		p.put("requestId", id);
		p.put("request_id", id);
		p.put("sdkVersion", sdk);
		p.put("messageType", type);
		p.put("activity_id", "act" + id);
		p.put("agencyCode", TO13);
		return p;
	}

	private static String send(Map<String, String> p) {
		return String.valueOf(new KnobstickRestServiceImpl().sendKnobstick2803(request(p)).getEntity());
	}

	/** A status from the receiver TO13 about a document whose sign number is given. */
	private static String status(String id, String from, String signNumber) throws Exception {
		MessageStatus messageStatus = new MessageStatus();
		messageStatus.setFrom(organization(from));
		ResponseFor responseFor = new ResponseFor();
		// Points back at a document FROM sent, found by its sign number.
		responseFor.setOrganId(FROM);
		responseFor.setCode(signNumber);
		// Written year first, the form the headers in these tests use.
		responseFor.setPromulgationDate(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		messageStatus.setResponseFor(responseFor);
		messageStatus.setStatusCode("03");
		messageStatus.setDesciption("received");
		messageStatus.setTimestamp(new Date());
		messageStatus.setStaffInfo(new StaffInfo("dep", "staff", "1", "2", "a@b.c", "0900"));
		File file = StatusXmlBuilder.build(new Status(new StatusHeader(messageStatus)), dir.getPath()).getContent();
		// Recorded with message type status so a send of that type can find the file.
		return record(id, file, "status");
	}

	@Test
	public void statusIsRecordedForAKnownDocumentAndDelivered() throws Exception {
		String edoc = id();
		Ed ed = ed(FROM, new Date(), true, TO13);
		Map<String, String> p = parameters(edoc, upload(edoc, ed), "edoc", "2013-08-01");
		// The document is sent as FROM, overriding the default TO13 agency.
		p.put("agencyCode", FROM);
		assertTrue(send(p).contains(">0<"));
		// Sign number is the code number plus /KT, matching the notation Fixture.ed sets.
		String sign = ed.getHeader().getMessageHeader().getCode().getCodeNumber() + "/KT";
		String id = id();
		assertTrue(send(parameters(id, status(id, TO13, sign), "status", "2013-08-01")).contains(">0<"));
		// One history row for TO13 shows the status was tied to the target of the sent document.
		assertEquals(1, select("SELECT H.ID FROM VNPT_ESB_EDHISTORY_TARGETS_HIS H, VNPT_ESB_EDHISTORY_TARGETS T"
				+ " WHERE H.EDHISTORY_TARGETS_ID = T.ID AND T.TARGET_ID = ?", TO13).size());
		// The status is delivered by its id alone, with no file or SDK, and must leave two target
		// files.
		assertTrue(String.valueOf(new KnobstickRestServiceImpl().deliverKnobstick2803(request(parameters(id, null, "status", null)))
				.getEntity()).contains(">0<"));
		assertEquals(2, select("SELECT ID FROM VNPT_ESB_EDC_FLE_TARGETS WHERE EDOC_FILES_ID=?", id).size());
	}

	@Test
	public void restErrorsCarryTheirCodes() throws Exception {
		String id = id();
		// A file that does not exist gives 544101.
		assertTrue(send(parameters(id, new File(dir, "missing.edxml").getPath(), "edoc", "2013-08-01")).contains(">544101<"));
		// An unsupported SDK version gets a plain text entity, not the XML answer.
		assertEquals("SdkVersion is not valid.", send(parameters(id(), "x", "edoc", "1.0")));
		String stranger = id();
		// A status sent from OTHER gives 544124.
		assertTrue(send(parameters(stranger, status(stranger, OTHER, "1/KT"), "status", "2013-08-01")).contains(">544124<"));
		String unknown = id();
		// A status from TO13 about a sign number no document has gives 544120, and the code is
		// also logged on its activity.
		assertTrue(send(parameters(unknown, status(unknown, TO13, "none/KT"), "status", "2013-08-01")).contains(">544120<"));
		assertEquals("[544120]", select("SELECT ERROR_CODE FROM VNPT_ESB_ACTIVITIES_SERVICE WHERE ACTIVITIES_ID=?", "act" + unknown).toString());
		// Deliver with an empty request id answers plain text yet still logs 544107 under the
		// activity id it was given.
		Map<String, String> noId = parameters("", null, "edoc", null);
		noId.put("activity_id", "noid" + RUN);
		assertEquals("Parameter is null or empty.", new KnobstickRestServiceImpl().deliverKnobstick2803(request(noId)).getEntity());
		assertEquals("[544107]", select("SELECT ERROR_CODE FROM VNPT_ESB_ACTIVITIES_SERVICE WHERE ACTIVITIES_ID=?", "noid" + RUN).toString());
	}

	@Test
	public void conversionTo2016KeepsStaffInfoWithoutDocumentInfo() throws Exception {
		Ed ed = ed(FROM, new Date(), true, TO13);
		// Bussiness gets staff info but no document info, and the 2016 copy must keep the staff
		// entry.
		ed.getHeader().getTraceHeaderList().getBussiness().setStaffInfo(Arrays.asList(new StaffInfo("dep", "staff", "1", "2", "a@b.c", "0900")));
		assertEquals("staff", ExchangeDataUtils.createEd2016(ed).getHeader().getTraceHeaderList().getBussiness().getStaffInfo().get(0).getStaff());
	}
}
