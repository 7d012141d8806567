/*
 * Replays status messages that were uploaded in the last day but have no matching sent-knobstick
 * record yet. main queries the files, splits each row's organ code into a center or agency code
 * and hands the row to sendKnobstick on one shared instance. sendKnobstick parses the status XML
 * from disk, validates its header and sender, writes the sent and received knobstick records,
 * their sender, receiver, from and agency rows and trace headers, then updates history tables
 * depending on the status code. Outcomes are recorded through saveServiceActivity on the same
 * connection, and the method returns a result string built by Utils.
 */
package com.briveren.esb.send;

import org.briveren.haroe.db.ConnectionPool;
import com.briveren.esb.db.DBUtils;
import com.briveren.esb.deliver.Dates;
import com.briveren.esb.file.FileReader;
import com.briveren.esb.model.ActivityObject;
import com.briveren.esb.service.common.Utils;
import com.briveren.esb.validattion.ValidateHeaderStatus102;
import com.briveren.xml.base.header.Header;
import com.briveren.xml.base.header.TraceHeader;
import com.briveren.xml.base.header.TraceHeaderList;
import com.briveren.xml.base.parser.ParserException;
import com.briveren.xml.status.Status;
import com.briveren.xml.status.header.MessageStatus;
import com.briveren.xml.status.parser.StatusXmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SendKnobstickStatus102Manual {
	private static final Log log = LogFactory
			.getLog(SendKnobstickStatus102Manual.class);
	/**
	 * One ActivityObject is reused across every sendKnobstick call on this instance; each call
	 * resets its request id, slot type, knobstick id, service, sign number, subject and message
	 * before any error fields are filled in.
	 */
	private ActivityObject activityObject = new ActivityObject();
	private DBUtils util = new DBUtils();

	/**
	 * Returns a fresh instance on every call, so callers do not share the ActivityObject held by
	 * another instance.
	 */
	public static SendKnobstickStatus102Manual getInstance() {
		return new SendKnobstickStatus102Manual();
	}

	
	/**
	 * Takes no arguments and uses one pooled connection for the lookup query, while each
	 * sendKnobstick call takes its own connection from the pool.
	 */
	public static void main(String[] args) throws Exception {
		ConnectionPool connectionPool = ConnectionPool.getInstance();
		Connection conn = null;
		SendKnobstickStatus102Manual send102 = new SendKnobstickStatus102Manual();
		try {
			conn = connectionPool.getConnection();
			// Picks status files from the last day (sysdate-1) with one of the two listed
			// sdk_version values and no row in vnpt_esb_sknobsticks created in that same window.
			// It joins them to their activity's organ code and id, and distinct removes duplicate
			// rows produced by the joins.
			String sql = " select distinct a.knobstick_id ,a.sdk_version,a.message_type,  b.organ_code,b.organ_name,b.id,a.content_sha256,a.file_location from vnpt_esb_edoc_files a,  vnpt_esb_activities b, vnpt_esb_activities_metadata c, vnpt_esb_activities_service d where a.knobstick_id = c.knobstick_id and b.id=c.activities_id and b.id=d.activities_id  and  a.upload_date >= sysdate-1 and a.knobstick_id not in  (select id from vnpt_esb_sknobsticks where create_at>=sysdate-1) and a.sdk_version in ('28_27.7.2018','3.0.201608') and a.message_type = 'status'";
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				// A failure on one row is printed and the loop moves on to the next row.
				try {
					String centerCode = "";
					String agencyCode = "";
					String code = rs.getString("organ_code");
					// organ codes containing "W" are center codes, the rest agency codes
					if (code.indexOf("W") >= 0) {
						centerCode = code;
						agencyCode = "";
					} else {
						agencyCode = code;
						centerCode = "";
					}
					// knobstick_id serves as both the request id and the knobstick id, and the sdk
					// version passed is the fixed value rather than the row's own sdk_version.
					send102.sendKnobstick(rs.getString("knobstick_id"), "3.0.201608", rs.getString("file_location"), rs.getString("content_sha256"), 
							rs.getString("message_type"), rs.getString("knobstick_id"), "KnobstickService", rs.getString("id"), centerCode, agencyCode);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			rs.close();
			stmt.close();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String sendKnobstick(String request_id, String sdk_version, String filePath, String content_sha, String slot_type,
			String knobstick_id, String service, String activity_id, String centerCode, String agencyCode) {
		String output = "";
		// Null when the system property is not set; it is only passed on to the sender and
		// receiver saves.
		String ESB_SYSTEM_CODE = System.getProperty("ESB.SYSTEM.CODE");
		new FileReader();
		Connection conn = null;
		InputStream inputStream = null;
		String tableName = "";

		try {
			conn = ConnectionPool.getInstance().getConnection();
			// With auto-commit on, each save commits by itself, so rows written before a later
			// failure stay in the database.
			conn.setAutoCommit(true);

			activityObject.setRequestId(activity_id);
			// A null or empty slot type falls back to status.
			if (slot_type != null && !slot_type.equals(""))
				activityObject.setSlotType(slot_type);
			else

				activityObject.setSlotType("status");
			activityObject.setKnobstickId(knobstick_id);
			activityObject.setSignNumber("");
			activityObject.setSubject("");
			activityObject.setService(service);
			activityObject.setMessage("");

			File file = new File(filePath);
			// File.length returns 0 for a missing file; the FileInputStream on the next line then
			// throws FileNotFoundException, which is handled below with code 544101.
			long length = file.length();
			inputStream = new FileInputStream(file);
			Status status = null;

			status = StatusXmlParser.parse(inputStream);

			// A null parse result is recorded as 544106 and returns a plain message instead of a
			// Utils.returnFail result.
			if (status == null) {
				log.info("File format is not valid. request_id:" + request_id);
				activityObject.setMessage("File format is not valid. request_id:" + request_id);
				activityObject.setErrorCode("544106");
				activityObject.setErrorType("Client");
				util.saveServiceActivity(conn, activityObject);
				return "File format is not valid.";
			}

			Header header = status.getHeader();
			if (header == null) {
				output = Utils.returnFail("544106", "Header is missing. request_id:" + request_id);
				activityObject.setMessage("Header is missing. request_id:" + request_id);
				activityObject.setErrorCode("544106");
				activityObject.setErrorType("Client");
				util.saveServiceActivity(conn, activityObject);
				return output;
			}
			MessageStatus messageStatus = (MessageStatus) header
					.getMessageHeader();
			if (header != null) {				
				// The validator reports success as the string 0; any other value is the error text
				// that is returned and recorded.
				String rerult = ValidateHeaderStatus102.validate(header);
				if (!rerult.equalsIgnoreCase("0")) {
					output = Utils.returnFail("544106", rerult);
					activityObject.setMessage(rerult);
					activityObject.setErrorCode("544106");
					activityObject.setErrorType("Client");
					util.saveServiceActivity(conn, activityObject);
					return output;// thong diep sai
				}
				// Checks the sender's organ id against the center code or agency code that came
				// from the activity.
				boolean result = DBUtils.checkFromBelongAgencyOrCenter(conn,
						centerCode, agencyCode, messageStatus.getFrom()
								.getOrganId());
				if (!result) {
					String ret = "";
					// The message names the center code when one is present and is not the literal
					// text null, otherwise the agency code. For example, centerCode W01 and sender
					// X give: From X not match with center code: W01.
					if (centerCode != null && !centerCode.equals("") && !centerCode.equals("null")) {
						ret = "From " + messageStatus.getFrom().getOrganId()
								+ " not match with center code: " + centerCode;
					} else {
						ret = "From " + messageStatus.getFrom().getOrganId()
								+ " not match with agency code: "
								+ agencyCode;
					}
					output = Utils.returnFail("544124", ret);
					activityObject.setMessage(ret);
					activityObject.setErrorCode("544124");
					activityObject.setErrorType("Client");
					util.saveServiceActivity(conn, activityObject);
					return output;

				}

			}
			String subject = messageStatus.getDescription();
			String organId = messageStatus.getResponseFor().getOrganId();
			String organCode = messageStatus.getResponseFor().getCode();
			String date = Dates.shortDate(messageStatus.getResponseFor()
					.getPromulgationDate());
			// title joins the responded organ id, the document code and the short date with
			// commas, so A1, 12/ABC and the date give A1,12/ABC,<date>.
			String title = organId + "," + organCode + "," + date;

			// tableName is set before each save so the SQLException handler can report which table
			// the failing step was writing. For example, a failure in the receiver save reports
			// save VNPT_ESB_RKNOBSTICKS_RECEIVER.
			tableName = "vnpt_esb_sKnobstick";
			util.savesKnobstick(conn, request_id, sdk_version, length, title, "status",
					messageStatus.getResponseFor().getCode(), date, 0, "",
					organId, "", "", "", "", "", "", messageStatus.getStatusCode(), messageStatus.getStaffInfo().toString(), -1);

			String name = util.getNamebyID(conn, organId);
			tableName = "VNPT_ESB_SKNOBSTICKS_RECEIVERS";
			util.save_sknobsticks_receivers_status(conn, request_id, organId, name);

			String organFromId = messageStatus.getFrom().getOrganId();
			String organFromName = messageStatus.getFrom().getOrganName();

			tableName = "VNPT_ESB_sknobsticks_sender";
			util.save_sender_receiver(conn, request_id, organFromId, organFromName, 0, "SKNOBSTICKS_SENDER", request_id,
					ESB_SYSTEM_CODE);

			tableName = "VNPT_ESB_sknobsticks_sender_from";
			util.save_sknobsticks_sender(conn, request_id, organFromId, organFromName, "INSERT INTO VNPT_ESB_SKNOBSTICKS_FROM(ID,SKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)");

			tableName = "VNPT_ESB_rknobsticks";
			// The id returned by saverKnobstick keys every received-side row written after it:
			// senders, receiver, from, agencies and trace headers.
			String knobstickId = util.saverKnobstick(conn, request_id, sdk_version, length, title, "status", organCode, "", 0, content_sha,
					messageStatus.getResponseFor().getOrganId(), "", messageStatus.getResponseFor().getOrganId());

			tableName = "VNPT_ESB_RKNOBSTICKS_SENDER";
			util.save_receiver(conn, knobstickId, organFromId, organFromName, 0, "RKNOBSTICKS_SENDER", request_id, ESB_SYSTEM_CODE);

			tableName = "VNPT_ESB_RKNOBSTICKS_RECEIVER";
			util.save_receiver(conn, knobstickId, organId, name, 0, "RKNOBSTICKS_RECEIVER", request_id, ESB_SYSTEM_CODE);

			tableName = "VNPT_ESB_RKNOBSTICKS_FROM";
			util.save_sknobsticks_sender(conn, knobstickId, organFromId, organFromName, "INSERT INTO VNPT_ESB_RKNOBSTICKS_FROM(ID,RKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)");

			tableName = "VNPT_ESB_RKNOBSTICKS_AGENCIES";
			util.save_receiver(conn, knobstickId, organId, name, 0, "RKNOBSTICKS_AGENCIES", request_id, ESB_SYSTEM_CODE);

			TraceHeaderList traceHeaderList = status.getHeader()
					.getTraceHeaderList();
			if (traceHeaderList != null
					&& traceHeaderList.getTraceHeaders() != null
					&& traceHeaderList.getTraceHeaders().size() > 0) {
				// Trace headers are saved in list order with their index j; a failure on one is
				// recorded as 544530 and the loop continues with the rest.
				for (int j = 0; j < traceHeaderList.getTraceHeaders().size(); j++) {
					try {
						String traceHeader_organId = ((TraceHeader) traceHeaderList
								.getTraceHeaders().get(j)).getOrganId();
						Date traceHeader_date = ((TraceHeader) traceHeaderList
								.getTraceHeaders().get(j)).getTimestamp();
						util.save_rknobsticks_trace_headers(conn, knobstickId,
								j, traceHeader_organId, traceHeader_date);
					} catch (Exception ex) {
						log.error(ex);
						activityObject.setErrorCode("544530");
						activityObject.setErrorType("Client");
						activityObject
								.setMessage("save VNPT_ESB_RKNBSTK_TRACE_HEADERS; Request_Id: "
										+ request_id
										+ ";Error:"
										+ ex.getMessage()
										+ ";Header:"
										+ messageStatus.getFrom().getOrganId());
						util.saveServiceActivity(conn, activityObject);
					}
				}
			}
			// Status code 13 writes a new history entry, its source and a cancellation update; any
			// other code appends to the existing target history.
			if (messageStatus.getStatusCode().equals("13")) {
				long edhistory_id = 0;
				try {
					// The response code is split on slash, so for 12/ABC part [1] is ABC and part
					// [0] is 12. A code without a slash throws an index error, which is recorded
					// as 544528, and edhistory_id stays 0.
					edhistory_id = util.save_edhistory(conn,
							messageStatus.getResponseFor().getCode()
									.split("/")[1], messageStatus
									.getResponseFor().getCode().split("/")[0],
							messageStatus.getResponseFor()
									.getPromulgationDate(),
							new SimpleDateFormat("yyyy/MM/dd")
									.format(messageStatus.getResponseFor()
											.getPromulgationDate()), subject, -1,
							messageStatus.getResponseFor().getCode(), request_id);
				} catch (Exception ex) {
					log.error(ex);
					activityObject.setErrorCode("544528");
					activityObject.setErrorType("Client");
					activityObject
							.setMessage("save save_edhistory; Request_Id: "
									+ request_id + ";Error:" + ex.getMessage()
									+ ";Header:"
									+ messageStatus.getFrom().getOrganId()
									+ "; response_for:"
									+ messageStatus.getResponseFor().getCode());
					util.saveServiceActivity(conn, activityObject);
				}
				// Runs only when the edhistory save returned an id.
				if (edhistory_id != 0) {
				try {
					String mobile = "";
					if (messageStatus.getStaffInfo().getMobile() != null)
						mobile = messageStatus.getStaffInfo().getMobile();
					util.save_edhistory_source(conn, edhistory_id, organId,
							messageStatus.getFrom().getOrganName(),
							messageStatus.getFrom().getOrganAdd(),
							messageStatus.getFrom().getEmail(), messageStatus
									.getFrom().getOrganizationInCharge(),
							messageStatus.getFrom().getTelephone(),
							messageStatus.getFrom().getFax(), messageStatus
									.getFrom().getWebsite(), mobile, request_id);
				} catch (Exception ex) {

					log.error(ex);
					activityObject.setErrorCode("544527");
					activityObject.setErrorType("Client");
					activityObject
							.setMessage("save edhistory_source; Request_Id: "
									+ request_id + ";Error:" + ex.getMessage()
									+ ";Header:"
									+ messageStatus.getFrom().getOrganId());
					util.saveServiceActivity(conn, activityObject);
				}
				}
				// updateCancellation runs whether or not the history saves succeeded; a failure
				// here is only logged and does not change output.
				try {
					String ret = util.updateCancellation(conn, messageStatus
							.getResponseFor().getCode(), messageStatus
							.getResponseFor().getOrganId(), messageStatus
							.getFrom().getOrganId(), new SimpleDateFormat(
							"dd/MM/yyyy").format(messageStatus
							.getResponseFor().getPromulgationDate()),
							request_id);
					log.info(request_id + "; updateCancellation; ret: " + ret);
				} catch (Exception ex) {
					ex.printStackTrace();
					log.info(request_id + "; updateCancellation; Error: " + ex);
				}
			} else {
				try {
					// Looks up the target row for this code, responded organ and sender. If the
					// returned id is null or not numeric, Long.parseLong below throws and the
					// catch records 544120.
					String edhistory_targets_id = util.getEdhistoryTargetsById(
							conn, messageStatus.getResponseFor().getCode(),
							messageStatus.getResponseFor().getOrganId(),
							messageStatus.getFrom().getOrganId());
					log.info("request_id: " + request_id
							+ ";edhistory_targets_id: "
							+ edhistory_targets_id);

					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss");
					String timestamp = "";
					// If formatting with the first pattern throws, the second pattern is tried; if
					// both throw, timestamp stays empty and the save still runs.
					try {
						timestamp = sdf.format(messageStatus.getTimestamp());
					} catch (Exception ex) {

						try {
							timestamp = (new SimpleDateFormat(
									"dd/MM/yyyy HH:mm:ss")).format(messageStatus
									.getTimestamp());
						} catch (Exception e) {
							e.printStackTrace();

							log.info(ex.getMessage());
							log.info("Send_Status: Wrong timestamp format {yyyy/MM/dd HH:mm:ss}:  "
									+ messageStatus.getTimestamp()
									+ "; request_id: " + request_id);
						}
					}
					String mobile = "";
					if (messageStatus.getStaffInfo().getMobile() != null)
						mobile = messageStatus.getStaffInfo().getMobile();

					util.save_edhistory_target_his(conn, Long
							.parseLong(edhistory_targets_id), 0, messageStatus
							.getStatusCode(), messageStatus.getDescription(),
							timestamp, messageStatus.getFrom().getOrganId(),
							messageStatus.getStaffInfo().getDepartment(),
							messageStatus.getStaffInfo().getStaff(),
							messageStatus.getStaffInfo().getEmail(), mobile,
							request_id);

				} catch (Exception ex) {
					log.error(ex);
					// This output is returned in place of the success result after the branch.
					output = Utils
							.returnFail(
									"544120",
									"SIGN_NUMBER "
											+ messageStatus.getResponseFor()
													.getCode()
											+ " Khong ton tai, Ben gui:"
											+ messageStatus.getResponseFor()
													.getOrganId()
											+ ", Ben nhan:"
											+ messageStatus.getFrom()
													.getOrganId()
											+ ";request_id: " + request_id
											+ "; error: " + ex.toString());
					activityObject
							.setMessage("Save table: edhistory_target_his;SIGN_NUMBER"
									+ messageStatus.getResponseFor().getCode()
									+ " Khong ton tai, Ben gui:"
									+ messageStatus.getResponseFor()
											.getOrganId()
									+ ", Ben nhan:"
									+ messageStatus.getFrom().getOrganId()
									+ ";request_id: "
									+ request_id
									+ "; error: " + ex.toString());
					activityObject.setErrorCode("544120");
					activityObject.setErrorType("Client");
					util.saveServiceActivity(conn, activityObject);

				}
			}
			log.info("Insert Database sucessfully!" + request_id);
			// output is still empty unless the target history branch set a failure, so the success
			// result is built only in that case.
			if (output.equals(""))
				output = Utils.returnSucess();

			// A done activity is recorded even after a branch failure, so one call can leave both
			// an error activity and a done activity.
			activityObject.setMessage("done");
			activityObject.setErrorCode("done");
			activityObject.setErrorType("Client");
			util.saveServiceActivity(conn, activityObject);

		} catch (FileNotFoundException e) {
			log.error(e);
			log.info(e);
			output = Utils.returnFail("544101", e.toString());
			activityObject.setMessage(e.toString());
			activityObject.setErrorCode("544101");
			activityObject.setErrorType("Client");
			try {
				// conn is null if getConnection itself failed; any SQLException from recording the
				// activity is only printed and logged.
				util.saveServiceActivity(conn, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();

				log.error(e1);
			}
			e.printStackTrace();
		} catch (ParserException e) {
			log.error(e);
			log.info(e);
			output = Utils.returnFail("544102", e.toString());
			activityObject.setMessage(e.toString());
			activityObject.setErrorCode("544102");
			activityObject.setErrorType("Client");
			try {
				util.saveServiceActivity(conn, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();


			}
			e.printStackTrace();
		} catch (IOException e) {
			output = Utils.returnFail("544103", e.toString());
			activityObject.setMessage(e.toString());
			activityObject.setErrorCode("544103");
			activityObject.setErrorType("Client");
			log.info(e);
			try {
				util.saveServiceActivity(conn, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();

			}
			e.printStackTrace();
			log.error(e);
		} catch (SQLException e) {
			log.info(e);
			log.error(e);
			output = Utils.returnFail("544105", e.toString());
			activityObject.setMessage(e.toString());
			activityObject.setMessage("save " + tableName + "; Request_Id: "
					+ request_id + ";Error:" + e.getMessage());
			activityObject.setErrorCode("544105");
			activityObject.setErrorType("Client");
			try {
				util.saveServiceActivity(conn, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();

		} finally {
			// Also runs after the early returns, closing the connection and the input stream
			// opened above.
			log.info("request_id:" + request_id + ",output:" + output);
			try {
				ConnectionPool.closeConnection(conn);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// Returns either the failure set by a handler or branch, or the success result.
		return output;
	}

}
