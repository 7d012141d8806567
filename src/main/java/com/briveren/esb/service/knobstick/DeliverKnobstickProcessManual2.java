/*
 * Polls the database for undelivered edoc knobsticks and delivers each one by repacking its stored
 * file for the receivers' schema versions. main loops forever: it selects candidate rows, builds
 * an ActivityObject per row and hands it to deliverKnobstick on a fresh instance, then sleeps.
 * deliverKnobstick loads the receivers and the sender and hands status knobsticks to another
 * class. Otherwise it parses the sender's file in its own format, packs it and a converted copy in
 * the other format, copies each packed file into a dated transform folder while hashing it, and
 * records each target before marking the knobstick done. Success and the two caught failure kinds
 * are saved as a service activity from the instance's ActivityObject.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.briveren.haroe.db.OraConnection;
import org.briveren.haroe.soap.model.ActivityObject;
import com.briveren.esb.model.Unit;

public class DeliverKnobstickProcessManual2 {
	private static final Logger log = Logger
			.getLogger(DeliverKnobstickProcessManual2.class.getName());
	/**
	 * Per-instance record of the current delivery; deliverKnobstick fills it and saves it, so
	 * calls on one instance share and overwrite it, which main avoids by creating a new instance
	 * per row.
	 */
	private ActivityObject activityObject;
	private DBUtils util;

	public DeliverKnobstickProcessManual2() {
		this.activityObject = new ActivityObject();
		this.util = new DBUtils();
	}

	/**
	 * Never returns: each pass handles every selected row, then sleeps 30 seconds; an exception
	 * escaping a pass is printed with a timestamp and followed by a 10-second pause before the
	 * next pass.
	 */
	public static void main(String args[]) throws Exception {

		while (true) {
			try {

				// sdk_version is a constant in the select, so every row reports 3.0.201608
				// whatever the stored data. Only edoc knobsticks from the last five days that have
				// a file, no receive row pointing back to them and are not delivered yet are picked.
				String sql = "select a.id,'3.0.201608' sdk_version,b.file_location,a.type from vnpt_esb_sknobsticks a"
						+ ",  vnpt_esb_edoc_files b "
						+ " where a.create_at>=sysdate-5 and a.id=b.knobstick_id and a.id not in (select send_knobstick_id from vnpt_esb_rknobsticks)"
						+ " and a.type='edoc' and a.status='initial'";

				// One connection per pass is used only for the selection; deliverKnobstick opens
				// and closes its own.
				java.sql.Connection con = null;
				try {
					con = OraConnection.getConnection();
					Statement stmt = con.createStatement();
					ResultSet rs = stmt.executeQuery(sql);
					while (rs.next()) {
						// Each row has its own try, so a failed delivery is printed and the loop
						// goes on to the next row.
						try {

							String sdk_version = rs.getString("sdk_version");
							String id = rs.getString("id");
							String msg_type = rs.getString("type");

							// The row id serves as both request id and knobstick id, which
							// deliverKnobstick uses to look up receivers, sender and targets.
							String request_id = id;
							String knobstick_id = request_id;

							String service = "KnobstickService";
							ActivityObject iActiObject = new ActivityObject();
							iActiObject.setAction("DeliverKnobstick");
							iActiObject.setKnobstickId(knobstick_id);
							iActiObject.setRequestId(request_id);
							iActiObject.setService(service);
							iActiObject.setSlotType(msg_type);
							iActiObject.setVersion(sdk_version);

							System.out.print(System
									.getProperty("ESB.SYSTEM.CODE"));
							// A fresh instance per row keeps each delivery's ActivityObject
							// separate.
							DeliverKnobstickProcessManual2 d = new DeliverKnobstickProcessManual2();

							d.deliverKnobstick(request_id, iActiObject);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					rs.close();
					stmt.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					try {
						if (con != null) {
							con.close();
						}
					} catch (SQLException e) {

					}
				}
				System.out
						.println((new StringBuilder())
								.append(new SimpleDateFormat("yyyyMMdd HH:mm:ss")
										.format(new Date())).append(": sleep ...")
								.toString());
				// 30000 ms, so passes start about 30 seconds apart plus the time spent delivering.
				Thread.sleep(30000);

			} catch (Exception ex1) {
				System.out.println((new StringBuilder())
						.append(new SimpleDateFormat("yyyyMMdd HH:mm:ss")
								.format(new Date())).append(":")
						.append(ex1.getMessage()).toString());
				try {
					Thread.sleep(10000);
				} catch (Exception ex) {
				}
			}

		}
	}

	public static void checkAndApproveUnit() {

	}

	public static void deleteRedisSlot() {

	}

	/**
	 * Returns a new instance on each call, not a shared one.
	 */
	public static DeliverKnobstickProcessManual2 getInstance() {
		return new DeliverKnobstickProcessManual2();
	}

	/**
	 * Returns Utils.returnSucess() on success, a fail string on the two caught exception kinds, or
	 * a plain message on the early exits; other exceptions, such as parser and IO errors,
	 * propagate to the caller after the connection is closed.
	 */
	public String deliverKnobstick(String request_id,
			ActivityObject iActivityObject) throws ParserException,
			BuildException, com.briveren.edxml.parser.ParserException, IOException {
		log.info(iActivityObject.toString() + "---request_id:" + request_id);
		// Stays "0" only on the early returns and propagated exceptions, which is what the finally
		// log then shows.
		String output = "0";
		java.sql.Connection con = null;
		// "0" means that format is not produced; the receiver loop below replaces both values.
		String ver2013 = "0";
		String ver2016 = "0";
		String ver2018 = "0";
		String filename2013 = "";
		String filename2016 = "";
		// Never changed in this method, so the 2016 target is always saved with the newly packed
		// file rather than the sender's.
		boolean needTransform = true;
		try {
			FileReader reader = new FileReader();
			con = OraConnection.getConnection();
			// With auto-commit, each save_target and the status update commit on their own, so a
			// target saved earlier stays even if a later step fails.
			con.setAutoCommit(true);
			DBUtils util = new DBUtils();
			activityObject.setRequestId(request_id);
			activityObject.setSlotType(iActivityObject.getSlotType());
			activityObject.setKnobstickId(iActivityObject.getKnobstickId());
			activityObject.setSignNumber("");
			activityObject.setSubject("");
			activityObject.setService(iActivityObject.getService());
			log.info(activityObject.toString());
			// The receivers of this request; their presence decides which formats are produced.
			List<Unit> receiverList = util.getReceivers(con, request_id);
			if (receiverList != null && receiverList.size() != 0) {
				// Every branch below sets the same pair, so any receiver at all, whatever its SDK
				// version, yields both a 2013-08-01 and a 3.0.201608 output; with no receivers
				// both stay "0".
				for (int i = 0; i < receiverList.size(); i++) {
					Unit unit = new Unit();
					unit = receiverList.get(i);
					String sdkVersion = unit.getSdkVersion();
					System.out.println("sdkversion in Unit:" + sdkVersion);
					if (sdkVersion != null
							&& sdkVersion.equalsIgnoreCase("3.0.201608")) {
						ver2016 = "3.0.201608";
						ver2013 = "2013-08-01";
					} else {
						if (sdkVersion != null
								&& sdkVersion.equalsIgnoreCase("28_27.7.2018")) {
							ver2016 = "3.0.201608";
							ver2013 = "2013-08-01";
						} else if (sdkVersion != null
								&& sdkVersion.equalsIgnoreCase("2013-08-01")) {
							ver2013 = "2013-08-01";
							ver2016 = "3.0.201608";
						} else {
							System.out.println("ss---------------");
							ver2013 = "2013-08-01";
							ver2016 = "3.0.201608";
						}
					}

				}
			} else {
				System.out
						.println("==================================receiverList:"
								+ receiverList);
			}
			System.out.println("request_id:" + request_id);
			Sender sender = util.getSender(con, request_id);
			// check edoc is exists => error
			if (sender == null) {
				return "Edoc file is not exits in database";
			}
			// The slot type is taken from the sender record, replacing the value given by the
			// caller.
			activityObject.setSlotType(sender.getKnobstickType());
			String sender_sdk = sender.getSdkVersion();
			String knobstick_type = sender.getKnobstickType();
			log.info(request_id
					+ ":==================================knobstick_type:"
					+ knobstick_type);
			log.info(request_id
					+ ":==================================sender_sdk:"
					+ sender_sdk);
			log.info(request_id
					+ ":==================================ver2013:" + ver2013);
			log.info(request_id
					+ ":==================================ver2016:" + ver2016);
			// An edoc without receivers stops here, before any file is read; other types go on
			// with both versions still "0".
			if ("edoc".equalsIgnoreCase(knobstick_type)
					&& (receiverList == null || receiverList.size() == 0)) {
				return "receiverList null";
			}
			// Status knobsticks are delivered by DeliverKnobstickProcessStatus and its result is
			// returned as is, skipping this method's packing, status update and activity save.
			if (knobstick_type != null
					&& knobstick_type.equalsIgnoreCase("status")) {
				iActivityObject.setSlotType("status");
				output = DeliverKnobstickProcessStatus.getInstance()
						.deliverKnobstick(request_id, sender, receiverList,
								iActivityObject);
				return output;
			}
			long length = 0;
			// Directory where the packed files are written and from which they are read back for
			// hashing below.
			String path = PackingExchangeEdService.getFilePath(knobstick_type,
					"");
			log.info(request_id + ":path: " + path);
			// The sender's own format is parsed and packed, and the other format is derived from
			// it; a sender SDK matching neither value packs nothing, so both filenames stay empty.
			if (sender_sdk.equalsIgnoreCase("3.0.201608")) {
				System.out
						.println("==================================111:");
				ReceiveKnobstick knobstick = new ReceiveKnobstick();
				knobstick.versionSdk = "3.0.201608";
				knobstick.targetSdk = "3.0.201608";
				InputStream inputStream = reader.read1022(
						sender.getFileLocation(), length);
				Ed ed2016;
				try {
					ed2016 = EdXmlParser.getInstance().parse(inputStream);
				} finally {
					inputStream.close();
				}
				PackingExchangeEdService packingObj = new PackingExchangeEdService();
				// handlePacking102 writes the 2016-format file under path and returns its file
				// name, used below for the copy and the target row.
				filename2016 = packingObj.handlePacking102(ed2016, path);

				if(!ver2013.equalsIgnoreCase("0")){
					// With a 2013 target, the parsed 2016 document is converted and packed as 2013
					// into the same directory.
					com.briveren.edxml.Ed newed = ExchangeDataUtils
							.createEd2013(ed2016);
					log.info(request_id
							+ ":1=============PackingExchangeEdService==========newed:"
							+ newed.toString());
					filename2013 = packingObj.handlePacking2803(newed, path);
					System.out.println("NewFile is " + filename2013);
					log.info(request_id + ":NewFile is " + filename2013);
				}
			} else if (sender_sdk.equalsIgnoreCase("2013-08-01")) {
				System.out
						.println("==================================333:");
				ReceiveKnobstick knobstick = new ReceiveKnobstick();
				knobstick.versionSdk = "2013-08-01";
				knobstick.targetSdk = "2013-08-01";
				InputStream inputStream = reader.read128032(
						sender.getFileLocation(), length);
				com.briveren.edxml.Ed ed;
				try {
					ed = com.briveren.edxml.parser.EdXmlParser
							.parse(inputStream);
				} finally {
					inputStream.close();
				}
				Header header = ed.getHeader();
				// The parsed trace list (its id, version and Bussiness) is kept: its trace headers are
				// rebuilt below with this ESB's own appended. Each entry has its own try, so a bad
				// entry is skipped rather than aborting packing.
				TraceHeaderList traceList = header.getTraceHeaderList() == null ? new TraceHeaderList() : header.getTraceHeaderList();
				// KnobstickTraceHeader.forward derives the entries from the parsed list before
				// that list is cleared; only each entry's organId and timestamp are copied back
				// into it.
				knobstick.traceHeaders = KnobstickTraceHeader.forward(traceList);
				traceList.setTraceHeaders(null);
				int size = knobstick.traceHeaders.size();
				for (int i = 0; i < size; i++) {
					try {
						TraceHeader trhd = new TraceHeader();
						trhd.setOrganId(knobstick.traceHeaders.get(i).organId);
						trhd.setTimestamp(knobstick.traceHeaders.get(i).timestamp);
						traceList.addTraceHeader(trhd);
					} catch (Exception er) {
						er.printStackTrace();
					}
				}
				header.setTraceHeaderList(traceList);
				PackingExchangeEdService packingObj = new PackingExchangeEdService();
				filename2013 = packingObj.handlePacking2803(ed, path);
				log.info(request_id
						+ ":filename 2013 after packaging:" + filename2013);
				if(!ver2016.equalsIgnoreCase("0")){
					// The conversion uses ed after the 2013 file was packed from it, without this
					// ESB's trace header, which handlePacking102 appends.
					traceList.getTraceHeaders().remove(traceList.getTraceHeaders().size() - 1);
					Ed newed = ExchangeDataUtils.createEd2016(ed);

					log.info(request_id
							+ ":2=============PackingExchangeEdService==========newed:"
							+ newed.toString());
					filename2016 = packingObj.handlePacking102(newed, path);
					log.info(request_id + ":NewFile is " + filename2016);
				}
			}
			// One folder per day: the Dir.DataFile property followed by /data/transform/ and the
			// current date as yyyyMMdd.
			String transformDir = System.getProperty("Dir.DataFile") + "/"
					+ "data" + "/" + "transform" + "/"
					+ new SimpleDateFormat("yyyyMMdd").format(new Date());
			File files = new File(transformDir);
			// A failed mkdirs is only logged; opening the output file below would then throw an
			// IOException that propagates from this method.
			if (!files.exists()) {
				if (files.mkdirs()) {
					System.out.println("Multiple directories are created!");
					log.info("Multiple directories are created!");
				} else {
					System.out.println("Failed to create multiple directories!");
					log.info("Failed to create multiple directories!");
				}
			}
			if(!ver2013.equalsIgnoreCase("0")){

				log.info(":::::AAAAAAAAAA:::" + request_id);
				// The packed file is copied into the transform folder through the hashing stream,
				// so the hash covers exactly the bytes written to that copy.
				FileOutputStream outputStream = new FileOutputStream(new File(
						transformDir, filename2013));
				log.info(":::::BBBB:::" + request_id);
				Sha256CalculatingOutputStream sha256Output = new Sha256CalculatingOutputStream(
						outputStream);
				log.info(":::::CCCC:::" + request_id);
				String tmp = FileUtils.readFileToString(new File(path + "/"
						+ filename2013), "UTF-8");
				// The file is decoded as UTF-8 and re-encoded, so the copy matches the packed file
				// byte for byte when that file is valid UTF-8.
				InputStream in = new ByteArrayInputStream(tmp.getBytes("UTF-8"));
				ByteStreams.copy(in, sha256Output);
				in.close();
				sha256Output.flush();
				String receivedContentSha256 = Encoders
						.bytesToHex(sha256Output.getContentSha256());
				outputStream.close();
				log.info("*****************************************");
				log.info("contentSha256: " + receivedContentSha256 + ":::"
						+ request_id + "; " + filename2013);
				log.info("***********************************************");
				log.info(request_id
						+ ":VVV: "
						+ ver2013
						+ ","
						+ filename2013
						+ ","
						+ path
						+ "/"
						+ filename2013
						+ ";receivedContentSha256:"
						+ receivedContentSha256);
				System.out.println("VVV: " + ver2013 + "," + filename2013 + ","
						+ path + "/" + filename2013);
				try {
					// A failed target save is printed and rethrown, so the knobstick is not
					// marked done below.
					util.save_target(con, request_id, ver2013, filename2013,
							(new StringBuilder(String.valueOf(path)))
									.append("/").append(filename2013)
									.toString(), receivedContentSha256);
				} catch (Exception e) {
					e.printStackTrace();
					// The wrapping SQLException is caught by this method's own SQLException
					// handler, so the result becomes the 544105 failure and the activity is saved
					// with that code.
					throw new SQLException(e);
				}
			}
			// Same copy-and-hash step for the 2016 file, with its hash stored on the 2016 target.
			if(!ver2016.equalsIgnoreCase("0")){
				FileOutputStream outputStream = new FileOutputStream(new File(
						transformDir, filename2016));
				Sha256CalculatingOutputStream sha256Output = new Sha256CalculatingOutputStream(
						outputStream);
				String tmp = FileUtils.readFileToString(new File(path + "/"
						+ filename2016), "UTF-8");
				InputStream in = new ByteArrayInputStream(tmp.getBytes("UTF-8"));
				ByteStreams.copy(in, sha256Output);
				in.close();
				sha256Output.flush();
				String receivedContentSha256 = Encoders
						.bytesToHex(sha256Output.getContentSha256());
				outputStream.close();
				log.info("*****************************************");
				log.info("contentSha256: " + receivedContentSha256 + ":::"
						+ request_id + "; " + filename2016);
				log.info("***********************************************");
				log.info(request_id + ":AAAA: " + ver2016 + "," + filename2016
						+ "," + path + "/" + filename2016
						+ ";receivedContentSha256:" + receivedContentSha256);

				System.out.println("AAAA: " + ver2016 + "," + filename2016 + ","
						+ path + "/" + filename2016
						+ ";receivedContentSha256:" + receivedContentSha256);
				try {
					if (!needTransform)
						util.save_target(con, request_id, ver2016,
								sender.getFileName(),
								sender.getFileLocation(),
								receivedContentSha256);
					else
						util.save_target(con, request_id, ver2016,
								filename2016,
								(new StringBuilder(String.valueOf(path)))
										.append("/").append(filename2016)
										.toString(), receivedContentSha256);
				} catch (Exception e) {
					e.printStackTrace();
					throw new SQLException(e);
				}
			}
			// This runs only when every requested save_target succeeded, because those errors
			// are rethrown above.
			util.updateStatus(con,
					"UPDATE VNPT_ESB_SKNOBSTICKS SET STATUS = ? where ID=?",
					"done", request_id);
			log.info("Deliver Knobstick sucessfully!" + request_id);
			System.out.println("Deliver Knobstick sucessfully!" + request_id);
			// Success result; the activity is then stored with code "done".
			output = Utils.returnSucess();
			activityObject.setMessage("done");
			activityObject.setErrorCode("done");
			activityObject.setErrorType("Client");
			DBUtils.saveServiceActivity(con, activityObject);
		} catch (com.briveren.xml.base.builder.BuildException e) {
			// Only this base builder BuildException is caught here; the edxml BuildException the
			// method declares propagates instead.
			output = Utils.returnFail("544104", "BuildException");
			log.throwing(getClass().getName(), "", e);
			activityObject.setMessage(e.toString());
			activityObject.setErrorCode("544104");
			activityObject.setErrorType("Client");
			try {
				// The activity save reuses the same connection; its own failure is only printed,
				// so output keeps the fail code.
				DBUtils.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			log.info(request_id + ":-->" + e.toString());
			System.out.println(e.getMessage());
		} catch (SQLException e) {
			log.throwing(getClass().getName(), "", e);
			log.info(request_id + ":-->" + e.toString());
			// Also reached by the wrapped save_target failures above.
			output = Utils.returnFail("544105", "SQLException");
			// The message joins toString, message, vendor error code and SQLState with separators,
			// so the stored activity keeps the full database error.
			activityObject.setMessage(e.toString() + "||" + e.getMessage()
					+ "||" + e.getErrorCode() + "|" + e.getSQLState());
			activityObject.setErrorCode("544105");
			activityObject.setErrorType("Client");
			try {
				DBUtils.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			System.out.println(e);
			e.printStackTrace();
		} finally {
			// Logged on every exit, including early returns and propagated exceptions; on the
			// early returns output is still "0".
			log.info((new StringBuilder("request_id:")).append(request_id)
					.append(",output:").append(output).toString());
			try {

				try {
					// Closing here covers every path, including the early returns and the status
					// delegation.
					if (con != null) {
						con.close();
					}
				} catch (SQLException e) {

				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return output;
	}
}
