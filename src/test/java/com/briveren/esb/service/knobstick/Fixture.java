/*
 * Sets up, once per JVM, the system properties, temp directory and database rows that the
 * knobstick tests share. It also offers helpers that build 2013-format documents, build and record
 * them as uploaded files, fake servlet requests and run SQL. setUp must run before ed, upload or
 * record, since those write into dir and depend on the unit rows it inserts. Every code is derived
 * from RUN, and serial numbers the documents built within that run.
 */
package com.briveren.esb.service.knobstick;

import com.briveren.edxml.Ed;
import com.briveren.edxml.attachment.Attachment;
import com.briveren.edxml.builder.EdXmlBuilder;
import com.briveren.edxml.header.Bussiness;
import com.briveren.edxml.header.Code;
import com.briveren.edxml.header.Header;
import com.briveren.edxml.header.MessageHeader;
import com.briveren.edxml.header.Organization;
import com.briveren.edxml.header.PromulgationInfo;
import com.briveren.edxml.header.TraceHeader;
import com.briveren.edxml.header.TraceHeaderList;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.briveren.haroe.db.OraConnection;

/**
 * Units and documents for the knobstick tests, on the database stand-in (bin/start-db.sh).
 * Codes are new on every run, so runs don't meet each other's rows.
 */
final class Fixture {
	/**
	 * The nanosecond clock written in base 36 and upper-cased gives a short code of digits and
	 * letters that prefixes everything this run inserts.
	 */
	static final String RUN = Long.toString(System.nanoTime(), 36).toUpperCase();
	/**
	 * Four unit codes: a sender, a receiver on the 2013 SDK, a receiver on the 2016 SDK (see
	 * setUp) and one unrelated unit; the one-letter prefix keeps them apart within a run.
	 */
	static final String FROM = "F" + RUN, TO13 = "A" + RUN, TO16 = "B" + RUN, OTHER = "O" + RUN;
	/**
	 * Filled by setUp from the ESB.SYSTEM.CODE property or its default; delivery tests expect this
	 * code in the appended trace header.
	 */
	static String esb;
	/**
	 * Non-null once setUp has run, which is how later calls know to return early.
	 */
	static File dir;
	/**
	 * Counts documents built by ed and is never reset, so code numbers, subjects and attachment
	 * names differ within a run.
	 */
	private static int serial;

	/** ESB.SYSTEM.CODE, Dir.DataFile, the units of this run and the one AD_CONFIG row (attachments required, 30 days). */
	static synchronized void setUp() throws Exception {
		// Each test class calls setUp, and this return keeps the units, agency and config rows to
		// one insert per JVM.
		if (dir != null) {
			return;
		}
		// Keeps an ESB code already given as a property, else takes the default, then writes it
		// back so the property and esb agree.
		esb = System.getProperty("ESB.SYSTEM.CODE", "00.38.W00");
		System.setProperty("ESB.SYSTEM.CODE", esb);
		dir = Files.createTempDirectory("knobstick").toFile();
		// Dir.DataFile is pointed at the same temp directory the fixture writes documents into.
		System.setProperty("Dir.DataFile", dir.getPath());
		unit(FROM, "2013-08-01");
		unit(TO13, "2013-08-01");
		// TO16 is the only unit recorded with the 2016 SDK version; the other three carry the 2013
		// one.
		unit(TO16, "3.0.201608");
		unit(OTHER, "2013-08-01");
		// Only the sender is also an agency, with an account id of acc followed by its code.
		update("INSERT INTO VNPT_ESB_AGENCIES (ID, CODE, NAME, ACCOUNT_ID) VALUES (?,?,?,?)", FROM, FROM, FROM, "acc" + FROM);
		// Update first and insert only when no row changed, so the config holds required
		// attachments and a 30-day limit whether or not a row existed.
		if (update("UPDATE VNPT_ESB_CONFIG_AD_CONFIG SET REQUIRED_ATT_EDOC='true', VALIDATE_DOC_DATE=30") == 0) {
			update("INSERT INTO VNPT_ESB_CONFIG_AD_CONFIG (CONFIG_ID, REQUIRED_ATT_EDOC, VALIDATE_DOC_DATE) VALUES ('1','true',30)");
		}
	}

	/**
	 * All units share a parent id built from RUN, carry this ESB's code as CENTER_CODE and are
	 * marked not deleted.
	 */
	private static void unit(String code, String sdk) throws Exception {
		update("INSERT INTO VNPT_ESB_UNITS (ID, PID, NAME, CODE, CENTER_CODE, DELETED, SDK_VERSION) VALUES (?,?,?,?,?,'false',?)",
				code, "p" + RUN, "Unit " + code, code, esb, sdk);
	}

	/** A 2013 document from one unit to others, one trace header, its Bussiness and one attachment unless none is asked for. */
	static Ed ed(String from, Date promulgationDate, boolean attachment, String... toes) throws Exception {
		MessageHeader messageHeader = new MessageHeader();
		messageHeader.setFrom(organization(from));
		for (String to : toes) {
			messageHeader.getToes().add(organization(to));
		}
		Code code = new Code();
		// Code number is RUN followed by the next serial, for example RUN plus 3 for the third
		// document, so each sign number (code number + /KT) is unique in the run.
		code.setCodeNumber(RUN + (++serial));
		code.setCodeNotation("KT");
		messageHeader.setCode(code);
		PromulgationInfo promulgationInfo = new PromulgationInfo();
		promulgationInfo.setPlace("HN");
		promulgationInfo.setPromulgationDate(promulgationDate);
		messageHeader.setPromulgationInfo(promulgationInfo);
		// serial was just incremented above, so subject, reason and attachment names all carry
		// this document's number.
		messageHeader.setSubject("Subject " + serial);
		// Only the sender's trace header is added; delivery tests expect the ESB's to follow it as
		// the second.
		TraceHeader traceHeader = new TraceHeader();
		traceHeader.setOrganId(from);
		traceHeader.setTimestamp(new Date());
		TraceHeaderList traceHeaderList = new TraceHeaderList();
		traceHeaderList.addTraceHeader(traceHeader);
		Bussiness bussiness = new Bussiness();
		bussiness.setBussinessDocReason("Reason " + serial);
		traceHeaderList.setBussiness(bussiness);
		Header header = new Header();
		header.setMessageHeader(messageHeader);
		header.setTraceHeaderList(traceHeaderList);
		List<Attachment> attachments = new ArrayList<Attachment>();
		// Without an attachment the list stays empty, which the validation tests use to reach the
		// missing-attachment refusal.
		if (attachment) {
			File content = new File(dir, "content" + serial + ".txt");
			Files.write(content.toPath(), "text".getBytes(StandardCharsets.UTF_8));
			attachments.add(new Attachment("att" + serial, "content", content));
		}
		return new Ed(header, attachments);
	}

	/**
	 * The name is derived from the code in the same way setUp names the unit rows.
	 */
	static Organization organization(String code) {
		Organization organization = new Organization();
		organization.setOrganId(code);
		organization.setOrganName("Unit " + code);
		return organization;
	}

	/** Builds the document into a file, records it as uploaded (VNPT_ESB_EDOC_FILES) and gives its path. */
	static String upload(String id, Ed ed) throws Exception {
		return record(id, EdXmlBuilder.build(ed, dir.getPath()).getContent(), "edoc");
	}

	/**
	 * Writes a file row with ID and KNOBSTICK_ID both set to id, the 2013 SDK version and the
	 * database's current time, then returns the path for use as FileLocation.
	 */
	static String record(String id, File file, String type) throws Exception {
		update("INSERT INTO VNPT_ESB_EDOC_FILES (ID, KNOBSTICK_ID, FILE_NAME, FILE_LOCATION, MESSAGE_TYPE, SDK_VERSION, UPLOAD_DATE)"
				+ " VALUES (?,?,?,?,?,'2013-08-01',SYSDATE)", id, id, file.getName(), file.getPath(), type);
		return file.getPath();
	}

	/**
	 * Random UUID text, used for request, knobstick and file ids so each call gives a different
	 * one.
	 */
	static String id() {
		return UUID.randomUUID().toString();
	}

	static HttpServletRequest request(final Map<String, String> parameters) {
		// Only getParameter is answered, from the map, with null for absent names; every other
		// method on the proxy returns null.
		return (HttpServletRequest) Proxy.newProxyInstance(Fixture.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getParameter") ? parameters.get(args[0]) : null);
	}

	static int update(String sql, Object... values) throws Exception {
		// Opens a fresh connection per call and binds each value in order to the 1-based ?
		// markers; returns the affected row count.
		try (Connection con = OraConnection.getConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			return ps.executeUpdate();
		}
	}

	/** The first rows of column 1 of a query, as text. */
	static List<String> select(String sql, Object... values) throws Exception {
		try (Connection con = OraConnection.getConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			// Every row is read, only column 1 and as text; an empty list means nothing matched.
			List<String> rows = new ArrayList<String>();
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					rows.add(rs.getString(1));
				}
			}
			return rows;
		}
	}
}
