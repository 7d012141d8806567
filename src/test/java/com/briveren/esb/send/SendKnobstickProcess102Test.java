/*
 * Builds an edXML document with the library builder, passes it to the send process under version
 * 3.0.201608 and checks the rows written for it. The tests register the sender as an agency row
 * first, and each run uses a base-36 suffix from nanoTime in its ids. The first test adds the same
 * recipient twice and expects one receive record. The second test sends a document without
 * promulgation info through both the manual and the regular process. The third test expects a
 * specific return code for a missing file and another for an unreadable one.
 */
package com.briveren.esb.send;

import static org.junit.Assert.assertEquals;

import com.briveren.esb.service.common.Utils;
import com.briveren.xml.base.header.Header;
import com.briveren.xml.base.header.Organization;
import com.briveren.xml.ed.Ed;
import com.briveren.xml.ed.builder.EdXmlBuilder;
import com.briveren.xml.ed.header.Code;
import com.briveren.xml.ed.header.MessageHeader;
import com.briveren.xml.ed.header.PromulgationInfo;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;

import org.briveren.haroe.db.OraConnection;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Storing a submitted 3.0.201608 document (the edoc branch of the SendKnobstick mediator) in the
 * database stand-in: the sent knobstick and one receive record per distinct recipient.
 */
public class SendKnobstickProcess102Test {

	/**
	 * Gives each test a new directory for the built files; JUnit deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns column 1 of the first row as a string, or null when there is no row; a count(*)
	 * comes back as "1".
	 */
	private static String first(String sql, String param) throws Exception {
		try (Connection con = OraConnection.getConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setString(1, param);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	private static Organization organization(String id) {
		Organization o = new Organization();
		o.setOrganId(id);
		o.setOrganName("Organ " + id);
		return o;
	}

	@Test
	public void storesTheKnobstickAndOneReceiveRecordPerRecipient() throws Exception {
		String suffix = Long.toString(System.nanoTime() % 1000000000L, 36).toUpperCase();
		String from = "F" + suffix, to = "T" + suffix, requestId = "REQ" + suffix;
		try (Connection con = OraConnection.getConnection();
				PreparedStatement ps = con.prepareStatement("insert into vnpt_esb_agencies(id, code, name) values(?,?,?)")) {
			ps.setString(1, from);
			ps.setString(2, from);
			ps.setString(3, "Sender");
			ps.executeUpdate();
		}
		MessageHeader mh = new MessageHeader();
		mh.setFrom(organization(from));
		mh.getToes().add(organization(to));
		// The same recipient added twice; the assertions below expect only one receive record for
		// it.
		mh.getToes().add(organization(to));
		Code code = new Code();
		code.setCodeNumber(suffix);
		code.setCodeNotation("QD");
		mh.setCode(code);
		PromulgationInfo prom = new PromulgationInfo();
		prom.setPromulgationDate(new Date());
		mh.setPromulgationInfo(prom);
		mh.setSubject("Subject");
		Header header = new Header();
		header.setMessageHeader(mh);
		// The builder writes the file into the temporary directory, and its path is what the
		// process reads.
		File file = EdXmlBuilder.build(new Ed(header, new ArrayList<>()), tmp.getRoot().getPath()).getContent();

		String output = SendKnobstickProcess102.getInstance().sendKnobstick(requestId, "3.0.201608", file.getPath(), "sha",
				"edoc", "K" + suffix, "KnobstickService", "ACT" + suffix, "", from, "false");

		assertEquals(Utils.returnSucess(), output);
		// The stored notation joins the code number and the notation with a slash: suffix "21I3V9"
		// gives "21I3V9/QD".
		assertEquals(suffix + "/QD", first("select notation from vnpt_esb_sknobsticks where id=?", requestId));
		assertEquals("1", first("select count(*) from vnpt_esb_rknobsticks where send_knobstick_id=?", requestId));
		assertEquals(to, first("select to_code from vnpt_esb_rknobsticks where send_knobstick_id=?", requestId));
	}

	@Test
	public void aSendWithoutPromulgationInfoPassesTheChecks() throws Exception {
		String suffix = Long.toString(System.nanoTime() % 1000000000L, 36).toUpperCase();
		try (Connection con = OraConnection.getConnection();
				PreparedStatement ps = con.prepareStatement("insert into vnpt_esb_agencies(id, code, name) values(?,?,?)")) {
			ps.setString(1, "F" + suffix);
			ps.setString(2, "F" + suffix);
			ps.setString(3, "Sender");
			ps.executeUpdate();
		}
		MessageHeader mh = new MessageHeader();
		mh.setFrom(organization("F" + suffix));
		mh.getToes().add(organization("T" + suffix));
		Code code = new Code();
		code.setCodeNumber(suffix);
		code.setCodeNotation("QD");
		mh.setCode(code);
		mh.setSubject("Subject");
		Header header = new Header();
		header.setMessageHeader(mh);
		File file = EdXmlBuilder.build(new Ed(header, new ArrayList<>()), tmp.getRoot().getPath()).getContent();
		assertEquals(Utils.returnSucess(), SendKnobstickProcess102Manual.getInstance().sendKnobstick("REQ" + suffix, "3.0.201608",
				file.getPath(), "sha", "edoc", "K" + suffix, "KnobstickService", "ACT" + suffix, "", "F" + suffix, "false"));
		// A new code number and new request, knobstick and action ids make the second send a
		// different document from the first.
		code.setCodeNumber(suffix + "B");
		file = EdXmlBuilder.build(new Ed(header, new ArrayList<>()), tmp.getRoot().getPath()).getContent();
		assertEquals(Utils.returnSucess(), SendKnobstickProcess102.getInstance().sendKnobstick("REQB" + suffix, "3.0.201608",
				file.getPath(), "sha", "edoc", "KB" + suffix, "KnobstickService", "ACTB" + suffix, "", "F" + suffix, "false"));
	}

	@Test
	public void aMissingOrUnreadableFileIsAnsweredWithItsCode() throws Exception {
		// missing.edxml is never created; unreadable.edxml is an empty file made by newFile.
		File missing = new File(tmp.getRoot(), "missing.edxml"), unreadable = tmp.newFile("unreadable.edxml");
		assertEquals("544101", error(SendKnobstickProcess102.getInstance().sendKnobstick("REQ-M" + System.nanoTime(), "3.0.201608",
				missing.getPath(), "sha", "edoc", "K", "KnobstickService", "ACT-M", "", "F", "false")));
		assertEquals("544102", error(SendKnobstickProcess102.getInstance().sendKnobstick("REQ-U" + System.nanoTime(), "3.0.201608",
				unreadable.getPath(), "sha", "edoc", "K", "KnobstickService", "ACT-U", "", "F", "false")));
	}

	private static String error(String output) {
		// (?s) lets .* cross newlines, and the leading greedy .* picks the last ReturnCode
		// element; if none is found the whole output comes back unchanged.
		return output.replaceAll("(?s).*<ngspSpec:ReturnCode[^>]*>([^<]*)<.*", "$1");
	}
}
