/*
 * Parses an EDXML document from a file, checks its message header, and stores the document, its
 * receivers, its sender and its first trace organ in the database over one pooled connection, with
 * one commit at the end. sendKnobstick returns a string built by Utils: either success, or a
 * failure code. 544106 means the header failed validation. The other codes are picked by exception
 * type: 544101 missing file, 544102 parse error, 544103 I/O, 544105 SQL (after a rollback) and
 * 544100 anything else. The finally block hands the connection back to the pool on every path.
 */
package com.briveren.esb.send;

import com.briveren.edxml.Ed;
import com.briveren.edxml.header.MessageHeader;
import com.briveren.edxml.header.TraceHeader;
import com.briveren.edxml.header.TraceHeaderList;
import com.briveren.edxml.parser.EdXmlParser;
import com.briveren.edxml.parser.ParserException;
import org.briveren.haroe.db.ConnectionPool;
import com.briveren.esb.db.DBUtils;
import com.briveren.esb.deliver.Dates;
import com.briveren.esb.file.FileReader;
import com.briveren.esb.service.common.Utils;
import com.briveren.esb.validattion.ValidateHeader2803;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SendKnobstickProcess2803 {
	
	private static final Log log = LogFactory.getLog(SendKnobstickProcess2803.class);
	
	/**
	 * Each call builds a new instance; the class holds no per-instance state, only the static
	 * logger.
	 */
	public static SendKnobstickProcess2803 getInstance ( ) {
		
		return new SendKnobstickProcess2803 ();
	 }
	
	/**
	 * request_id is passed to every save call and to the error log, so it ties all rows for one
	 * send together.
	 */
	public String sendKnobstick (String request_id,  String sdk_version, String filePath,
			String content_sha ) 
	{
		
		String output = "";
		FileReader fileReader = new FileReader();	
		
		Connection conn = null;
		// These values never change here and go straight into savesKnobstick; only
		// bussinessDocType is non-empty, set to "0".
		String bussinessDocType = "0";//văn bản bình thường
		String sourceDocumentId = "";
		String paper = "";//Giấy tờ đính kèm
		String documentType =  "";//Loại văn bản hình thành từ giấy tờ
		String bussinessDocReason = "";
		String bussinessInfo = "";
		
		try {
			conn = ConnectionPool.getInstance().getConnection();
			
			DBUtils util = new DBUtils();
		
			File file = new File(filePath);
			// The length is read before opening the file; if the file is absent, the
			// FileInputStream constructor throws FileNotFoundException, which maps to 544101.
			long length = file.length();
			InputStream inputStream = new FileInputStream(file);
			
			Ed ed = null;
			
			// Closing in finally releases the file handle even when parsing throws.
			try {
				ed = EdXmlParser.parse(inputStream);
			} finally {
				inputStream.close();
			}
				
			MessageHeader messageHeader = ed.getHeader().getMessageHeader();
			
			if (messageHeader.getFrom() != null) {
				System.out.println(messageHeader.getFrom().getOrganName());
			}
			
			System.out.println("DEBUG 1:" + messageHeader.getSubject());
			
			log.info ("Read file sucessfully! " + messageHeader.getSubject() );
			
			//Validate header 
			if (messageHeader != null ) {
				String rerult = ValidateHeader2803.validate(messageHeader);
				
				// The validator returns "0" for a valid header; any other string is used as the
				// error text, logged under 544106 as a client error, and returned before anything
				// is saved.
				if (! rerult.equalsIgnoreCase ("0")) {
					output = Utils.returnFail("544106", rerult);
					util.logErrKnobstick(conn, request_id, "vnptEsbB2bSendKnobstick",rerult ,"544106","Client");
					return output;
				}
				
			}
			
			String subject = messageHeader.getSubject ();
			
			String codeNumber = messageHeader.getCode ().getCodeNumber ();
			String codeNotation = messageHeader.getCode ().getCodeNotation ();
			
			// For example, codeNumber "12" and codeNotation "QD-UBND" give "12/QD-UBND".
			String notation = codeNumber + "/" + codeNotation;
			
			
			String prom_date_str = Dates.shortDate(messageHeader.getPromulgationInfo().getPromulgationDate());
			
			// Stays 0 when the document has no attachment list.
			int amount_att = 0;
			
			if (ed.getAttachments () != null ) {
				amount_att = ed.getAttachments ().size ();
			}
			
			// The document row is stored with type "edoc" and fixed empty strings and -1 for the
			// trailing fields.
			util.savesKnobstick(conn,
					request_id,
					sdk_version,
					length,
					subject ,
					"edoc",//type
					notation,
					prom_date_str,
					amount_att,
					content_sha,
					"",
					bussinessDocType,
					bussinessDocReason,
					sourceDocumentId,
					paper,
					documentType,
					 bussinessInfo,
					"",
					"",
					-1
					);
			
			//cap nhat thong info_dvnhan
          
			util.save_sknobsticks_receivers2803 ( conn,request_id, messageHeader);
			
			//update thong tin to_organ sender
			
            String organId = messageHeader.getFrom ().getOrganId ();
			
			String organName = messageHeader.getFrom ().getOrganName ();
			// The same helper writes to whichever table the SQL names; here it is the SENDER
			// table, below it is the FROM table.
			util.save_sknobsticks_sender (conn, request_id, organId, organName, 
					"INSERT INTO VNPT_ESB_SKNOBSTICKS_SENDER(ID,SKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)");
			
			TraceHeaderList traceHeaderList = ed.getHeader().getTraceHeaderList();
			
			//update thong tin to from 
			
			if( traceHeaderList != null) {
				if (traceHeaderList.getTraceHeaders() != null &&  traceHeaderList.getTraceHeaders().size() > 0) {
					// Only the first trace header's organ id is used, paired with the sender's
					// organName from the message header.
					String organId_traceHeader = ((TraceHeader) traceHeaderList.getTraceHeaders().get(0)).getOrganId();
				
					util.save_sknobsticks_sender (conn, request_id, organId_traceHeader, organName, 
								"INSERT INTO VNPT_ESB_SKNOBSTICKS_FROM(ID,SKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)");
				}
			}
			
			// This single commit covers all inserts above; a SQLException from any of them leads
			// to the rollback below.
			conn.commit ();
			
			log.info ("Insert Database sucessfully!" + request_id);
			
			output = Utils.returnSucess ();
			
		} catch (FileNotFoundException e) {	
			output = Utils.returnFail ("544101", e.getMessage());				
			e.printStackTrace();
			log.error (e.getMessage());
			log.error (e);
			
			return output;
		} catch (ParserException e) {
			output = Utils.returnFail ("544102", e.getMessage());
			e.printStackTrace();
			
			log.error (e.getMessage());
			return output;
		} catch (IOException e) {
			output = Utils.returnFail ("544103", e.getMessage());
			e.printStackTrace();
			
			log.error (e.getMessage());
			return output;
		} catch (SQLException e) {
			
			try {
				conn.rollback();
			} catch (SQLException e1) {				
				e1.printStackTrace();
			}
			
			output = Utils.returnFail ("544105", e.toString ());
			log.error (e);
			e.printStackTrace();		
			
			
			return output;
		}  catch (Exception e) {
			output = Utils.returnFail ("544100", e.toString ());	
			
			e.printStackTrace();
			
			log.error (e.getMessage());
			return output;
		} finally {
			
			ConnectionPool.closeConnection (conn);
		}
			// Reached only on success, since every catch block returns on its own.
			return output;
	}

}
