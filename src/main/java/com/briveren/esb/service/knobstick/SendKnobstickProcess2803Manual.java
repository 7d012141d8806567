/*
 * Polls the database every five seconds for uploaded 2013-08-01 messages not yet stored, and hands
 * each row to a handler chosen by message type: edoc rows go to sendKnobstick here, status rows go
 * to SendKnobstickStatus2803. sendKnobstick parses the file into an Ed and checks the edhistory
 * for a duplicate. It then writes the sending knobstick, its sender, receivers and trace headers,
 * one receiving knobstick per distinct target, and the edhistory rows, all on one connection with
 * auto-commit off. Each outcome goes through DBUtils.saveServiceActivity using the shared
 * activityObject field. The codes 18, 544101 and 544102 set here match the ones the polling query
 * skips.
 */
package com.briveren.esb.service.knobstick;

import com.briveren.edxml.Ed;
import com.briveren.edxml.header.MessageHeader;
import com.briveren.edxml.header.Organization;
import com.briveren.edxml.header.ResponseFor;
import com.briveren.edxml.header.TraceHeader;
import com.briveren.edxml.header.TraceHeaderList;
import com.briveren.edxml.parser.EdXmlParser;
import com.briveren.edxml.parser.ParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.briveren.haroe.db.OraConnection;
import org.briveren.haroe.soap.model.ActivityObject;

/**
 * Holds the state one handler instance shares across its calls: the logger, the activity record
 * and a DBUtils helper.
 */
public class SendKnobstickProcess2803Manual {
	private final Logger log = Logger.getLogger(SendKnobstickProcess2803Manual.class.getName());
	/**
	 * Replaced at the start of each sendKnobstick call and changed throughout it, so two
	 * concurrent calls on one instance would overwrite each other's record.
	 */
	private ActivityObject activityObject = new ActivityObject();
	private DBUtils util = new DBUtils();
	
	/**
	 * Runs forever. Each pass opens its own connection, processes every selected row, closes the
	 * connection and sleeps five seconds. Exceptions at each level are printed and the loop goes
	 * on, so one bad row or a lost connection does not stop polling.
	 */
	public static void main(String[] args) throws Exception{
		
		while(true){
			Connection con = null;
			try {
				// Used only for the selection query; sendKnobstick opens a separate connection of
				// its own for each row it stores.
				con = OraConnection.getConnection();
				// New handlers are made for every pass, so activityObject state from one pass is
				// never seen by the next.
				SendKnobstickProcess2803Manual send2803 = new SendKnobstickProcess2803Manual();
				SendKnobstickStatus2803  sendStatus2803 = new SendKnobstickStatus2803  ();
				
				try {
					try {
						
						// Picks files uploaded between two days and one minute ago whose knobstick
						// id has no sknobsticks row from the last three days, so each pass retries
						// anything not yet stored, except an upload already answered as a
						// duplicate (18), a missing file (544101) or an unparsable one (544102).
						// The one-minute lag leaves freshly uploaded files alone. Only SDK version
						// 2013-08-01 is handled here.
						String sql=" select distinct a.knobstick_id ,a.sdk_version,a.message_type,  b.organ_code,b.organ_name,b.id,a.content_sha256,a.file_location" 
								+" from vnpt_esb_edoc_files a,  vnpt_esb_activities b where a.knobstick_id = b.knobstick_id "  
								+" and  a.upload_date >= sysdate-2 and a.upload_date<sysdate-1/24/60 and a.knobstick_id not in  (select id from vnpt_esb_sknobsticks where create_at>=sysdate-3) " +
								" and a.sdk_version in ('2013-08-01')"
								+ " and not exists (select 1 from vnpt_esb_activities_service s where s.activities_id = b.id and s.error_code in (?,?,?))";
					
						PreparedStatement stmt = con.prepareStatement(sql);
						// The three excluded codes are bound as strings in the order the
						// placeholders appear in the NOT EXISTS clause.
						stmt.setString(1, "18");
						stmt.setString(2, "544101");
						stmt.setString(3, "544102");
						ResultSet rs = stmt.executeQuery();
						
						while (rs.next()){
							try{
								String centerCode="";
								String agencyCode="";
								// A null organ_code makes indexOf throw; the per-row catch below
								// then skips just that row.
								String code = rs.getString("organ_code");
								// A code containing W is treated as a center code and any other as
								// an agency code, so exactly one of the two is non-empty. For
								// example, W01 gives centerCode W01 and an empty agencyCode.
								if(code.indexOf("W")>=0){
									centerCode = code;
									agencyCode="";
									
								}else{
									agencyCode = code ;
									centerCode="";
								}
								
								// knobstick_id is passed as both request_id and knobstick_id, and
								// the activities id is passed as activity_id. A row whose
								// message_type is neither edoc nor status is read and ignored, and
								// the string returned by either handler is discarded.
								if(rs.getString("message_type").equals("edoc"))
									send2803.sendKnobstick( rs.getString("knobstick_id"), "2013-08-01",
											rs.getString("file_location"), rs.getString("content_sha256")
											, rs.getString("message_type"), rs.getString("knobstick_id")
											, "KnobstickService", rs.getString("id")
											, centerCode, agencyCode, "true");
								else{
									if(rs.getString("message_type").equals("status"))
										sendStatus2803.sendKnobstick( rs.getString("knobstick_id"), "2013-08-01",
											rs.getString("file_location"), rs.getString("content_sha256")
											, rs.getString("message_type"), rs.getString("knobstick_id")
											, "KnobstickService", rs.getString("id")
											, centerCode, agencyCode, "true");
								}
							}catch(Exception ex){
								// A failed row is only printed. It stays eligible on the next pass
								// unless it was stored or recorded under one of the excluded
								// codes.
								ex.printStackTrace();
							}
						}
						
						// Closed before the connection is released in the finally below.
						rs.close();
						stmt.close();
					
					} catch (Exception e) {
						e.printStackTrace();
					
					}
				}finally {
					// Close errors are swallowed so the pass still reaches the sleep.
					try {
						if(con!=null){
							con.close();
						}
					} catch (SQLException e) {
						
					}
				}
				
				System.out.println(new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date())+": sleep ...");
				Thread.sleep(5000);
			}catch(Exception ex1){
				// Failures outside the inner handling, such as getConnection, end up here. The
				// loop still waits five seconds before retrying, so an unavailable database is
				// polled at that interval.
				System.out.println(new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date())+":"+ex1.getMessage());
				Thread.sleep(5000);
				
			}
			
		}
		
	}
	
	/**
	 * Returns a new instance on every call, so callers never share an activityObject.
	 */
	public static SendKnobstickProcess2803Manual getInstance() {
		return new SendKnobstickProcess2803Manual();
	}
	/**
	 * Stores one received edoc: the sending record, its receivers and trace headers, one receiving
	 * record per distinct target, and the history rows. Returns "18|..." for a duplicate,
	 * otherwise the result of Utils.returnFail or Utils.returnBooleanSucess. activityObject is an
	 * instance field, reset at the start of each call; main creates one instance per
	 * polling pass.
	 */
	public String sendKnobstick(String request_id, String sdk_version,
			String filePath,String content_sha, String slot_type,
			String knobstick_id,String service, String activity_id,
			String centerCode, String agencyCode, String autoDeliver) {
		// Null when the property is unset. It is passed to every sender and receiver row written
		// below.
		String ESB_SYSTEM_CODE = System.getProperty("ESB.SYSTEM.CODE");
		String output = "";
		log.info("request_id: " + request_id + ",sdk_version: " + sdk_version + ",filePath:"+ filePath+",service:"+service+",activity_id: " + activity_id);
		
		
		Connection con = null;
		String subject = "";
		String prom_date_str = "";
		String tableName ="";
		
		// These business-document values are fixed and passed as they are to savesKnobstick.
		// bussinessDocType stays "0", which lets the response-for block further down run.
		String bussinessDocType="0";
		String sourceDocumentId ="";
		String paper ="";
		String documentType ="";
		String bussinessDocReason ="";
		String bussinessInfo ="";
		
		try {
			// The identifying fields are set before the connection and parse steps, so the catch
			// blocks can still record which activity failed if those steps throw.
			activityObject = new ActivityObject();
			activityObject.setRequestId(activity_id);
			activityObject.setSlotType(slot_type);
			activityObject.setKnobstickId(knobstick_id);
			activityObject.setService(service);
			con = OraConnection.getConnection();
			// Inserts are committed together when the connection is released; an SQL error rolls
			// back the rows already written. The per-table catch blocks below log and carry on.
			con.setAutoCommit(false);
			File file = new File(filePath);
			// File.length gives 0 for a missing file. That case is caught when FileInputStream
			// throws FileNotFoundException, which maps to code 544101.
			long length = file.length();
			
			InputStream inputStream = new FileInputStream(file);

			Ed ed;
			// The stream is closed whether or not parsing succeeds; a ParserException maps to code
			// 544102.
			try {
				ed = EdXmlParser.parse(inputStream);
			} finally {
				inputStream.close();
			}
			MessageHeader messageHeader = ed.getHeader().getMessageHeader();
			
			log.info("Load successfully for "+filePath+"; Ed "+ed.toString());
				
				activityObject.setRequestId(activity_id);
				activityObject.setSlotType(slot_type);
				activityObject.setKnobstickId(knobstick_id);
				// The sign number joins code number and notation with a slash: number 12 with
				// notation QD gives 12/QD, the same form as notation below.
				activityObject.setSignNumber(messageHeader.getCode().getCodeNumber()+"/"+messageHeader.getCode().getCodeNotation());
				activityObject.setSubject(messageHeader.getSubject());
				activityObject.setService(service);
				activityObject.setMessage("");
				
				//Lấy thông tin item
	 			String toes					= "";
				String codeNumber			= "";
				String codeNotation 		= "";
				String notation				= "";

		 				
				codeNumber			= messageHeader.getCode().getCodeNumber()	;	
				codeNotation 		= messageHeader.getCode().getCodeNotation()	;
				notation			= codeNumber+"/"+codeNotation;	
				
				// The count of To entries bounds every later per-target loop; a null To list
				// throws here and ends in the 544100 handler.
				int size = messageHeader.getToes().size();
				List<String>listTO = new ArrayList<String>();
				
				for(int j=0;j<size;j++){
					String organId 		= messageHeader.getToes().get(j).getOrganId();
					// listTO keeps target organ ids in header order, duplicates included, so later
					// loops can index it in step with getToes().
					listTO.add(organId);
					if(organId.compareTo(toes)>1) 
						toes += organId ;
					else
						toes = organId + toes;
				}
				
				output = "";
				log.info("request_id: " + request_id + ", output: " + output);
				subject = messageHeader.getSubject();
				// prom_date_str is reused later for the responded-to document's date, so its value
				// changes after the response-for block.
				prom_date_str = Dates.shortDate(messageHeader.getPromulgationInfo().getPromulgationDate());
				log.info("====================prom_date_str:"+prom_date_str);
				
				// The attachment count stays 0 when the Ed has no attachment list.
				int amount_att = 0;
		 		if (ed.getAttachments()!= null)
		 			amount_att=ed.getAttachments().size();
		 		
		 		String toCodeArr="";
		 		for(Object xt : listTO){
		 			// Builds a quoted, comma-separated list and doubles any single quote: targets
		 			// A and B'C give 'A','B''C' once the trailing comma is cut. With no targets it
		 			// stays empty.
		 			toCodeArr+="'"+String.valueOf(xt).replace("'", "''")+"',";
		 		}
		 		if(toCodeArr.endsWith(",")){
		 			toCodeArr = toCodeArr.substring(0, toCodeArr.length()-1);
		 		}
		 		// A match on notation, source organ, targets, request and promulgation date counts
		 		// as a duplicate. The call records code 18 and returns early, and the finally
		 		// block still commits that activity row.
		 		if(util.existEdhistoryUnique(con, notation, messageHeader.getFrom().getOrganId(), toCodeArr,request_id,messageHeader.getPromulgationInfo().getPromulgationDate())) {
		 			
		 			
		 			output = "Knobstick is duplicated for " + " sign_number = "+ notation+";sourceId = "+messageHeader.getFrom().getOrganId();
		 			activityObject.setMessage(activityObject.getMessage()+";"+"Error:"+output);
		 			activityObject.setErrorCode("18");
		 			activityObject.setErrorType("Client");		
		 			DBUtils.saveServiceActivity(con, activityObject);
		 				
		 			//Response
		 			return "18|" + output;
		 		}
		 		
		 		// tableName tracks the current step, so the SQLException handler can name the
		 		// table that failed; the per-target loops use their own table variable instead.
		 		tableName ="sKnobstick";
		 		
		 		util.savesKnobstick(con, request_id, sdk_version, length,
							subject, "edoc", notation,prom_date_str, amount_att, content_sha, "" ,bussinessDocType,bussinessDocReason,sourceDocumentId,paper,documentType,bussinessInfo,"","",-1);
		 					
		 		tableName ="receivers";
		 		// Receivers are taken from the whole header, not from the deduplicated target list
		 		// built later.
		 		util.save_sknobsticks_receivers2803(con, request_id, messageHeader);
		 	
		 		tableName ="sknobsticks_sender";
			 	String organId 		= messageHeader.getFrom().getOrganId();
			 	String organName 	= messageHeader.getFrom().getOrganName();
			 	
			 	// organId and organName are reused below for every receiving knobstick's sender
			 	// and FROM rows and for the edhistory source.
			 	util.save_sender_receiver(con, request_id, organId, organName, 0, "SKNOBSTICKS_SENDER", request_id,ESB_SYSTEM_CODE);
				
			 	//trace header
			 	TraceHeaderList traceHeaderList = ed.getHeader().getTraceHeaderList();
			 	tableName ="sknobsticks_sender_from";
			 	// The insert statement is passed in, so the same helper writes the
			 	// RKNOBSTICKS_FROM rows further down.
			 	util.save_sknobsticks_sender(con, request_id, organId, organName, "INSERT INTO VNPT_ESB_SKNOBSTICKS_FROM(ID,SKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)");
			 	
			 	// Trace headers are numbered from 1 in header order. A failed row is recorded as
			 	// 544526 and the loop moves on to the next header.
			 	if(traceHeaderList!=null && traceHeaderList.getTraceHeaders()!=null && traceHeaderList.getTraceHeaders().size()>0)
			 	for(int i=0;i<traceHeaderList.getTraceHeaders().size();i++){
			 		try{
			 			String organId_traceHeader = traceHeaderList.getTraceHeaders().get(i).getOrganId();
				 		Date timestamp = traceHeaderList.getTraceHeaders().get(i).getTimestamp();
				 			
						util.save_sknbstk_trace_headers(con, request_id, (i+1), organId_traceHeader, timestamp);
			 		}catch(Exception ex){
			 			ex.printStackTrace();
			 			log.info("request_id: " + request_id + "; Error: "+ex.getMessage());
			 			activityObject.setErrorCode("544526");
			 			activityObject.setErrorType("Client");
			 			activityObject.setMessage("save VNPT_ESB_SKNBSTK_TRACE_HEADERS; Request_Id: "+request_id+";Error:"+ex.getMessage()+";Header:"+messageHeader.getFrom().getOrganId());
			 			DBUtils.saveServiceActivity(con, activityObject);
			 		}
			 	}
			 				
			 	// Each target is also saved as a sending trace header. Numbering restarts at 1
			 	// here, and the promulgation date is used as the timestamp.
			 	for(int i=0;i<size;i++){
			 		try{
			 			util.save_sknbstk_trace_headers(con, request_id, (i+1), messageHeader.getToes().get(i).getOrganId(), messageHeader.getPromulgationInfo().getPromulgationDate());
			 		}catch(Exception ex){
			 			ex.printStackTrace();
			 			log.info("request_id: " + request_id + "; Error: "+ex.getMessage());
			 			activityObject.setErrorCode("544526");
			 			activityObject.setErrorType("Client");
			 			activityObject.setMessage("save VNPT_ESB_SKNBSTK_TRACE_HEADERS; Request_Id: "+request_id+";Error:"+ex.getMessage()+";Header:"+messageHeader.getFrom().getOrganId());
			 			DBUtils.saveServiceActivity(con, activityObject);
			 		}
			 	}
			 	
			 	/*Save organ source & target*/
			 	
			 	
			 	Map<String,String>listID = new HashMap<String,String>();
			 	// tmpToList works as a seen-set whose value equals its key. A target id equal to
			 	// the string "null" is never treated as seen, so it is processed every time it
			 	// appears.
			 	Map<String,String>tmpToList = new HashMap<String,String>();
			 	// one receiving knobstick per distinct target
			 	for(int i=0;i<size;i++){
			 		if(tmpToList.get(listTO.get(i))!=null && !tmpToList.get(listTO.get(i)).equals("null")){
			 			log.info(request_id+"-->tableName: " + tableName +"; we need ignore for this "+listTO.get(i)+"; because is duplicate....");
			 		}else{
			 			tmpToList.put(listTO.get(i), listTO.get(i));
			 			try{
			 				String target_code = messageHeader.getToes().get(i).getOrganId();
			 				String status_desc = "initial";
			 				// A result of -1 only changes status_desc: target X gives "To X is
			 				// invalidate", yet the receiving row is saved either way.
			 				int exists = util.checkUnitCode(con, "", target_code);
			 				if(exists==-1){
			 					status_desc = "To "+target_code+" is invalidate";
			 				}else{
			 					status_desc = "To is "+target_code+" correct";
			 				}
			 				// The new receiving id is kept per target code. The next loop reads it
			 				// back; a failed save here ends the call with an error.
			 				String id = util.saverKnobstick(con, request_id, sdk_version, length, subject, "edoc", notation, prom_date_str, amount_att, content_sha, target_code, status_desc, target_code);
			 				listID.put(target_code, id);
			 			}catch(Exception ex){
			 				ex.printStackTrace();
			 				log.info("request_id: " + request_id + "; Error: "+ex.getMessage());
			 				activityObject.setErrorCode("544526");
			 				activityObject.setErrorType("Client");
			 				activityObject.setMessage("save VNPT_ESB_rknobsticks; Request_Id: "+request_id+";Error:"+ex.getMessage()+";Header:"+messageHeader.getFrom().getOrganId());
			 				DBUtils.saveServiceActivity(con, activityObject);
			 				// After rethrowing, an SQLException reaches the 544105 handler, which
			 				// rolls back; any other exception reaches the 544100 handler, which
			 				// does not roll back.
			 				throw ex;
			 			}
			 		}
			 	}
			 	
			 	// Reset so this pass visits the same distinct targets, each at the index of its
			 	// first occurrence.
			 	tmpToList = new HashMap<String,String>();
			 	/*save data source and target to db*/
			 	for(int i=0;i<size;i++){
			 		// Tracks which receiving table is being written, so the catch below can name
			 		// it in the activity message.
			 		String table="";
			 		if(tmpToList.get(listTO.get(i))!=null && !tmpToList.get(listTO.get(i)).equals("null")){
			 			log.info(request_id+"-->tableName: " + table +"; we need ignore for this "+listTO.get(i)+"; because is duplicate....");
			 		}else{
			 		tmpToList.put(listTO.get(i), listTO.get(i));
			 		try{
			 			// Every distinct target has an entry in listID, because a failed save in
			 			// the previous loop ends the whole call.
			 			String knobstickId = listID.get(messageHeader.getToes().get(i).getOrganId());
			 			table = "VNPT_ESB_RKNOBSTICKS_SENDER";
			 			
    		 			log.info("request_id: " + request_id + ";table: " + table);
    		 				
    		 			// Sender and agency rows use the header position plus one as their order:
    		 			// targets A, A, B give orders 1 and 3.
    		 			util.save_receiver(con, knobstickId, organId, organName, i+1, "RKNOBSTICKS_SENDER", request_id,ESB_SYSTEM_CODE);
    		 			String organId_to 		= messageHeader.getToes().get(i).getOrganId();
    			 		String organName_to 	= messageHeader.getToes().get(i).getOrganName();
    			 		
    			 		table = "VNPT_ESB_RKNOBSTICKS_RECEIVER";
    			 		log.info("request_id: " + request_id +";organId_to:"+organId_to+";organName_to:"+organName_to+";table: " + table);
    			 		// The receiver row always uses order 0.
    			 		util.save_receiver(con, knobstickId, organId_to, organName_to, 0, "RKNOBSTICKS_RECEIVER", request_id,ESB_SYSTEM_CODE);
    			 		
    			 		
    			 		table = "VNPT_ESB_RKNOBSTICKS_FROM";
    			 		log.info("request_id: " + request_id +";organId_to:"+organId_to+";organName_to:"+organName_to+";table: " + table);
    			 		util.save_sknobsticks_sender(con, knobstickId, organId, organName, "INSERT INTO VNPT_ESB_RKNOBSTICKS_FROM(ID,RKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)");
    			 		
    			 		
    			 		table = "VNPT_ESB_RKNOBSTICKS_AGENCIES";
    			 		log.info("request_id: " + request_id +";organId_to:"+organId_to+";organName_to:"+organName_to+";table: " + table);
    			 		util.save_receiver(con, knobstickId, organId_to, organName_to, i+1, "RKNOBSTICKS_AGENCIES", request_id,ESB_SYSTEM_CODE);
    			 		
    			 		// Trace headers for the receiving knobstick are numbered from 0 here. A
    			 		// failed one is recorded as 544526 and the rest are still saved.
    			 		if(traceHeaderList!=null && traceHeaderList.getTraceHeaders()!=null && traceHeaderList.getTraceHeaders().size()>0){
    			 			for(int k2=0;k2<traceHeaderList.getTraceHeaders().size();k2++){
    			 				try{
    			 					String traceHeader_organId 		= traceHeaderList.getTraceHeaders().get(k2).getOrganId();
        				 			Date traceHeader_date 			= traceHeaderList.getTraceHeaders().get(k2).getTimestamp();
        				 			util.save_rknobsticks_trace_headers(con, knobstickId, k2, traceHeader_organId, traceHeader_date);
    			 				}catch(Exception ex){
    			 					ex.printStackTrace();
    			 					log.info("request_id: " + request_id + "; Error: "+ex.toString());
    			 					activityObject.setErrorCode("544526");
    			 					activityObject.setErrorType("Client");
				        			activityObject.setMessage("save VNPT_ESB_RKNBSTK_TRACE_HEADERS; Request_Id: "+request_id+";Error:"+ex.getMessage()+";Header:"+messageHeader.getFrom().getOrganId());
				        			DBUtils.saveServiceActivity(con, activityObject);
    			 				}
    			 			}
    			 		}
    			 		table = "VNPT_ESB_RKNBSTK_TRACE_HEADERS";
    			 		log.info("request_id: " + request_id +";organId_to:"+organId_to+";organName_to:"+organName_to+";table: " + table);
    			 		// The target itself is added as a trace header, using its header position
    			 		// as order and the promulgation date as time.
    			 		util.save_rknobsticks_trace_headers(con, knobstickId, i, messageHeader.getToes().get(i).getOrganId(), messageHeader.getPromulgationInfo().getPromulgationDate());
			 		}catch(Exception ex){
			 			ex.printStackTrace();
			 			log.info("request_id: " + request_id + "; Error: "+ex.toString());
			 			activityObject.setErrorCode("544526");
			 			activityObject.setErrorType("Client");
			 			activityObject.setMessage("save "+table+"; Request_Id: "+request_id+";Error:"+ex.getMessage()+";Header:"+messageHeader.getFrom().getOrganId());
			 			DBUtils.saveServiceActivity(con, activityObject);
			 		}
			 		}
			 		
			 	}
			 	
			 	
				 //save for trust knobstick
			 	tableName = "EDHISTORY";
			 	// The returned id links the source, target and response-for rows written next.
			 	long edhistory_id = util.save_edhistory(con, codeNotation , codeNumber, messageHeader.getPromulgationInfo().getPromulgationDate() , prom_date_str, subject, messageHeader.getSteeringType(),codeNumber+"/"+codeNotation, request_id);
			 	log.info("edhistory_id :"+edhistory_id+"|| request_id:"+request_id);

			 	tableName = "edhistory_source";
			 	util.save_edhistory_source(con, edhistory_id, organId, messageHeader.getFrom().getOrganName(), messageHeader.getFrom().getOrganAdd(), 
		 				messageHeader.getFrom().getEmail(), messageHeader.getFrom().getOrganizationInCharge(), messageHeader.getFrom().getTelephone(), 
		 				messageHeader.getFrom().getFax(), messageHeader.getFrom().getWebsite(), messageHeader.getFrom().getTelephone(), request_id);
			 	
			    log.info("edhistory_id :"+edhistory_id);
			    // Deduplicated the same way, so only the first occurrence of each target is saved,
			    // with its header position as order.
			    tmpToList = new HashMap<String,String>();
 				for (int i = 0; i < size; i++) {
 					String table ="edhistory_target";
 					try{
 						if(tmpToList.get(listTO.get(i))!=null && !tmpToList.get(listTO.get(i)).equals("null")){
 							log.info(request_id+"-->tableName: " + table +"; we need ignore for this "+listTO.get(i)+"; because is duplicate....");
 						}else{
 							tmpToList.put(listTO.get(i), listTO.get(i));
 							String target_code = messageHeader.getToes().get(i).getOrganId();
 							util.save_edhistory_target(con,edhistory_id,i,target_code,messageHeader.getToes().get(i).getOrganName(),messageHeader.getToes().get(i).getOrganAdd(),messageHeader.getToes().get(i).getEmail(),messageHeader.getToes().get(i).getOrganizationInCharge(),
 							messageHeader.getToes().get(i).getTelephone(),messageHeader.getToes().get(i).getFax(),messageHeader.getToes().get(i).getWebsite(),request_id);
 						}
 						
					}catch(Exception ex){
						ex.printStackTrace();
						log.info("request_id: " + request_id + "; Error: "+ex.toString());
	 			 		activityObject.setErrorCode("544526");
	 			 		activityObject.setErrorType("Client");
	        			activityObject.setMessage("save edhistory_target; Request_Id: "+request_id+";Error:"+ex.getMessage()+";Header:"+messageHeader.getFrom().getOrganId());
	        			DBUtils.saveServiceActivity(con, activityObject);
					}
				
					
				}
				
			 	//save for trust message
				String res_orgid = "";
				String documentId = "";
				// Runs because bussinessDocType stays "0"; it records which earlier document this
				// message answers.
				if(! bussinessDocType.equals("1")){
				try {
					// Only the first ResponseFor entry is read; an empty list throws and lands in
					// the catch below. With no ResponseFor at all, empty ids and a null date are
					// saved.
					if (messageHeader.getResponseFor() != null){
					
					// When the responded-to date is null, prom_date_str keeps this message's own
					// formatted date from earlier, and that value is what gets saved.
					if (messageHeader.getResponseFor().get(0).getPromulgationDate() != null){
					// tra ve Date
					Date promDate = new Date();
					try{
					 // A strict day-first parse is tried first, with a lenient year-first pattern
					 // as fallback. If both fail, the exception reaches the catch below and no
					 // response-for row is written.
					 SimpleDateFormat dayFirst = new SimpleDateFormat("dd/MM/yyyy");
					 dayFirst.setLenient(false);
					 promDate = dayFirst.parse(messageHeader.getResponseFor().get(0).getPromulgationDate());
					}catch(Exception ex){
						ex.printStackTrace();
						promDate = new SimpleDateFormat("yyyy/MM/dd").parse(messageHeader.getResponseFor().get(0).getPromulgationDate());
					}
					// convert sang String
					try{
						prom_date_str = Dates.shortDate(promDate);
					}catch(Exception ex){
						ex.printStackTrace();
						// A date that Dates.shortDate cannot format is stored as null.
						prom_date_str = null;
					}
					}
					if (messageHeader.getResponseFor().get(0).getOrganId()!=null)
					 res_orgid = messageHeader.getResponseFor().get(0).getOrganId(); 
					if (messageHeader.getResponseFor().get(0).getCode()!=null)
					 documentId = messageHeader.getResponseFor().get(0).getCode() ; 
					}else{
						prom_date_str = null;
					}
					
					util.save_edhis_response_for(con, edhistory_id,res_orgid, documentId,prom_date_str, request_id);
					
			 		
					
					
				} catch (Exception ex) {
					// This failure is only logged, not recorded as an activity, and processing
					// goes on to the rule check.
					ex.printStackTrace();
					log.info("request_id: " + request_id + "; Error: "+ex.toString());
 			 		
				}
				}
				
				// The spam path flags the sending row as spam with status fail, records 544106 and
				// returns.
				if(output.equalsIgnoreCase("Spam message")){
					util.updateStatus(con, "UPDATE VNPT_ESB_SKNOBSTICKS SET SPAM = ? where ID=?", "1", request_id);
					util.updateStatus(con, "UPDATE VNPT_ESB_SKNOBSTICKS SET STATUS = ? where ID=?", "fail", request_id);
		 			output = Utils.returnFail("544106", "Spam message");
		 			activityObject.setErrorCode("544106");
		 			activityObject.setErrorType("Client");		 			
		 			activityObject.setMessage("Spam case");
		 			DBUtils.saveServiceActivity(con, activityObject);
					return  output;
				}else{
				
			 	// checkRules returns "0" when no rule is broken. Any other value gives 544106
			 	// "invalid law.", but the rows already written stay and are committed in the
			 	// finally block.
			 	String rules = util.checkRules(con, request_id,  messageHeader.getFrom().getOrganId(), notation , listTO,  messageHeader.getPromulgationInfo().getPromulgationDate(),"edoc");
			 	if(!rules.equalsIgnoreCase("0")){
			 		output = "Rule";
			 		log.info("RULEEEEEEEEEEEE ERROR  Rule!"+request_id);
			 	}
			 	log.info("Insert Database sucessfully!"+request_id);
			 	
			 	if(output.equalsIgnoreCase("Rule")){
			 		output = Utils.returnFail("544106", "invalid law.");
		 			activityObject.setErrorCode("544106");
		 			activityObject.setErrorType("Client");
		 			activityObject.setMessage("invalid law.");
		 			DBUtils.saveServiceActivity(con, activityObject);
		 			return output;
		 			
			 	}
			 	
			 	
			 	// On success the activity is recorded with message and error code both set to
			 	// done.
			 	output = Utils.returnBooleanSucess("0");
				activityObject.setMessage("done");
				activityObject.setErrorCode("done");
				activityObject.setErrorType("Client");
				DBUtils.saveServiceActivity(con, activityObject);
		}
		
			return output;
			
		} catch (FileNotFoundException e) {
				// 544101 is one of the codes the polling query skips, so a missing file is not
				// retried.
				output = Utils.returnFail("544101",e.toString());
				activityObject.setErrorCode("544101");
				activityObject.setErrorType("Client");
				activityObject.setMessage(e.toString());
				try {
					DBUtils.saveServiceActivity(con, activityObject);
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
				log.info("request_id: " + request_id + "; Error: "+e.getMessage());
				log.info("request_id: " + request_id + "; Error: "+e.toString());
		} catch (ParserException e) {
			// 544102 is also skipped by the polling query, so an unparsable file is not retried.
			output = Utils.returnFail("544102",e.toString());
			activityObject.setErrorCode("544102");
			activityObject.setErrorType("Client");
			activityObject.setMessage(e.toString());
			try {
				DBUtils.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			log.info("request_id: " + request_id + "; Error: "+e.getMessage());
			
		} catch (IOException e) {
			// 544103 is not among the skipped codes, so the row can be picked again on the next
			// pass while it is still inside the two-day window.
			output = Utils.returnFail("544103",e.toString());
			activityObject.setErrorCode("544103");
			activityObject.setErrorType("Client");
			activityObject.setMessage(e.toString());
			try {
				DBUtils.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			log.info("request_id: " + request_id + "; Error: "+e.getMessage());
			
		} catch (SQLException e) {
			output = Utils.returnFail("544105",e.toString());
			activityObject.setErrorCode("544105");
			activityObject.setErrorType("Client");		
			activityObject.setMessage(e.toString());
			// This message overwrites the one set on the line above, so the recorded text names
			// the failing step through tableName.
			activityObject.setMessage("save "+tableName+"; Request_Id: "+request_id+";Error:"+e.toString());
			try {
				if(con!=null){
					// The rollback comes before the activity is recorded, so the 544105 row is
					// kept by the commit in the finally block while the partial inserts are
					// discarded.
					con.rollback();
				}
				DBUtils.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			log.info("request_id: " + request_id + "; Error: "+e.getMessage());
			e.printStackTrace();
			
		} catch (Exception e) {
			// Any other failure is recorded as 544100 without a rollback, so rows inserted before
			// it are committed in the finally block.
			output = Utils.returnFail("544100",e.toString());
			activityObject.setErrorCode("544100");
			activityObject.setErrorType("Client");
			activityObject.setMessage(e.toString());
			try {
				DBUtils.saveServiceActivity(con, activityObject);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			log.info("request_id: " + request_id + "; Error: "+e.getMessage());
			
		} finally {
			// Runs on every path, including the early returns, and commits and closes the
			// connection. Errors from commit or close are ignored or printed.
			log.info("request_id: " + request_id + ", output: " + output);
			try {
				if(con!=null){
					try {
						// Commit sits in a try whose finally closes the connection, so it is
						// closed even when the commit throws.
						con.commit();
					} finally {
						con.close();
					}
				}
			} catch (SQLException e) {
				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only after one of the catch blocks, and returns the failure string that block
		// built.
		return output;
		
	}

}
