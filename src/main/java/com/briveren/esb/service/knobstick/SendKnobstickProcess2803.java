/*
 * Stores one incoming electronic document, read and parsed from an XML file, across a chain of
 * database tables, then runs spam and rule checks and returns a result string. sendKnobstick opens
 * one connection and writes rows in a fixed order. First come the sender-side rows (sKnobstick,
 * receivers, sender, FROM, trace headers), then one receiver-side record per distinct recipient
 * with its sender, receiver, FROM, agency and trace rows, and finally the history rows (edhistory,
 * source, targets, response-for). The activityObject field is shared by every step: it carries the
 * request details and the latest error, and is saved as a service activity on failures and at the
 * end. The checks run only after all writes, so the result is a coded fail string, plain spam text
 * or a success string, and the stored rows remain in every case.
 */
package com.briveren.esb.service.knobstick;

import com.briveren.edxml.Ed;
import com.briveren.edxml.header.MessageHeader;
import com.briveren.edxml.header.TraceHeaderList;
import com.briveren.edxml.parser.EdXmlParser;
import com.briveren.edxml.parser.ParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.briveren.haroe.db.OraConnection;
import org.briveren.haroe.soap.model.ActivityObject;

/**
 * Each instance holds its own activity record and DB helper, and getInstance builds a new one per
 * call, so instance state is shared only by calls made on the same object.
 */
public class SendKnobstickProcess2803 {
	private final Logger log = Logger
			.getLogger(SendKnobstickProcess2803.class.getName());
	/**
	 * Reused by every save in sendKnobstick; only its message is cleared at the start of a call,
	 * and each save path sets its own error code before saving.
	 */
	private ActivityObject activityObject = new ActivityObject();
	private DBUtils util = new DBUtils();
	/**
	 * Has an empty body, so running the class directly performs no work.
	 */
	public static void main(String[] args) throws Exception {

	}

	/**
	 * Returns a new object each time, so activity state from one request does not carry into
	 * another obtained this way.
	 */
	public static SendKnobstickProcess2803 getInstance() {
		return new SendKnobstickProcess2803();
	}

	/**
	 * Runs the whole store-and-check flow for one document file and returns a result string: a
	 * coded fail string when reading, parsing or a write fails, plain spam text, a rule fail
	 * string, or a success string.
	 */
	public String sendKnobstick(String request_id, String sdk_version,
			String filePath, String content_sha, String slot_type,
			String knobstick_id, String service, String activity_id,
			String centerCode, String agencyCode, String autoDeliver) {
		// Read once per call and passed as the last argument to each sender and receiver row save;
		// if the property is unset the value is null.
		String ESB_SYSTEM_CODE = System.getProperty("ESB.SYSTEM.CODE");
		String output = "";
		log.info("request_id: " + request_id + ",sdk_version: " + sdk_version
				+ ",filePath:" + filePath + ",service:" + service
				+ ",activity_id: " + activity_id);
		Connection con = null;
		String tableName = "";

		try {

			// One connection serves every write and check below and is closed in the finally
			// block; an SQLException from any unwrapped save lands in the handler with code
			// 544105.
			con = OraConnection.getConnection();

			File file = new File(filePath);
			// file.length() returns 0 for a missing file without throwing; the FileInputStream on
			// the next line then raises FileNotFoundException, handled with code 544101.
			long length = file.length();
			InputStream inputStream = new FileInputStream(file);
			Ed ed;
			try {
				// The stream is closed in the finally below even when parsing fails; a
				// ParserException goes to the handler with code 544102.
				ed = EdXmlParser.parse(inputStream);
			} finally {
				inputStream.close();
			}
			MessageHeader messageHeader = ed.getHeader().getMessageHeader();
			log.info("Load successfully for " + filePath + "; Ed "
					+ ed.toString());

			// The activity record's request id comes from activity_id, while request_id keys every
			// table row written below.
			activityObject.setRequestId(activity_id);
			activityObject.setSlotType(slot_type);
			activityObject.setKnobstickId(knobstick_id);
			// Joins code number and notation with a slash, e.g. number 12 and notation ABC give
			// 12/ABC; the same value is rebuilt as notation below and passed to the sKnobstick,
			// rKnobstick, spam and rule calls.
			activityObject.setSignNumber(messageHeader.getCode()
					.getCodeNumber()
					+ "/"
					+ messageHeader.getCode().getCodeNotation());

			activityObject.setSubject(messageHeader.getSubject());
			activityObject.setService(service);
			activityObject.setMessage("");

			String bussinessDocType = "0";
			String sourceDocumentId = "";
			String paper = "";
			String documentType = "";
			String bussinessDocReason = "";
			String bussinessInfo = "";
			String toes = "";

			String codeNumber = "";
			String codeNotation = "";
			String notation = "";
			codeNumber = messageHeader.getCode().getCodeNumber();
			codeNotation = messageHeader.getCode().getCodeNotation();
			notation = codeNumber + "/" + codeNotation;
			// Priority stays -1 when other-info is missing or reading it throws; the exception is
			// dropped so a bad priority never stops the save.
			int priority = -1;
			if (messageHeader.getOtherInfo() != null) {
				try {
					priority = messageHeader.getOtherInfo().getPriority();
				} catch (Exception e) {

				}
			}
			// size is the recipient count; the loops below index getToes() and listTO in step, so
			// both keep the header's order.
			int size = messageHeader.getToes().size();
			// TABLE RECEIVER
			List<String> listTO = new ArrayList<String>();
			// Caculate all TOes
			for (int i = 0; i < size; i++) {
				String organId = messageHeader.getToes().get(i).getOrganId();
				listTO.add(organId);
				// Builds one string of all recipient ids for the spam check: an id is appended
				// when compareTo returns more than 1 and prepended otherwise. With ids B1 then A1,
				// B1 against the empty string gives 2 and is appended, then A1 against B1 gives -1
				// and is prepended, giving A1B1.
				if (organId.compareTo(toes) > 1) {
					toes += organId;
				} else {
					toes = organId + toes;
				}
			}
			log.info("request_id: " + request_id + ", output: " + output);

			// TABLE sknobstick
			String subject = messageHeader.getSubject();
			// Shortened once here for the sKnobstick, rKnobstick and edhistory rows; the variable
			// is overwritten later by the response-for date.
			String prom_date_str = Dates.shortDate(messageHeader
					.getPromulgationInfo().getPromulgationDate());
			log.info("====================prom_date_str:" + prom_date_str);

			String contentSha = content_sha;
			// Stays 0 when the document has no attachment list.
			int amount_att = 0;
			if (ed.getAttachments() != null) {
				amount_att = ed.getAttachments().size();
			}
			// tableName records the step in progress so the SQLException handler can name it;
			// steps that do not set it report the last name assigned.
			tableName = "sKnobstick";
			util.savesKnobstick(con, request_id, sdk_version, length, subject,
					"edoc", notation, prom_date_str, amount_att, contentSha,
					"", bussinessDocType, bussinessDocReason, sourceDocumentId,
					paper, documentType, bussinessInfo, "", "", priority);

			tableName = "receivers";
			util.save_sknobsticks_receivers2803(con, request_id, messageHeader);

			// Source
			tableName = "sknobsticks_sender";
			String organId = messageHeader.getFrom().getOrganId();
			String organName = messageHeader.getFrom().getOrganName();
			// Sender-side sender row, written with index 0; organId and organName are reused below
			// as the sender of every receiver-side record and of the history source.
			util.save_sender_receiver(con, request_id, organId, organName, 0,
					"SKNOBSTICKS_SENDER", request_id, ESB_SYSTEM_CODE);

			// TABLE Trace header
			TraceHeaderList traceHeaderList = ed.getHeader()
					.getTraceHeaderList();

			tableName = "sknobsticks_sender_from";
			// The insert is passed to the helper as text, so the same helper fills both the
			// sender-side and receiver-side FROM tables; only table and key column differ.
			String column_from = "INSERT INTO VNPT_ESB_SKNOBSTICKS_FROM(ID,SKNOBSTICKS_ID,CODE,NAME)"
					+ " VALUES(?,?,?,?)";
			util.save_sknobsticks_sender(con, request_id, organId, organName,
					column_from);
			// Trace headers are optional; the guard skips the loop when the list is absent, holds
			// no entries, or is empty.
			if (traceHeaderList != null
					&& traceHeaderList.getTraceHeaders() != null
					&& traceHeaderList.getTraceHeaders().size() > 0) {
				for (int k = 0; k < traceHeaderList.getTraceHeaders().size(); k++) {
					try {
						String organId_traceHeader = traceHeaderList
								.getTraceHeaders().get(k).getOrganId();
						Date timestamp = traceHeaderList.getTraceHeaders()
								.get(k).getTimestamp();
						// Sender-side trace rows are numbered from 1. A failure on one header is
						// logged and recorded with code 544526, and the loop moves on to the next
						// header.
						util.save_sknbstk_trace_headers(con, request_id, (k+1), organId_traceHeader,
								timestamp);
					} catch (Exception ex) {
						ex.printStackTrace();
						log.info("request_id: " + request_id + "; Error: "
								+ ex.getMessage());
						activityObject.setErrorCode("544526");
						activityObject.setErrorType("Client");
						activityObject
								.setMessage("save VNPT_ESB_SKNBSTK_TRACE_HEADERS; Request_Id: "
										+ request_id
										+ ";Error:"
										+ ex.getMessage()
										+ ";Header:"
										+ messageHeader.getFrom().getOrganId());
						// This save is not wrapped, so if recording the error itself fails, that
						// exception leaves the loop and reaches the outer handlers.
						util.saveServiceActivity(con, activityObject);
					}
				}
			}

			// TABLE receiver
			for (int i = 0; i < size; i++) {
				try {
					// Adds a sender-side trace row per recipient, again numbered from 1, with the
					// recipient id and the promulgation date as timestamp; two trace headers and
					// two recipients give indexes 1, 2 and then 1, 2 again.
					util.save_sknbstk_trace_headers(con, request_id, (i + 1),
							messageHeader.getToes().get(i).getOrganId(),
							messageHeader.getPromulgationInfo()
									.getPromulgationDate());
				} catch (Exception ex) {
					ex.printStackTrace();
					log.info("request_id: " + request_id + "; Error: "
							+ ex.getMessage());
					activityObject.setErrorCode("544526");
					activityObject.setErrorType("Client");
					activityObject
							.setMessage("save VNPT_ESB_SKNBSTK_TRACE_HEADERS; Request_Id: "
									+ request_id
									+ ";Error:"
									+ ex.getMessage()
									+ ";Header:"
									+ messageHeader.getFrom().getOrganId());
					util.saveServiceActivity(con, activityObject);
				}

			}

			String to_code = "";
			Map<String, String> listID = new HashMap<String, String>();
			String knobstickId = "";
			/*
			 * TABLE VNPT_ESB_RKNOBSTICKS
			 */
			Map<String, String> tmpToList = new HashMap<String, String>();
			// One receiver-side record per distinct recipient. An id is skipped when tmpToList
			// already holds it with a value other than the text null, so a repeated null id or the
			// literal string null is written again.
			for (int i = 0; i < size; i++) {
				if (tmpToList.get(listTO.get(i)) != null
						&& !tmpToList.get(listTO.get(i)).equals("null")) {
					log.info(request_id + "-->tableName: " + tableName
							+ "; we need ignore for this " + listTO.get(i)
							+ "; because is duplicate....");
					continue;
				} else {
					tmpToList.put(listTO.get(i), listTO.get(i));
				}
				try {
					to_code = messageHeader.getToes().get(i).getOrganId();
					String status_desc = "initial";
					String toCheck = to_code;
					String checkUnitCode = "";
					// A result of -1 marks the recipient invalid in status_desc, any other value
					// correct, and the record is saved either way.
					int checkCode = util.checkUnitCode(con, checkUnitCode,
							toCheck);
					if (checkCode == -1) {
						status_desc = "To " + toCheck + " is invalidate";
					} else {
						status_desc = "To is " + toCheck + " correct";
					}
					String id = util.saverKnobstick(con, request_id,
							sdk_version, length, subject, "edoc", notation,
							prom_date_str, amount_att, contentSha, to_code,
							status_desc, to_code);
					// Maps organ id to the generated receiver-side id for the next loop. If
					// saverKnobstick threw, the call ends with an error.
					listID.put(to_code, id);

				} catch (Exception ex) {
					ex.printStackTrace();
					log.info("request_id: " + request_id + "; Error: "
							+ ex.getMessage());
					activityObject.setErrorCode("544526");
					activityObject.setErrorType("Client");
					activityObject
							.setMessage("save VNPT_ESB_rknobsticks; Request_Id: "
									+ request_id
									+ ";Error:"
									+ ex.getMessage()
									+ ";Header:"
									+ messageHeader.getFrom().getOrganId());
					util.saveServiceActivity(con, activityObject);
					// Unlike the other loops, a failure here is rethrown after the activity is
					// saved, ending the call in the outer handlers, so no later loop runs with a
					// recipient lacking an id in listID.
					throw ex;
				}
			}
			// A fresh map applies the same duplicate rule, so this loop visits the recipients that
			// got an id above; i still comes from listTO, so indexes skip duplicates, e.g.
			// recipients A, B, A give 1 and 2 and skip the third.
			tmpToList = new HashMap<String, String>();
			for (int i = 0; i < listTO.size(); i++) {
				String table = "";
				if (tmpToList.get(listTO.get(i)) != null
						&& !tmpToList.get(listTO.get(i)).equals("null")) {
					log.info(request_id + "-->tableName: " + table
							+ "; we need ignore for this " + listTO.get(i)
							+ "; because is duplicate....");
					continue;
				} else {
					tmpToList.put(listTO.get(i), listTO.get(i));
				}

				try {
					// The receiver-side id saved above for this recipient; every row in this
					// iteration is keyed by it.
					knobstickId = listID.get(listTO.get(i));
					// from
					table = "VNPT_ESB_RKNOBSTICKS_SENDER";
					log.info("request_id: " + request_id + ";table: "
							+ table);
					// The receiver-side sender row uses the document's sender with index i + 1;
					// table names each step so the handler below can report which insert failed.
					util.save_receiver(con, knobstickId, organId, organName, i
							+ 1, "RKNOBSTICKS_SENDER", request_id,
							ESB_SYSTEM_CODE);

					// to
					String organId_to = messageHeader.getToes().get(i)
							.getOrganId();
					String organName_to = messageHeader.getToes().get(i)
							.getOrganName();
					table = "VNPT_ESB_RKNOBSTICKS_RECEIVER";
					log.info("request_id: " + request_id + ";organId_to:"
							+ organId_to + ";organName_to:" + organName_to
							+ ";table: " + table);
					// The receiver row stores the recipient with index 0, while the agency row
					// below stores the same recipient with index i + 1.
					util.save_receiver(con, knobstickId, organId_to,
							organName_to, 0, "RKNOBSTICKS_RECEIVER",
							request_id, ESB_SYSTEM_CODE);

					table = "VNPT_ESB_RKNOBSTICKS_FROM";
					log.info("request_id: " + request_id + ";organId_to:"
							+ organId_to + ";organName_to:" + organName_to
							+ ";table: " + table);

					column_from = "INSERT INTO VNPT_ESB_RKNOBSTICKS_FROM(ID,RKNOBSTICKS_ID,CODE,NAME)"
							+ " VALUES(?,?,?,?)";
					util.save_sknobsticks_sender(con, knobstickId, organId,
							organName, column_from);

					table = "VNPT_ESB_RKNOBSTICKS_AGENCIES";
					log.info("request_id: " + request_id + ";organId_to:"
							+ organId_to + ";organName_to:" + organName_to
							+ ";table: " + table);
					util.save_receiver(con, knobstickId, organId_to,
							organName_to, i + 1, "RKNOBSTICKS_AGENCIES",
							request_id, ESB_SYSTEM_CODE);

					if (traceHeaderList != null
							&& traceHeaderList.getTraceHeaders() != null
							&& traceHeaderList.getTraceHeaders().size() > 0) {
						for (int k = 0; k < traceHeaderList.getTraceHeaders()
								.size(); k++) {
							try {
								String traceHeader_organId = traceHeaderList
										.getTraceHeaders().get(k).getOrganId();
								Date timestamp = traceHeaderList
										.getTraceHeaders().get(k).getTimestamp();
								// Receiver-side trace rows are numbered from 0, unlike the sender
								// side which starts at 1; a failed header is recorded and the rest
								// are still written.
								util.save_rknobsticks_trace_headers(con,
										knobstickId, k, traceHeader_organId, timestamp);

							} catch (Exception ex) {
								ex.printStackTrace();
								log.info("request_id: " + request_id
										+ "; Error: " + ex.toString());
								activityObject.setErrorCode("544526");
								activityObject.setErrorType("Client");
								activityObject
										.setMessage("save VNPT_ESB_RKNBSTK_TRACE_HEADERS; Request_Id: "
												+ request_id
												+ ";Error:"
												+ ex.getMessage()
												+ ";Header:"
												+ messageHeader.getFrom()
														.getOrganId());
								util.saveServiceActivity(con, activityObject);
							}
						}
					}

					table = "VNPT_ESB_RKNBSTK_TRACE_HEADERS";
					log.info("request_id: " + request_id + ";organId_to:"
							+ organId_to + ";organName_to:" + organName_to
							+ ";table: " + table);
					// Last row per recipient: a trace row with the recipient id, index i and the
					// promulgation date.
					util.save_rknobsticks_trace_headers(con, knobstickId, i,
							messageHeader.getToes().get(i).getOrganId(),
							messageHeader.getPromulgationInfo()
									.getPromulgationDate());
				} catch (Exception ex) {
					ex.printStackTrace();
					log.info("request_id: " + request_id + "; Error: "
							+ ex.toString());
					activityObject.setErrorCode("544526");
					activityObject.setErrorType("Client");
					// An exception anywhere in this iteration is recorded under the current table
					// name, e.g. the agency table if that insert failed, and the loop continues
					// with the next recipient.
					activityObject.setMessage("save " + table
							+ "; Request_Id: " + request_id + ";Error:"
							+ ex.getMessage() + ";Header:"
							+ messageHeader.getFrom().getOrganId());
					util.saveServiceActivity(con, activityObject);
				}

			}

			// TABLE EDHISTORY
			tableName = "EDHISTORY";
			// Returns the generated history id that keys the source, target and response-for rows
			// below.
			long edhistory_id = util.save_edhistory(con, codeNotation,
					codeNumber, messageHeader.getPromulgationInfo()
							.getPromulgationDate(), prom_date_str, subject,
					messageHeader.getSteeringType(), codeNumber + "/"
							+ codeNotation, request_id);
			log.info("edhistory_id :" + edhistory_id + "|| request_id:"
					+ request_id + "");
			// TABLE edhistory_source
			tableName = "edhistory_source";
			util.save_edhistory_source(con, edhistory_id, organId, messageHeader
					.getFrom().getOrganName(), messageHeader.getFrom()
					.getOrganAdd(), messageHeader.getFrom().getEmail(),
					messageHeader.getFrom().getOrganizationInCharge(),
					messageHeader.getFrom().getTelephone(), messageHeader
							.getFrom().getFax(), messageHeader.getFrom()
							.getWebsite(), messageHeader.getFrom()
							.getTelephone(), request_id);

			log.info("edhistory_id :" + edhistory_id);
			// The same duplicate rule again; target rows take the 0-based position i, so indexes
			// keep gaps where duplicates were skipped.
			tmpToList = new HashMap<String, String>();
			// edhistory: target
			for (int i = 0; i < size; i++) {
				String table = "edhistory_target";
				if (tmpToList.get(listTO.get(i)) != null
						&& !tmpToList.get(listTO.get(i)).equals("null")) {
					log.info(request_id + "-->tableName: " + table
							+ "; we need ignore for this " + listTO.get(i)
							+ "; because is duplicate....");
					continue;
				} else {
					tmpToList.put(listTO.get(i), listTO.get(i));
				}
				try {
					String target_code = messageHeader.getToes().get(i)
							.getOrganId();
					// A failed target row is recorded with code 544526 and does not stop the
					// remaining targets.
					util.save_edhistory_target(con, edhistory_id, i,
							target_code, messageHeader.getToes().get(i)
									.getOrganName(), messageHeader.getToes()
									.get(i).getOrganAdd(), messageHeader
									.getToes().get(i).getEmail(), messageHeader
									.getToes().get(i).getOrganizationInCharge(),
							messageHeader.getToes().get(i).getTelephone(),
							messageHeader.getToes().get(i).getFax(),
							messageHeader.getToes().get(i).getWebsite(),
							request_id);
				} catch (Exception ex) {
					ex.printStackTrace();
					log.info("request_id: " + request_id + "; Error: "
							+ ex.toString());
					activityObject.setErrorCode("544526");
					activityObject.setErrorType("Client");
					activityObject
							.setMessage("save edhistory_target; Request_Id: "
									+ request_id
									+ ";Error:"
									+ ex.getMessage()
									+ ";Header:"
									+ messageHeader.getFrom().getOrganId());
					util.saveServiceActivity(con, activityObject);
				}

			}

			// edhistory: response_for
			String res_orgid = "";
			String documentId = "";
			// bussinessDocType is set to 0 above and never changed, so this block always runs in
			// this method.
			if (!bussinessDocType.equals("1")) {
				try {
					if (messageHeader.getResponseFor() != null) {
						// Only the first response-for entry is read; an empty list throws from
						// get(0), which the catch below only logs, so no response-for row is
						// written.
						if (messageHeader.getResponseFor().get(0)
								.getPromulgationDate() != null) {
							Date promDate = new Date();
							try {
								// Strict day-first parsing is tried first, e.g. 05/03/2020 is 5
								// March; 2020/03/05 fails because 2020 is not a valid day, and the
								// fallback parses it year-first. If both fail, the ParseException
								// ends this block without saving.
								SimpleDateFormat dayFirst = new SimpleDateFormat("dd/MM/yyyy");
								dayFirst.setLenient(false);
								promDate = dayFirst
										.parse(messageHeader.getResponseFor()
												.get(0).getPromulgationDate());
							} catch (Exception ex) {
								ex.printStackTrace();
								promDate = new SimpleDateFormat("yyyy/MM/dd")
										.parse(messageHeader.getResponseFor()
												.get(0).getPromulgationDate());
							}
							try {
								// prom_date_str now holds the response-for date for the rest of
								// the call; it becomes null when formatting fails or when there is
								// no response-for list.
								prom_date_str = Dates.shortDate(promDate);
							} catch (Exception ex) {
								ex.printStackTrace();
								prom_date_str = null;
							}
						}

						if (messageHeader.getResponseFor().get(0).getOrganId() != null) {
							res_orgid = messageHeader.getResponseFor().get(0)
									.getOrganId();
						}

						if (messageHeader.getResponseFor().get(0).getCode() != null) {
							documentId = messageHeader.getResponseFor().get(0)
									.getCode();
						}
					} else {
						prom_date_str = null;
					}

					// res_orgid and documentId stay empty when the entry lacks them.
					util.save_edhis_response_for(con, edhistory_id, res_orgid,
							documentId, prom_date_str, request_id);
				} catch (Exception ex) {
					// Errors here are only logged: no activity is recorded and the flow continues
					// to the spam check.
					ex.printStackTrace();
					log.info("request_id: " + request_id + "; Error: "
							+ ex.toString());
				}
			}
			log.info("request_id: " + request_id + "; check spam:....");
			// Verify spam
			String valid = DBUtils.checkSpamFilter(con, request_id,
					messageHeader.getFrom().getOrganId(), notation, toes,
					messageHeader.getPromulgationInfo().getPromulgationDate(),
					"", "", "edoc");
			// Any result other than 0 counts as a spam hit; the call then returns plain text
			// instead of a Utils fail string and records error code 22.
			if (!valid.equalsIgnoreCase("0")) {
				output = "Vi pham luat spam.";
				log.info(output + "; request_id " + request_id);
				// Appends to the current message, which may already hold an error text from one of
				// the loops, since the message is cleared only at the start of the call.
				activityObject.setMessage(activityObject.getMessage()
						+ ";Error:" + output);
				activityObject.setErrorCode("22");
				activityObject.setErrorType("Client");
				util.saveServiceActivity(con, activityObject);
				return output;
			}

			// Verify RULE
			boolean errVNPT = false;
			String resultChecked = "";
			// Receives the full recipient list including duplicates; any result other than 0 marks
			// a rule failure.
			resultChecked = util.checkRules(con, request_id, messageHeader
					.getFrom().getOrganId(), notation, listTO, messageHeader
					.getPromulgationInfo().getPromulgationDate(), "edoc");
			if (!resultChecked.equalsIgnoreCase("0")) {
				output = "Rule";
				errVNPT = true;
				log.info("RULEEEEEEEEEEEE ERROR  Rule!" + request_id);
			}
			log.info("Insert Database sucessfully!" + request_id);
			// errVNPT is set only together with output Rule, so both branches return here and the
			// final return is reached only from the exception handlers.
			if (errVNPT) {
				if (output.equalsIgnoreCase("Rule")) {
					output = Utils.returnFail("544106", "invalid law.");
					activityObject.setErrorCode("544106");
					activityObject.setErrorType("Client");
					activityObject.setMessage("invalid law.");
					util.saveServiceActivity(con, activityObject);
					return output;
				}
			} else {
				// Success path: the activity is saved with message and code both set to done.
				output = Utils.returnBooleanSucess("0");
				activityObject.setMessage("done");
				activityObject.setErrorCode("done");
				activityObject.setErrorType("Client");
				util.saveServiceActivity(con, activityObject);
				return output;
			}

		} catch (FileNotFoundException e) {
			// FileNotFoundException is a subclass of IOException, so it has to be caught first.
			// Each handler builds a fail string with its own code and saves the activity, wrapping
			// the save because it can throw SQLException, which is only printed.
			output = Utils.returnFail("544101", e.toString());
			activityObject.setErrorCode("544101");
			activityObject.setErrorType("Client");
			activityObject.setMessage(e.toString());
			try {
				util.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			log.info("request_id: " + request_id + "; Error: " + e.getMessage());
			log.info("request_id: " + request_id + "; Error: " + e.toString());
		} catch (ParserException e) {
			output = Utils.returnFail("544102", e.toString());
			activityObject.setErrorCode("544102");
			activityObject.setErrorType("Client");
			activityObject.setMessage(e.toString());
			try {
				util.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			log.info("request_id: " + request_id + "; Error: " + e.getMessage());
		} catch (IOException e) {
			output = Utils.returnFail("544103", e.toString());
			activityObject.setErrorCode("544103");
			activityObject.setErrorType("Client");
			activityObject.setMessage(e.toString());
			try {
				util.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			log.info("request_id: " + request_id + "; Error: " + e.getMessage());

		} catch (SQLException e) {
			output = Utils.returnFail("544105", e.toString());
			activityObject.setErrorCode("544105");
			activityObject.setErrorType("Client");
			activityObject.setMessage(e.toString());
			// This replaces the message set just above, so the stored text names the step last
			// recorded in tableName.
			activityObject.setMessage("save " + tableName + "; Request_Id: "
					+ request_id + ";Error:" + e.toString());
			try {
				util.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			log.info("request_id: " + request_id + "; Error: " + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			// Catches everything else, including non-SQL exceptions rethrown from the
			// receiver-side loop, with code 544100.
			output = Utils.returnFail("544100", e.toString());
			activityObject.setErrorCode("544100");
			activityObject.setErrorType("Client");
			activityObject.setMessage(e.toString());
			try {
				util.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			log.info("request_id: " + request_id + "; Error: " + e.getMessage());
		} finally {
			log.info("request_id: " + request_id + ", output: " + output);
			try {
				// Closes the connection on every path, including the spam, rule and success
				// returns; a failure to close is ignored.
				if (con != null)
					con.close();
			} catch (SQLException e) {
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Reached only after an exception handler has filled output with its fail string.
		return output;
	}
}
