/*
 * Creates unique agency codes, sets two system properties and injects a KnobstickServiceImp that
 * points at a temporary exchange folder. Each test inserts a pending document with pending() and
 * forwards it with send(). It then checks the status written to the rknobstick and the .edxml
 * files that appear under exchange/edocs. tearDown deletes the rknobstick rows and resets the
 * static service and the properties so they do not carry into other tests.
 */
package com.briveren.esb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briveren.esb.job.db.DBUtils;
import com.briveren.xml.base.header.Header;
import com.briveren.xml.base.header.Organization;
import com.briveren.xml.ed.Ed;
import com.briveren.xml.ed.builder.EdXmlBuilder;
import com.briveren.xml.ed.header.MessageHeader;
import com.briveren.xml.ed.parser.EdXmlParser;
import com.miverex.knobstick.model.FileCenter;
import com.vpcp.services.AgencyServiceImp;
import com.vpcp.services.KnobstickServiceImp;
import com.vpcp.services.VnptProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Forwarding pending documents to the central exchange (SenderJobEsb) with the database and
 * exchange stand-ins: local recipients are taken out before sending, the outcome is recorded on
 * the rknobstick, a duplicate counts as done and an unknown sender as fail.
 */
public class SenderJobEsbTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * own is the system code. sender and local are inserted as agencies in the database, while
	 * remote exists only as a receiver code.
	 */
	private String own, sender, local, remote;
	private File edocs;
	/**
	 * Every rknobstick id created by pending() is collected here so tearDown can delete it.
	 */
	private final List<String> rknobsticks = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		own = JobDb.unique("C");
		sender = JobDb.unique("S");
		local = JobDb.unique("L");
		remote = JobDb.unique("R");
		System.setProperty("ESB.SYSTEM.CODE", own);
		System.setProperty("Dir.DataFile", tmp.newFolder("data").getPath());
		JobDb.exec("insert into vnpt_esb_agencies(id, code, name) values(?,?,?)", sender, sender, "Sender");
		JobDb.exec("insert into vnpt_esb_agencies(id, code, name) values(?,?,?)", local, local, "Local agency");
		File props = tmp.newFile();
		try (FileWriter w = new FileWriter(props)) {
			// Backslashes are turned into forward slashes because a backslash is an escape
			// character in a .properties file.
			w.write("exchange.dir=" + tmp.getRoot().getPath().replace('\\', '/') + "/exchange\nexchange.systemid=" + own + "\n");
		}
		// SenderJobEsb reads this static field. tearDown sets it back to null.
		SenderJobEsb.knobstickService = new KnobstickServiceImp(new VnptProperties(props.getPath()));
		edocs = new File(tmp.getRoot(), "exchange/edocs");
		new AgencyServiceImp(new VnptProperties(props.getPath())).registerAgency("{}", "{\"code\":\"" + sender + "\"}");
	}

	@After
	public void tearDown() throws Exception {
		for (String rk : rknobsticks)
			JobDb.exec("delete from vnpt_esb_rknobsticks where id=?", rk);
		SenderJobEsb.knobstickService = null;
		System.clearProperty("ESB.SYSTEM.CODE");
		System.clearProperty("Dir.DataFile");
	}

	/** A pending edoc from `from` to the given recipients; returns its rknobstick id. */
	private String pending(String from, String... toes) throws Exception {
		MessageHeader mh = new MessageHeader();
		mh.setFrom(organization(from));
		for (String to : toes)
			mh.getToes().add(organization(to));
		mh.setSubject("Subject " + from);
		Header header = new Header();
		header.setMessageHeader(mh);
		File file = EdXmlBuilder.build(new Ed(header, new ArrayList<>()), tmp.newFolder().getPath()).getContent();
		String sk = JobDb.unique("SK"), rk = JobDb.unique("RK");
		rknobsticks.add(rk);
		long n = System.nanoTime();
		JobDb.exec("insert into vnpt_esb_sknobsticks(id, type, notation, status) values(?, 'edoc', '1/TB', 'done')", sk);
		JobDb.exec("insert into vnpt_esb_sknobsticks_from(id, sknobsticks_id, code) values(?,?,?)", n, sk, from);
		// The rknobstick starts as 'initial', addressed to remote, with max_attempts 0. The same n
		// serves as the id in three different tables.
		JobDb.exec("insert into vnpt_esb_rknobsticks(id, send_knobstick_id, status, max_attempts, to_code) values(?,?, 'initial', 0, ?)", rk, sk, remote);
		JobDb.exec("insert into vnpt_esb_rknobsticks_receiver(id, rknobsticks_id, code) values(?,?,?)", n, rk, remote);
		// sdk_version 3.0.201608 marks the target that send() reads back through
		// DBUtils.getGetFilebyCenter.
		JobDb.exec("insert into vnpt_esb_edc_fle_targets(id, edoc_files_id, sdk_version, file_name, file_location) values(?,?, '3.0.201608', ?, ?)",
				n, sk, file.getName(), file.getPath());
		return rk;
	}

	private static Organization organization(String id) {
		Organization o = new Organization();
		o.setOrganId(id);
		o.setOrganName(id);
		return o;
	}

	/** Runs the job's send step for the rknobstick, as main does for each listed file. */
	private String send(String rk) throws Exception {
		// Only the entry for this rknobstick is sent, so other pending rows in the same database
		// are left alone.
		for (FileCenter file : DBUtils.getGetFilebyCenter())
			if (rk.equals(file.getRknobstickId()))
				SenderJobEsb.sendByCenter(file.getFile_location(), file.getType(), file.getRknobstickId(), file.getFromCode());
		return JobDb.first("select status from vnpt_esb_rknobsticks where id=?", rk);
	}

	@Test
	public void sendsWithoutLocalRecipientsAndRecordsDone() throws Exception {
		// The document names both a local agency and remote as recipients.
		String rk = pending(sender, local, remote);

		assertEquals("done", send(rk));

		// One file must reach the exchange, and its recipient list must hold only remote, because
		// the local agency was removed before sending.
		File[] sent = edocs.listFiles((d, name) -> name.endsWith(".edxml"));
		assertEquals(1, sent.length);
		try (InputStream in = new FileInputStream(sent[0])) {
			List<?> toes = ((MessageHeader) EdXmlParser.getInstance().parse(in).getHeader().getMessageHeader()).getToes();
			assertEquals(1, toes.size());
			assertEquals(remote, ((Organization) toes.get(0)).getOrganId());
		}
	}

	@Test
	public void duplicateCountsAsDoneUnknownSenderAsFail() throws Exception {
		String rk = pending(sender, remote);
		assertEquals("done", send(rk));
		JobDb.exec("update vnpt_esb_rknobsticks set status='fail' where id=?", rk);
		assertEquals("done", send(rk));
		assertEquals(1, edocs.listFiles((d, name) -> name.endsWith(".edxml")).length);

		String unknown = JobDb.unique("S");
		// This agency exists in the local table but was never registered at the exchange. Sending
		// from it must record 'fail' and add no file, leaving the count at 1.
		JobDb.exec("insert into vnpt_esb_agencies(id, code, name) values(?,?,?)", unknown, unknown, "Not at the exchange");
		assertEquals("fail", send(pending(unknown, remote)));
		assertTrue(edocs.listFiles((d, name) -> name.endsWith(".edxml")).length == 1);
	}
}
