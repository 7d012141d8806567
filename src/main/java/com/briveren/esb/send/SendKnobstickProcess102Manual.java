/*
 * Re-sends outgoing electronic-document messages created in the last ten days that have no
 * receiving record yet, and records a parsed message in the sending, receiving and history tables.
 * main polls the database, sleeping ten seconds between passes, clears any rows an earlier attempt
 * wrote for each pending message, and hands the stored file to SendKnobstickProcess102.
 * sendKnobstick parses an XML message file with EdXmlParser and checks its business type and
 * uniqueness. It then writes the sending record with its recipients, sender, attachments and trace
 * headers, one receiving record per distinct recipient with its own child rows, and an ed-history
 * entry. Outcomes are logged through the shared activityObject via DBUtils.saveServiceActivity,
 * and the method returns a code-prefixed message or a result string built by Utils.
 */
package com.briveren.esb.send;

import com.briveren.esb.db.DBUtils;
import com.briveren.esb.db.OraConnection;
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Each instance holds one DBUtils helper and one ActivityObject, so a caller reusing an instance
 * shares that activity state across all its sendKnobstick calls.
 */
public class SendKnobstickProcess102Manual {
	private static final Log log = LogFactory.getLog(SendKnobstickProcess102Manual.class);
	/**
	 * Activity record reused by every path of sendKnobstick; the error code and type are
	 * overwritten at each logged step, while the message is reset to empty after parsing and some
	 * steps append to it.
	 */
	private ActivityObject  activityObject = new ActivityObject(); 
	private DBUtils util = new DBUtils();

	/**
	 * Runs forever. Each pass opens one connection, reads the pending rows and re-sends each one.
	 * A failure of the whole pass is printed, the connection is closed if it was opened, and the
	 * loop still sleeps ten seconds, so a database outage only delays the next pass.
	 */
	public static void main(String args[]) throws Exception{

			while(true){
				// Selects sending records from the last ten days with no receiving record, joined
				// to their file row and target rows for one SDK version; b.* brings the target
				// row's own file_location next to the aliased sfilelocation.
				String sql = "select c.knobstick_id,c.sdk_version, c.file_location sfilelocation, b.*"+
						" from vnpt_esb_sknobsticks a, vnpt_esb_edc_fle_targets b, vnpt_esb_edoc_files c"+
						" where a.id not in (select send_knobstick_id from vnpt_esb_rknobsticks )"+
						" and c.knobstick_id = b.edoc_files_id"+
						" and a.create_at>=sysdate-10 and a.id=b.edoc_files_id and b.sdk_version='3.0.201608'";
				Connection con = null;
				try {
					// A new connection per pass is shared by the query and all deletes of that
					// pass.
					con = OraConnection.getConnection();
					Statement stmt = con.createStatement();

					ResultSet rs = stmt.executeQuery(sql);

					// One sender is created per pass and reused for every row in it.
					SendKnobstickProcess102 sender = new SendKnobstickProcess102();
					while (rs.next()) {
						// Per-row try: any failure, including a failed delete or a null path given
						// to new File, is printed and the loop moves on to the next row.
						try {
							String reqId = rs.getString("knobstick_id");
							String file_location = "";

							// Prefers the path on the file row and falls back to the target row's
							// path; a row where neither file exists is skipped before any delete
							// runs.
							if(new File(rs.getString("sfilelocation")).exists()){
								file_location = rs.getString("sfilelocation");
							}else if(new File(rs.getString("file_location")).exists()){
								file_location = rs.getString("file_location");
							}else{
								System.out.println("File not exits");
								continue;
							}
							System.out.println("reqId " + reqId + "; FileLocation: " + file_location);

							// Clears the rows an earlier attempt may have written for this
							// request, so the resend below does not duplicate them.
							String sqlu =  "delete from vnpt_esb_sknobsticks_sender where sknobsticks_id =?";
							deleteByRequestId(con, sqlu, reqId);

							sqlu =  "delete from vnpt_esb_sknobsticks_atts where sknobsticks_id =?";
							deleteByRequestId(con, sqlu, reqId);

							sqlu = "delete from vnpt_esb_sknobsticks_from where sknobsticks_id =?";
							deleteByRequestId(con, sqlu, reqId);

							sqlu = "delete from vnpt_esb_sknobsticks_receivers where sknobsticks_id =?";
							deleteByRequestId(con, sqlu, reqId);

							sqlu = "delete from vnpt_esb_sknobsticks where id =?";
							deleteByRequestId(con, sqlu, reqId);

							sqlu = "delete from vnpt_esb_sknbstk_trace_headers where sknobsticks_id =?";
							deleteByRequestId(con, sqlu, reqId);

							// The receiving-side child rows are deleted before
							// vnpt_esb_rknobsticks itself because their subqueries find them
							// through that table; deleting it first would leave these subqueries
							// matching nothing.
							sqlu = "delete from vnpt_esb_rknobsticks_agencies where rknobsticks_id in (select id from vnpt_esb_rknobsticks where send_knobstick_id=?)";
							deleteByRequestId(con, sqlu, reqId);

							sqlu = "delete from vnpt_esb_rknobsticks_from where rknobsticks_id in (select id from vnpt_esb_rknobsticks "+
									" where send_knobstick_id=?)";
							deleteByRequestId(con, sqlu, reqId);

							sqlu = "delete from vnpt_esb_rknobsticks_receiver where rknobsticks_id in (select id from vnpt_esb_rknobsticks where send_knobstick_id=?)";
							deleteByRequestId(con, sqlu, reqId);

							sqlu = "delete from vnpt_esb_rknobsticks where send_knobstick_id=?";
							deleteByRequestId(con, sqlu, reqId);

							String vbId=reqId;
							String messagetype="edoc";

							// The request id is also passed as the knobstick and activity id, with
							// an empty content hash, centre and agency code and "true" for
							// automatic delivery; the returned result is not checked.
							sender.sendKnobstick(reqId,rs.getString("sdk_version"),file_location,"",messagetype,reqId,"KnobstickService",reqId,"","", "true");
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					// These closes run only when the pass completes; on an exception the outer
					// catch closes just the connection.
					rs.close();
					stmt.close();
					con.close();
					System.out.println(new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date()) + ":sleeping");
					Thread.sleep(10000);
				} catch (Exception ex) {
					ex.printStackTrace();

					System.out.println(new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date()) + ":" + ex.getMessage());
					try {
						if (con != null)
							con.close();
					} catch (SQLException ex2) {
					}
					try {
						Thread.sleep(10000);
					} catch (Exception ex1) {

					}
				}
			}
	}

	// Runs a delete statement bound to the given request id
	private static void deleteByRequestId(Connection con, String sql, String reqId) throws SQLException {
		PreparedStatement pstmt = con.prepareStatement(sql);
		try {
			pstmt.setString(1, reqId);
			pstmt.execute();
		} finally {
			// Closed in finally so the statement is released even when execute throws; the
			// SQLException still reaches main's per-row catch, which skips the remaining deletes
			// and the resend for that row.
			pstmt.close();
		}
	}

	/**
	 * Returns a new instance on each call, so callers do not share activity state.
	 */
	public static SendKnobstickProcess102Manual getInstance() {
		return new SendKnobstickProcess102Manual();
	}

	/**
	 * Returns "10|..." when the business type is missing, "18|..." for a duplicate, a returnFail
	 * string with code 544106 when rules fail, Utils.returnSucess() on success, or returnFail with
	 * 544101 to 544109 for an exception escaping the main steps. Failures inside the attachment,
	 * trace-header and recipient loops are logged as activities and do not stop the call.
	 */
	public String sendKnobstick(String request_id,String sdk_version, String filePath, String content_sha, String slot_type, String knobstick_id, String service,String activity_id,String centerCode, String agencyCode ,String autoDeliver)
	{
		String output = "";
		// Read on each call and passed to the sender and receiver saves; System.getProperty yields
		// null when the property is unset.
		String ESB_SYSTEM_CODE = System.getProperty("ESB.SYSTEM.CODE");
		activityObject.setSlotType(slot_type);
		Connection conn = null;
		InputStream inputStream = null;
		String tableName = "";
		// Defaults to "0", so a message without a Bussiness element passes the type check below
		// and still gets the duplicate check.
		String bussinessDocType="0";
		String sourceDocumentId="";
		String paper="";
		String documentType="";
		String bussinessDocReason="";
		String bussinessInfo="";
		try
		{
			File file = new File(filePath);
			// Length is taken before opening; File.length gives 0 for a missing file, and the
			// FileInputStream then throws FileNotFoundException, reported as 544101.
			long length = file.length();
			inputStream = new FileInputStream(file);
			Ed ed = EdXmlParser.getInstance().parse(inputStream);
			MessageHeader messageHeader = (MessageHeader)ed.getHeader()
					.getMessageHeader();
			log.info("Read file sucessfully! " + messageHeader.getSubject()+";request_id "+request_id);
			// The connection is taken only after the file parses, so for file and parse failures
			// conn is still null when the catch blocks log the activity.
			conn = OraConnection.getConnection();
			// With auto-commit each insert below commits on its own, so a failure partway through
			// leaves the rows already written in place.
			conn.setAutoCommit(true);
			// Business fields are read only when the header, trace-header list and Bussiness
			// element are all present; otherwise they keep their defaults.
			if ((ed.getHeader()!=null)&&(ed.getHeader().getTraceHeaderList()!= null)&&(ed.getHeader().getTraceHeaderList().getBussiness()!= null)&&(ed.getHeader().getTraceHeaderList().getBussiness()!= null))
			{
				Bussiness bussiness = ed.getHeader().getTraceHeaderList().getBussiness();
				bussinessDocType = bussiness.getBussinessDocType();
				if(bussiness.getPaper()!=null)
					paper = bussiness.getPaper();
				if(bussiness.getDocumentId()!=null)
					sourceDocumentId = bussiness.getDocumentId();
				if(bussiness.getBussinessDocReason()!=null)
					bussinessDocReason = bussiness.getBussinessDocReason();
				bussinessInfo = bussiness.toString();
			}
			// The activity is filled before validation so early rejections are logged with
			// request, knobstick, sign number and subject; the sign number has the form
			// codeNumber/codeNotation, the same string later stored as notation.
			activityObject.setRequestId(activity_id);
			activityObject.setSlotType(slot_type);
			activityObject.setKnobstickId(knobstick_id);
			activityObject.setSignNumber(messageHeader.getCode().getCodeNumber()+"/"+ messageHeader.getCode().getCodeNotation());

			activityObject.setSubject(messageHeader.getSubject());
			activityObject.setService(service);
			activityObject.setMessage("");

			// save to vnpt_esb_sknobsticks
			String toes = "";
			String codeNumber = "";
			String codeNotation = "";
			String notation = "";

			codeNumber = messageHeader.getCode()
					.getCodeNumber();
			codeNotation = messageHeader.getCode()
					.getCodeNotation();
			notation = codeNumber + "/" + codeNotation;
			// Recipient ids are collected in document order into listTO, which the later loops
			// index in step with getToes().
			int size = messageHeader.getToes().size();
			List<String> listTO = new ArrayList<String>();
			for (int i = 0; i < size; i++) {
				String organId = ((Organization) messageHeader.getToes()
						.get(i)).getOrganId();
				listTO.add(organId);
				// Builds a concatenated key of recipient ids: an id whose compareTo against the
				// text so far exceeds 1 is appended, otherwise prepended. For ids B, A, D: B
				// against empty gives 1, so B; A against B gives -1, so AB; D against AB gives 3,
				// so ABD.
				if (organId.compareTo(toes) > 1)
					toes += organId;
				else
					toes = organId + toes;
			}

			String subject = "";
			if(messageHeader.getSubject()!=null)
				subject = messageHeader.getSubject();

			String prom_date_str = "";
			// Stays empty when the header has no promulgation info.
			if(messageHeader.getPromulgationInfo()!=null)
				prom_date_str = Dates.shortDate(messageHeader.getPromulgationInfo().getPromulgationDate());
			log.info("====================" + "prom_date_str:" + prom_date_str);

			// Builds a quoted, comma-separated id list for the duplicate query, doubling single
			// quotes; ids A and O'K give 'A','O''K'. With no recipients it stays empty.
			String toCodeArr = "";
			for (Object object : listTO) {
				toCodeArr += "'" + ((String)object).replace("'", "''") + "',";
			}
			if(toCodeArr.endsWith(",")){
				toCodeArr = toCodeArr.substring(0, toCodeArr.length() - 1) + "";
			}

			// bussinessInfo starts as an empty string, so this rejects a Bussiness element whose
			// doc type is null or empty; the returned text is prefixed with code 10.
			if ((bussinessInfo!=null)&&(bussinessDocType==null||bussinessDocType.equals(""))){
				output = "Goi tin eDoc khong co the BussinessDocType trong the cha BussinessInfo";
				activityObject.setMessage(activityObject.getMessage() + ";Error: " + output);
				activityObject.setErrorCode("10");
				activityObject.setErrorType("Client");
				util.saveServiceActivity(conn, activityObject);

				String docTypeError = "10|" + output;
				return docTypeError;
			}

			// Type 2 messages skip the uniqueness check; others return code 18 when
			// existEdhistoryUnique is true for the same sign number, sender and recipient list.
			if(!bussinessDocType.equals("2") && util.existEdhistoryUnique(conn ,notation,messageHeader.getFrom()
					.getOrganId() ,toCodeArr,request_id)){
				output = "Van ban bi trung:  sign_number = " + notation + ";Don vi gui = " + messageHeader.getFrom().getOrganId();
				activityObject.setMessage(activityObject.getMessage() + ";Error: " + output);
				activityObject.setErrorCode("18");
				activityObject.setErrorType("Client");
				util.saveServiceActivity(conn, activityObject);

				String duplicateError = "18|" + output;
				return duplicateError;
			}


			int amount_att = 0;
			// The attachment count stays 0 when the message has none.
			if(ed.getAttachments()!=null){
				amount_att = ed.getAttachments().size();
			}

			// tableName tracks the current step so an SQLException escaping these saves names it
			// in the 544105 activity message.
			tableName = "sKnobstick";
			log.info(request_id + "-->tableName: " + tableName);
			System.out.println("bussinessInfo " + bussinessInfo);

			// Parent sending record; the child rows below are keyed by request_id, and
			// documentType is passed empty.
			util.savesKnobstick(conn,request_id,sdk_version,length, subject,
					"edoc", notation, prom_date_str,amount_att, content_sha, toes,bussinessDocType,bussinessDocReason,paper,documentType,sourceDocumentId,bussinessInfo,"","",-1);

			tableName = "receivers";
			log.info(request_id + "-->tableName: " + tableName);
			util.save_sknobsticks_receivers(conn,request_id,messageHeader,
					"INSERT INTO VNPT_ESB_SKNOBSTICKS_RECEIVERS(ID,SKNOBSTICKS_ID,SKNOBSTICKS_RECEIVER_NO,CODE,NAME) VALUES(?,?,?,?,?)");
			// Add table from sender

			String organId = messageHeader.getFrom().getOrganId();
			// The sender id and name are reused for the sender row, the from row and each
			// receiving record's sender and from rows.
			String organName = messageHeader.getFrom().getOrganName() ;

			tableName = "sknobsticks_sender";
			log.info(request_id + "-->tableName: " + tableName);
			util.save_sender_receiver(conn, request_id, organId, organName,0,"SKNOBSTICKS_SENDER",request_id,ESB_SYSTEM_CODE);

			TraceHeaderList traceHeaderList = ed.getHeader().getTraceHeaderList();

			tableName = "sknobsticks_sender_from";
			log.info(request_id + "-->tableName: " + tableName);
			util.save_sknobsticks_sender(conn,request_id,organId,organName,
					"INSERT INTO VNPT_ESB_SKNOBSTICKS_FROM(ID,SKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)");

			//Save attachment Esb
			if(ed.getBody()!=null){
				Manifest manifest = ed.getBody().getManifest();
				if(manifest!=null){
					List<Reference> list =manifest.getReferences();

					if(list!= null && list.size() > 0){
						// Each manifest reference is saved in its own try, so a failing attachment
						// is logged with 544523 and the rest are still tried.
						for(int i =0;i<list.size();i++){
							try{
								Reference reference = list.get(i);
								String contentID = reference.getContentId();
								String attachmentName = reference.getAttachmentName();

								tableName = "SKNOBSTICKS_ATTS";
								log.info(request_id + "-->tableName: " + tableName);
								util.save_sknobsticks_sender(conn, request_id, contentID, attachmentName,
										"INSERT INTO VNPT_ESB_SKNOBSTICKS_ATTS(ID,SKNOBSTICKS_ID,SKNOBSTICKS_ATTS_NO,SKNOBSTICKS_ATTS_VALUE) VALUES(?,?,?,?)");
							}catch(Exception ex){
								log.error(ex);
								activityObject.setErrorCode("544523");
								activityObject.setErrorType("Client");
								activityObject.setMessage("save VNPT_ESB_SKNOBSTICKS_ATTS; Request_Id: " + request_id + ";Error:" + ex.getMessage()+";Header:"+messageHeader.getFrom().getOrganId());
								util.saveServiceActivity(conn, activityObject);
							}
						}
					}
				}
			}

			//traceHeaderList
			if(traceHeaderList!=null&&traceHeaderList.getTraceHeaders()!=null&&traceHeaderList.getTraceHeaders().size()>0){

				// Sending-side trace headers are numbered from 1 in document order; a failure on
				// one is logged with 544524 and the loop continues.
				for(int i =0;i<traceHeaderList.getTraceHeaders().size();i++){
					try{
						String organId_traceHeader = ((TraceHeader) traceHeaderList.getTraceHeaders().get(i)).getOrganId();
						Date timestamp = ((TraceHeader) traceHeaderList.getTraceHeaders().get(i)).getTimestamp();
						log.info(" VNPT_ESB_SKNBSTK_TRACE_HEADERS " + organId_traceHeader + ", timestamp " +  timestamp);
						util.save_sknbstk_trace_headers(conn, request_id, i+1,organId_traceHeader,timestamp);
					}catch(Exception ex){
						ex.printStackTrace();
						log.error(ex);
						activityObject.setErrorCode("544524");
						activityObject.setErrorType("Client");
						activityObject.setMessage("save VNPT_ESB_SKNBSTK_TRACE_HEADERS; Request_Id: " + request_id + ";Error:" + ex.getMessage()+";Header:"+messageHeader.getFrom().getOrganId());
						util.saveServiceActivity(conn, activityObject);
					}
				}
			}

			// Adds one trace row per recipient, duplicates included, numbered from 1 and dated
			// with the promulgation date; without promulgation info each call throws and is logged
			// with 544525.
			for (int i = 0; i < size; i++) {
				try{
					util.save_sknbstk_trace_headers(conn, request_id, i+1,((Organization) messageHeader.getToes()
							.get(i)).getOrganId(),messageHeader.getPromulgationInfo().getPromulgationDate());
				}catch(Exception ex){
					log.error(ex);
					activityObject.setErrorCode("544525");
					activityObject.setErrorType("Client");
					activityObject.setMessage("save VNPT_ESB_SKNBSTK_TRACE_HEADERS; Request_Id: " + request_id + ";Error:" + ex.getMessage()+";Header:"+messageHeader.getFrom().getOrganId());
					util.saveServiceActivity(conn, activityObject);
				}
			}

			// listID maps recipient id to its receiving record id; tmpToList holds ids already
			// handled, so for recipients X, Y, X only X and Y get a receiving record.
			Map<String, String> listID = new HashMap<String, String>();
			Map<String, String> tmpToList = new HashMap<String, String>();

			for (int i = 0; i < size; i++)
			{
				if(tmpToList.get(listTO.get(i))!=null && !tmpToList.get(listTO.get(i)).equals("null")){
					log.info(request_id + "-->tableName: " + tableName + "; we need ignore for this " + listTO.get(i) + "; because is duplicate....");
				}else{
					tmpToList.put(listTO.get(i), listTO.get(i));

					try{
						String target_code = ((Organization) messageHeader.getToes()
								.get(i)).getOrganId();
						String status_desc = "initial";
						// check unit code
						int exits = util.checkUnitCode(conn, target_code);
						if(exits == -1){
							status_desc = "To " + target_code + " invalidate";
						}else{
							status_desc = "To " + target_code + " correct";
						}

						log.info(request_id + "|target_code:" + target_code + ";" + status_desc);

						// saverKnobstick returns the new receiving record id, and the recipient
						// code is passed both as target and as the last argument.
						String id = util.saverKnobstick(conn,request_id,sdk_version,length, subject,
								"edoc", notation, prom_date_str,amount_att, content_sha, target_code, status_desc,target_code);
						// Maps each target code to the receiving knobstick id that was generated
						// for it. The loop below looks the id up by code, so a code whose insert
						// failed is skipped there.
						listID.put(target_code, id);
					}catch(Exception ex){
						ex.printStackTrace();
						log.error(ex);
						log.error("save VNPT_ESB_RKNOBSTICKS; Request_Id: " + request_id + ";Error:" + ex.getMessage()+";Header:"+messageHeader.getFrom().getOrganId());
						activityObject.setErrorCode("544526");
						activityObject.setErrorType("Client");
						activityObject.setMessage("save VNPT_ESB_RKNOBSTICKS; Request_Id: " + request_id + ";Error:" + ex.getMessage()+";Header:"+messageHeader.getFrom().getOrganId());
						util.saveServiceActivity(conn, activityObject);
					}
				}
			}

			// Reset so recipients are deduplicated again in this second pass.
			tmpToList = new HashMap<String, String>();
			for (int i = 0; i < listTO.size(); i++)
			{
				String table = "";

				table = "VNPT_ESB_RKNOBSTICKS_SENDER";

				if(tmpToList.get(listTO.get(i))!=null && !tmpToList.get(listTO.get(i)).equals("null")){
					log.info(request_id + "-->tableName: " + table + "; we need ignore for this " + listTO.get(i) + "; because is duplicate....");
				}else{
					tmpToList.put(listTO.get(i), listTO.get(i));

					try{
						String knobstickId = (String)listID.get(listTO.get(i));
						if (knobstickId == null) {
							continue;
						}

						log.info(request_id + "-->tableName: " + table);
						// Numbers come from the full list position, duplicates included, so for
						// recipients X, X, Y the sender row for Y gets 3; the receiver row below
						// uses 0.
						util.save_receiver(conn, knobstickId, organId, organName, i +1,"RKNOBSTICKS_SENDER",request_id,ESB_SYSTEM_CODE);

						String organId_to = ((Organization) messageHeader.getToes()
								.get(i)).getOrganId();
						String organName_to = ((Organization) messageHeader.getToes()
								.get(i)).getOrganName() ;
						table = "save_rknobsticks_receivers";
						log.info(request_id + "-->tableName: " + table);
						util.save_receiver(conn, knobstickId, organId_to, organName_to,0,"RKNOBSTICKS_RECEIVER",request_id,ESB_SYSTEM_CODE);

						table = "VNPT_ESB_RKNOBSTICKS_FROM";
						log.info(request_id + "-->tableName: " + table);
						util.save_sknobsticks_sender(conn, knobstickId, organId, organName,
								"INSERT INTO VNPT_ESB_RKNOBSTICKS_FROM(ID,RKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)");

						table = "VNPT_ESB_RKNOBSTICKS_AGENCIES";
						log.info(request_id + "-->tableName: " + table);
						util.save_receiver(conn, knobstickId, organId_to, organName_to, i +1 ,"RKNOBSTICKS_AGENCIES",request_id,ESB_SYSTEM_CODE);

						//traceHeaderList
						if(traceHeaderList!=null&&traceHeaderList.getTraceHeaders()!=null&&traceHeaderList.getTraceHeaders().size()>0){
							// Receiving-side trace headers are numbered from 0, and a missing
							// timestamp is replaced with the current time; a failing one is logged
							// with 544527 and the loop continues.
							for(int j =0;j<traceHeaderList.getTraceHeaders().size();j++){
								try{
									String traceHeader_organId = ((TraceHeader) traceHeaderList.getTraceHeaders().get(j)).getOrganId();
									Date traceHeader_date = ((TraceHeader) traceHeaderList.getTraceHeaders().get(j)).getTimestamp();
									if(traceHeader_date==null){
										traceHeader_date = new Date();
									}
									util.save_rknobsticks_trace_headers(conn, knobstickId,j,traceHeader_organId ,traceHeader_date);
								}catch(Exception ex){
									ex.printStackTrace();
									log.error(ex);
									activityObject.setErrorCode("544527");
									activityObject.setErrorType("Client");
									activityObject.setMessage("save VNPT_ESB_RKNBSTK_TRACE_HEADERS; Request_Id: " + request_id + ";Error:" + ex.getMessage()+";Header:"+messageHeader.getFrom().getOrganId());
									util.saveServiceActivity(conn, activityObject);
								}
							}
						}

						table = "VNPT_ESB_RKNBSTK_TRACE_HEADERS";
						log.info(request_id + "-->tableName: " + table);
						// A further trace row for this recipient at its list position, dated with
						// the promulgation date; without promulgation info this throws and the
						// outer catch logs it with 544526, after this recipient's earlier rows
						// were committed.
						util.save_rknobsticks_trace_headers(conn, knobstickId,i,((Organization) messageHeader.getToes()
								.get(i)).getOrganId(),messageHeader.getPromulgationInfo().getPromulgationDate());
					}catch(Exception ex){
						ex.printStackTrace();
						log.error(ex);
						activityObject.setErrorCode("544526");
						activityObject.setErrorType("Client");
						// table holds the last step started, so the message names the save that
						// failed.
						activityObject.setMessage("save " + table + "; Request_Id: " + request_id + ";Error:" + ex.getMessage()+";Header:"+messageHeader.getFrom().getOrganId());
						log.error(activityObject.getMessage());
						util.saveServiceActivity(conn, activityObject);
					}
				}
			}


			// Save EdHistory
			long edhistory_id = 0;
			// If this save throws, edhistory_id stays 0 and the source, target and response rows
			// below are written against 0.
			try{
				edhistory_id = util.save_edhistory(conn, codeNotation, codeNumber
						, messageHeader.getPromulgationInfo().getPromulgationDate(),
						prom_date_str, subject, messageHeader.getSteeringType(),codeNumber + "/" + codeNotation,
						request_id);
			}catch(Exception ex){
				log.error(ex);
				activityObject.setErrorCode("544528");
				activityObject.setErrorType("Client");
				activityObject.setMessage("save save_edhistory; Request_Id: " + request_id + ";Error:" + ex.getMessage()+";Header:"+messageHeader.getFrom().getOrganId());
				util.saveServiceActivity(conn, activityObject);
			}

			//save Source
			try{
				util.save_edhistory_source(conn ,edhistory_id,
						organId, messageHeader.getFrom().getOrganName()
						,messageHeader.getFrom().getOrganAdd(),
						messageHeader.getFrom().getEmail(), messageHeader.getFrom()
						.getOrganizationInCharge(),
						messageHeader.getFrom().getTelephone(),
						messageHeader.getFrom().getFax(),
						messageHeader.getFrom().getWebsite(),
						messageHeader.getFrom().getTelephone(),
						request_id);
			}catch(Exception ex){
				log.error(ex);
				activityObject.setErrorCode("544527");
				activityObject.setErrorType("Client");
				activityObject.setMessage("save edhistory_source; Request_Id: " + request_id + ";Error:" + ex.getMessage()+";Header:"+messageHeader.getFrom().getOrganId());
				util.saveServiceActivity(conn, activityObject);
			}

			// History targets are deduplicated the same way as the receiving records and numbered
			// by list position from 0.
			tmpToList = new HashMap<String, String>();
			for (int i = 0; i < size; i++) {
				String table = "edhistory_target";

				if(tmpToList.get(listTO.get(i))!=null && !tmpToList.get(listTO.get(i)).equals("null")){
					log.info(request_id + "-->tableName: " + table + "; we need ignore for this " + listTO.get(i) + "; because is duplicate....");
				}else{
					tmpToList.put(listTO.get(i), listTO.get(i));

					try{

						String target_code = ((Organization) messageHeader.getToes()
								.get(i)).getOrganId();

						util.save_edhistory_target(conn,edhistory_id, i,
								target_code, ((Organization) messageHeader.getToes()
										.get(i)).getOrganName(),
										((Organization) messageHeader.getToes().get(i)).getOrganAdd(),
										((Organization) messageHeader.getToes().get(i)).getEmail(),
										((Organization) messageHeader.getToes().get(i)).getOrganizationInCharge(),
										((Organization) messageHeader.getToes().get(i)).getTelephone(),
										((Organization) messageHeader.getToes().get(i)).getFax(),
										((Organization) messageHeader.getToes().get(i)).getWebsite()
										,request_id);
					}catch(Exception ex){
						log.error(ex);
						activityObject.setErrorCode("544529");
						activityObject.setErrorType("Client");
						activityObject.setMessage("save save_edhistory_target; Request_Id: " + request_id + ";Error:" + ex.getMessage()+";Header:"+messageHeader.getFrom().getOrganId());
						util.saveServiceActivity(conn, activityObject);
						log.error(activityObject.getMessage());
					}
				}
			}

			String res_orgid = "";
			String documentId = "";

			// Response details are saved for every business type except 1, from the first
			// ResponseFor entry only; with no entries the promulgation date is set to null, and an
			// empty list throws, which is only logged.
			if (!bussinessDocType.equals("1"))
			{
				try
				{
					if(messageHeader.getResponseFor()!=null){
						if(((ResponseFor)messageHeader.getResponseFor().get(0)).getPromulgationDate()!=null) {
							prom_date_str = Dates.shortDate(((ResponseFor)messageHeader.getResponseFor().get(0)).getPromulgationDate());
						}
						if(((ResponseFor)messageHeader.getResponseFor().get(0)).getOrganId()!=null) {
							res_orgid = ((ResponseFor)messageHeader.getResponseFor().get(0)).getOrganId();
						}
						if(((ResponseFor)messageHeader.getResponseFor().get(0)).getCode()!=null) {
							documentId = ((ResponseFor)messageHeader.getResponseFor().get(0)).getCode();
						}
					}else{
						prom_date_str = null;
					}

					util.save_edhis_response_for(conn,edhistory_id,res_orgid ,
							documentId , prom_date_str,  request_id);

				}catch (Exception e) {
					e.printStackTrace();
					log.error(e.getMessage());
					log.error(e+";"+request_id);
				}
			}  //bussiness type

			if(output.equalsIgnoreCase("Spam message")){
				//Update log
				util.updateStatus(conn,"UPDATE VNPT_ESB_SKNOBSTICKS SET SPAM = ? where ID=?","1",request_id); //1:spam
				util.updateStatus(conn,"UPDATE VNPT_ESB_SKNOBSTICKS SET STATUS = ? where ID=?","fail",request_id);
				String spamResult = Utils.returnFail("544106", "Spam message");
				return spamResult;
			}

			// check rules
			String rules = util.checkRules(conn,request_id,messageHeader.getFrom().getOrganId(),notation,listTO ,messageHeader.getPromulgationInfo() != null ? messageHeader.getPromulgationInfo().getPromulgationDate() : null,"edoc");

			// Any checkRules result other than "0" makes the call return code 544106 with "invalid
			// law."; the rows already written stay and no done activity is logged.
			if(!rules.equalsIgnoreCase("0")){
				output = "Rule";
				log.info("request_id " + request_id + "||Error:Rule");
			}

			log.info("Insert Database sucessfully!" + request_id);
			if(output.equalsIgnoreCase("Rule")){
				String rulePass = Utils.returnFail("544106", "invalid law.");
				return rulePass;
			}

			// Success is logged as an activity whose message and error code are both done.
			output = Utils.returnSucess();

			activityObject.setMessage("done");
			activityObject.setErrorCode("done");
			activityObject.setErrorType("Client");
			util.saveServiceActivity(conn, activityObject);

		} catch (FileNotFoundException e) {
			// FileNotFoundException is caught before IOException since it is a subclass. Each
			// branch maps the failure to its own code, stores it in the activity and logs it; a
			// failure to log is only printed.
			output = Utils.returnFail("544101", e.toString());
			log.error(e);
			activityObject.setMessage(e.toString());
			activityObject.setErrorCode("544101");
			activityObject.setErrorType("Client");
			log.error(activityObject.getMessage());
			try {
				util.saveServiceActivity(conn, activityObject);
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
				util.saveServiceActivity(conn, activityObject);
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
				util.saveServiceActivity(conn, activityObject);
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
			// This replaces the message set just above, so the stored text names the step recorded
			// in tableName.
			activityObject.setMessage("save " + tableName + "; Request_Id: " + request_id + ";Error:" + e.getMessage());
			activityObject.setErrorCode("544105");
			activityObject.setErrorType("Client");
			log.error(activityObject.getMessage());
			try {
				util.saveServiceActivity(conn, activityObject);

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
				util.saveServiceActivity(conn, activityObject);

			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			log.error(e);
			e.printStackTrace();
		}finally {
			// Runs on every exit, including the early returns, closing the file stream and
			// connection and ignoring close failures.
			log.info("request_id:" + request_id + ",output:" + output);
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
			}
			try {
				if (conn !=  null)
					conn.close();
			} catch (SQLException e) {

			}catch(Exception ex){
				ex.printStackTrace();
			}
		}

		return output;
	}
}
