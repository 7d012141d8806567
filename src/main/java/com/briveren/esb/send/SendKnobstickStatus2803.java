/*
 * Reads a status XML file, checks its header, and records it as a send record and a receive
 * record, each with its sender, receiver and history rows. It then packs the parsed status into a
 * new file next to the input. sendKnobstick is the single entry point and returns a
 * Utils.returnSucess or Utils.returnFail string, using codes 544101 to 544106 by failure kind. All
 * writes share one pooled connection with auto-commit off and are committed together before
 * packing. Only an SQLException triggers a rollback.
 */
package com.briveren.esb.send;

import com.briveren.edxml.Status;
import com.briveren.edxml.builder.BuildException;
import com.briveren.edxml.header.MessageStatus;
import com.briveren.edxml.header.StatusHeader;
import com.briveren.edxml.parser.ParserException;
import com.briveren.edxml.parser.StatusXmlParser;
import org.briveren.haroe.db.ConnectionPool;
import com.briveren.esb.db.DBUtils;
import com.briveren.esb.service.common.Utils;
import com.briveren.esb.validattion.ValidateHeaderStatus2803;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SendKnobstickStatus2803 {
	private static final Log log = LogFactory.getLog(SendKnobstickStatus2803.class);

    /**
     * Returns a new object on every call; the class has no instance fields, so any instance
     * behaves the same.
     */
    public static SendKnobstickStatus2803 getInstance() {
        return new SendKnobstickStatus2803();
    }

    /**
     * The file at filePath must already exist. request_id keys every send-side row and appears in
     * the logs; sdk_version and the file size go into both records. The result is a Utils success
     * or fail string, except for the plain text returned when the parser yields null.
     */
    public String sendKnobstick(String request_id, String sdk_version, String filePath) {
        String output = "";
        // Read on each call, and null when the property is unset; it is passed as the system code
        // to the sender_receiver and receiver rows.
        String ESB_SYSTEM_CODE = System.getProperty("ESB.SYSTEM.CODE");
        Connection conn = null;
        try {
            // One pooled connection carries every write below; the finally block hands it back to
            // ConnectionPool on each exit, including the early returns.
            conn = ConnectionPool.getInstance().getConnection();
            // With auto-commit off, the saves below are committed together by conn.commit(), and a
            // SQL failure partway is rolled back.
            conn.setAutoCommit(false);
            DBUtils util = new DBUtils();
            File file = new File(filePath);
            // The size is taken before opening. For a missing file it is 0, but the
            // FileInputStream on the next lines then throws FileNotFoundException, so that 0 is
            // never saved.
            long length = file.length();
            Status status;
            // Try-with-resources closes the stream as soon as parsing ends, before any database
            // work starts.
            try (InputStream inputStream = new FileInputStream(file)) {
                status = StatusXmlParser.parse(inputStream);
            }
            // A null parse result gets a plain message instead of a returnFail string; nothing has
            // been written at this point.
            if (status == null) {
            	log.error("File format is not valid. request_id:" +request_id);
                return "File format is not valid.";
            } else {
                StatusHeader header = status.getHeader();

                //---01.Check Vaildate input -------//
                if (header != null) {
                    // Any result other than "0" (compared ignoring case) is treated as the error
                    // text and returned under code 544106; a missing header gets the same code.
                    String rerult = ValidateHeaderStatus2803.validate(header);
                    if (!rerult.equalsIgnoreCase("0")) {
                        output = Utils.returnFail("544106", rerult);
                        return output;
                    }

                } else {
                    output = Utils.returnFail("544106", "Header is missing");
                    return output;
                }
                MessageStatus messageStatus = header.getMessageStatus();
                
                // The status description becomes the subject of the send record, the receive
                // record and the history row.
                String subject = messageStatus.getDesciption();
                
                //012. INSERT INTO VNPT_ESB_SKNOBSTICKS
                util.savesKnobstick(conn,request_id, sdk_version, length,
                        subject, "status",
                        messageStatus.getResponseFor().getCode(), 
                        "", 0, "",
                        "", "",
                        "",
                        "", "",
                        "", "",
                        messageStatus.getStatusCode(), messageStatus.getStaffInfo().toString(), -1);
                
                // The responseFor organ is the receiver; its id feeds the receiver-status, sender,
                // receiver, agency, target and response-for rows.
                String organId = messageStatus.getResponseFor().getOrganId();
                String organCode = messageStatus.getResponseFor().getCode();
                // The receiver's display name comes from a database lookup by organId, not from
                // the message, and is reused for the receiver and agency rows.
                String name = util.getNamebyID(conn, organId);
                //-----01. Save the receiver's status
                util.save_sknobsticks_receivers_status(conn, request_id, organId, name);
                
                //-----02. VNPT_ESB_SKNOBSTICKS_SENDER ---//
                String organFromId = messageStatus.getFrom().getOrganId();
    		  	// The From block names the organ that issued this status; its id and name go to
    		  	// sender_receiver, both FROM tables and the RKNOBSTICKS_SENDER row.
    		  	String organFromName = messageStatus.getFrom().getOrganName();
    		  	
    		  	// The SQL text is passed in, so one helper writes three tables. Send-side rows are
    		  	// keyed by request_id. The receive record saved later returns its own id,
    		  	// knobstickId, which keys the receiver, agency and RKNOBSTICKS_FROM rows.
    		  	util.save_sknobsticks_sender(conn,request_id,
                 		organId,organCode,
                 		"INSERT INTO VNPT_ESB_SKNOBSTICKS_SENDER(ID,SKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)");

                //-----03. VNPT_ESB_SENDER_RECEIVER ---//
                util.save_sender_receiver(conn,request_id,
               		 organFromId,
               		 organFromName,
               		 0,
               		 "SKNOBSTICKS_SENDER", request_id,ESB_SYSTEM_CODE);

                //-----04. VNPT_ESB_SKNOBSTICKS_FROM ---//
                util.save_sknobsticks_sender(conn,request_id,
               			organFromId,organFromName,
               		 	"INSERT INTO VNPT_ESB_SKNOBSTICKS_FROM(ID,SKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)");

                //5. ------VNPT_ESB_RKNOBSTICKS  RKNOBSTICKS_ID---//
                String knobstickId = util.saverKnobstick(conn,request_id,
                        sdk_version, length, subject,
                        "status", "",
                        "", 0,
                        "", "", "",
                        "");
                
                // ------6. VNPT_ESB_RECEIVER RKNOBSTICKS_SENDER---//
                util.save_receiver(conn,knobstickId, organFromId,
                 		organFromName, 0,
                 		"RKNOBSTICKS_SENDER", request_id,ESB_SYSTEM_CODE);
                                        
                //  ------7. VNPT_ESB_RECEIVER  RKNOBSTICKS_RECEIVER---//
                util.save_receiver(conn,knobstickId,organId,
                 		name, 0,
                 		"RKNOBSTICKS_RECEIVER", request_id,ESB_SYSTEM_CODE);
              
                //-----7. VNPT_ESB_RKNOBSTICKS_FROM---// 
                util.save_sknobsticks_sender(conn,knobstickId,
                 		organFromId,organFromName,"INSERT INTO VNPT_ESB_RKNOBSTICKS_FROM(ID,RKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)");

                //--8.VNPT_ESB_RKNOBSTICKS_AGENCIES --//  
                util.save_receiver(conn,knobstickId, organId,
                 		name, 0,
                 		"RKNOBSTICKS_AGENCIES", request_id,ESB_SYSTEM_CODE);

                //-------9. VNPT_ESB_ED_HISTORY--//
                long edhistory_id = util.save_edhistory(conn,"", "",
                         null, "",
                         subject, 0, "", request_id);
                 // edhistory_id is returned by the history row saved just before, so that row has
                 // to be written first; every source field is read from the From block.
                 util.save_edhistory_source(conn,edhistory_id, organFromId, 
                     			messageStatus.getFrom().getOrganName(), 
                     			messageStatus.getFrom().getOrganAdd(), 
                     			messageStatus.getFrom().getEmail(), 
                     			messageStatus.getFrom().getOrganizationInCharge(), 
                     			messageStatus.getFrom().getTelephone(), 
                     			messageStatus.getFrom().getFax(), 
                     			messageStatus.getFrom().getWebsite(), 
                     			messageStatus.getFrom().getTelephone(), request_id); 
                                 
                 // The target carries only the responseFor organ id at index 0; its other fields
                 // are empty strings.
                 util.save_edhistory_target(conn,edhistory_id, 0, messageStatus.getResponseFor().getOrganId(), 
                     			"", "", 
                     			"", "", 
                     			"", "", 
                     			"", request_id);

                 //------ 10. Save the document this status responds to------//
                 String prom_date_str = messageStatus.getResponseFor().getPromulgationDate();
                 
                 // The promulgation date is passed as the raw string from the message; it is not
                 // parsed here.
                 util.save_edhis_response_for(conn,edhistory_id,
                     		messageStatus.getResponseFor().getOrganId(),
                     		messageStatus.getResponseFor().getCode(), prom_date_str, request_id);
                 
                // This commit makes all the rows above visible at once. An exception from packing
                // that is caught below leaves them committed, because rollback happens only in the
                // SQLException handler.
                conn.commit();
                log.info("Insert Database sucessfully!" +request_id);
                // folder of the xml file
                String path = FilenameUtils.getPath(filePath);
 
                // FilenameUtils.getPath drops the prefix, so "/opt/wso2ei/data/2016/a.xml" gives
                // "opt/wso2ei/data/2016/" without the leading slash.
                PackingExchangeEdService packingObj = new PackingExchangeEdService();
                String newFile = packingObj.handlePackingStatus2803(status,path);
                log.info("NewFile is " + newFile);
                // Success is reported only after both the commit and the packing step have
                // finished.
                output = Utils.returnSucess();
            }

        } catch (FileNotFoundException e) {
            // This handler comes ahead of IOException, its superclass, so a missing input file
            // gets its own code, 544101.
            output = Utils.returnFail("544101", e.toString());
            e.printStackTrace();
            log.error(e.getMessage());
            log.error(e);
            return output;
        } catch (ParserException e) {
            output = Utils.returnFail("544102", e.toString());
            e.printStackTrace();
            log.error(e.getMessage());
            return output;
        } catch (IOException e) {
            output = Utils.returnFail("544103", e.toString());
            e.printStackTrace();
            log.error(e.getMessage());
            return output;
        } catch (BuildException e) {
            output = Utils.returnFail("544104", e.toString());
            e.printStackTrace();
            log.error(e.getMessage());
            return output;
        } catch (SQLException e) {
            // Rollback undoes the saves not yet committed. If the rollback itself fails, that is
            // only logged and the 544105 result is still returned.
            output = Utils.returnFail("544105", e.toString());
            log.error(e);
            e.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException ex) {
                    log.error(ex);
                }
            }
            return output;
        } finally {
            ConnectionPool.closeConnection(conn);
        }
        // Reached only when the success branch completes.
        return output;
    }

}
