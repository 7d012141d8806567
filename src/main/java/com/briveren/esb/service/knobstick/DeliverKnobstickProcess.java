/*
 * Delivers one stored exchange package, identified by a request id, to its receivers in both
 * supported document formats. It loads the receivers and the sender from the database over one
 * connection and hands status-type requests to DeliverKnobstickProcessStatus. For other requests
 * it parses the sender's file in its own format and repackages it; when receivers exist, it also
 * builds the package converted to the other format. Each package produced is copied into a dated
 * transform folder while its SHA-256 is computed, then recorded with save_target before the
 * request row is marked done. Outcomes are saved as service activity through the activityObject
 * field, and the connection is closed on every exit.
 */
package com.briveren.esb.service.knobstick;

import com.google.common.io.ByteStreams;
import com.briveren.bussiness.core.object.util.Sha256CalculatingOutputStream;
import com.briveren.edxml.builder.BuildException;
import com.briveren.edxml.header.Header;
import com.briveren.edxml.header.TraceHeader;
import com.briveren.edxml.header.TraceHeaderList;
import com.briveren.esb.service.horae.util.Encoders;
import com.briveren.xml.base.parser.ParserException;
import com.briveren.xml.ed.Ed;
import com.briveren.xml.ed.parser.EdXmlParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.briveren.haroe.db.OraConnection;
import org.briveren.haroe.soap.model.ActivityObject;
import com.briveren.esb.model.Unit;

public class DeliverKnobstickProcess {
	private static final Logger log = Logger
			.getLogger(DeliverKnobstickProcess.class.getName());
	/**
	 * Every call on this instance overwrites its request id, slot type, message and error fields
	 * before saving it, and getInstance returns a new object on each call, so each caller gets its
	 * own.
	 */
	private ActivityObject activityObject = new ActivityObject();
	private DBUtils util = new DBUtils();

	public static DeliverKnobstickProcess getInstance() {
		return new DeliverKnobstickProcess();
	}

	/**
	 * Returns Utils.returnSucess() on success, "receiverList null" for an edoc request with no
	 * receivers, and the status handler's result for status requests. Caught SQL and xml.base
	 * build failures return a Utils.returnFail string with code 544105 or 544104. Parser, edxml
	 * build and I/O exceptions are not caught here; they reach the caller after the finally block
	 * closes the connection.
	 */
	public String deliverKnobstick(String request_id,
			ActivityObject iActivityObject) throws ParserException, BuildException, com.briveren.edxml.parser.ParserException, IOException {
		log.info(iActivityObject.toString() + "---request_id:"+request_id);
		String output = "0";

		Connection dbc = null;
		String ver2013 = "0";
		String ver2016 = "0";
		String ver2018 = "0";
		String filename2013 = "";
		String filename2016 = "";
		boolean needTransform = true;
		Connection con = null;
		
		try {
			FileReader reader = new FileReader();

			
			con = OraConnection.getConnection();
			DBUtils util = new DBUtils();

			// The caller's slot type is provisional: it is replaced by the sender's knobstick type
			// once the sender is loaded. Sign number and subject are blanked for this record.
			this.activityObject.setRequestId(request_id);
			this.activityObject.setSlotType(iActivityObject.getSlotType());
			this.activityObject.setKnobstickId(iActivityObject.getKnobstickId());
			this.activityObject.setSignNumber("");
			this.activityObject.setSubject("");
			this.activityObject.setService(iActivityObject.getService());
			log.info(activityObject.toString());

			List<Unit> receiverList = util.getReceivers(con, request_id);
			// Every branch below sets both targets, whatever the receiver's sdk version. So any
			// non-empty receiver list produces both the 2013-08-01 and the 3.0.201608 package.
			// With no receivers both stay "0", and no package is copied or saved below, though the
			// request is still marked done.
			if ((receiverList != null) && (receiverList.size() != 0)) {
				for (int i = 0; i < receiverList.size(); ++i) {
					Unit unit = new Unit();
					unit = receiverList.get(i);
					String sdkVersion = unit.getSdkVersion();
					System.out.println("sdkversion in Unit:" + sdkVersion);
					if ((sdkVersion != null) && (sdkVersion.equalsIgnoreCase("3.0.201608"))) {
						ver2016 = "3.0.201608";
						ver2013 = "2013-08-01";

					} else if ((sdkVersion != null) && (sdkVersion.equalsIgnoreCase("28_27.7.2018"))) {
						ver2016 = "3.0.201608";
						ver2013 = "2013-08-01";

					} else if ((sdkVersion != null) && (sdkVersion.equalsIgnoreCase("2013-08-01"))) {
						ver2013 = "2013-08-01";
						ver2016 = "3.0.201608";
					} else {
						System.out.println("ss---------------");

						ver2013 = "2013-08-01";
						ver2016 = "3.0.201608";
					}

				}
			} else {
				System.out.println(
						"==================================receiverList:" + receiverList);

			}
			System.out.println("request_id:" + request_id);
			Sender sender = util.getSender(con, request_id);
			this.activityObject.setSlotType(sender.getKnobstickType());
			String sender_sdk = sender.getSdkVersion();
			String knobstick_type = sender.getKnobstickType();
			log.info(request_id+":==================================knobstick_type:"+knobstick_type);
			log.info(request_id+":==================================sender_sdk:"+sender_sdk);
			log.info(request_id+":==================================ver2013:" + ver2013);
			log.info(request_id+":==================================ver2016:" + ver2016);
	


			// Testing on the literal keeps a null knobstick type from failing here. Returning
			// inside the try still runs the finally block, so the connection is closed, but no
			// activity record is written.
			if (("edoc".equalsIgnoreCase(knobstick_type) && ((receiverList == null) || (receiverList.size() == 0)))) {
				return "receiverList null";
			}
			// The delegate gets the sender and receivers already loaded, and its output is
			// returned as is; nothing below runs for status requests.
			if ((knobstick_type != null) && (knobstick_type.equalsIgnoreCase("status"))) {
				iActivityObject.setSlotType("status");
				output = DeliverKnobstickProcessStatus.getInstance().deliverKnobstick(request_id, sender,
						receiverList, iActivityObject);

				return output;
			}
			long length = 0L;
			String path = PackingExchangeEdService.getFilePath(knobstick_type, "");
			log.info(request_id+":path: " + path);

			// Only the two known sender versions are packaged; for any other value both file names
			// stay empty.
			if (sender_sdk.equalsIgnoreCase("3.0.201608")) {
				System.out.println(
						"==================================111:");
				ReceiveKnobstick knobstick = new ReceiveKnobstick();

				knobstick.versionSdk = "3.0.201608";
				knobstick.targetSdk = "3.0.201608";
				// A 3.0.201608 sender's file is parsed with the xml.ed parser and repackaged in
				// its own format. It is converted with createEd2013 only when a 2013 target was
				// set above.
				InputStream inputStream = reader.read1022(sender.getFileLocation(), length);
				Ed ed2016 = EdXmlParser.getInstance().parse(inputStream);
				inputStream.close();

				PackingExchangeEdService packingObj = new PackingExchangeEdService();
				filename2016 = packingObj.handlePacking102(ed2016, path);
				 
				if (!(ver2013.equalsIgnoreCase("0"))) {
					com.briveren.edxml.Ed newed = ExchangeDataUtils.createEd2013(ed2016);
					log.info(request_id+":1=============PackingExchangeEdService==========newed:"+newed.toString());
					filename2013 = packingObj.handlePacking2803(newed,  path);
					System.out.println("NewFile is " + filename2013);
					log.info(request_id+":NewFile is " + filename2013);
				}

			} else if (sender_sdk.equalsIgnoreCase("2013-08-01")) {
				// A 2013-08-01 sender's file goes the other way. It is parsed with the edxml
				// parser, its trace headers are rebuilt, it is packaged in its own format, and it
				// is converted only when a 3.0.201608 target was set.
				System.out.println(
						"==================================333:");
				ReceiveKnobstick knobstick = new ReceiveKnobstick();
				knobstick.versionSdk = "2013-08-01";
				knobstick.targetSdk = "2013-08-01";
				InputStream inputStream = reader.read128032(sender.getFileLocation(), length);
				com.briveren.edxml.Ed ed = com.briveren.edxml.parser.EdXmlParser.parse(inputStream);
				inputStream.close();
				Header header = ed.getHeader();

				// The parsed trace list (its id, version and Bussiness) is kept: its trace headers are
				// rebuilt below with this ESB's own appended.
				TraceHeaderList traceList = header.getTraceHeaderList() == null ? new TraceHeaderList() : header.getTraceHeaderList();
				// The forwarded list becomes the new content. Clearing the parsed headers next
				// lets the loop build the list from it alone instead of appending to the old
				// entries.
				knobstick.traceHeaders = KnobstickTraceHeader.forward(traceList);
				traceList.setTraceHeaders(null);

				int size = knobstick.traceHeaders.size();
				
				for (int j = 0; j < size; j++) {
					try {
						// Only the organ id and timestamp of each forwarded entry are carried
						// over. An entry whose copy throws is printed and left out, and the rest
						// are still added.
						TraceHeader trhd = new TraceHeader();
						trhd.setOrganId(knobstick.traceHeaders.get(j).organId);
						trhd.setTimestamp(knobstick.traceHeaders.get(j).timestamp);
						traceList.addTraceHeader(trhd);

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				header.setTraceHeaderList(traceList);
				PackingExchangeEdService packingObj = new PackingExchangeEdService();
				filename2013 = packingObj.handlePacking2803(ed, path);
				log.info(request_id+":filename 2013 after packaging:" + filename2013);
				 
				if (!(ver2016.equalsIgnoreCase("0"))) {
					// handlePacking102 appends this ESB's trace header: the converted package takes the sender's.
					traceList.getTraceHeaders().remove(traceList.getTraceHeaders().size() - 1);
					Ed newed = ExchangeDataUtils.createEd2016(ed);
					log.info(request_id+":2=============PackingExchangeEdService==========newed:"+newed.toString());
					filename2016 = packingObj.handlePacking102(newed, path);
					log.info(request_id+":NewFile is " + filename2016);

				}
				
			}

			// One folder per calendar day, named from today's date in yyyyMMdd form under the
			// Dir.DataFile system property.
			String transformDir = System.getProperty("Dir.DataFile") + "/" + "data" + "/" + "transform" + "/"
					+ new SimpleDateFormat("yyyyMMdd").format(new Date());
			log.info("transformDir: "+transformDir);

			File files = new File(transformDir);
			// A failed mkdirs is only logged. The FileOutputStream opened below then fails with an
			// IOException, which reaches the caller.
			if (!files.exists()) {
				if (files.mkdirs()) {
					System.out.println("Multiple directories are created!");
					log.info("Multiple directories are created!");
				} else {
					System.out.println("Failed to create multiple directories!");
					log.info("Failed to create multiple directories!");
				}
			}
			if (!(ver2013.equalsIgnoreCase("0"))) {
				log.info(":::::AAAAAAAAAA:::"+request_id);
				// The packaged file under path is copied into the transform folder, and the
				// SHA-256 recorded for it is computed over the bytes written to that copy.
				FileOutputStream outputStream = new FileOutputStream(new File(transformDir, filename2013));
				String receivedContentSha256;
				try {
				log.info(":::::BBBB:::"+request_id);
				Sha256CalculatingOutputStream sha256Output = new Sha256CalculatingOutputStream(outputStream);
				log.info(":::::CCCC:::"+request_id);
				// The file is read as UTF-8 text and re-encoded as UTF-8, so the copy and its hash
				// come from that encoding of the text rather than from a raw byte copy.
				String tmp = FileUtils.readFileToString(new File(path + "/" + filename2013), "UTF-8");
				
				InputStream in = new ByteArrayInputStream(tmp.getBytes("UTF-8"));
				
				ByteStreams.copy(in, sha256Output);
				in.close();
				sha256Output.flush();

				receivedContentSha256 = Encoders.bytesToHex(sha256Output.getContentSha256());
				} finally {
					// Closes the file stream whether or not the copy or the digest step succeeded.
					outputStream.close();
				}

				log.info("*****************************************");
				log.info("contentSha256: " + receivedContentSha256+":::"+request_id+"; "+filename2013);
				log.info("***********************************************");
				log.info(request_id+":VVV: " + "2013-08-01" + "," + filename2013 + "," + path + "/" + filename2013
						+ ";receivedContentSha256:" + receivedContentSha256);
				System.out.println("VVV: " + "2013-08-01" + "," + filename2013 + "," + path + "/" + filename2013);
				// A failed save is printed and rethrown, so the request is not marked done below.
				try {

					// The row points at the packaged file under path, not at the copy in the
					// transform folder, and carries the hex digest computed from the copy.
					util.save_target(con, request_id, "2013-08-01", filename2013, path + "/" + filename2013,
							receivedContentSha256);

				} catch (Exception ex) {
					ex.printStackTrace();
					throw new SQLException(ex);
				}
			}

			if (!(ver2016.equalsIgnoreCase("0"))) {

				// The same copy-and-hash steps are repeated for the 3.0.201608 package, into the
				// same dated folder.
				FileOutputStream outputStream = new FileOutputStream(new File(transformDir, filename2016));
				String receivedContentSha256;
				try {
				Sha256CalculatingOutputStream sha256Output = new Sha256CalculatingOutputStream(outputStream);
				String tmp = FileUtils.readFileToString(new File(path + "/" + filename2016), "UTF-8");
				InputStream in = new ByteArrayInputStream(tmp.getBytes("UTF-8"));
				ByteStreams.copy(in, sha256Output);
				in.close();
				sha256Output.flush();

				receivedContentSha256 = Encoders.bytesToHex(sha256Output.getContentSha256());
				} finally {
					outputStream.close();
				}

				log.info("*****************************************");
				log.info("contentSha256: " + receivedContentSha256+":::"+request_id+"; "+filename2016);
				log.info("***********************************************");
				log.info(request_id+":AAAA: " + "3.0.201608" + "," + filename2016 + "," + path + "/" + filename2016
						+ ";receivedContentSha256:" + receivedContentSha256);
				System.out.println("AAAA: " + "3.0.201608" + "," + filename2016 + "," + path + "/" + filename2016
						+ ";receivedContentSha256:" + receivedContentSha256);
				
				try {
					if (!needTransform) {
						util.save_target(con, request_id, "3.0.201608", sender.getFileName(), sender.getFileLocation(),
								receivedContentSha256);
					} else {
						util.save_target(con, request_id, "3.0.201608", filename2016, path + "/" + filename2016,
								receivedContentSha256);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					throw new SQLException(ex);
				}
			}
			
			// Reached only after every required save succeeded. The request row is keyed by
			// request_id and set to done on this same connection.
			util.updateStatus(con, "UPDATE VNPT_ESB_SKNOBSTICKS SET STATUS = ? where ID=?", "done",
					request_id);
			log.info("Deliver Knobstick sucessfully!"+request_id);
			System.out.println("Deliver Knobstick sucessfully!"+request_id);
			output = Utils.returnSucess();

			// The success record reuses the activity object filled at the start, with "done" as
			// both message and error code.
			this.activityObject.setMessage("done");
			this.activityObject.setErrorCode("done");
			this.activityObject.setErrorType("Client");
			DBUtils.saveServiceActivity(con, this.activityObject);
		} catch (com.briveren.xml.base.builder.BuildException e1) {
			// Only the xml.base BuildException is caught here; the edxml BuildException in the
			// throws clause passes through. The failure is still saved as activity with code
			// 544104, and a failure to save that record is only printed.
			output = Utils.returnFail("544104", "BuildException");
			log.throwing(getClass().getName(), "", e1);
			this.activityObject.setMessage(e1.toString());
			this.activityObject.setErrorCode("544104");
			this.activityObject.setErrorType("Client");
			try {
				DBUtils.saveServiceActivity(con, this.activityObject);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			e1.printStackTrace();
			log.info(request_id+":-->" + e1.toString());
			System.out.println(e1.getMessage());
		} catch (SQLException e) {
			log.throwing(getClass().getName(), "", e);
			log.info(request_id+":-->" + e.toString());
			// Covers database errors and the save_target failures rethrown above. The stored
			// message joins the exception text, its message, the vendor error code and the SQL
			// state with "||" and "|".
			output = Utils.returnFail("544105", "SQLException");
			this.activityObject.setMessage(e.toString() + "||" + e.getMessage() + "||" + e.getErrorCode() + "|"
					+ e.getSQLState());
			this.activityObject.setErrorCode("544105");
			this.activityObject.setErrorType("Client");
			try {
				DBUtils.saveServiceActivity(con, this.activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			System.out.println(e);
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the early returns and the exceptions passed to the
			// caller; a failure to close the connection is ignored.
			log.info("request_id:"+request_id+",output:"+output);
			try {
				try {
					if (con != null) {
						con.close();
					}
				} catch (SQLException e1) {
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return output;
	}
}
