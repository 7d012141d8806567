/*
 * Records one incoming status message, read from a file on disk, in the database inside a single
 * transaction. The file is parsed with StatusXmlParser, its header is validated, and the sender is
 * checked against the caller's center or agency. Send-side rows are written next, then
 * receive-side rows. Status code "13" then adds an edhistory record; any other code adds a row to
 * an existing target history. The spam filter runs last. Every exit saves activityObject as an
 * activity row and returns a result string, and the finally block commits whatever was written and
 * closes the connection.
 */
package com.briveren.esb.service.knobstick;

import com.briveren.edxml.Status;
import com.briveren.edxml.header.MessageStatus;
import com.briveren.edxml.header.StatusHeader;
import com.briveren.edxml.parser.ParserException;
import com.briveren.edxml.parser.StatusXmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import org.briveren.haroe.db.OraConnection;
import org.briveren.haroe.soap.model.ActivityObject;

public class SendKnobstickStatus2803 {
	private final Logger log = Logger.getLogger(SendKnobstickStatus2803.class
			.getName());
	/**
	 * Filled in step by step during a call and saved as one activity row at each exit; its fields
	 * stay set for a later call on the same instance, which getInstance avoids by handing out a
	 * fresh object each time.
	 */
	private ActivityObject activityObject = new ActivityObject();
	private DBUtils util = new DBUtils();

	/**
	 * Not a singleton: each call builds a new instance with its own activityObject and DBUtils.
	 */
	public static SendKnobstickStatus2803 getInstance() {
		SendKnobstickStatus2803 result = new SendKnobstickStatus2803();
		return result;
	}

	/**
	 * Returns the Utils.returnSucess or Utils.returnFail text in most cases, but some early exits
	 * return a plain message instead (invalid file format, spam rule). request_id keys the
	 * send-side rows, while activity_id becomes the activity row's request id.
	 */
	public String sendKnobstick(String request_id, String sdk_version,
			String filePath, String content_sha, String slot_type,
			String knobstick_id, String service, String activity_id,
			String centerCode, String agencyCode, String autoDeliver) {
		// Read on each call; System.getProperty gives null when the property is unset, and that
		// value is passed on to the sender and receiver rows.
		String ESB_SYSTEM_CODE = System.getProperty("ESB.SYSTEM.CODE");
		String output = "";
		Connection con = null;
		// Updated before each write so the SQLException handler can name the step that failed.
		String tableName = "";
		try {
			
			con = OraConnection.getConnection();
			// The rows are committed together in finally; an SQL error rolls back those written.
			con.setAutoCommit(false);
			// 1 Save activity
			activityObject.setRequestId(activity_id);
			// A null or empty slot type falls back to "status".
			if (slot_type == null || slot_type.equals(""))
				activityObject.setSlotType("status");
			else {
				activityObject.setSlotType(slot_type);
			}
			activityObject.setKnobstickId(knobstick_id);
			activityObject.setSignNumber("");
			activityObject.setSubject("");
			activityObject.setService(service);
			activityObject.setMessage("");

			// Get file leng
			File file = new File(filePath);
			// File.length gives 0 for a missing file; the FileInputStream on the next step then
			// throws FileNotFoundException, which is reported as 544101.
			long length = file.length();
			// Get file doc object
			InputStream inputStream = new FileInputStream(file);
			Status status;
			// The stream is closed even when parse throws, so a ParserException does not leak the
			// file handle.
			try {
				status = StatusXmlParser.parse(inputStream);
			} finally {
				inputStream.close();
			}
			// Returns a plain sentence rather than a returnFail result, though the activity row
			// still records 544106.
			if (status == null || status.getHeader() == null) {
				log.info("File format is not valid. request_id:" + request_id);
				activityObject
						.setMessage("File format is not valid. request_id:"
								+ request_id);
				activityObject.setErrorCode("544106");
				activityObject.setErrorType("Client");
				DBUtils.saveServiceActivity(con, activityObject);
				return "File format is not valid.";
			}
			StatusHeader header = status.getHeader();
			MessageStatus messageStatus = header.getMessageStatus();
			if (header != null) {
				// "0" (compared ignoring case) means the header passed; any other value is the
				// error text, used both in the reply and in the activity message.
				String rerult = ValidateHeaderStatus2803.validate(header);
				if (!rerult.equalsIgnoreCase("0")) {
					output = Utils.returnFail("544106", rerult);
					activityObject.setMessage(rerult);
					activityObject.setErrorCode("544106");
					activityObject.setErrorType("Client");
					DBUtils.saveServiceActivity(con, activityObject);
					return output;
				}

				boolean result = DBUtils.checkFromBelongAgencyOrCenter(con,
						centerCode, agencyCode, messageStatus.getFrom()
								.getOrganId());
				if (!result) {
					String ret = "";
					// The center wording is chosen only when centerCode is non-empty and not the
					// literal text "null"; otherwise the message cites the agency code.
					if (centerCode != null && !centerCode.equals("")
							&& !centerCode.equals("null")) {
						ret = "From " + messageStatus.getFrom().getOrganId()
								+ " not match with center code: " + centerCode;
					} else {
						ret = "From " + messageStatus.getFrom().getOrganId()
								+ " not match with agency code: " + agencyCode;
					}
					output = Utils.returnFail("544124", ret);
					activityObject.setMessage(ret);
					activityObject.setErrorCode("544124");
					activityObject.setErrorType("Client");
					DBUtils.saveServiceActivity(con, activityObject);
					return output;
				}
			}

			String subject = messageStatus.getDesciption();
			String organId = messageStatus.getResponseFor().getOrganId();
			String organCode = messageStatus.getResponseFor().getCode();
			String date = messageStatus.getResponseFor().getPromulgationDate();
			// Joins the responseFor organ id, code and promulgation date with commas; the same
			// title is written to both sKnobstick and rKnobstick.
			String title = organId + "," + organCode + "," + date;
			// 2. Table: sKnobstick
			tableName = "sKnobstick";
			util.savesKnobstick(con, request_id, sdk_version, length, title,
					"status", messageStatus.getResponseFor().getCode(), date,
					0, "", organId, "", "", "", "", "", "",
					messageStatus.getStatusCode(),
					messageStatus.getStaffInfo().toString(), -1);

			// The responseFor organ's name is looked up once and reused for the send-side receiver
			// row and the rKnobstick receiver and agencies rows.
			String name = util.getNamebyID(con, organId);
			// table VNPT_ESB_SKNOBSTICKS_RECEIVER
			tableName = "receivers";
			util.save_sknobsticks_receivers_status(con, request_id, organId,
					name);
			// table VNPT_ESB_SKNOBSTICKS_SENDER
			String organFromId = messageStatus.getFrom().getOrganId();
			String organFromName = messageStatus.getFrom().getOrganName();
			tableName = "sknobsticks_sender";
			util.save_sender_receiver(con, request_id, organFromId,
					organFromName, 0, "SKNOBSTICKS_SENDER", request_id,
					ESB_SYSTEM_CODE);
			// table VNPT_ESB_SKNOBSTICKS_FROM
			tableName = "sknobsticks_sender_from";
			util.save_sknobsticks_sender(
					con,
					request_id,
					organFromId,
					organFromName,
					"INSERT INTO VNPT_ESB_SKNOBSTICKS_FROM(ID,SKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)");

			// 3. Table: rKnobstick
			tableName = "rknobsticks";
			// Returns the new rKnobstick id, which keys the receive-side rows below, while the
			// send-side rows are keyed by request_id.
			String knobstickId = util.saverKnobstick(con, request_id,
					sdk_version, length, title, "status", organCode, "", 0,
					content_sha, messageStatus.getResponseFor().getOrganId(),
					"", messageStatus.getResponseFor().getOrganId());
			// table: VNPT_ESB_RKNOBSTICKS_SENDER
			tableName = "VNPT_ESB_RKNOBSTICKS_SENDER";
			util.save_receiver(con, knobstickId, organFromId, organFromName, 0,
					"RKNOBSTICKS_SENDER", request_id, ESB_SYSTEM_CODE);
			// table VNPT_ESB_RKNOBSTICKS_RECEIVER
			tableName = "VNPT_ESB_RKNOBSTICKS_RECEIVER";
			util.save_receiver(con, knobstickId, organId, name, 0,
					"RKNOBSTICKS_RECEIVER", request_id, ESB_SYSTEM_CODE);
			// table VNPT_ESB_RKNOBSTICKS_FROM
			tableName = "VNPT_ESB_RKNOBSTICKS_FROM";
			util.save_sknobsticks_sender(
					con,
					knobstickId,
					organFromId,
					organFromName,
					"INSERT INTO VNPT_ESB_RKNOBSTICKS_FROM(ID,RKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)");
			// table VNPT_ESB_RKNOBSTICKS_AGENCIES
			tableName = "VNPT_ESB_RKNOBSTICKS_AGENCIES";
			util.save_receiver(con, knobstickId, organId, name, 0,
					"RKNOBSTICKS_AGENCIES", request_id, ESB_SYSTEM_CODE);

			// getStatusCode must be non-null here. Code "13" starts a new edhistory record; any
			// other code appends to an existing target history.
			if (messageStatus.getStatusCode().equals("13")) {
				// table edhistory
				long edhistory_id = 0;
				try {
					// The responseFor code is split on "/", and part [1] goes before part [0]:
					// "12/ABC" passes "ABC" and then "12". A code with no "/" throws
					// ArrayIndexOutOfBoundsException, and a date not in yyyy/MM/dd throws
					// ParseException; the catch below reports either as 544528.
					edhistory_id = util
							.save_edhistory(
									con,
									messageStatus.getResponseFor().getCode()
											.split("/")[1],
									messageStatus.getResponseFor().getCode()
											.split("/")[0], new SimpleDateFormat(
											"yyyy/MM/dd").parse(messageStatus
											.getResponseFor()
											.getPromulgationDate()),
									messageStatus.getResponseFor()
											.getPromulgationDate(), subject, -1,
									messageStatus.getResponseFor().getCode(),
									request_id);
				} catch (Exception e) {
					// Returns early, but rows already written above are still committed in
					// finally.
					log.info(e.toString());
					activityObject.setErrorCode("544528");
					activityObject.setErrorType("Client");
					activityObject
							.setMessage("save save_edhistory; Request_Id: "
									+ request_id + ";Error:" + e.getMessage()
									+ ";Header:"
									+ messageStatus.getFrom().getOrganId()
									+ "; response_for:"
									+ messageStatus.getResponseFor().getCode());
					DBUtils.saveServiceActivity(con, activityObject);
					output = Utils.returnFail("544528", activityObject.getMessage());
					return output;
				}
				// table edhistory_source
				try {
					// A failure here only saves a 544527 activity row and processing continues;
					// that error code is replaced by "done" if the later steps succeed.
					util.save_edhistory_source(con, edhistory_id, organId,
							messageStatus.getFrom().getOrganName(),
							messageStatus.getFrom().getOrganAdd(),
							messageStatus.getFrom().getEmail(),
							messageStatus.getFrom().getOrganizationInCharge(),
							messageStatus.getFrom().getTelephone(),
							messageStatus.getFrom().getFax(),
							messageStatus.getFrom().getWebsite(),
							messageStatus.getFrom().getTelephone(), request_id);
				} catch (Exception e) {
					log.info(e.toString());
					activityObject.setErrorCode("544527");
					activityObject.setErrorType("Client");
					activityObject
							.setMessage("save edhistory_source; Request_Id: "
									+ request_id + ";Error:" + e.getMessage()
									+ ";Header:"
									+ messageStatus.getFrom().getOrganId());
					DBUtils.saveServiceActivity(con, activityObject);
				}

			} else {
				try {
					// If this lookup returns a value that is not numeric, or null, Long.parseLong
					// throws and the catch below reports 544120.
					String edhistory_targets_id = util
							.getEdhistoryTargetsById(con, messageStatus
									.getResponseFor().getCode(), messageStatus
									.getResponseFor().getOrganId(),
									messageStatus.getFrom().getOrganId());

					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss");
					String timestamp = "";
					// SimpleDateFormat.format rejects objects that are neither Date nor Number, so
					// a second pattern is tried; if both fail, the timestamp is written as an
					// empty string.
					try {
						timestamp = sdf.format(messageStatus.getTimestamp());

					} catch (Exception e) {
						try {
							timestamp = new SimpleDateFormat(
									"dd/MM/yyyy HH:mm:ss").format(messageStatus.getTimestamp());

						} catch (Exception e1) {
							e1.printStackTrace();
							log.info(e.getMessage());
							log.info("Send_Status: Wrong timestamp format {yyyy/MM/dd HH:mm:ss}:  "
									+ messageStatus.getTimestamp());

						}
					}

					// A null mobile is written as "".
					String mobile = "";
					if (messageStatus.getStaffInfo().getMobile() != null) {
						mobile = messageStatus.getStaffInfo().getMobile();
					}
					util.save_edhistory_target_his(con,

					Long.parseLong(edhistory_targets_id), 0,
							messageStatus.getStatusCode(),
							messageStatus.getDesciption(),
							timestamp,// status time
							messageStatus.getFrom().getOrganId(), // status place
							messageStatus.getStaffInfo().getDepartment(),
							messageStatus.getStaffInfo().getStaff(),
							messageStatus.getStaffInfo().getEmail(), mobile,
							request_id);

				} catch (Exception e) {
					log.info(e.toString());
					output = Utils.returnFail(
							"544120",
							"SIGN_NUMBER "
									+ messageStatus.getResponseFor().getCode()
									+ " Khong ton tai, Ben gui:"
									+ messageStatus.getResponseFor()
											.getOrganId() + ", Ben nhan:"
									+ messageStatus.getFrom().getOrganId()
									+ ";Error: " + e.getMessage());

					activityObject
							.setMessage("Save table: edhistory_target_his;SIGN_NUMBER"
									+ messageStatus.getResponseFor().getCode()
									+ " Khong ton tai, Ben gui:"
									+ messageStatus.getResponseFor()
											.getOrganId() + ", Ben nhan:"
									+ messageStatus.getFrom().getOrganId()
									+ ";Error: " + e.getMessage());
					activityObject.setErrorCode("544120");
					activityObject.setErrorType("Client");
					DBUtils.saveServiceActivity(con, activityObject);
					return output;
				}
			}

			// spam filter
			String notation = messageStatus.getResponseFor().getCode();
			// Defaults to the current time when neither pattern parses. The strict dd/MM/yyyy
			// parse rejects values such as month 13 instead of rolling them over, which lets
			// year-first dates fall through to yyyy/MM/dd.
			Date prom_date = new Date();
			try {
				SimpleDateFormat dayFirst = new SimpleDateFormat("dd/MM/yyyy");
				dayFirst.setLenient(false);
				prom_date = dayFirst.parse(date);
			} catch (Exception e1) {

				try {
					prom_date = new SimpleDateFormat("yyyy/MM/dd").parse(date);
				} catch (Exception e) {
				}

			}

			// "0" means the message passed the filter.
			String valid = DBUtils.checkSpamFilter(con, request_id, messageStatus
							.getFrom().getOrganId(), notation, messageStatus
							.getResponseFor().getOrganId(), prom_date,
							messageStatus.getStatusCode(),	messageStatus.getStaffInfo().getStaff(), "status");
			if (!valid.equalsIgnoreCase("0")) {// fail valid filter
				// A plain text result with activity error code "22", not a returnFail result.
				output = "Vi pham luat spam.";
				log.info(output + "; request_id " + request_id);
				activityObject.setMessage(activityObject.getMessage()
						+ ";Error:" + output);
				activityObject.setErrorCode("22");
				activityObject.setErrorType("Client");
				DBUtils.saveServiceActivity(con, activityObject);
				return output;
			}
			log.info("Insert Database sucessfully!" + request_id);
			output = Utils.returnSucess();
			activityObject.setMessage("done");
			activityObject.setErrorCode("done");
			activityObject.setErrorType("Client");
			DBUtils.saveServiceActivity(con, activityObject);

		} catch (FileNotFoundException e) {
			// Caught before IOException, its superclass, so a missing file is reported as 544101
			// rather than 544103.
			output = Utils.returnFail("544101", e.toString());
			activityObject.setMessage(e.getMessage());
			activityObject.setErrorCode("544101");
			activityObject.setErrorType("Client");
			try {
				DBUtils.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			log.info(e.getMessage());
			log.info(e.toString());

		} catch (ParserException e) {
			output = Utils.returnFail("544102", e.toString());
			activityObject.setMessage(e.toString());
			activityObject.setErrorCode("544102");
			activityObject.setErrorType("Client");
			try {
				DBUtils.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			log.info(e.getMessage());

		} catch (IOException e) {
			output = Utils.returnFail("544103", e.toString());
			activityObject.setMessage(e.toString());
			activityObject.setErrorCode("544103");
			activityObject.setErrorType("Client");
			try {
				DBUtils.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			log.info(e.getMessage());

		} catch (SQLException e) {
			output = Utils.returnFail("544105", e.toString());
			activityObject.setMessage(e.toString());
			// The stored message names the step held in tableName, so a failure is traced to a
			// specific insert.
			activityObject.setMessage("save " + tableName + "; Request_Id: "
					+ request_id + ";Error:" + e.toString());
			activityObject.setErrorCode("544105");
			activityObject.setErrorType("Client");
			try {
				if (con != null) {
					// Rolled back before the activity row is saved, so the commit in finally keeps
					// only that activity row from this call.
					con.rollback();
				}
				DBUtils.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			log.info(e.toString());
			e.printStackTrace();
		} finally {
			log.info("request_id:" + request_id + ",output:" + output);
			try {
				if (con != null) {
					try {
						// Runs on every exit, early returns included, and close still runs if
						// commit throws; SQLExceptions from either are swallowed.
						con.commit();
					} finally {
						con.close();
					}
				}

			} catch (SQLException e) {

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return output;
	}

}
