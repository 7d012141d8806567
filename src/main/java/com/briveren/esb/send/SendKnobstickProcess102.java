/*
 * Parses an XML document file into an Ed and stores it twice: first a send-side record with its
 * receivers, sender, attachments and trace headers, then, per distinct recipient, a receive-side
 * record with its sender, receiver, agency and trace rows. It then writes history rows (source,
 * targets, response-for link), runs spam and rule checks, and returns a result string. Every step
 * uses one connection opened at the start with auto-commit on, plus the instance's activityObject,
 * which each failure handler fills with an error code and message and saves through
 * saveServiceActivity. Most per-row failures are caught and recorded so later rows still go in.
 * File, parse, IO and uncaught SQL errors end the call with a Utils failure string, and the
 * connection is closed in the finally block.
 */
package com.briveren.esb.send;

import com.briveren.esb.db.DBUtils;
import com.briveren.esb.deliver.Dates;
import com.briveren.esb.model.ActivityObject;
import com.briveren.esb.service.common.Utils;
import com.briveren.xml.base.body.Manifest;
import com.briveren.xml.base.body.Reference;
import com.briveren.xml.base.header.Bussiness;
import com.briveren.xml.base.header.Organization;
import com.briveren.xml.base.header.ResponseFor;
import com.briveren.xml.base.header.TraceHeader;
import com.briveren.xml.base.header.TraceHeaderList;
import com.briveren.xml.base.parser.ParserException;
import com.briveren.xml.ed.Ed;
import com.briveren.xml.ed.header.MessageHeader;
import com.briveren.xml.ed.parser.EdXmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.briveren.haroe.db.OraConnection;

/**
 * Each instance holds one ActivityObject that sendKnobstick changes throughout a call; getInstance
 * returns a new instance on every call, so each caller using it gets its own activity record.
 */
public class SendKnobstickProcess102 {

	private static final Log log = LogFactory.getLog(SendKnobstickProcess102.class);
	/**
	 * Fields set here carry across the steps of one call. An error code set by a per-row failure
	 * stays in place until a later failure or the final "done" overwrites it.
	 */
	private com.briveren.esb.model.ActivityObject activityObject = new com.briveren.esb.model.ActivityObject();
	/**
	 * The catch blocks of sendKnobstick save activities through this field, because the local
	 * DBUtils created inside the try block is out of scope there.
	 */
	private DBUtils util = new DBUtils();

	public static void main(String[] args) throws Exception {

	}

	/**
	 * No caching: every call builds a fresh object with its own activityObject and DBUtils.
	 */
	public static SendKnobstickProcess102 getInstance() {
		return new SendKnobstickProcess102();
	}

	/**
	 * request_id keys the send-side rows and every log line, while activity_id becomes the
	 * activity's request id. Returns Utils.returnSucess(), a Utils.returnFail string with a 5441xx
	 * code, or the plain spam text.
	 */
	public String sendKnobstick(String request_id, String sdk_version, String filePath, String content_sha, String slot_type, String knobstick_id, String service, String activity_id, String centerCode, String agencyCode, String autoDeliver) {
		// Read once and passed to every save_sender_receiver and save_receiver call; it is null
		// when the system property is not set.
		String ESB_SYSTEM_CODE = System.getProperty("ESB.SYSTEM.CODE");
		String output = "";
		activityObject.setSlotType(slot_type);
		String tableName = "";
		// Defaults to "0", so the response-for step runs unless the document's Bussiness header
		// says "1".
		String bussinessDocType = "0";
		String sourceDocumentId = "";
		String paper = "";
		String documentType = "";
		String bussinessDocReason = "";
		String bussinessInfo = "";
		// Stays null if getConnection throws, which is why the finally block checks it before
		// closing.
		Connection con = null;
		try {
			// Opened before the file is read, so the catch blocks for file and parse errors save
			// their activity on it.
			con = OraConnection.getConnection();
			File file = new File(filePath);
			// File.length returns 0 for a missing file; the FileInputStream on the next line then
			// throws FileNotFoundException, which maps to code 544101.
			long length = file.length();
			InputStream inputStream = new FileInputStream(file);
			Ed ed;
			// The finally closes the stream whether parsing succeeds or throws a ParserException.
			try {
				ed = EdXmlParser.getInstance().parse(inputStream);
			} finally {
				inputStream.close();
			}
			MessageHeader messageHeader = (MessageHeader) ed.getHeader().getMessageHeader();
			log.info("Read file sucessfully! " + messageHeader.getSubject() + ";request_id " + request_id);
			DBUtils util = new DBUtils();
			// With auto-commit on, each insert commits by itself, so rows written before a later
			// failure stay in the database.
			con.setAutoCommit(true);

			// Only when the whole header chain is present are the business fields copied; paper,
			// document id and reason keep "" when their getters return null.
			if (ed.getHeader() != null && ed.getHeader().getTraceHeaderList() != null && ed.getHeader().getTraceHeaderList().getBussiness() != null && ed.getHeader().getTraceHeaderList().getBussiness() != null) {
				Bussiness bussiness = ed.getHeader().getTraceHeaderList().getBussiness();
				bussinessDocType = bussiness.getBussinessDocType();
				if (bussiness.getPaper() != null) {
					paper = bussiness.getPaper();
				}
				if (bussiness.getDocumentId() != null) {
					sourceDocumentId = bussiness.getDocumentId();
				}

				if (bussiness.getBussinessDocReason() != null) {
					bussinessDocReason = bussiness.getBussinessDocReason();

				}

				bussinessInfo = bussiness.toString();

			}

			activityObject.setRequestId(activity_id);
			activityObject.setSlotType(slot_type);
			activityObject.setKnobstickId(knobstick_id);
			// Built the same way as notation below; for example code number 12 and notation ABC
			// give "12/ABC".
			activityObject.setSignNumber(messageHeader.getCode().getCodeNumber() + "/" + messageHeader.getCode().getCodeNotation());
			activityObject.setSubject(messageHeader.getSubject());
			activityObject.setService(service);
			activityObject.setMessage("");

			String toes = "";
			String codeNumber = "";
			String codeNotation = "";
			String notation = "";
			codeNumber = messageHeader.getCode().getCodeNumber();
			codeNotation = messageHeader.getCode().getCodeNotation();
			notation = codeNumber + "/" + codeNotation;
			// 2.2 priority
			int priority = -1;
			// priority stays -1 when OtherInfo is absent or getPriority throws, and that -1 is
			// what savesKnobstick receives.
			if (messageHeader.getOtherInfo() != null) {
				try {
					priority = messageHeader.getOtherInfo().getPriority();

				} catch (Exception ex) {
				}
			}

			// 2.3 to_agency_list
			int size = messageHeader.getToes().size();
			List<String> listTO = new ArrayList<String>();
			
			// listTO keeps every recipient code in header order, duplicates included. toes joins
			// them without separators, appending when compareTo gives more than 1 and prepending
			// otherwise. For example, "A01" then "B02" then "D": "A01" vs "" gives 3, so append;
			// "B02" vs "A01" gives 1, so prepend to get "B02A01"; "D" vs "B02A01" gives 2, so
			// append to get "B02A01D".
			for (int i = 0; i < size; i++) {
				String organId = ((Organization) messageHeader.getToes().get(i)).getOrganId();
				listTO.add(organId);
				if (organId.compareTo(toes) > 1) {
					toes += organId;
				} else {
					toes = organId + toes;
				}
			}
			// 2.4 subject
			String subject = "";
			if (messageHeader.getSubject() != null) {

				subject = messageHeader.getSubject();
			}
			// 2.5 prom_date_str
			String prom_date_str = "";
			if (messageHeader.getPromulgationInfo() != null) {
				// Left as "" when there is no promulgation info; that empty string is stored in
				// the send-side and receive-side rows.
				prom_date_str = Dates.shortDate(messageHeader.getPromulgationInfo().getPromulgationDate());
			}
			log.info("====================prom_date_str:" + prom_date_str);
			// 2.6 amount_att
			int amount_att = 0;
			// Counts parsed attachments, 0 when the list is null; it is independent of the
			// manifest references saved below.
			if (ed.getAttachments() != null) {
				amount_att = ed.getAttachments().size();
			}
			// from_agency
			String organId = messageHeader.getFrom().getOrganId();
			String organName = messageHeader.getFrom().getOrganName();
			// BUSSINESS
			TraceHeaderList traceHeaderList = ed.getHeader().getTraceHeaderList();
			// Only SQLException is caught here; it is printed and rethrown, so the receive-side
			// rows below are not written. The per-reference and per-header catches inside keep one
			// bad row from stopping the rest.
			try {
				// 1.3. Insert Ed to VNPT_ESB_SKNOBSTICKS

				tableName = "sKnobstick";
				log.info(request_id + "-->tableName: " + tableName);
				System.out.println("bussinessInfo " + bussinessInfo);
				// Writes the send-side row keyed by request_id; documentType is still "" here,
				// because nothing assigns it after initialisation.
				util.savesKnobstick(con, request_id, sdk_version, length, subject, "edoc", notation, prom_date_str, amount_att, content_sha, toes, bussinessDocType, bussinessDocReason, paper, documentType, sourceDocumentId, bussinessInfo, "", "", priority);
				// 1.4. Insert TO to VNPT_ESB_SKNOBSTICKS_RECEIVERS
				tableName = "VNPT_ESB_SKNOBSTICKS_RECEIVERS";
				log.info(request_id + "-->tableName: " + tableName);
				util.save_sknobsticks_receivers(con, request_id, messageHeader, "INSERT INTO VNPT_ESB_SKNOBSTICKS_RECEIVERS(ID,SKNOBSTICKS_ID,SKNOBSTICKS_RECEIVER_NO,CODE,NAME) VALUES(?,?,?,?,?)");
				// 1.5. Insert sender
				tableName = "sknobsticks_sender";
				log.info(request_id + "-->tableName: " + tableName);
				// Sender row at position 0, with request_id passed both as owner id and as request
				// id.
				util.save_sender_receiver(con, request_id, organId, organName, 0, "SKNOBSTICKS_SENDER", request_id, ESB_SYSTEM_CODE);
				// 1.6. Insert from to VNPT_ESB_SKNOBSTICKS_FROM
				tableName = "sknobsticks_sender_from";
				log.info(request_id + "-->tableName: " + tableName);
				// The same helper is reused for attachments below with another statement, so there
				// the content id and attachment name fill the slots the sender code and name fill
				// here.
				util.save_sknobsticks_sender(con, request_id, organId, organName, "INSERT INTO VNPT_ESB_SKNOBSTICKS_FROM(ID,SKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)");
				if (ed.getBody() != null) {
					Manifest manifest = ed.getBody().getManifest();
					if (manifest != null) {
						List<Reference> list = manifest.getReferences();
						if (list != null && list.size() > 0) {
							for (int i = 0; i < list.size(); i++) {
								// A failure on one reference records code 544523 and moves to the
								// next. If saveServiceActivity itself throws SQLException, that
								// escapes to the outer SQLException handler and ends the send-side
								// step.
								try {
									// 1.7. Insert Ref(content_id,filename) to
									// VNPT_ESB_SKNOBSTICKS_ATTS
									Reference reference = list.get(i);
									String contentID = reference.getContentId();
									String attachmentName = reference.getAttachmentName();
									tableName = "SKNOBSTICKS_ATTS";
									log.info(request_id + "-->tableName: " + tableName);
									util.save_sknobsticks_sender(con, request_id, contentID, attachmentName, "INSERT INTO VNPT_ESB_SKNOBSTICKS_ATTS(ID,SKNOBSTICKS_ID,SKNOBSTICKS_ATTS_NO,SKNOBSTICKS_ATTS_VALUE) VALUES(?,?,?,?)");
								} catch (Exception ex) {
									log.error(ex);
									activityObject.setErrorCode("544523");
									activityObject.setErrorType("Client");
									activityObject.setMessage("save VNPT_ESB_SKNOBSTICKS_ATTS; Request_Id: " + request_id + ";Error:" + ex.getMessage() + ";Header:" + messageHeader.getFrom().getOrganId());
									util.saveServiceActivity(con, activityObject);

								}
							}
						}
					}
				}

				// 1.8. Insert traceHeaders
				// VNPT_ESB_SKNBSTK_TRACE_HEADERS
				if (traceHeaderList != null && traceHeaderList.getTraceHeaders() != null && traceHeaderList.getTraceHeaders().size() > 0) {
					// Sequence numbers are 1-based here, unlike the 0-based numbers used for
					// receive-side trace headers.
					for (int i = 0; i < traceHeaderList.getTraceHeaders().size(); i++) {
						try {
							String organId_traceHeader = ((TraceHeader) traceHeaderList.getTraceHeaders().get(i)).getOrganId();
							Date timestamp = ((TraceHeader) traceHeaderList.getTraceHeaders().get(i)).getTimestamp();
							log.info(" VNPT_ESB_SKNBSTK_TRACE_HEADERS " + organId_traceHeader + ", timestamp " + timestamp);
							util.save_sknbstk_trace_headers(con, request_id, i + 1, organId_traceHeader, timestamp);
						} catch (Exception ex) {
							ex.printStackTrace();
							log.error(ex);
							activityObject.setErrorCode("544524");
							activityObject.setErrorType("Client");
							activityObject.setMessage("save VNPT_ESB_SKNBSTK_TRACE_HEADERS; Request_Id: " + request_id + ";Error:" + ex.getMessage() + ";Header:" + messageHeader.getFrom().getOrganId());
							util.saveServiceActivity(con, activityObject);

						}
					}
				}
				// Adds one trace row per recipient to the same table, numbered again from 1. For
				// example, 2 trace headers and 3 recipients give numbers 1,2,1,2,3. Without
				// promulgation info each call throws and records 544525.
				for (int i = 0; i < size; i++) {
					try {
						util.save_sknbstk_trace_headers(con, request_id, i + 1, ((Organization) messageHeader.getToes().get(i)).getOrganId(), messageHeader.getPromulgationInfo().getPromulgationDate());
					} catch (Exception ex) {
						log.error(ex);
						activityObject.setErrorCode("544525");
						activityObject.setErrorType("Client");
						activityObject.setMessage("save VNPT_ESB_SKNBSTK_TRACE_HEADERS; Request_Id: " + request_id + ";Error:" + ex.getMessage() + ";Header:" + messageHeader.getFrom().getOrganId());
						util.saveServiceActivity(con, activityObject);
					}
				}
			} catch (SQLException ex) {
				System.out.println(ex.getMessage());
				throw ex;
			}

			// 2.0 VNPT_ESB_RKNOBSTICKS
			// Get ID
			Map<String, String> listID = new HashMap<String, String>();
			Map<String, String> tmpToList = new HashMap<String, String>();
			for (int i = 0; i < size; i++) {
				// tmpToList maps each code to itself, so a code seen earlier in listTO is skipped.
				// For example, [A,B,A] writes rows only for the first A and for B; a code spelled
				// "null" is never treated as seen.
				if (tmpToList.get(listTO.get(i)) != null && !tmpToList.get(listTO.get(i)).equals("null")) {
					log.info(request_id + "-->tableName: " + tableName + "; we need ignore for this " + listTO.get(i) + "; because is duplicate....");
				} else {
					tmpToList.put(listTO.get(i), listTO.get(i));
					// A result of 0 skips the recipient; the same check is repeated in the two
					// later recipient loops.
					if (util.checkUnitCodeToAndFrom(con, organId, ((Organization) messageHeader.getToes().get(i)).getOrganId()) != 0) {
						try {
							String id = "";
							String target_code = ((Organization) messageHeader.getToes().get(i)).getOrganId();

							String status_desc = "initial";

							// kiem tra don vi co ton tai hay khong
							int exits = util.checkUnitCode(con, target_code);
							// The receive-side row is written either way; only the status text
							// differs, e.g. "To X invalidate" when checkUnitCode returns -1.
							if (exits == -1) {
								status_desc = "To " + target_code + " invalidate";
							} else {
								status_desc = "To " + target_code + " correct";
							}
							log.info(request_id + "|target_code:" + target_code + ";" + status_desc);
							id = util.saverKnobstick(con, request_id, sdk_version, length, subject, "edoc", notation, prom_date_str, amount_att, content_sha, target_code, status_desc, target_code);

							listID.put(target_code, id);
						} catch (Exception ex) {
							ex.printStackTrace();
							log.error(ex);
							log.error("save VNPT_ESB_RKNOBSTICKS; Request_Id: " + request_id + ";Error:" + ex.getMessage() + ";Header:" + messageHeader.getFrom().getOrganId());
							activityObject.setErrorCode("544526");
							activityObject.setErrorType("Client");
							activityObject.setMessage("save VNPT_ESB_RKNOBSTICKS; Request_Id: " + request_id + ";Error:" + ex.getMessage() + ";Header:" + messageHeader.getFrom().getOrganId());
							util.saveServiceActivity(con, activityObject);
						}
					}

				} // end if

			}// end for

			// A fresh map restarts duplicate detection for this pass, which walks listTO with the
			// same skip rules as the first loop.
			tmpToList = new HashMap<String, String>();
			for (int i = 0; i < listTO.size(); i++) {
				String table = "";
				table = "VNPT_ESB_RKNOBSTICKS_SENDER";
				if (tmpToList.get(listTO.get(i)) != null && !tmpToList.get(listTO.get(i)).equals("null")) {
					log.info(request_id + "-->tableName: " + table + "; we need ignore for this " + listTO.get(i) + "; because is duplicate....");
				} else {
					tmpToList.put(listTO.get(i), listTO.get(i));
					if (util.checkUnitCodeToAndFrom(con, organId, ((Organization) messageHeader.getToes().get(i)).getOrganId()) != 0) {

						try {
							// Null when the first loop stored no id for this recipient, either
							// because it was skipped or because saverKnobstick threw. The rows
							// below are then not written.
							String knobstickId = listID.get(listTO.get(i));
							if (knobstickId == null) {
								continue;
							}
							log.info(request_id + "-->tableName: " + table);
							// Position i+1 counts from the full list, duplicates included. For
							// example, with recipients [A,B,A,C], C is written with 4.
							util.save_receiver(con, knobstickId, organId, organName, i + 1, "RKNOBSTICKS_SENDER", request_id, ESB_SYSTEM_CODE);

							String organId_to = ((Organization) messageHeader.getToes().get(i)).getOrganId();
							String organName_to = ((Organization) messageHeader.getToes().get(i)).getOrganName();
							table = "save_rknobsticks_receivers";
							log.info(request_id + "-->tableName: " + table);
							// The receiver row uses position 0, while the agencies row below
							// reuses i+1.
							util.save_receiver(con, knobstickId, organId_to, organName_to, 0, "RKNOBSTICKS_RECEIVER", request_id, ESB_SYSTEM_CODE);
							table = "VNPT_ESB_RKNOBSTICKS_FROM";
							log.info(request_id + "-->tableName: " + table);
							util.save_sknobsticks_sender(con, knobstickId, organId, organName, "INSERT INTO VNPT_ESB_RKNOBSTICKS_FROM(ID,RKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)");
							table = "VNPT_ESB_RKNOBSTICKS_AGENCIES";
							log.info(request_id + "-->tableName: " + table);
							util.save_receiver(con, knobstickId, organId_to, organName_to, i + 1, "RKNOBSTICKS_AGENCIES", request_id, ESB_SYSTEM_CODE);
							if (traceHeaderList != null && traceHeaderList.getTraceHeaders() != null && traceHeaderList.getTraceHeaders().size() > 0) {
								// Trace headers are numbered from 0 here, and a missing timestamp
								// is replaced with the current time; the send-side loop passes
								// null through instead.
								for (int j = 0; j < traceHeaderList.getTraceHeaders().size(); j++) {
									try {
										String traceHeader_organId = ((TraceHeader) traceHeaderList.getTraceHeaders().get(j)).getOrganId();
										Date traceHeader_date = ((TraceHeader) traceHeaderList.getTraceHeaders().get(j)).getTimestamp();
										if (traceHeader_date == null) {
											traceHeader_date = new Date();
										}
										util.save_rknobsticks_trace_headers(con, knobstickId, j, traceHeader_organId, traceHeader_date);
									} catch (Exception ex) {
										ex.printStackTrace();
										log.error(ex);
										activityObject.setErrorCode("544527");
										activityObject.setErrorType("Client");
										activityObject.setMessage("save VNPT_ESB_RKNBSTK_TRACE_HEADERS; Request_Id: " + request_id + ";Error:" + ex.getMessage() + ";Header:" + messageHeader.getFrom().getOrganId());
										util.saveServiceActivity(con, activityObject);
									}
								}
							}

							// end for j
							// Insert VNPT_ESB_RKNBSTK_TRACE_HEADERS
							table = "VNPT_ESB_RKNBSTK_TRACE_HEADERS";
							log.info(request_id + "-->tableName: " + table);
							// Needs promulgation info; without it this call throws after the other
							// rows for this recipient are already committed, and the catch records
							// 544526 naming this table.
							util.save_rknobsticks_trace_headers(con, knobstickId, i, ((Organization) messageHeader.getToes().get(i)).getOrganId(), messageHeader.getPromulgationInfo().getPromulgationDate());
						} catch (Exception ex) {
							ex.printStackTrace();
							log.error(ex);
							activityObject.setErrorCode("544526");
							activityObject.setErrorType("Client");
							// table names the last step started, so the message shows which insert
							// failed for this recipient.
							activityObject.setMessage("save " + table + "; Request_Id: " + request_id + ";Error:" + ex.getMessage() + ";Header:" + messageHeader.getFrom().getOrganId());
							log.error(activityObject.getMessage());
							util.saveServiceActivity(con, activityObject);
						}
					}

				}// if
			} // for

			// Stays 0 if save_edhistory throws; the source, target and response-for saves below
			// are then still called with id 0.
			long edhistory_id = 0;
			try {
				edhistory_id = util.save_edhistory(con, codeNotation, codeNumber, messageHeader.getPromulgationInfo().getPromulgationDate(), prom_date_str, subject, messageHeader.getSteeringType(), codeNumber + "/" + codeNotation, request_id);
			} catch (Exception ex) {
				log.error(ex);
				activityObject.setErrorCode("544528");
				activityObject.setErrorType("Client");
				activityObject.setMessage("save save_edhistory; Request_Id: " + request_id + ";Error:" + ex.getMessage() + ";Header:" + messageHeader.getFrom().getOrganId());
				util.saveServiceActivity(con, activityObject);
			}

			try {
				util.save_edhistory_source(con, edhistory_id, organId, messageHeader.getFrom().getOrganName(), messageHeader.getFrom().getOrganAdd(), messageHeader.getFrom().getEmail(), messageHeader.getFrom().getOrganizationInCharge(), messageHeader.getFrom().getTelephone(), messageHeader.getFrom().getFax(), messageHeader.getFrom().getWebsite(), messageHeader.getFrom().getTelephone(), request_id);
			} catch (Exception ex) {
				log.error(ex);
				activityObject.setErrorCode("544527");
				activityObject.setErrorType("Client");
				activityObject.setMessage("save edhistory_source; Request_Id: " + request_id + ";Error:" + ex.getMessage() + ";Header:" + messageHeader.getFrom().getOrganId());
				util.saveServiceActivity(con, activityObject);

			}

			tmpToList = new HashMap<String, String>();
			for (int i = 0; i < size; i++) {
				// Target rows are numbered by the 0-based position in the full recipient list.
				String table = "edhistory_target";
				if (tmpToList.get(listTO.get(i)) != null && !tmpToList.get(listTO.get(i)).equals("null")) {
					log.info(request_id + "-->tableName: " + table + "; we need ignore for this " + listTO.get(i) + "; because is duplicate....");
				} else {
					tmpToList.put(listTO.get(i), listTO.get(i));
					if (util.checkUnitCodeToAndFrom(con, organId, ((Organization) messageHeader.getToes().get(i)).getOrganId()) != 0) {
						try {

							String target_code = ((Organization) messageHeader.getToes().get(i)).getOrganId();
							util.save_edhistory_target(con, edhistory_id, i, target_code, ((Organization) messageHeader.getToes().get(i)).getOrganName(), ((Organization) messageHeader.getToes().get(i)).getOrganAdd(), ((Organization) messageHeader.getToes().get(i)).getEmail(), ((Organization) messageHeader.getToes().get(i)).getOrganizationInCharge(), ((Organization) messageHeader.getToes().get(i)).getTelephone(), ((Organization) messageHeader.getToes().get(i)).getFax(), ((Organization) messageHeader.getToes().get(i)).getWebsite(), request_id);
						} catch (Exception ex) {
							log.error(ex);
							activityObject.setErrorCode("544529");
							activityObject.setErrorType("Client");
							activityObject.setMessage("save save_edhistory_target; Request_Id: " + request_id + ";Error:" + ex.getMessage() + ";Header:" + messageHeader.getFrom().getOrganId());
							util.saveServiceActivity(con, activityObject);
							log.error(activityObject.getMessage());
						}
					}

				}// if duplicate
			} // end for

			// 6. Nhan thong tin tra loi
			String res_orgid = "";
			String documentId = "";
			// Only the first ResponseFor entry is read. An empty list throws
			// IndexOutOfBoundsException, which the catch below only logs, with no activity saved.
			// Missing fields stay "", and prom_date_str keeps the header's date unless the
			// response gives one.
			if (!bussinessDocType.equals("1")) {
				try {
					if (messageHeader.getResponseFor() != null) {
						// 1.getPromulgationDate
						if (((ResponseFor) messageHeader.getResponseFor().get(0)).getPromulgationDate() != null) {
							prom_date_str = Dates.shortDate(((ResponseFor) messageHeader.getResponseFor().get(0)).getPromulgationDate());

						}
						// 2.getOrganId
						if (((ResponseFor) messageHeader.getResponseFor().get(0)).getOrganId() != null) {

							res_orgid = ((ResponseFor) messageHeader.getResponseFor().get(0)).getOrganId();
						}
						// 3.getCode
						if (((ResponseFor) messageHeader.getResponseFor().get(0)).getCode() != null) {
							documentId = ((ResponseFor) messageHeader.getResponseFor().get(0)).getCode();
						}
					} else {
						// gan mac dinh
						prom_date_str = null;

					}

					util.save_edhis_response_for(con, edhistory_id, res_orgid, documentId, prom_date_str, request_id);

				} catch (Exception ex) {
					ex.printStackTrace();
					log.error(ex.getMessage());
					log.error(ex + ";" + request_id);
				}
			} // bussinessDocType
			log.info("request_id " + request_id + "; check spam");
			// Runs after all inserts, so a spam hit removes no stored rows. Without promulgation
			// info both checks get no date.
			String valid = DBUtils.checkSpamFilter(con, request_id, messageHeader.getFrom().getOrganId(), notation, toes, messageHeader.getPromulgationInfo() != null ? messageHeader.getPromulgationInfo().getPromulgationDate() : null, "", "",
					"edoc");
			// kiem tra spam
			if (!valid.equalsIgnoreCase("0")) {
				// This path returns plain text instead of a Utils result.
				output = "Vi pham luat spam.";
				log.info(output + "; request_id " + request_id);
				activityObject.setMessage(activityObject.getMessage() + ";Error:" + output);

				activityObject.setErrorCode("22");
				activityObject.setErrorType("Client");
				util.saveServiceActivity(con, activityObject);

				return output;

			}
			// end kiem tra spam
			String rules = util.checkRules(con, request_id, messageHeader.getFrom().getOrganId(), notation, listTO, messageHeader.getPromulgationInfo() != null ? messageHeader.getPromulgationInfo().getPromulgationDate() : null, "edoc");
			if (!rules.equalsIgnoreCase("0")) {
				output = "Rule";
				log.info("request_id " + request_id + "||Error:" + output);
			}
			log.info("Insert Database sucessfully!" + request_id);

			if (output.equalsIgnoreCase("Rule")) {
				output = Utils.returnFail("544106", "invalid law.");
				return output;
			}
			// Only this path saves the activity with message and code set to "done".
			output = Utils.returnSucess();
			activityObject.setMessage("done");
			activityObject.setErrorCode("done");
			activityObject.setErrorType("Client");
			util.saveServiceActivity(con, activityObject);

		} catch (FileNotFoundException e) {
			output = Utils.returnFail("544101", e.toString());
			log.error(e);
			activityObject.setMessage(e.toString());
			activityObject.setErrorCode("544101");
			activityObject.setErrorType("Client");
			log.error(activityObject.getMessage());
			try {
				util.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				log.error(e1);
				e1.printStackTrace();
			}
			e.printStackTrace();
		} catch (ParserException e) {
			log.info(e);
			e.printStackTrace();
			output = Utils.returnFail("544102", e.toString());
			log.error(e);
			activityObject.setMessage(e.toString());
			activityObject.setErrorCode("544102");
			activityObject.setErrorType("Client");
			log.error(request_id + ";Error:" + e.getMessage());
			try {
				util.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} catch (IOException e) {
			log.info(e);
			log.error(e);
			output = Utils.returnFail("544103", e.toString());
			e.printStackTrace();
			activityObject.setMessage(e.toString());
			activityObject.setErrorCode("544103");
			activityObject.setErrorType("Client");
			log.error(request_id + ";Error:" + e.getMessage());
			try {
				util.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				log.error(e1);
				e1.printStackTrace();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			log.info(e);
			log.error(e);
			output = Utils.returnFail("544105", e.toString());
			activityObject.setMessage(e.getMessage());
			// Overwrites the message set on the line above, so only the table-qualified text is
			// saved.
			activityObject.setMessage("save " + tableName + "; Request_Id: " + request_id + ";Error:" + e.getMessage());
			activityObject.setErrorCode("544105");
			activityObject.setErrorType("Client");
			log.error(activityObject.getMessage());
			try {
				util.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} catch (Exception e) {
			output = Utils.returnFail("544109", e.toString());
			activityObject.setMessage(e.toString());
			activityObject.setErrorCode("544109");
			activityObject.setErrorType("Client");
			log.error(request_id + ";Error:" + e.getMessage());
			try {
				util.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			log.error(e);

			e.printStackTrace();

		} finally {
			// Close failures are swallowed, so they never change the returned output.
			log.info("request_id:" + request_id + ",output:" + output);
			try {
				try {
					if (con != null) {
						con.close();
					}
				} catch (SQLException e) {
				}

			} 
			catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		return output;

	}

}
