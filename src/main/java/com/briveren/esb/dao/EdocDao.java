/*
 * Reads document-exchange records from Oracle over connections from OraConnection and returns them
 * to callers as JSON text. Both query methods follow one path: pick one of two SQL variants by
 * accountType, bind parameters by position, map each row onto a model bean, serialize the list
 * with Jackson without nulls, re-parse it into a JSONArray and wrap it in an envelope with status,
 * ErrorCode, ErrorDesc and data. SQL, JSON and Jackson exceptions are caught and turned into a
 * FAIL envelope rather than thrown. The statement and connection are closed in finally. The
 * methods are static and share only the logger.
 */
package com.briveren.esb.dao;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.inet.api.internal.util.json.JSONArray;
import com.inet.api.internal.util.json.JSONException;
import com.inet.api.internal.util.json.JSONObject;
import com.briveren.syn.model.ReceivedEdoc;
import com.briveren.syn.model.SentEdoc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.briveren.haroe.db.OraConnection;

public class EdocDao {

    private static final Log log = LogFactory.getLog( EdocDao.class );

    public EdocDao() {
    }

    /**
     * Returns received documents still awaiting delivery, ordered by creation time. A row
     * qualifies when its sending record is done, it is available and not deleted, its status is
     * initial or fail, and it has at most 10 attempts. Rows are also matched on message type and
     * bucket.
     */
    public static String getReceivedEdocList(String centerCode, String messageType,String serviceType, String fromDate, String toDate,  String accountType ) {
        Connection con = null;
        PreparedStatement preparedStatement = null;
        List<ReceivedEdoc> list = new ArrayList<>();
        JSONObject responseDetailsJson = new JSONObject();
        ObjectMapper mapper = new ObjectMapper();


        String sql = "";
        try {
            con = OraConnection.getConnection();


            // A null or empty accountType is only logged. It then takes the non-CENTER branch,
            // because "CENTER".equals(null) is false.
            if (accountType == null || accountType.equals("")) {
                log.info("ACCOUNTTYPE ***************************** null ************" + accountType);
            }

            // CENTER: the receiver code must belong to any unit whose CENTER_CODE equals
            // centerCode, so one center sees the documents for all of its units.
            if( "CENTER".equals(accountType) ) {
                    sql = "SELECT a.id docId, "
                        + "       b.id Receiver_DocId, "
                        + "       b.CREATE_AT created_time, "
                        + "       b.COMPLETE_AT updated_time, "
                        + "       b.STATUS status, "
                        + "       b.STATUS status_desc, "
                        + "       b.TYPE messageType, "
                        + "       b.BUCKET serviceType, "
                        + "       d.CODE fromCode, "
                        + "       c.CODE toCode "
                        + "FROM vnpt_esb_sknobsticks a, "
                        + "     vnpt_esb_rknobsticks b, "
                        + "     vnpt_esb_rknobsticks_receiver c, "
                        + "     vnpt_esb_rknobsticks_from d "
                        + "WHERE a.id = b.send_knobstick_id "
                        + "  AND b.id = c.rknobsticks_id "
                        + "  AND b.id = d.rknobsticks_id "
                        + "  And b.TYPE = ? "
                        + "  and a.status='done' and b.available =1 and b.deleted = 0 "
                        + "  and b.BUCKET = ? "
                        + "  and b.status in ('initial','fail') and b.max_attempts <=10 "
                        + "  AND c.code IN "
                        + "    (SELECT e.code "
                        + "     FROM vnpt_esb_units e "
                        + "     WHERE e.CENTER_CODE = ? ) order by b.create_at";
            } else {
                    // Otherwise centerCode is matched directly as the receiver code, and that code
                    // must also appear in vnpt_esb_agencies.
                    sql = "SELECT a.id docId, "
                        + "       b.id Receiver_DocId, "
                        + "       b.CREATE_AT created_time, "
                        + "       b.COMPLETE_AT updated_time, "
                        + "       b.STATUS status, "
                        + "       b.STATUS status_desc, "
                        + "       b.TYPE messageType, "
                        + "       b.BUCKET serviceType, "
                        + "       d.CODE fromCode, "
                        + "       c.CODE toCode "
                        + "FROM vnpt_esb_sknobsticks a, "
                        + "     vnpt_esb_rknobsticks b, "
                        + "     vnpt_esb_rknobsticks_receiver c, "
                        + "     vnpt_esb_rknobsticks_from d "
                        + "WHERE a.id = b.send_knobstick_id "
                        + "  AND b.id = c.rknobsticks_id "
                        + "  AND b.id = d.rknobsticks_id "
                        + "  And b.TYPE = ? "
                        + "  and a.status='done' and b.available =1 and b.deleted = 0 "
                        + "  and b.BUCKET = ? "
                        + "  and b.status in ('initial','fail') and b.max_attempts <=10 "
                        + "  AND c.code =? and c.code in (select code from vnpt_esb_agencies) "
                        + " order by b.create_at";
            }

            log.info(sql + "| centerCode:" + centerCode + ",messagetype:" + messageType + ",fromDate:" + fromDate + ",toDate:" + toDate + ",accountType: " + accountType);
            // Both variants have exactly three placeholders in the same order (type, bucket, then
            // the center or receiver code), so these binds serve either query.
            preparedStatement = con.prepareStatement(sql);
            preparedStatement.setString(1, messageType);
            preparedStatement.setString(2, serviceType);
            preparedStatement.setString(3, centerCode);

            ResultSet rs = preparedStatement.executeQuery();
            while (rs.next()) {
                ReceivedEdoc receivedEdoc = new ReceivedEdoc();

                // docId is filled from the receiver-side id b.id, not from the sender's a.id.
                receivedEdoc.setDocId( rs.getString("Receiver_DocId") );
                receivedEdoc.setCreated_time(rs.getTimestamp("created_time"));
                receivedEdoc.setUpdated_time(rs.getTimestamp("updated_time"));
                receivedEdoc.setStatus(rs.getString("status"));
                // status_desc selects the same STATUS column again, so status and status_desc
                // always hold the same text.
                receivedEdoc.setStatus_desc(rs.getString("status_desc"));
                receivedEdoc.setMessageType(rs.getString("messageType"));
                receivedEdoc.setServiceType(rs.getString("serviceType"));
                // fromCode comes from the sender table d and toCode from the receiver table c. A
                // document with several receiver or sender rows yields one bean per combination
                // produced by the join.
                receivedEdoc.setFrom(rs.getString("fromCode"));
                receivedEdoc.setTo(rs.getString("toCode"));
                list.add(receivedEdoc);
            }
            rs.close();


            responseDetailsJson.put("status", "OK");
            responseDetailsJson.put("ErrorCode", "0");
            responseDetailsJson.put("ErrorDesc", "Thanh cong");
            log.info("ReceivedEdoc size: " + list.size());
            // NON_NULL drops null properties. For example, a row with a null COMPLETE_AT produces
            // an object without its updated-time property.
            mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            String dtoAsString = mapper.writeValueAsString(list);
            log.info(dtoAsString);

            // The Jackson text is parsed again so the array is embedded as a real JSON value in
            // this JSONObject rather than as a quoted string. An empty list serializes to [] and
            // still gives status OK.
            JSONArray jsonArray = new JSONArray(dtoAsString);
            responseDetailsJson.put("data", jsonArray);
            log.info(responseDetailsJson.toString());
            return responseDetailsJson.toString();

        } catch (SQLException | JSONException | JsonProcessingException e) {
            e.printStackTrace();
            log.error(e.getMessage());
            try {
                responseDetailsJson.put("status", "FAIL");
                responseDetailsJson.put("ErrorCode", "1");
                responseDetailsJson.put("ErrorDesc", e.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } finally {
            // The statement is closed first, then the connection. An exception while closing is
            // only printed.
            try {
                if (preparedStatement != null)
                    preparedStatement.close();
                if (con != null)
                    con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Reached only after a caught exception, because the success path returns inside the try.
        return responseDetailsJson.toString();
    }


    /**
     * Returns the delivery state, per receiver, of one sent document identified by docId, matched
     * on message type and bucket and limited to the caller's senders. When that join finds
     * nothing, it falls back to failed SendKnobstick activity records for the same document, so
     * the caller still gets rows describing the failed send.
     */
    public static String getSendEdocList(String centerCode, String messageType,String serviceType, String docId,  String accountType ) {
        Connection con = null;
        PreparedStatement preparedStatement = null;
        List<SentEdoc> list = new ArrayList<>();
        JSONObject responseDetailsJson = new JSONObject();
        ObjectMapper mapper = new ObjectMapper();


        String sql = "";
        try {
            con = OraConnection.getConnection();
            // Unlike the received list, the filter here is on the sender code d.code. In the
            // CENTER case it must belong to a unit of centerCode; otherwise it must equal
            // centerCode.
            if ("CENTER".equals(accountType)) {
                        // to_char turns both times into text such as yyyy/MM/dd HH24:mi:ss, so the
                        // beans carry strings rather than timestamps. A null COMPLETE_AT gives a
                        // null received_time.
                        sql = " SELECT a.id Sender_DocId,"
                            + "  b.id receiver_DocId, d.CODE fromCode, "
                            + " c.CODE toCode , a.NOTATION notation, a.title title, to_char(a.CREATE_AT,'yyyy/MM/dd HH24:mi:ss') sent_time, to_char(b.COMPLETE_AT,'yyyy/MM/dd HH24:mi:ss') received_time, "
                            + " a.STATUS send_status, "
                            +" a.STATUS send_status_desc, "
                            +" b.STATUS receive_status,"
                            + " b.STATUS receive_status_desc,"
                            +" b.TYPE messageType,"
                            + "  b.BUCKET serviceType FROM vnpt_esb_sknobsticks a,  vnpt_esb_rknobsticks b,"
                            +"  vnpt_esb_rknobsticks_receiver c, "
                            +" vnpt_esb_rknobsticks_from d "
                            + " WHERE a.id = b.send_knobstick_id "
                            + " AND b.id = c.rknobsticks_id"
                            +"  AND b.id = d.rknobsticks_id"
                            +"  And b.TYPE = ? and b.BUCKET = ? and a.id= ?"
                            +" AND d.code IN "
                            +" (SELECT e.code "
                            +" FROM vnpt_esb_units e "
                            +" WHERE e.CENTER_CODE = ? ) order "
                            +" by a.CREATE_AT";
            } else {
                        sql = " SELECT a.id Sender_DocId,"
                            + "  b.id receiver_DocId, d.CODE fromCode, "
                            + " c.CODE toCode , a.NOTATION notation, a.title title, to_char(a.CREATE_AT,'yyyy/MM/dd HH24:mi:ss') sent_time, to_char(b.COMPLETE_AT,'yyyy/MM/dd HH24:mi:ss') received_time, "
                            + " a.STATUS send_status, "
                            +" a.STATUS send_status_desc, "
                            +" b.STATUS receive_status,"
                            + " b.STATUS receive_status_desc,"
                            +" b.TYPE messageType,"
                            + "  b.BUCKET serviceType FROM vnpt_esb_sknobsticks a,  vnpt_esb_rknobsticks b,"
                            +"  vnpt_esb_rknobsticks_receiver c, "
                            +" vnpt_esb_rknobsticks_from d "
                            + " WHERE a.id = b.send_knobstick_id "
                            + " AND b.id = c.rknobsticks_id"
                            +"  AND b.id = d.rknobsticks_id"
                            +"  And b.TYPE = ? and b.BUCKET = ? and a.id= ?"
                            +" AND d.code = ? "
                            +" order "
                            +" by a.CREATE_AT";

            }

            log.info(sql + "| centerCode:" + centerCode + ",messagetype:" + messageType + ",docid:" + docId + ", accountType: " + accountType);
            log.error(sql + "| centerCode:" + centerCode + ",messagetype:" + messageType + ",docid:" + docId + ", accountType: " + accountType);
            // Both variants bind four placeholders in this order: type, bucket, docId as a.id,
            // then centerCode.
            preparedStatement = con.prepareStatement(sql);
            preparedStatement.setString(1, messageType);
            preparedStatement.setString(2, serviceType);
            preparedStatement.setString(3, docId);
            preparedStatement.setString(4, centerCode);


            ResultSet rs = preparedStatement.executeQuery();
            // Set once any row comes back from the main query. It alone decides whether the
            // fallback query runs.
            boolean has = false;

            while (rs.next()) {
            has = true;
            SentEdoc sentEdoc = new SentEdoc();
                sentEdoc.setSenderDocId( rs.getString("Sender_DocId") );
                sentEdoc.setReceiverDocId( rs.getString("receiver_DocId") );

                sentEdoc.setFromCode(rs.getString("fromCode"));
                sentEdoc.setToCode(rs.getString("toCode"));

                // Labels such as messagetype and servicetype differ in case from the SQL aliases.
                // JDBC column-label lookup is case-insensitive, so they still resolve.
                sentEdoc.setMessageType(rs.getString("messagetype"));
                sentEdoc.setNotation(rs.getString("notation"));
                sentEdoc.setReceivedTime(rs.getString("received_time"));
                sentEdoc.setSentTime(rs.getString("sent_time"));
                sentEdoc.setTitle(rs.getString("title"));
                sentEdoc.setServiceType(rs.getString("servicetype"));
                sentEdoc.setSendStatus(rs.getString("send_status"));
                sentEdoc.setSendStatusDesc(rs.getString("send_status_desc"));
                sentEdoc.setReceiveStatus(rs.getString("receive_status"));
                sentEdoc.setReceiveStatusDesc(rs.getString("receive_status_desc"));
                list.add(sentEdoc);
            }
            rs.close();

            log.error("close rs ...");
            responseDetailsJson.put("status","OK");
            responseDetailsJson.put("ErrorCode","0");
            responseDetailsJson.put("ErrorDesc","Thanh cong");


            // The fallback binds in a different order: centerCode first as organ_code, then docId
            // as KNOBSTICK_ID. distinct removes rows repeated by the three-table join. Only
            // activities whose error code is neither OK nor done are returned.
            if(!has) {  //khong co thong bao guischeduler trang thai
                sql = "select distinct to_char(a.created_time,'yyyy/MM/dd HH24:mi:ss') created_time, b.ERROR_CODE,b.MESSAGE,b.SERVICE,"
                +"c.KNOBSTICK_ID,c.SLOT_TYPE,c.SIGN_NUMBER,c.SUBJECT from VNPT_ESB_ACTIVITIES a, "
                +"VNPT_ESB_ACTIVITIES_SERVICE b, VNPT_ESB_ACTIVITIES_METADATA c "
                +"where a.id = b.ACTIVITIES_ID  "
                +"and a.id = c.ACTIVITIES_ID  "
                +"and a.organ_code=?   "
                +"and c.KNOBSTICK_ID=?   "
                +"and a.action='SendKnobstick'  "
                +"and b.error_code!='OK'  "
                +"and b.error_code!='done' ";
                log.info(sql);
                log.error(sql);
                // The first statement is closed before the variable is reused. finally closes only
                // the statement the variable holds at that point, so without this line the first
                // statement would stay open.
                preparedStatement.close();
                preparedStatement = con.prepareStatement(sql);
                preparedStatement.setString(1,centerCode);
                preparedStatement.setString(2,docId);

                rs = preparedStatement.executeQuery();
                while (rs.next()) {
                    SentEdoc sentEdoc = new SentEdoc();
                        // Receiver fields are set to empty strings rather than null, so NON_NULL
                        // serialization keeps them in the output. The receive status is forced to
                        // FAIL.
                        sentEdoc.setSenderDocId(rs.getString("knobstick_id"));
                        sentEdoc.setReceiverDocId("");
                        sentEdoc.setFromCode("");
                        sentEdoc.setToCode("");
                        sentEdoc.setMessageType(rs.getString("SLOT_TYPE"));
                        sentEdoc.setNotation(rs.getString("SIGN_NUMBER"));
                        sentEdoc.setReceivedTime("");
                        sentEdoc.setSentTime(rs.getString("created_time"));
                        sentEdoc.setTitle(rs.getString("SUBJECT"));
                        sentEdoc.setServiceType(rs.getString("SERVICE"));
                        sentEdoc.setSendStatus(rs.getString("ERROR_CODE"));
                        sentEdoc.setSendStatusDesc(rs.getString("message"));
                        sentEdoc.setReceiveStatus("FAIL");
                        sentEdoc.setReceiveStatusDesc("FAIL");
                        list.add(sentEdoc);
                }
                rs.close();
                log.error("close resultset ...");
                responseDetailsJson.put("status","OK");
                responseDetailsJson.put("ErrorCode","0");
                responseDetailsJson.put("ErrorDesc","Thanh cong");
            }
            // Same serialization path as the received list: null fields are dropped and the
            // Jackson text is re-parsed into a JSONArray under data.
            mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            String dtoAsString = mapper.writeValueAsString(list);
            log.info( dtoAsString);

            JSONArray jsonArray = new JSONArray(dtoAsString);
            responseDetailsJson.put("data", jsonArray);
            log.info(responseDetailsJson.toString());
            return responseDetailsJson.toString();


        } catch (SQLException | JSONException | JsonProcessingException e) {
            e.printStackTrace();
            log.error(e);
            // A failure returns status FAIL, ErrorCode 1 and the exception text. Any rows already
            // collected are dropped because data is never set.
            try {
                responseDetailsJson.put("status", "FAIL");
            responseDetailsJson.put("ErrorCode", "1");
            responseDetailsJson.put("ErrorDesc", e.toString());
        }catch (JSONException e1) {
        e1.printStackTrace();
    }
}
        finally {
            // Closes whichever statement the variable holds at this point, then the connection.
            // Exceptions here are only printed.
            try {
        if (preparedStatement != null)
            preparedStatement.close();
        if (con != null)
            con.close();
        } catch (SQLException e) {
        e.printStackTrace();
    }

}

        // Reached only after a caught exception, because the success path returns inside the try.
        return responseDetailsJson.toString();
        }

    public static void main(String args[]) {
}
}
