/*
 * Parses a status XML file and records its contents across a series of database tables, then logs
 * the outcome as a service activity and returns a result string. sendKnobstick opens one
 * auto-commit connection, fills the shared activityObject with request fields and parses the file
 * with StatusXmlParser. It then calls DBUtils save methods in a fixed order: sent-side rows keyed
 * by request_id, then received-side rows keyed by the id that saverKnobstick returns, then trace
 * headers. A status code of "13" takes a cancellation path (history, source, updateCancellation),
 * while any other code writes one target history row; a spam-filter check then chooses between a
 * spam message and Utils.returnSucess(). tableName names the current step so the SQLException
 * handler can report it, and the connection is closed in finally.
 */
package com.briveren.esb.send;

import com.briveren.esb.db.DBUtils;
import com.briveren.esb.deliver.Dates;
import com.briveren.esb.file.FileReader;
import com.briveren.esb.model.ActivityObject;
import com.briveren.esb.service.common.Utils;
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
import org.briveren.haroe.db.OraConnection;

/**
 * getInstance builds a new object on each call, so each instance carries its own activityObject
 * and DBUtils through one sendKnobstick run.
 */
public class SendKnobstickStatus102 {
	private static final Log log = LogFactory
			.getLog(SendKnobstickStatus102.class);
	/**
	 * Accumulates request fields and error details; each saveServiceActivity call writes its
	 * current state, so a message set by an earlier step stays in later records unless it is
	 * overwritten.
	 */
	private ActivityObject activityObject = new ActivityObject();
	private DBUtils util = new DBUtils();

	public static SendKnobstickStatus102 getInstance() {
		return new SendKnobstickStatus102();
	}

	public static void main(String[] args) throws Exception {
	}

	/**
	 * Returns a string from Utils.returnFail or Utils.returnSucess, or a plain text message on the
	 * spam and invalid-format paths; an exception type not caught below leaves the method after
	 * the finally block runs.
	 */
	public String sendKnobstick(String request_id, String sdk_version,
			String filePath, String content_sha, String slot_type,
			String knobstick_id, String service, String activity_id,
			String centerCode, String agencyCode) {
		String output = "";
		// Null when the property is unset; it is passed as is to save_sender_receiver and
		// save_receiver.
		String ESB_SYSTEM_CODE = System.getProperty("ESB.SYSTEM.CODE");
		new FileReader();
		// Set before each save so the SQLException handler can name the step that failed, e.g.
		// "save VNPT_ESB_RKNOBSTICKS_FROM; Request_Id: ...".
		String tableName = "";
		Connection con = null;
		try {
			con = OraConnection.getConnection();
			// With auto-commit on, each save commits by itself, so rows written before a later
			// failure stay in the database.
			con.setAutoCommit(true);

			// The activity record takes activity_id here, not request_id; request_id appears only
			// inside messages.
			activityObject.setRequestId(activity_id);
			// A null or empty slot_type falls back to "status".
			if (slot_type != null && !slot_type.equals("")) {
				activityObject.setSlotType(slot_type);
			} else {
				activityObject.setSlotType("status");
			}
			activityObject.setKnobstickId(knobstick_id);
			activityObject.setSignNumber("");
			activityObject.setSubject("");
			activityObject.setService(service);
			activityObject.setMessage("");

			File file = new File(filePath);
			// length() is read before opening; for a missing file the FileInputStream constructor
			// throws FileNotFoundException, which is handled at the 544101 catch.
			long size = file.length();
			InputStream is = new FileInputStream(file);

			Status status;
			try {
				status = StatusXmlParser.parse(is);
			} finally {
				// Closing in finally releases the stream even when parse throws ParserException.
				is.close();
			}
			// A null parse result takes the invalid-format branch, code 544106.
			if (status != null) {

				Header header = status.getHeader();
				// The message header is cast to MessageStatus; a ClassCastException is not among
				// the handled exception types.
				MessageStatus messageStatus = (MessageStatus) header
						.getMessageHeader();
				String subject = messageStatus.getDescription();

				String organId = messageStatus.getResponseFor().getOrganId();
				String organCode = messageStatus.getResponseFor().getCode();
				// This short date string is reused in the title, in savesKnobstick and in the
				// promDate parse before the spam check.
				String date = Dates.shortDate(messageStatus.getResponseFor().getPromulgationDate());
				// For organId "A1", code "12/QD" and a short date D, the title is "A1,12/QD,D".
				String title = organId + "," + organCode + "," + date;

				tableName = "vnpt_esb_sKnobstick";
				util.savesKnobstick(con, request_id,
						sdk_version, size, title,
						"status", messageStatus.getResponseFor().getCode(),
						date, 0, "", organId, "", "", "",
						"", "", "",
						messageStatus.getStatusCode(), messageStatus
								.getStaffInfo().toString(), -1);
				// The name looked up for the responding organ is reused for the receiver,
				// received-receiver and agencies rows.
				String name = util.getNamebyID(con, organId);
				tableName = "VNPT_ESB_SKNOBSTICKS_RECEIVERS";
				util.save_sknobsticks_receivers_status(con, request_id,
						organId, name);

				String organFromId = messageStatus.getFrom().getOrganId();
				String organFromName = messageStatus.getFrom().getOrganName();
				tableName = "VNPT_ESB_sknobsticks_sender";
				util.save_sender_receiver(con, request_id, organFromId,
						organFromName, 0, "SKNOBSTICKS_SENDER", request_id,
						ESB_SYSTEM_CODE);
				tableName = "VNPT_ESB_sknobsticks_sender_from";
				util.save_sknobsticks_sender(con, request_id, organFromId,
						organFromName,
						"INSERT INTO VNPT_ESB_SKNOBSTICKS_FROM(ID,SKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)");
				tableName = "VNPT_ESB_rknobsticks";
				// The returned id keys every received-side row and trace header below, while the
				// sent-side rows above use request_id.
				String knobstickId=util
						.saverKnobstick(
								con,
								request_id,
								sdk_version,
								size,
								title,
								"status",
								organCode,
								"", 0,
								content_sha,
								messageStatus.getResponseFor().getOrganId(), "",
								messageStatus.getResponseFor().getOrganId());
				tableName = "VNPT_ESB_RKNOBSTICKS_SENDER";
				util.save_receiver(con, knobstickId, organFromId,
						organFromName, 0, "RKNOBSTICKS_SENDER", request_id,
						ESB_SYSTEM_CODE);
				tableName = "VNPT_ESB_RKNOBSTICKS_RECEIVER";
				util.save_receiver(con, knobstickId, organId, name, 0,
						"RKNOBSTICKS_RECEIVER", request_id, ESB_SYSTEM_CODE);
				tableName = "VNPT_ESB_RKNOBSTICKS_FROM";
				util.save_sknobsticks_sender(con, knobstickId, organFromId,
						organFromName,
						"INSERT INTO VNPT_ESB_RKNOBSTICKS_FROM(ID,RKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)");
				tableName = "VNPT_ESB_RKNOBSTICKS_AGENCIES";
				util.save_receiver(con, knobstickId, organId, name, 0,
						"RKNOBSTICKS_AGENCIES", request_id, ESB_SYSTEM_CODE);
				//------------------TRACE HEADER
				TraceHeaderList traceHeaderList=status.getHeader()
						.getTraceHeaderList();
				// A null list, null header collection or empty collection skips trace saving
				// entirely.
				if(traceHeaderList !=null 
						&& traceHeaderList.getTraceHeaders()!=null
						&& traceHeaderList.getTraceHeaders().size()>0) {

					// Each header is saved with its index j; a failure on one is logged and
					// recorded as 544530, and the loop goes on to the next index.
					for(int j=0;j<traceHeaderList.getTraceHeaders().size();j++) {
						try {
							String traceHeader_organId=((TraceHeader)traceHeaderList.getTraceHeaders().get(j)).getOrganId();
							java.util.Date traceHeader_date=((TraceHeader)traceHeaderList.getTraceHeaders().get(j)).getTimestamp();
							util.save_rknobsticks_trace_headers(con,knobstickId,j,traceHeader_organId,traceHeader_date);
						}catch(Exception ex) {
							log.error(ex);
							activityObject.setErrorCode("544530");
							activityObject.setErrorType("Client");
							activityObject.setMessage("save VNPT_ESB_RKNBSTK_TRACE_HEADERS; Request_Id: "+request_id+";Error:"+ex.getMessage()
							+";Header:"+messageStatus.getFrom().getOrganId()
							);
							util.saveServiceActivity(con, activityObject);
						}
					}

				}

				// Status code "13" runs the cancellation path; every other code writes a target
				// history row instead.
				if (messageStatus.getStatusCode().equals("13")) {
					// xu ly huy van ban
					
						long edhistory_id = 0;
						// If this save throws, the failure is recorded and returned before
						// save_edhistory_source below runs.
						try {
							// The code is split on "/": for "12/QD", "QD" is passed before "12". A
							// code without "/" throws ArrayIndexOutOfBoundsException here, which
							// is recorded as 544528 and returned.
							edhistory_id = util
									.save_edhistory(
											con,
											messageStatus.getResponseFor().getCode().split("/")[1],
											messageStatus.getResponseFor().getCode().split("/")[0],
											messageStatus.getResponseFor().getPromulgationDate(),
											new SimpleDateFormat("yyyy/MM/dd")
													.format(messageStatus.getResponseFor().getPromulgationDate()),
											subject, -1,
											messageStatus.getResponseFor().getCode(), request_id);
						} catch (Exception ex) {
							log.error(ex);
							activityObject.setErrorCode("544528");
							activityObject.setErrorType("Client");
							activityObject
									.setMessage("save save_edhistory; Request_Id: " + request_id + ";Error:"
											+ ex.getMessage() + ";Header:" + messageStatus.getFrom().getOrganId()
											+ "; response_for:" + messageStatus.getResponseFor().getCode());
							util.saveServiceActivity(con, activityObject);
							log.error(ex + "|" + activityObject.toString() + ":request_id:" + request_id);
							output = Utils.returnFail("544528", activityObject.getMessage());
							return output;
						}
						// A failure here is recorded as 544527 but does not stop the method, so
						// updateCancellation still runs with the edhistory_id saved above.
						try {
							String mobile = "";
							if (messageStatus.getStaffInfo().getMobile() != null) {
								mobile = messageStatus.getStaffInfo().getMobile();
							}
							util.save_edhistory_source(con, edhistory_id, organId,
									messageStatus.getFrom().getOrganName(), messageStatus.getFrom().getOrganAdd(),
									messageStatus.getFrom().getEmail(),
									messageStatus.getFrom().getOrganizationInCharge(),
									messageStatus.getFrom().getTelephone(), messageStatus.getFrom().getFax(),
									messageStatus.getFrom().getWebsite(), mobile, request_id);
						} catch (Exception ex) {
							activityObject.setErrorCode("544527");
							activityObject.setErrorType("Client");
							activityObject.setMessage("save edhistory_source; Request_Id: " + request_id + ";Error:"
									+ ex.getMessage() + ";Header:" + messageStatus.getFrom().getOrganId()
									);
							util.saveServiceActivity(con, activityObject);
							log.error(ex + "|" + activityObject.toString() + ":request_id:" + request_id);
						}
						
						// Any failure is rethrown as SQLException, so the outer handler returns
						// 544105 with tableName "updateCancellation".
						try {
							String ret=util.updateCancellation(con, 
									messageStatus.getResponseFor().getCode(),
									messageStatus.getResponseFor().getOrganId(),
									messageStatus.getFrom().getOrganId(),
									new SimpleDateFormat("dd/MM/yyyy").format(messageStatus.getResponseFor().getPromulgationDate()),
									request_id
									);
							log.info(request_id+"; updateCancellation; ret: "+ret);
						}catch(Exception ex) {
							ex.printStackTrace();
							log.error(ex+"|"+output);
							log.error(ex+"|"+messageStatus.toString());
							log.error(request_id+"; updateCancellation; Error: "+ex+":request_id:" + request_id);
							tableName = "updateCancellation";
							throw new SQLException(ex);
						}
				} else {
					try {
						// The returned id is parsed with Long.parseLong below; a null or
						// non-numeric value throws and lands in the 544120 branch.
						String edhistory_targets_id = util.getEdhistoryTargetsById(con,
								messageStatus.getResponseFor().getCode(), messageStatus.getResponseFor().getOrganId(),
								messageStatus.getFrom().getOrganId());
						log.info("request_id: "+request_id+";edhistory_targets_id: "+edhistory_targets_id);
						
						SimpleDateFormat sdf =new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
						
						String timestamp="";
						// Formats with "yyyy/MM/dd HH:mm:ss" first and retries with "dd/MM/yyyy
						// HH:mm:ss"; if both throw, timestamp stays "" and is still saved.
						try {
							timestamp=sdf.format(messageStatus.getTimestamp());
						}catch(Exception ex){
							try {
								sdf =new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
								timestamp=sdf.format(messageStatus.getTimestamp());
							}catch(Exception e) {
								e.printStackTrace();
								log.info(ex.getMessage());
								log.info("Send_Status: Wrong timestamp format {yyyy/MM/dd HH:mm:ss}:  "+ messageStatus.getTimestamp()+"; request_id: "+request_id);
							}
						}
						// A null mobile is stored as "" instead.
						String mobile = ""; 
						if(messageStatus.getStaffInfo().getMobile()!=null) {
							mobile=messageStatus.getStaffInfo().getMobile();
						}
						util.save_edhistory_target_his(con, Long.parseLong(edhistory_targets_id), 0,
								messageStatus.getStatusCode(), messageStatus.getDescription(),
								timestamp,
								messageStatus.getFrom().getOrganId(), messageStatus.getStaffInfo().getDepartment(),
								messageStatus.getStaffInfo().getStaff(), messageStatus.getStaffInfo().getEmail(),
								 mobile, request_id);
					} catch (Exception ex) {
						// This fail string is returned at once, before the spam filter below.
						output = Utils.returnFail("544120",
								"SIGN_NUMBER " + messageStatus.getResponseFor().getCode() + " Khong ton tai, Ben gui:"
										+ messageStatus.getResponseFor().getOrganId() + ", Ben nhan:"
										+ messageStatus.getFrom().getOrganId()
										+ ";request_id: "+request_id+"; error: "+ex.toString());
						// The error is logged twice, once with the fail output and once with the
						// whole message status.
						log.error(ex + "|" + output + ":request_id:" + request_id);
						log.error(ex + "|" + messageStatus.toString() + ":request_id:" + request_id);
						activityObject.setMessage("Save table: "+ "edhistory_target_his"
								+";SIGN_NUMBER" 
								+ messageStatus.getResponseFor().getCode() + " Khong ton tai, Ben gui:"
								+ messageStatus.getResponseFor().getOrganId() + ", Ben nhan:"
								+ messageStatus.getFrom().getOrganId()
								+ ";request_id: "+request_id+"; error: "+ex.toString());
						activityObject.setErrorCode("544120");
						activityObject.setErrorType("Client");
						util.saveServiceActivity(con, activityObject);
						return output;
					}

				}
				
				// The response code is the notation the spam filter checks against sender,
				// responder, date and staff.
				String notation = messageStatus.getResponseFor().getCode();
				
				// promDate starts as the current time and keeps it if neither pattern parses the
				// short date.
				java.util.Date promDate = new java.util.Date();
				try {
					// "dd/MM/yyyy" is tried before "yyyy/MM/dd".
					promDate = new SimpleDateFormat("dd/MM/yyyy").parse(date);
				} catch (Exception ex) {
					try {
						promDate = new SimpleDateFormat("yyyy/MM/dd").parse(date);
					} catch (Exception e) {
					}
				}
				// The filter is called statically; "0", compared case-insensitively, passes and
				// any other value takes the spam branch.
				String valid = DBUtils.checkSpamFilter(con,request_id,
						messageStatus.getFrom().getOrganId(),
						notation, messageStatus.getResponseFor().getOrganId(), 
						promDate, messageStatus.getStatusCode(),
						messageStatus.getStaffInfo().getStaff(), "status" );
				if(!valid.equalsIgnoreCase("0")) {
					// loi spam filter
					output ="Vi pham luat spam.";
					log.info(output+"; request_id "+request_id);
					// Appends to the current message, which may still hold a trace-header error
					// set inside the loop.
					activityObject.setMessage(activityObject.getMessage() + ";Error:"+ output);
					// Error code "22" marks the spam rejection in the activity record.
					activityObject.setErrorCode("22");
					activityObject.setErrorType("Client");
					util.saveServiceActivity(con, activityObject);
					return output;
				}else {
				
					log.info("Insert Database sucessfully!" + request_id);
					// The success output is also what the finally block logs for this request.
					output = Utils.returnSucess();
					activityObject.setMessage("done");
					activityObject.setErrorCode("done");
					activityObject.setErrorType("Client");
	
					util.saveServiceActivity(con, activityObject);
				}
				

			} else {
				log.info("File format is not valid. request_id:" + request_id);
				activityObject.setMessage("File format is not valid. request_id:" + request_id);
				activityObject.setErrorCode("544106");
				activityObject.setErrorType("Client");
				util.saveServiceActivity(con, activityObject);
				// Plain text is returned while output is still "", so the finally log shows an
				// empty output for this path.
				return "File format is not valid.";
			}

		} catch (FileNotFoundException e) {
			log.error(e + ":request_id:" + request_id);
			output = Utils.returnFail("544101", e.toString());
			activityObject.setMessage(e.toString());
			activityObject.setErrorCode("544101");
			activityObject.setErrorType("Client");
			try {
				// con can still be null here if the failure happened before a connection was
				// obtained.
				util.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
				log.error(e1);
			}
			e.printStackTrace();
		} catch (ParserException e) {
			log.error(e + ":request_id:" + request_id);
			output = Utils.returnFail("544102", e.toString());
			activityObject.setMessage(e.toString());
			activityObject.setErrorCode("544102");
			activityObject.setErrorType("Client");
			try {
				util.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} catch (IOException e) {
			output = Utils.returnFail("544103", e.toString());
			activityObject.setMessage(e.toString());
			activityObject.setErrorCode("544103");
			activityObject.setErrorType("Client");
			try {
				util.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			log.error(e + ":request_id:" + request_id);
		} catch (SQLException e) {
			log.error(e + ":request_id:" + request_id);
			output = Utils.returnFail("544105", e.toString());
			activityObject.setMessage(e.toString());
			// This replaces the message set on the line above, so the stored text names the
			// failing table.
			activityObject.setMessage("save "+tableName
					+"; Request_Id: "+request_id+";Error:"+e.getMessage());
			activityObject.setErrorCode("544105");
			activityObject.setErrorType("Client");
			try {
				util.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		finally {

			// Runs on every exit, including the early returns inside the try, and logs output as
			// it stands at that moment.
			log.info("request_id:" + request_id + ",output:" + output);
			try {
				try {
					// con is null when getConnection failed; close errors are swallowed.
					if (con != null) {
						con.close();
					}
				} catch (SQLException e) {
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Reached after a handled exception or the success branch; it holds the fail or success
		// string set there.
		return output;
	}

}
