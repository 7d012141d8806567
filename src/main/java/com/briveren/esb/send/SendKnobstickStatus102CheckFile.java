/*
 * Reads a status XML file from disk, parses it, checks its header and records its trace headers. A
 * status code of "13" then saves a history entry, its source and a cancellation update; any other
 * code appends a history row to an existing target found by code and organs. Each handled failure,
 * and the success, is written through DBUtils.saveServiceActivity with the shared activityObject
 * carrying the error code and message. The method returns a result string built by Utils, and
 * closes the pooled connection in every case.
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
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SendKnobstickStatus102CheckFile {
	private static final Log log = LogFactory.getLog(SendKnobstickStatus102CheckFile.class);
	/**
	 * Filled in step by step during sendKnobstick, and every saveServiceActivity call writes its
	 * current state, so the request id, slot type and service set at the start appear in each
	 * record that call writes.
	 */
	private ActivityObject activityObject = new ActivityObject();
	/**
	 * Performs every database write, always on the connection passed in by sendKnobstick.
	 */
	private DBUtils util = new DBUtils();

	/**
	 * Builds a new object on each call, so each caller gets its own activityObject and no state is
	 * shared.
	 */
	public static SendKnobstickStatus102CheckFile getInstance() {
		return new SendKnobstickStatus102CheckFile();
	}

	/**
	 * Runs one send against a local file with fixed values, using the same id as request,
	 * knobstick and activity id, and prints the returned result.
	 */
	public static void main(String args[]) throws Exception {
		String request_id = "5c90534f0cf28dd54e8733f8";
		String activity_id = request_id;
		String service = "a";
		String slot_type = "status";
		String content_sha = "";
		String centerCode = "";
		String agencyCode = "";
		String sdk_version = "3.0.201608";
		String filePath = "E:/tmp/5c90534f0cf28dd54e8733f8.edxml";
		System.out.println(SendKnobstickStatus102CheckFile.getInstance().sendKnobstick(request_id, sdk_version, filePath,
				content_sha, slot_type, request_id, service, activity_id, centerCode, agencyCode));
	}

	/**
	 * Returns a Utils fail or success string, except for an unparsable file, which returns plain
	 * text.
	 */
	public String sendKnobstick(String request_id, String sdk_version, String filePath, String content_sha,
			String slot_type, String knobstick_id, String service, String activity_id, String centerCode,
			String agencyCode) {
		// Stays empty until a result is chosen; the finally block prints whatever it holds.
		String output = "";
		FileReader fileReader = new FileReader();
		Connection conn = null;
		// Set only when updateCancellation fails, so the SQLException message names that step;
		// otherwise it is empty and the message reads "save ; Request_Id: ...".
		String tableName = "";
		try {
			conn = ConnectionPool.getInstance().getConnection();
			// With autocommit on, each write commits alone, so rows saved before a later failure
			// stay, such as trace headers kept when save_edhistory fails.
			conn.setAutoCommit(true);

			activityObject.setRequestId(activity_id);
			// A null or empty slot type is stored as "status".
			if (slot_type == null || slot_type.equals(""))
				activityObject.setSlotType("status");
			else
				activityObject.setSlotType(slot_type);
			activityObject.setKnobstickId(knobstick_id);
			activityObject.setSignNumber("");
			activityObject.setSubject("");
			activityObject.setService(service);
			activityObject.setMessage("");

			File file = new File(filePath);
			long fileSize = file.length();
			InputStream inputStream = null;
			// A missing file raises FileNotFoundException here, which the outer handler answers as
			// 544101.
			inputStream = new FileInputStream(file);
			Status status;
			// The stream is closed even when parsing throws; a ParserException is answered as
			// 544102 and other IO failures as 544103.
			try {
				status = StatusXmlParser.parse(inputStream);
			} finally {
				inputStream.close();
			}
			if (status == null) {
				System.out.println("File format is not valid. request_id:" + request_id);
				activityObject.setMessage("File format is not valid. request_id:" + request_id);
				activityObject.setErrorCode("544106");
				activityObject.setErrorType("Client");
				util.saveServiceActivity(conn, activityObject);
				return "File format is not valid.";
			}
			Header header = status.getHeader();
			if (header == null) {
				output = Utils.returnFail("544106", "Header is missing.");
				activityObject.setMessage("Header is missing. request_id:" + request_id);
				activityObject.setErrorCode("544106");
				activityObject.setErrorType("Client");
				util.saveServiceActivity(conn, activityObject);
				return output;
			}
			// The message header is read as MessageStatus, and its fields drive every later step.
			MessageStatus messageStatus = (MessageStatus) header.getMessageHeader();
			if (header != null) {
				// A result of "0", compared ignoring case, means the header passed; any other text
				// becomes the 544106 failure message.
				String rerult = ValidateHeaderStatus102.validate(header);
				if (!rerult.equalsIgnoreCase("0")) {
					output = Utils.returnFail("544106", rerult);
					activityObject.setMessage(rerult);
					activityObject.setErrorCode("544106");
					activityObject.setErrorType("Client");
					util.saveServiceActivity(conn, activityObject);
					return output;
				}
			}
			// The description is used as the subject when save_edhistory runs on the cancellation
			// path.
			String subject = messageStatus.getDescription();
			// 2. Thong tin article_id (chinh la thong tin co quan ban hanh
			// (NPH), CodeNumber, date)
			String organId = messageStatus.getResponseFor().getOrganId();
			String organCode = messageStatus.getResponseFor().getCode();
			String date = Dates.shortDate(messageStatus.getResponseFor().getPromulgationDate());

			String title = organId + "," + organCode + "," + date;
			String knobstickId = knobstick_id;
			// Save table tracehear
			TraceHeaderList traceHeaderList = status.getHeader().getTraceHeaderList();
			// Each trace header is saved with its list index j as its position; a failure on one
			// is recorded as 544530 and the loop goes on, so some headers can be saved and others
			// not.
			if (traceHeaderList != null && traceHeaderList.getTraceHeaders() != null
					&& traceHeaderList.getTraceHeaders().size() > 0) {
				for (int j = 0; j < traceHeaderList.getTraceHeaders().size(); j++) {
					try {
						String traceHeader_organId = ((TraceHeader) traceHeaderList.getTraceHeaders().get(j))
								.getOrganId();
						Date traceHeader_date = ((TraceHeader) traceHeaderList.getTraceHeaders().get(j)).getTimestamp();
						util.save_rknobsticks_trace_headers(conn, knobstickId, j, traceHeader_organId, traceHeader_date);
					} catch (Exception ex) {
						log.error(ex);
						activityObject.setErrorCode("544530");
						activityObject.setErrorType("Client");
						activityObject.setMessage("save VNPT_ESB_RKNBSTK_TRACE_HEADERS; Request_Id: " + request_id
								+ ";Error:" + ex.getMessage() + ";Header:" + messageStatus.getFrom().getOrganId());
						util.saveServiceActivity(conn, activityObject);
					}
				}
			}
			// Huy
			if (messageStatus.getStatusCode().equals("13")) {
				// Holds the id that save_edhistory returns, which then links the source row saved
				// next.
				long edhistory_id = 0;
				// save edhistory
				try {
					// The code is split on "/" and its parts are passed in reverse order: "12/XYZ"
					// passes "XYZ", then "12". A code without "/" throws, is recorded as 544528,
					// and ends the call with that failure result.
					edhistory_id = util.save_edhistory(conn, messageStatus.getResponseFor().getCode().split("/")[1],
							messageStatus.getResponseFor().getCode().split("/")[0],
							messageStatus.getResponseFor().getPromulgationDate(),
							new SimpleDateFormat("yyyy/MM/dd")
									.format(messageStatus.getResponseFor().getPromulgationDate()),
							subject, -1,// pharse_id
							messageStatus.getResponseFor().getCode(), request_id);
				} catch (Exception ex) {
					log.error(ex);
					activityObject.setErrorCode("544528");
					activityObject.setErrorType("Client");
					activityObject.setMessage("save save_edhistory; Request_Id: " + request_id + ";Error:"
							+ ex.getMessage() + ";Header:" + messageStatus.getFrom().getOrganId() + "; response_for:"
							+ messageStatus.getResponseFor().getCode());
					util.saveServiceActivity(conn, activityObject);
					output = Utils.returnFail("544528", "save_edhistory; Request_Id: " + request_id + ";Error:"
							+ ex.getMessage());
					return output;
				}
				// A failure saving the source is recorded as 544527, but processing still goes on
				// to updateCancellation.
				try {
					// An absent staff mobile is stored as an empty string.
					String mobile = "";
					if (messageStatus.getStaffInfo().getMobile() != null)
						mobile = messageStatus.getStaffInfo().getMobile();
					util.save_edhistory_source(conn, edhistory_id, organId, messageStatus.getFrom().getOrganName(),
							messageStatus.getFrom().getOrganAdd(), messageStatus.getFrom().getEmail(),
							messageStatus.getFrom().getOrganizationInCharge(), messageStatus.getFrom().getTelephone(),
							messageStatus.getFrom().getFax(), messageStatus.getFrom().getWebsite(), mobile, request_id);
				} catch (Exception ex) {
					log.error(ex);
					activityObject.setErrorCode("544527");
					activityObject.setErrorType("Client");
					activityObject.setMessage("save edhistory_source; Request_Id: " + request_id + ";Error:"
							+ ex.getMessage() + ";Header:" + messageStatus.getFrom().getOrganId());
					util.saveServiceActivity(conn, activityObject);
				}
				try {
					// This step formats the date as dd/MM/yyyy, while save_edhistory uses
					// yyyy/MM/dd. A failure here is printed and answered as 544105.
					String ret = util.updateCancellation(conn, messageStatus.getResponseFor().getCode(),
							messageStatus.getResponseFor().getOrganId(), messageStatus.getFrom().getOrganId(),
							new SimpleDateFormat("dd/MM/yyyy")
									.format(messageStatus.getResponseFor().getPromulgationDate()),
							request_id);
					System.out.println(request_id + "; updateCancellation; ret: " + ret);
				} catch (Exception ex) {
					ex.printStackTrace();
					System.out.println(request_id + "; updateCancellation; Error: " + ex);
					// Naming the step and wrapping the error as SQLException sends it to the outer
					// SQLException handler, whose message then names updateCancellation.
					tableName = "updateCancellation";
					throw new SQLException(ex);
				}
			} else {
				// The returned id is parsed with Long.parseLong below, so a null or non-numeric
				// result throws NumberFormatException and ends in the 544120 handler.
				try {
					String edhistory_targets_id = util.getEdhistoryTargetsById(conn,
							messageStatus.getResponseFor().getCode(), messageStatus.getResponseFor().getOrganId(),
							messageStatus.getFrom().getOrganId());
					System.out.println("request_id: " + request_id + ";" + "edhistory_targets_id: "
							+ edhistory_targets_id);
					// The first format is tried and then dd/MM/yyyy; if both throw, for example on
					// a null timestamp, timestamp stays "" and the history row is still saved.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					String timestamp = "";
					try {
						timestamp = sdf.format(messageStatus.getTimestamp());
					} catch (Exception ex) {
						try {
							timestamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
									.format(messageStatus.getTimestamp());
						} catch (Exception e) {
							e.printStackTrace();
							System.out.println(ex.getMessage());
							System.out.println("Send_Status: Wrong timestamp format {yyyy/MM/dd HH:mm:ss}:  "
									+ messageStatus.getTimestamp() + "; request_id: " + request_id);
						}
					}
					String mobile = "";
					if (messageStatus.getStaffInfo().getMobile() != null)
						mobile = messageStatus.getStaffInfo().getMobile();
					// The targets id is parsed to a long, and 0 is passed as the second value.
					util.save_edhistory_target_his(conn, Long.parseLong(edhistory_targets_id), 0,
							messageStatus.getStatusCode(), messageStatus.getDescription(), timestamp,
							messageStatus.getFrom().getOrganId(), messageStatus.getStaffInfo().getDepartment(),
							messageStatus.getStaffInfo().getStaff(), messageStatus.getStaffInfo().getEmail(), mobile,
							request_id);
				} catch (Exception ex) {
					// This failure result is returned at once, so no success result or "done"
					// row follows.
					log.error(ex);
					output = Utils.returnFail("544120",
							"SIGN_NUMBER " + messageStatus.getResponseFor().getCode() + " Khong ton tai, Ben gui:"
									+ messageStatus.getResponseFor().getOrganId() + ", Ben nhan:"
									+ messageStatus.getFrom().getOrganId() + ";request_id: " + request_id + "; error: "
									+ ex.toString());
					activityObject
							.setMessage(
									"Save table: edhistory_target_his;SIGN_NUMBER"
											+ messageStatus.getResponseFor().getCode() + " Khong ton tai, Ben gui:"
											+ messageStatus.getResponseFor().getOrganId() + ", Ben nhan:"
											+ messageStatus.getFrom().getOrganId() + ";request_id: " + request_id
											+ "; error: " + ex.toString());
					activityObject.setErrorCode("544120");
					activityObject.setErrorType("Client");
					util.saveServiceActivity(conn, activityObject);
					return output;
				}
			}
			// Reached only when the chosen branch finishes; "done" is stored as both message and
			// error code.
			System.out.println("Insert Database sucessfully!" + request_id);
			output = Utils.returnSucess();
			activityObject.setMessage("done");
			activityObject.setErrorCode("done");
			activityObject.setErrorType("Client");
			util.saveServiceActivity(conn, activityObject);
		} catch (FileNotFoundException e) {
			log.error(e);
			System.out.println(e);
			output = Utils.returnFail("544101", e.toString());
			activityObject.setMessage(e.toString());
			activityObject.setErrorCode("544101");
			activityObject.setErrorType("Client");
			try {
				util.saveServiceActivity(conn, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
				log.error(e1);
			}
			e.printStackTrace();
		} catch (ParserException e) {
			log.error(e);
			System.out.println(e);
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
			System.out.println(e);
			try {
				util.saveServiceActivity(conn, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			log.error(e);
		} catch (SQLException e) {
			System.out.println(e);
			log.error(e);
			output = Utils.returnFail("544105", e.toString());
			activityObject.setMessage(e.toString());
			activityObject.setMessage("save " + tableName + "; Request_Id: " + request_id + ";Error:" + e.getMessage());
			activityObject.setErrorCode("544105");
			activityObject.setErrorType("Client");
			try {
				util.saveServiceActivity(conn, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			// Runs after early returns too, so every path prints its result and returns the
			// connection; a close error is printed and does not change the output.
			System.out.println("request_id:" + request_id + ",output:" + output);
			try {
				ConnectionPool.closeConnection(conn);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return output;
	}

}
