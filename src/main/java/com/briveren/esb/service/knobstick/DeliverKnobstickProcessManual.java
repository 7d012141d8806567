/*
 * A polling job that every 30 seconds selects knobsticks still in 'initial' status, created
 * between ten days and five minutes ago, and runs deliverKnobstick on each. For each one,
 * deliverKnobstick reads the receivers and the sender from the database. Knobsticks of type
 * 'status' are handed to DeliverKnobstickProcessStatus. For the rest, it parses the sender's
 * package in its SDK format and repackages it in the 2013-08-01 and 3.0.201608 formats. It then
 * copies each package into a dated transform folder while hashing it, records a target row, marks
 * the knobstick 'done' and saves an activity record. Each call opens and closes its own
 * connection, and the instance field activityObject collects that call's details for the activity
 * record.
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

public class DeliverKnobstickProcessManual {
	public static void main(String[] args) throws Exception{
		// 1.get list knobstick need to be processed

		while (true) {
			// Anything escaping the inner handling, such as an interrupted sleep, is printed and
			// followed by a shorter 10-second wait before the next pass.
			try {
				// The CASE turns sdk_version '28_27.7.2018' into '3.0.201608' for the version
				// passed on. 5/24/60 of a day is five minutes, so rows younger than five minutes
				// are left for a later pass. The oldest rows come first.
				String sql = " select a.id,case when b.sdk_version='28_27.7.2018' then '3.0.201608' else b.sdk_version end sdk_version,a.type from vnpt_esb_sknobsticks a, vnpt_esb_edoc_files b "
						+ "where a.id=b.knobstick_id and a.create_at>=sysdate-10 and a.create_at<=sysdate- 5/24/60 and status='initial' "
						+ "order by a.create_at,a.type";
				
				Connection con = null;
				try {
					con = OraConnection.getConnection();
					Statement stmt = con.createStatement();
					ResultSet rs = stmt.executeQuery(sql);
					while (rs.next()) {
						// Each row has its own try, so one failing knobstick does not stop the
						// batch. It stays 'initial' unless it reached the status update, so a
						// later pass picks it up again while it is inside the ten-day window.
						try {
							String sdk_version = rs.getString("sdk_version");
							String id = rs.getString("id");
							String msg_type = rs.getString("type");
							// The table id serves as both the request id and the knobstick id.
							String request_id = id;
							String knobstick_id = request_id;
							String service = "KnobstickService";
							ActivityObject param = new ActivityObject();
							param.setAction("DeliverKnobstick");
							param.setKnobstickId(knobstick_id);
							param.setRequestId(request_id);
							param.setService(service);
							param.setSlotType(msg_type);
							param.setVersion(sdk_version);
							System.out.print(System.getProperty("ESB.SYSTEM.CODE"));
							// A fresh instance per row keeps the activityObject field from
							// carrying values over between knobsticks.
							DeliverKnobstickProcessManual d=new DeliverKnobstickProcessManual();
							d.deliverKnobstick(request_id, param);
						}catch (Exception ex) {
							ex.printStackTrace();
						}						
					}
					// The result set and statement are closed only when the loop finishes
					// normally; on an exception only the connection is closed, in the finally
					// block.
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
				System.out.println(new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date()) + ": sleep ...");
				Thread.sleep(30000);
			}catch (Exception ex) {
				System.out.println(new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date()) + ":" + ex.getMessage());
				try {
					Thread.sleep(10000);
				}catch (Exception ex1) {}
			}
		}

				
		
	}
	
	/**
	 * Used by deliverKnobstick for request progress and for the thrown exceptions.
	 */
	private static final Logger log = Logger.getLogger(DeliverKnobstickProcessManual.class.getName());
	/**
	 * Filled during deliverKnobstick and saved as the service activity row. Because it is per
	 * instance, calling deliverKnobstick twice on one object reuses fields such as message and
	 * error code.
	 */
	private ActivityObject activityObject = new ActivityObject();
	private DBUtils util = new DBUtils();
	
	public static void checkAndApproveUnit() {
	}

	public static void deleteRedisSlot() {
	}

	/**
	 * Returns a new instance on every call, so each caller gets its own activityObject.
	 */
	public static DeliverKnobstickProcessManual getInstance() {
		return new  DeliverKnobstickProcessManual();
	}

	public String deliverKnobstick(String request_id, ActivityObject iActivityObject)
			throws ParserException, BuildException,
			com.briveren.edxml.parser.ParserException, IOException {

		log.info(iActivityObject.toString()+"---request_id:"+request_id);

		// Early returns and propagating exceptions leave this "0", which is what the finally block
		// then logs.
		String output = "0";

		Connection con = null;
		// The value "0" means that format is not produced. The receiver loop below is what sets a
		// real version.
		String ver2013 = "0";
		String ver2016 = "0";
		String ver2018= "0";
		String filename2013 = "";
		String filename2016 = "";
		boolean needTransform =true;
		try {

			FileReader reader = new FileReader();
			con = OraConnection.getConnection();
			// With auto-commit on, each save_target and the status update commit on their own. A
			// failure after the 2013 target is saved leaves that row in place while the status
			// stays 'initial'.
			con.setAutoCommit(true);
			DBUtils util = new DBUtils();

			activityObject.setRequestId(request_id);
			activityObject.setSlotType(iActivityObject.getSlotType());
			activityObject.setKnobstickId(iActivityObject.getKnobstickId());
			activityObject.setSignNumber("");
			activityObject.setSubject("");
			activityObject.setService(iActivityObject.getService());
			
			log.info(activityObject.toString());
			List<Unit> receiverList = util.getReceivers(con, request_id);
			
			if (receiverList == null || receiverList.size() == 0) {
				System.out.println("==================================receiverList:" + receiverList);
			} else {
				// Every branch sets both ver2013 and ver2016, so any non-empty receiver list leads
				// to both packages being produced. A receiver's SDK version is only printed. With
				// no receivers, both stay "0".
				for (int i = 0; i < receiverList.size(); i++) {
					Unit unit = new Unit();
					unit = receiverList.get(i);
					String sdkVersion = unit.getSdkVersion();
					System.out.println("sdkversion in Unit:" + sdkVersion);
					if (sdkVersion != null && sdkVersion.equalsIgnoreCase("3.0.201608")) {
						ver2016 = "3.0.201608";
						ver2013 = "2013-08-01";
					} else if (sdkVersion != null && sdkVersion.equalsIgnoreCase("28_27.7.2018")) {
						ver2016 = "3.0.201608";
						ver2013 = "2013-08-01";
					}else if (sdkVersion != null && sdkVersion.equalsIgnoreCase("2013-08-01")) {
						ver2013 = "2013-08-01";
						ver2016 = "3.0.201608";
					} else {
						System.out.println("ss---------------");
						ver2013 = "2013-08-01";
						ver2016 = "3.0.201608";
					}
				}
			}
			System.out.println("request_id:"+request_id);
			Sender sender = util.getSender(con, request_id);
			// Returns without changing the status, so the knobstick remains 'initial' and is
			// selected again on the next pass.
			if (sender == null) {
				return "Edoc file is not exits in database";
			} else {
				activityObject.setSlotType(sender.getKnobstickType());
				String sender_sdk = sender.getSdkVersion();
				String knobstick_type = sender.getKnobstickType();
				log.info(request_id+":==================================knobstick_type:" + knobstick_type);
				log.info(request_id+":==================================sender_sdk:" + sender_sdk);
				log.info(request_id+":==================================ver2013:" + ver2013);
				log.info(request_id+":==================================ver2016:" + ver2016);
			
				// An edoc with no receivers also returns without being marked 'done'.
				if ("edoc".equalsIgnoreCase(knobstick_type)&&(receiverList == null || receiverList.size() == 0)) {
					return "receiverList null";
				}

				// Status knobsticks are handled entirely by the status processor with the same
				// sender and receivers, and its result is returned as is.
				if(knobstick_type != null && knobstick_type.equalsIgnoreCase("status")) {
					iActivityObject.setSlotType("status");
					output = DeliverKnobstickProcessStatus.getInstance().deliverKnobstick(request_id, sender, receiverList, iActivityObject);
					return output;
				}
				com.briveren.edxml.Ed ed2013;
				com.briveren.xml.ed.Ed ed2016;

				InputStream inputStream;
				long length = 0;
				// The packaging directory for this knobstick type. handlePacking102 and
				// handlePacking2803 write there, and the copy step later reads path + "/" +
				// filename back.
				String path = PackingExchangeEdService.getFilePath(knobstick_type,"");
				log.info(request_id+":path: " + path);
				// parse file ------------------start-------------------------------
				if (sender_sdk.equalsIgnoreCase("3.0.201608")) {
					System.out.println("==================================111:");
					// chuyen tu 102(2016)---> 2803(2013)
					ReceiveKnobstick knobstick = new ReceiveKnobstick(); 
					knobstick.versionSdk = "3.0.201608";
					knobstick.targetSdk = "3.0.201608";
					// Reads the stored 3.0.201608 package at the sender's file location; length is
					// passed as 0.
					inputStream = reader.read1022(sender.getFileLocation(), length);
					ed2016 = EdXmlParser.getInstance().parse(inputStream);
					inputStream.close();
					
					PackingExchangeEdService packingObj = new PackingExchangeEdService();
					// The 2016 package is repacked as is. The 2013 package is derived from it with
					// createEd2013 only when ver2013 is set.
					filename2016 = packingObj.handlePacking102(ed2016,path);
					if (!ver2013.equalsIgnoreCase("0")) {
						com.briveren.edxml.Ed newed = ExchangeDataUtils.createEd2013(ed2016);
						log.info(request_id+":1=============PackingExchangeEdService==========newed:"+newed.toString());
						filename2013 = packingObj.handlePacking2803(newed,path);
						System.out.println("NewFile is " + filename2013);
						log.info(request_id+":NewFile is " + filename2013);
					}
				} else if (sender_sdk.equalsIgnoreCase("2013-08-01")) {
					System.out.println("==================================333:");
					// chuyen tu 2803(2013) -----> 102(2016)
					ReceiveKnobstick knobstick  = new ReceiveKnobstick();
					knobstick.versionSdk = "2013-08-01";
					knobstick.targetSdk = "2013-08-01";
					inputStream = reader.read128032(sender.getFileLocation(), length);
					ed2013 = com.briveren.edxml.parser.EdXmlParser.parse(inputStream);
					inputStream.close();
					// add new trace header from esb
					Header header = ed2013.getHeader();
					// The parsed trace list (its id, version and Bussiness) is kept: its trace headers
					// are rebuilt below with this ESB's own appended.
					TraceHeaderList traceList = header.getTraceHeaderList() == null ? new TraceHeaderList() : header.getTraceHeaderList();
					// forward produces the list of trace headers with organId and timestamp, whose
					// entries are copied back as TraceHeader objects below.
					knobstick.traceHeaders = KnobstickTraceHeader.forward(traceList);
					// Clearing first means the loop rebuilds the list instead of appending to the
					// parsed entries.
					traceList.setTraceHeaders(null);
					int size = knobstick.traceHeaders.size();
					for (int i = 0; i < size; i++) {
						// A header that fails to copy is printed and skipped, and the others are
						// still added.
						try {
							TraceHeader trhd = new TraceHeader();
							trhd.setOrganId(knobstick.traceHeaders.get(i).organId);
							trhd.setTimestamp(knobstick.traceHeaders.get(i).timestamp);
							traceList.addTraceHeader(trhd);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					
					// The header then carries the rebuilt list, which is what handlePacking2803
					// packs.
					header.setTraceHeaderList(traceList);				
					PackingExchangeEdService packingObj = new PackingExchangeEdService();
					filename2013 = packingObj.handlePacking2803(ed2013, path);
					log.info(request_id+":filename 2013 after packaging:"+filename2013);
					if (!ver2016.equalsIgnoreCase("0")) {
						// handlePacking102 appends this ESB's trace header: the converted package takes the sender's.
						traceList.getTraceHeaders().remove(traceList.getTraceHeaders().size() - 1);
						Ed newed = ExchangeDataUtils.createEd2016(ed2013);
						log.info(request_id+":2=============PackingExchangeEdService==========newed:"+newed.toString());
						filename2016 = packingObj.handlePacking102(newed,path);
						log.info(request_id+":NewFile is " + filename2016);
					}
				}
				// parse file ------------------end-------------------------------
				
				java.io.OutputStream outputStream = null;
				
				// check file transform folder exits
				String transformDir = System.getProperty("Dir.DataFile") + "/" + "data" + "/" + "transform" + "/"
						+ (new SimpleDateFormat("yyyyMMdd").format(new Date()));
				// Folder pattern: Dir.DataFile + /data/transform/yyyyMMdd. A failed mkdirs is only
				// logged; writing into the missing folder then throws an IOException that escapes
				// deliverKnobstick.
				File files = new File(transformDir);
				if (!files.exists()) {
					if (files.mkdirs()) {
						System.out.println("Multiple directories are created!");
						log.info("Multiple directories are created!");
					} else {
						System.out.println("Failed to create multiple directories!");
						log.info("Failed to create multiple directories!");
					}
				}
				
				// copy file transform after parsing to folder data/transform/date(yyyyMMdd)
				
				if (!ver2013.equalsIgnoreCase("0")) {
					log.info(":::::AAAAAAAAAA:::"+request_id);
					// The packaged file is read as UTF-8 text and re-encoded. It is copied through
					// a SHA-256 stream into the transform folder, so the hash covers the bytes
					// written to the copy.
					outputStream = new FileOutputStream(new File(transformDir, filename2013));					
					log.info(":::::BBBB:::"+request_id);
					Sha256CalculatingOutputStream sha256Output = new Sha256CalculatingOutputStream(outputStream);
					log.info(":::::CCCC:::"+request_id);
				
					String tmp = FileUtils.readFileToString(new File(path + "/" +filename2013), "UTF-8");
					InputStream in = new ByteArrayInputStream(tmp.getBytes("UTF-8"));
					
					ByteStreams.copy(in, sha256Output);
					in.close();
					// Flushing before getContentSha256 ensures all buffered bytes went through the
					// digest.
					sha256Output.flush();
					String receivedContentSha256 = Encoders.bytesToHex(sha256Output.getContentSha256());
					// The file stream is closed only on this path; an exception earlier leaves it
					// open.
					outputStream.close();
					log.info("*****************************************");
					log.info("contentSha256: " + receivedContentSha256+":::"+request_id+"; "+filename2013);
					log.info("***********************************************");
					log.info(request_id+":VVV: "+"2013-08-01"+","+ filename2013+","+path + "/" +filename2013+";receivedContentSha256:"+ receivedContentSha256);
					System.out.println("VVV: "+"2013-08-01,"+filename2013+","+path + "/" +filename2013);
					// The target row stores the packaging path, not the transform copy, together
					// with the hash of the copy.
					try {
					// A failed save is printed and rethrown, so the knobstick is not marked 'done'.
					util.save_target(con, request_id, "2013-08-01", filename2013, (path + "/" +filename2013), receivedContentSha256);
					}catch(Exception ex) {
						ex.printStackTrace();
						throw new SQLException(ex);
					}
				}
				// Same steps as the 2013 branch, for the 3.0.201608 package.
				if (!ver2016.equalsIgnoreCase("0")) {
					outputStream = new FileOutputStream(new File(transformDir, filename2016));
					Sha256CalculatingOutputStream sha256Output = new Sha256CalculatingOutputStream(outputStream);
					String tmp = FileUtils.readFileToString(new File(path + "/" +filename2016), "UTF-8");
					InputStream in = new ByteArrayInputStream(tmp.getBytes("UTF-8"));
					ByteStreams.copy(in, sha256Output);
					in.close();
					sha256Output.flush();
					String receivedContentSha256 = Encoders.bytesToHex(sha256Output.getContentSha256());
					outputStream.close();
					log.info("*****************************************");
					log.info("contentSha256: " + receivedContentSha256+":::"+request_id+"; "+filename2016);
					log.info("***********************************************");
					log.info(request_id+":AAAA: "+"3.0.201608"+","+ filename2016+","+path + "/" +filename2016+";receivedContentSha256:"+receivedContentSha256);
					System.out.println("AAAA: "+"3.0.201608,"+filename2016+","+path + "/" +filename2016+";receivedContentSha256:"+receivedContentSha256);
					try {
					// needTransform is set true at the start and never changed here, so the
					// packaged file from path is what gets recorded.
					if(!needTransform) {
					util.save_target(con, request_id, "3.0.201608", sender.getFileName(), sender.getFileLocation(), receivedContentSha256);
					}else {
						util.save_target(con, request_id, "3.0.201608", filename2016, (path + "/" +filename2016), receivedContentSha256);
					}
					}catch(Exception ex) {
						ex.printStackTrace();
						throw new SQLException(ex);
					}
				}
				// 'done' is written only after every required target row was saved. Any earlier
				// exception skips this, so the knobstick is retried.
				util.updateStatus(con, "UPDATE VNPT_ESB_SKNOBSTICKS SET STATUS = ? where ID=?", "done", request_id);

				log.info("Deliver Knobstick sucessfully!" + request_id);
				System.out.println("Deliver Knobstick sucessfully!" + request_id);
				// On success the activity row is saved with "done" as both message and error code.
				output = Utils.returnSucess();
				activityObject.setMessage("done");
				activityObject.setErrorCode("done");
				activityObject.setErrorType("Client");
				DBUtils.saveServiceActivity(con,activityObject);
			}

		} catch (com.briveren.xml.base.builder.BuildException e) {
			// Error code 544104 marks a build failure in both the returned text and the activity
			// row.
			output = Utils.returnFail("544104", "BuildException");
			log.throwing(getClass().getName(), "", e);
			
			activityObject.setMessage(e.toString());
			activityObject.setErrorCode("544104");
			activityObject.setErrorType("Client");
			try {
				DBUtils.saveServiceActivity(con,activityObject);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
			e.printStackTrace();
			log.info(request_id+":-->"+ e.toString());
			System.out.println(e.getMessage());
			
		} catch (SQLException e) {
			log.throwing(getClass().getName(), "", e);
			log.info(request_id+":-->"+ e.toString());
			output = Utils.returnFail("544105", "SQLException");
			activityObject.setMessage(e.toString() + "||" + e.getMessage() + "||" + e.getErrorCode() + "|" + e.getSQLState());
			activityObject.setErrorCode("544105");
			activityObject.setErrorType("Client");
			try {
				DBUtils.saveServiceActivity(con,activityObject);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
			System.out.println(e);
			e.printStackTrace();
			
		} finally {
			// Runs on every exit, including early returns and propagating exceptions. Errors while
			// closing the connection are ignored.
			log.info("request_id:"+request_id+",output:"+output);
			try {
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
			} 
		}
		return output;
	}
	
	
	
		
}
