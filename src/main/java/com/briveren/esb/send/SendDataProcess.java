/*
 * Reads a message file from disk, parses it into an EdXml object, validates its header, and writes
 * the message to the database. The writes cover a sent record with its receivers and sender, a
 * received record with its parties, then a target entry and a final status. All writes share one
 * pooled connection, taken after the file is parsed, and are committed explicitly; on SQLException
 * they are rolled back. Each outcome is also stored as a service activity through the
 * activityObject field, and the finally block commits and returns the connection to the pool.
 */
package com.briveren.esb.send;

import com.briveren.dvc.edxml.convert.EdXml;
import com.briveren.dvc.edxml.header.MessageHeader;
import com.briveren.dvc.edxml.util.PackAndUnPackEdxmlData;
import org.briveren.haroe.db.ConnectionPool;
import com.briveren.esb.db.DBUtils;
import com.briveren.esb.model.ActivityObject;
import com.briveren.esb.service.common.Utils;
import com.briveren.esb.validattion.ValidateHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * getInstance builds a new object on each call, so a caller that uses it once gets its own
 * activityObject and DBUtils rather than ones left over from another request.
 */
public class SendDataProcess {
    private static final Log log = LogFactory.getLog(SendDataProcess.class);
    /**
     * Filled in step by step during sendKnobstick, so values set early, such as slot type and
     * service, are carried into whichever outcome is saved.
     */
    private ActivityObject activityObject = new ActivityObject();
    private DBUtils util = new DBUtils();
    public static SendDataProcess getInstance() {
        return new SendDataProcess();
    }

    /**
     * Returns the Utils.returnSucess string, or Utils.returnFail with a code: 544101 when the file
     * is missing, 544102 on a ParseException, 544103 on other I/O errors, 544105 on database
     * errors, and 544106 for header validation, the rule check, or any other exception.
     */
    public String sendKnobstick(String request_id, String sdk_version, String filePath, String content_sha, String slot_type,
                                String knobstick_id, String service, String activity_id) {
        String output = "";
        // Read from a JVM system property on every call and passed to each save_sender_receiver
        // call; it is null when the property is not set.
        String ESB_SYSTEM_CODE = System.getProperty("ESB.SYSTEM.CODE");
        EdXml edXML = null;
        Connection conn = null;
        try {
            log.info("FilePath:" + filePath + ", slot type:" + slot_type);

            File file = new File(filePath);
            // Taken before the stream is opened; File.length gives 0 for a missing file, and the
            // FileInputStream constructor then throws FileNotFoundException, which yields 544101.
            long length = file.length();
            InputStream inputStream = new FileInputStream(file);
            try {
                String c = IOUtils.toString(inputStream);
                System.out.println(c);
                log.info(c);
                // The whole file is read as text before packing, and both the header and the body
                // manifest of the result are used later.
                edXML = PackAndUnPackEdxmlData.packEdxml(c);
                log.info(edXML.getHeader().getMessageHeader().getFieldDescription());
            } finally {
                // Closing in finally releases the file handle even when parsing throws, before any
                // database work starts.
                inputStream.close();
            }

            MessageHeader messageHeader = edXML.getHeader().getMessageHeader();
            log.info("Read file sucessfully! " + messageHeader.getFrom().toString());
            // The connection is opened only after the file has been read and parsed, so errors up
            // to this point leave conn null.
            conn = ConnectionPool.getInstance().getConnection();

            // The activity's request id comes from activity_id, not request_id.
            activityObject.setRequestId(activity_id);
            activityObject.setSlotType(slot_type);
            activityObject.setKnobstickId(knobstick_id);
            activityObject.setService(service);


            String toes = "";

            String codeNumber = "";
            if (edXML.getHeader().getMessageHeader().getProcess() != null) {
                codeNumber = edXML.getHeader().getMessageHeader().getProcess().getFieldCode();
            }
            String codeNotation = "";
            if (edXML.getHeader().getMessageHeader().getProcess() != null) {
                codeNotation = edXML.getHeader().getMessageHeader().getProcess().getReceiptCode();
            }
            String notation = "";

            List<String> listTO = new ArrayList<String>();

            if (messageHeader != null) {
                // validateDVC returns "0" when the header passes; any other string is the error
                // text stored in the activity and returned with code 544106.
                String rerult = ValidateHeader.validateDVC(messageHeader);
                if (!rerult.equalsIgnoreCase("0")) {
                    output = Utils.returnFail("544106", rerult);
                    activityObject.setMessage(rerult);
                    activityObject.setErrorCode("544106");
                    activityObject.setErrorType("Client");
                    // The failure is recorded and the method returns before any message rows are
                    // written; the finally block still commits this activity row.
                    util.saveServiceActivity(conn, activityObject);
                    return output;
                }
                String organId = messageHeader.getTo().getOrganId();
                // toes is still empty here, and String.compareTo against "" returns the other
                // string's length, so both branches give organId alone; for example "G01" gives 3
                // and takes the first branch.
                if (organId.compareTo(toes) > 1) {
                    toes = toes + organId;
                } else {
                    toes = organId + toes;
                }
                // listTO ends up with at most one entry, the destination organ id, and is handed
                // to checkRules.
                listTO.add(toes);
                String valid = "0";
                if (!valid.equalsIgnoreCase("0")) {
                    output = "Spam message";
                }
            }

            // subject and prom_date_str stay empty when the header has no process block.
            String subject = "";
            if (edXML.getHeader().getMessageHeader().getProcess() != null) {
                subject = edXML.getHeader().getMessageHeader().getProcess().getProcessCode();
            }
            String prom_date_str = "";
            if (edXML.getHeader().getMessageHeader().getProcess() != null) {
                prom_date_str = edXML.getHeader().getMessageHeader().getProcess().getDate();
            }
            // Stores the sent record keyed by request_id with the file length, the count of
            // manifest references, the content hash and the destination in toes; the trailing
            // empty strings and -1 are passed as fixed values.
            util.savesKnobstick(conn, request_id, sdk_version, length, subject, slot_type, notation, prom_date_str,
                        edXML.getBody().getManifest().getReferences().size(), content_sha, toes, "", "", "", "",
                        "", "", "", "",
                        -1);


            // Receivers are taken from messageHeader inside DBUtils; the insert statement is
            // passed in as text.
            util.save_sknobsticks_receivers_dvc(conn, request_id, messageHeader,
                        "INSERT INTO VNPT_ESB_SKNOBSTICKS_RECEIVERS(ID,SKNOBSTICKS_ID,SKNOBSTICKS_RECEIVER_NO,CODE,NAME) VALUES(?,?,?,?,?)");
                
            String organId = messageHeader.getFrom().getOrganId();
            String organName = messageHeader.getFrom().getOrganName();
            // The role strings passed here and below tell the rows apart: sender of the sent
            // record here, then sender, receiver and agencies of the received record.
            util.save_sender_receiver(conn, request_id, organId, organName,
                        0, "SKNOBSTICKS_SENDER", request_id, ESB_SYSTEM_CODE);
            util.save_sknobsticks_sender(conn, request_id, organId, organName,
                        "INSERT INTO VNPT_ESB_SKNOBSTICKS_FROM(ID,SKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)");
            String target_code = messageHeader.getTo().getOrganId();

            // saverKnobstick returns the id of the new received record, and the rows below are
            // keyed by that id while still carrying request_id.
            String id = util.saverKnobstick(conn, request_id, sdk_version, length, subject, slot_type,
                        notation, prom_date_str, edXML.getBody().getManifest().getReferences().size(), content_sha,
                        target_code, "", target_code);

            String knobstickId = id;
            util.save_sender_receiver(conn, knobstickId, organId, organName,
                        0, "RKNOBSTICKS_SENDER", request_id, ESB_SYSTEM_CODE);

            String organId_to = messageHeader.getTo().getOrganId();
            String organName_to = messageHeader.getTo().getOrganName();
            util.save_sender_receiver(conn, knobstickId, organId_to, organName_to,
                        0, "RKNOBSTICKS_RECEIVER", request_id, ESB_SYSTEM_CODE);
            util.save_sknobsticks_sender(conn, knobstickId, organId, organName,
                        "INSERT INTO VNPT_ESB_RKNOBSTICKS_FROM(ID,RKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)");
            util.save_sender_receiver(conn, knobstickId, organId_to, organName_to,
                        0, "RKNOBSTICKS_AGENCIES", request_id, ESB_SYSTEM_CODE);

            if (output.equalsIgnoreCase("Spam message")) {
                util.updateStatus(conn, "UPDATE VNPT_ESB_SKNOBSTICKS SET SPAM = ? where ID=?",
                            "1", request_id);
                util.updateStatus(conn, "UPDATE VNPT_ESB_SKNOBSTICKS SET STATUS = ? where ID=?",
                            "fail", request_id);
                output = Utils.returnFail("544106", "Spam message");
                conn.commit();
                return output;
            }
            // The process date must match yyyy/MM/dd; a value that does not raises ParseException,
            // handled as 544102. A missing process block passes null instead of a date.
            String rules = util.checkRules(conn, request_id, messageHeader.getFrom().getOrganId(),
                        notation, listTO, messageHeader.getProcess() != null ? new SimpleDateFormat("yyyy/MM/dd").parse(messageHeader.getProcess().getDate()) : null,
                        slot_type);
            // A failed rule check does not stop the writes: the record is still marked done and
            // committed, and only then is the 544106 "invalid law." result returned.
            if (!rules.equalsIgnoreCase("0")) {
                output = "Rule";
            }
            log.info("AAAA: " + knobstick_id + " " + "3.0.201608" + "," + file.getName() + "," + file.getPath());
            util.save_target(conn, knobstick_id, "3.0.201608", file.getName(), file.getPath());
            util.updateStatus(conn, "UPDATE VNPT_ESB_SKNOBSTICKS SET STATUS = ? where ID=?", "done",
                        request_id);
            // Committing here makes every insert and the done status permanent before the rule
            // outcome is looked at.
            conn.commit();
            log.info("Insert Database sucessfully!" + request_id);
            if (output.equalsIgnoreCase("Rule")) {
                output = Utils.returnFail("544106", "invalid law.");
                conn.commit();
                return output;
            }
            // The success activity is written after the commit and is committed by the finally
            // block.
            output = Utils.returnSucess();
            activityObject.setMessage("OK");
            activityObject.setErrorCode("OK");
            activityObject.setErrorType("Client");
            util.saveServiceActivity(conn, activityObject);
        } catch (FileNotFoundException e) {
            output = Utils.returnFail("544101", e.getMessage());
            activityObject.setMessage(e.getMessage());
            activityObject.setErrorCode("544101");
            activityObject.setErrorType("Client");
            try {
                util.saveServiceActivity(conn, activityObject);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            log.error(e.getMessage());
            log.error(e);
        } catch (ParseException e) {
            e.printStackTrace();
            output = Utils.returnFail("544102", e.getMessage());
            e.printStackTrace();
            log.error(e.getMessage());
            activityObject.setMessage(e.getMessage());
            activityObject.setErrorCode("544102");
            activityObject.setErrorType("Client");
            try {
                util.saveServiceActivity(conn, activityObject);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        } catch (IOException e) {
            output = Utils.returnFail("544103", e.getMessage());
            e.printStackTrace();
            activityObject.setMessage(e.toString());
            activityObject.setErrorCode("544103");
            activityObject.setErrorType("Client");
            try {
                util.saveServiceActivity(conn, activityObject);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            log.error(e.getMessage());
        } catch (SQLException e) {
            try {
                // Rollback discards the uncommitted inserts of this call; the failure activity is
                // then written on the same connection and committed in finally.
                conn.rollback();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            output = Utils.returnFail("544105", e.getMessage());
            activityObject.setMessage(e.getMessage());
            activityObject.setErrorCode("544105");
            activityObject.setErrorType("Client");
            try {
                util.saveServiceActivity(conn, activityObject);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            log.error(e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            output = Utils.returnFail("544106", e.getMessage());
            activityObject.setMessage(e.getMessage());
            activityObject.setErrorCode("544106");
            activityObject.setErrorType("Client");
            try {
                if (conn != null)
                    util.saveServiceActivity(conn, activityObject);
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        } finally {
            // Commit runs before close, and the nested finally returns the connection to the pool
            // even if the commit throws; any exception here is printed and leaves output
            // unchanged.
            log.info("request_id:" + request_id + ",output:" + output);
            try {
                try {
                    conn.commit();
                } finally {
                    ConnectionPool.closeConnection(conn);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return output;
    }
}
