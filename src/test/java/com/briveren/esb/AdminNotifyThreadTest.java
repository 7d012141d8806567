/*
 * Seeds one alert contact, one sent knobstick and two received knobsticks addressed to that
 * contact, one still 'initial' and one 'done'. It then runs AdminNotifyThread.process and logs
 * into the contact's mailbox over POP3. Exactly one mail must arrive, naming the initial row's
 * notation and not the done one's.
 */
package com.briveren.esb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;

/**
 * The daily "documents not yet received" mail (AdminNotifyThread.process) through MailUtil to the
 * local GreenMail (bin/start-mail.sh), read back over POP3.
 */
public class AdminNotifyThreadTest {

	@Test
	public void mailsEachContactItsDocumentsNotYetReceived() throws Exception {
		String code = JobDb.unique("N"), mail = code.toLowerCase() + "@mailhost.example";
		String sk = JobDb.unique("SK"), rk = JobDb.unique("RK"), done = JobDb.unique("RK");
		// n supplies ids for the receiver and sender rows. It is incremented on every insert so
		// the four rows get distinct ids.
		long n = System.nanoTime();
		JobDb.exec("insert into vnpt_esb_alert(id, name, mail, code) values(?,?,?,?)", code, "Contact", mail, code);
		JobDb.exec("insert into vnpt_esb_sknobsticks(id, status, deleted) values(?, 'done', 0)", sk);
		JobDb.exec("insert into vnpt_esb_rknobsticks(id, send_knobstick_id, type, status, notation, title, create_at) "
				+ "values(?,?, 'edoc', 'initial', '15/QD', 'Pending', sysdate - interval '2' hour)", rk, sk);
		JobDb.exec("insert into vnpt_esb_rknobsticks(id, send_knobstick_id, type, status, notation, title, create_at) "
				+ "values(?,?, 'edoc', 'done', '16/QD', 'Received', sysdate - interval '2' hour)", done, sk);
		for (String r : new String[] { rk, done }) {
			// The receiver code is the alert code, which ties both received rows to the seeded
			// contact.
			JobDb.exec("insert into vnpt_esb_rknobsticks_receiver(id, rknobsticks_id, code, name) values(?,?,?,?)", n++, r, code, "Receiver");
			JobDb.exec("insert into vnpt_esb_rknobsticks_sender(id, rknobsticks_id, code, name) values(?,?,?,?)", n++, r, "S01", "Sender");
		}

		new AdminNotifyThread().process();

		Store store = Session.getInstance(new Properties()).getStore("pop3");
		// The user name and password are both the mail address, on local port 3110.
		store.connect("127.0.0.1", 3110, mail, mail);
		Folder inbox = store.getFolder("INBOX");
		inbox.open(Folder.READ_ONLY);
		Message[] messages = inbox.getMessages();
		assertEquals(1, messages.length);
		String html = (String) ((MimeMultipart) messages[0].getContent()).getBodyPart(0).getContent();
		assertTrue(html.contains("[1]") && html.contains("15/QD") && !html.contains("16/QD"));
		inbox.close(false);
		store.close();
		JobDb.exec("delete from vnpt_esb_alert where id=?", code);
		JobDb.exec("delete from vnpt_esb_rknobsticks where send_knobstick_id=?", sk);
	}
}
