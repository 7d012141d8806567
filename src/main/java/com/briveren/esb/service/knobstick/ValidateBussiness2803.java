/*
 * Checks a submitted message file from end to end and returns a result string. On acceptance that
 * string is the header validation result; otherwise it is an error code, a pipe and a message. The
 * file is parsed and its identifying fields are copied into the ActivityObject. Checks then run in
 * order: receivers present, header validation, sender belongs to the given center or agency,
 * duplicate detection, required attachments, and promulgation age. The first failing check saves
 * the activity record through the shared connection and returns at once; a document older than the
 * configured number of days is stored with its sender, trace headers and receivers, then returned
 * with code 20, 21 or 22. Any exception yields code 23, and the stream and connection are closed
 * on every path.
 */
package com.briveren.esb.service.knobstick;

import com.briveren.edxml.Ed;
import com.briveren.edxml.header.MessageHeader;
import com.briveren.edxml.header.Organization;
import com.briveren.edxml.header.TraceHeader;
import com.briveren.edxml.header.TraceHeaderList;
import com.briveren.edxml.parser.EdXmlParser;
import com.briveren.edxml.parser.ParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.briveren.haroe.db.OraConnection;
import org.briveren.haroe.soap.model.ActivityObject;

public class ValidateBussiness2803 {
	private static final Logger log = Logger.getLogger(ValidateBussiness2803.class.getName());
	/**
	 * Returns "0", or a string starting "0:" from header validation, when nothing is rejected;
	 * otherwise it returns a code such as "18|..." that names the failed check. ParserException is
	 * declared, but a parse failure is caught below and reported as code 23.
	 */
	public static String validate(ActivityObject activityObject, String request_id, String sdk_version, String filePath, String content_sha, String slot_type, String knobstick_id, String service, String activity_id, String centerCode, String agencyCode, String autoDeliver) throws ParserException {
		String output = "0";
		String ESB_SYSTEM_CODE = System.getProperty("ESB.SYSTEM.CODE");
		DBUtils util = new DBUtils();
		System.out.println("yyyyyyy:" + filePath);
		log.info("request_id: " + request_id + ",sdk_version: " + sdk_version + ",filePath:" + filePath + ",service:" + service + ",activity_id: " + activity_id);
		Connection con = null;
		Ed ed = null;
		File file = null;
		InputStream is = null;
		
		String organId = "";
		String tableName = "";
		String bussinessDocType = "0";
		String sourceDocumentId = "";
		String paper = "";
		String documentType = "";
		String bussinessDocReason = "";
		String bussinessInfo = "";
		try {
			con = OraConnection.getConnection();
			// Auto-commit makes each save commit on its own, so rows written before a later early
			// return stay in the database.
			con.setAutoCommit(true);
			file = new File(filePath);
			// The length is read before the stream is opened and is later stored with an expired
			// document's record. A missing file makes the stream constructor throw, which ends in
			// the code 23 branch.
			long length = file.length();
			is = new FileInputStream(file);
			ed = EdXmlParser.parse(is);
			log.info("Read file " + file.getAbsolutePath() + " success! request_id " + request_id);
			MessageHeader messageHeader = ed.getHeader().getMessageHeader();
			activityObject.setRequestId(activity_id);
			activityObject.setSlotType(slot_type);
			activityObject.setKnobstickId(knobstick_id);
			// The sign number is built as codeNumber, a slash, then codeNotation, e.g. 12 and QD
			// give "12/QD".
			activityObject.setSignNumber(messageHeader.getCode().getCodeNumber() + "/" + messageHeader.getCode().getCodeNotation());
			activityObject.setSubject(messageHeader.getSubject());
			activityObject.setService(service);
			int size = 0;

			String toes = "";
			String codeNumber = "";
			String codeNotation = "";
			String notation = "";
			// get header => to
			if (messageHeader.getToes() == null) {
				output = "OrganId To not exists";
				activityObject.setMessage(activityObject.getMessage() + ";Error:" + "OrganId To not exists");
				activityObject.setErrorCode("10");
				activityObject.setErrorType("Client");
				DBUtils.saveServiceActivity(con, activityObject);
				return "10|" + output;
			} else {
				size = messageHeader.getToes().size();
			}
			List<String> listTO = new ArrayList<String>();
			if (messageHeader != null) {
				String rerult = ValidateHeader2803.validate(messageHeader);
				System.out.println("----------validate result:" + rerult);
				log.info("request_id: " + request_id + "----------validate result:" + rerult);
				// Only "0", or a result starting "0:", counts as a pass; any other text is
				// returned as code 10 with the validator's message.
				if (!rerult.equalsIgnoreCase("0") && !rerult.startsWith("0:")) {
					output = Utils.returnFail("10", rerult);
					activityObject.setMessage(activityObject.getMessage() + ";Error:" + rerult);
					activityObject.setErrorCode("10");
					activityObject.setErrorType("Client");
					DBUtils.saveServiceActivity(con, activityObject);
					return "10|" + rerult;
				} else {
					output = rerult;

					boolean result = DBUtils.checkFromBelongAgencyOrCenter(con, centerCode, agencyCode, messageHeader.getFrom().getOrganId());
					if (!result) {

						String ret = "";
						// The center message is chosen only when centerCode is non-null, non-empty
						// and not the literal text "null"; otherwise the message names the agency
						// code.
						if (centerCode!=null && !centerCode.equals("") && !centerCode.equals("null") ) {
							ret = "From " + messageHeader.getFrom().getOrganId() + " not match with center code: " + centerCode ;
						} else {
							ret = "From " + messageHeader.getFrom().getOrganId() + " not match with agency code: " + agencyCode ;
						}
						output = Utils.returnFail("15", ret);
						activityObject.setMessage(activityObject.getMessage() + ";Error:" + ret);
						activityObject.setErrorCode("15");
						activityObject.setErrorType("Client");
						DBUtils.saveServiceActivity(con, activityObject);
						return "15|" + ret;
					}

					// Collects receiver ids in header order into listTO, which feeds both the
					// duplicate query and the rules check.
					for (int i = 0; i < size; i++) {
						organId = ((Organization) messageHeader.getToes().get(i)).getOrganId();
						listTO.add(organId);
						if (organId.compareTo(toes) > 1)
							toes += organId;
						else
							toes = organId + toes;
					}
					codeNumber = messageHeader.getCode().getCodeNumber();
					codeNotation = messageHeader.getCode().getCodeNotation();
					notation = codeNumber + "/" + codeNotation;

				}
			}
			String toCodeArr = "";
			// Builds a quoted, comma-separated id list with single quotes doubled, e.g. A and B'C
			// become 'A','B''C'.
			for (Object object : listTO) {
				toCodeArr += "'" + ((String) object).replace("'", "''") + "',";
			}
			if (toCodeArr.endsWith(",")) {
				toCodeArr = toCodeArr.substring(0, toCodeArr.length() - 1);;
			}			
			boolean is_exits;
			// A duplicate is looked up by sign number, sender, receiver list, request id and
			// promulgation date; a match returns code 18.
			is_exits = util.existEdhistoryUnique(con, notation, messageHeader.getFrom().getOrganId(), toCodeArr, request_id, messageHeader.getPromulgationInfo().getPromulgationDate());
			if (is_exits) {
				output = "Knobstick is duplicated for  sign_number = " + notation + ";sourceId = " + messageHeader.getFrom().getOrganId();
				activityObject.setMessage(activityObject.getMessage() + ";Error:" + output);
				activityObject.setErrorCode("18");
				activityObject.setErrorType("Client");
				DBUtils.saveServiceActivity(con, activityObject);
				return "18|" + output;
			}
			String hasRequireAtt = util.getAttAdConfig(con);
						
			// Attachments are required only when the config value is exactly "true"; in that case
			// a null or empty attachment list returns code 19.
			if(hasRequireAtt.equals("true") && (ed.getAttachments()==null || ed.getAttachments().size()==0))
			{
				output = "Empty attachment";
				activityObject.setMessage(activityObject.getMessage() + ";Error:" + output);
				activityObject.setErrorCode("19");
				activityObject.setErrorType("Client");
				DBUtils.saveServiceActivity(con, activityObject);
				return "19|" + output;
			}
			
			// A null config value would throw on unboxing in the comparison below and end in code
			// 23.
			Integer expireDate = util.getValidDocDateConfig(con);
			boolean needCheckExpire = true;
			Date curdate = new Date();
			// Whole days since promulgation, truncated by integer division; e.g. a date 45.7 days
			// ago gives 45.
			long diff = (curdate.getTime() - messageHeader.getPromulgationInfo().getPromulgationDate().getTime()) / (1000 * 60 * 60 * 24);
			// A limit of zero or less turns the age check off. Otherwise a document counts as
			// expired only when diff exceeds the limit: with a limit of 30, a diff of 30 passes
			// and a diff of 31 enters the block below.
			if (expireDate <= 0) {
				needCheckExpire = false;
			} else {
				if (diff > expireDate) {
					needCheckExpire = true;
				} else {
					needCheckExpire = false;
				}
			}
			if(needCheckExpire)
			{
				String subject_str = messageHeader.getSubject();
				String prom_date_str =Dates.shortDate(messageHeader.getPromulgationInfo().getPromulgationDate());
				log.info("====================prom_date_str:"+prom_date_str);
				int amount_att = 0;
				if (ed.getAttachments() != null) {
					amount_att = ed.getAttachments().size();
				}
				// Stores the expired document with file length, subject, sign number, short
				// promulgation date and attachment count; the business fields passed here still
				// hold the values they were declared with.
				util.savesKnobstickExpire(con, request_id, sdk_version, length, subject_str, "edoc", notation, prom_date_str, amount_att, content_sha, "", bussinessDocType, bussinessDocReason, paper, documentType, sourceDocumentId, bussinessInfo);
				String organId_sender = messageHeader.getFrom().getOrganId();
				String organName_sender = messageHeader.getFrom().getOrganName();
				util.save_sender_receiver(con, request_id, organId_sender, organName_sender, 0, "SKNOBSTICKS_SENDER", request_id, ESB_SYSTEM_CODE);
				TraceHeaderList traceHeaderList = ed.getHeader().getTraceHeaderList();

				// save sender full
				util.save_sknobsticks_sender(con, request_id, organId_sender, organName_sender, "INSERT INTO VNPT_ESB_SKNOBSTICKS_FROM(ID,SKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)");
				if (traceHeaderList != null && traceHeaderList.getTraceHeaders() != null && traceHeaderList.getTraceHeaders().size() > 0) {
					// Trace headers are numbered from 1 in list order; a failure on one entry is
					// logged and the loop moves on to the next.
					for (int i = 0; i < traceHeaderList.getTraceHeaders().size(); i++) {
						// Save trace headers of the document
						String organId_traceHeader;
						try {
							organId_traceHeader = ((TraceHeader) traceHeaderList.getTraceHeaders().get(i)).getOrganId();
							Date timestamp = ((TraceHeader) traceHeaderList.getTraceHeaders().get(i)).getTimestamp();
							util.save_sknbstk_trace_headers(con, request_id, i + 1, organId_traceHeader, timestamp);

						} catch (Exception ex) {
							ex.printStackTrace();
							log.info(ex.getMessage());
						}

					}
				}
				// Save each receiver with the promulgation date
				for (int i = 0; i < size; i++) {
					try {
						String organId_traceHeader = ((Organization) messageHeader.getToes().get(i)).getOrganId();
						util.save_sknbstk_trace_headers(con, request_id, i + 1, organId_traceHeader, messageHeader.getPromulgationInfo().getPromulgationDate());
					} catch (Exception ex) {
						ex.printStackTrace();
						log.info(ex.getMessage());
					}
				}
				// Runs only when output equals "Spam message", ignoring case; it sets SPAM to 1
				// and STATUS to fail on the row whose ID is request_id, then returns code 20.
				if (output.equalsIgnoreCase("Spam message")) {
					// update status spam for message
					String spam_sql = "UPDATE VNPT_ESB_SKNOBSTICKS SET SPAM = ? where ID=?";
					String value = "1";
					util.updateStatus(con, spam_sql, value, request_id);
					String status_sql = "UPDATE VNPT_ESB_SKNOBSTICKS SET STATUS = ? where ID=?";
					value = "fail";
					util.updateStatus(con, status_sql, value, request_id);
					output = Utils.returnFail("20", "Spam message");
					activityObject.setErrorCode("20");
					activityObject.setErrorType("Client");
					activityObject.setMessage("Spam message");
					activityObject.setMessage(activityObject.getMessage() + ";Error:" + "Spam message");
					DBUtils.saveServiceActivity(con, activityObject);
					return "20|" + output;
					
				}
				// Any result other than "0" from checkRules returns code 21; a passing result
				// still returns code 22, because the document is already known to be expired at
				// this point.
				String rules = util.checkRules(con, request_id, messageHeader.getFrom().getOrganId(), notation, listTO, messageHeader.getPromulgationInfo().getPromulgationDate(), "edoc");
				if (!rules.equalsIgnoreCase("0")) {
					output = "Rule";
				}
				log.info("Insert Database sucessfully!" + request_id);
				if (output.equalsIgnoreCase("Rule")) {
					output = Utils.returnFail("21", "invalid law.");
					activityObject.setErrorCode("21");
					activityObject.setErrorType("Client");
					activityObject.setMessage(activityObject.getMessage() + ";Error:" + "invalid law.");
					DBUtils.saveServiceActivity(con, activityObject);
					return "21|invalid law.";
				} else {
					// kiem tra ngay hieu luc cua vb trong esb
					output = "PromDate " + Dates.shortDate(messageHeader.getPromulgationInfo().getPromulgationDate()) + " is expired; please check;";
					activityObject.setMessage(activityObject.getMessage() + ";Error: " + output);
					activityObject.setErrorCode("22");
					activityObject.setErrorType("Client");
					DBUtils.saveServiceActivity(con, activityObject);
					return "22|" + output;
				}
			}
			log.info("request_id: " + request_id + ", output: " + output);
			return output;
		} catch (Exception e) {
			e.printStackTrace();
			output = "23|Parsing Edxml Error.";
			activityObject.setMessage(activityObject.getMessage() + ";Error: " + output + ";" + e.toString());
			try {
				DBUtils.saveServiceActivity(con, activityObject);
			} catch (SQLException ex) {
				log.info(request_id + "; Error: " + ex.toString());
			}
			log.info(request_id + "; Error: " + e);
			return output;
		} finally {
			// Runs after every return above; close errors are logged or swallowed, so they never
			// replace the returned result.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					log.info(request_id + "; Error: " + e.toString());
				}
			}
			try {
				if (con != null) {
					con.close();
					con = null;
				}
			} catch (SQLException e) {
				con = null;
			}
		}
	}
}
