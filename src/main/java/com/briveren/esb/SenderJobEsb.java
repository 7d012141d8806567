/*
 * Forwards pending documents to a remote send service and records the outcome in the database. The
 * entry points are mediate, which is the Synapse mediator hook, plus doStart and main. Each loads
 * the pending list from DBUtils and passes every entry to sendByCenter. For type "edoc",
 * sendByCenter parses the file and looks up each recipient organization in the agency and unit
 * tables, repacking the document through PackingExchangeEdService when any recipient matches. It
 * then sends the file through the shared, lazily created knobstickService, setting the row's
 * status to processing before the send and to done or fail after it.
 */
package com.briveren.esb;

import com.briveren.esb.job.db.DBUtils;
import com.briveren.esb.service.knobstick.PackingExchangeEdService;
import com.briveren.xml.base.builder.BuildException;
import com.briveren.xml.base.header.Organization;
import com.briveren.xml.base.parser.ParserException;
import com.briveren.xml.ed.Ed;
import com.briveren.xml.ed.header.MessageHeader;
import com.briveren.xml.ed.parser.EdXmlParser;
import com.vpcp.services.FileConfig;
import com.vpcp.services.KnobstickServiceImp;
import com.vpcp.services.VnptProperties;
import com.vpcp.services.model.SendEdocResult;
import com.miverex.knobstick.model.FileCenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;
import org.briveren.haroe.db.OraConnection;

public class SenderJobEsb extends AbstractMediator {
    private static final Log log = LogFactory.getLog(SenderJobEsb.class);
    /**
     * Shared by all calls and created on first use in sendByCenter from
     * ./resources/collaboration.properties; once set it is reused, so later changes to that file
     * are not read.
     */
    public static KnobstickServiceImp knobstickService = null;

    @Override
    public boolean mediate(MessageContext synCtx) {
        // One try wraps the whole loop, so an exception from any entry stops the remaining entries
        // of this run.
        try {
            List<FileCenter> listFileCenter = new ArrayList();

            listFileCenter = DBUtils.getGetFilebyCenter();
            for (FileCenter file : listFileCenter) {
                sendByCenter(file.getFile_location(), file.getType(), file.getRknobstickId(), file.getFromCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false tells Synapse to stop further mediation of the triggering message.
        return false;
    }

    public void doStart() {
        System.out.println(new Date());
        List<FileCenter> listFileCenter = new ArrayList();

        listFileCenter = DBUtils.getGetFilebyCenter();
        // The size check only guards the log line; an empty list would skip the loop anyway.
        if (listFileCenter.size() > 0) {
            log.info("********************************************************> list SEND TO VPCP: " +
                     listFileCenter.size());

            for (FileCenter file : listFileCenter) {
                // Each entry has its own try, so a failing entry is printed and the loop moves on,
                // unlike in mediate.
                try {

                    sendByCenter(file.getFile_location(), file.getType(), file.getRknobstickId(), file.getFromCode());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs one pass outside Synapse; the first exception from any entry ends it.
     */
    public static void main(String[] args) throws Exception {
        System.out.println(new Date());
        List<FileCenter> listFileCenter = new ArrayList();

        listFileCenter = DBUtils.getGetFilebyCenter();
        for (FileCenter file : listFileCenter) {
            sendByCenter(file.getFile_location(), file.getType(), file.getRknobstickId(), file.getFromCode());
        }
    }

    /**
     * Entries of any type other than "edoc" skip parsing and recipient lookup and are sent from
     * the original path. type must not be null, since equals is called on it.
     */
    public static void sendByCenter(String filePath, String type, String knobstickId, String fromCode) throws FileNotFoundException,
                                                                                                              ParserException,
                                                                                                              BuildException {
        log.info("___sendByCenter fromCode:" + fromCode + "   ," + knobstickId);
        if (type.equals("edoc")) {
            File file = new File(filePath);
            Long fileLength = file.length();
            //Parse file mau be roi
            InputStream inputStream = new FileInputStream(filePath);
            Ed ed;
            try {
                // Parsing finishes before the stream is closed in finally; a parse error
                // propagates to the caller as ParserException.
                ed = EdXmlParser.getInstance().parse(inputStream);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            MessageHeader messageHeader = (MessageHeader)ed.getHeader().getMessageHeader();

            PackingExchangeEdService pack = new PackingExchangeEdService();

            ArrayList<String> reject = new ArrayList<String>();
            Connection con = null;
            try {
                // One connection serves the lookups for all recipients and is closed in finally.
                con = OraConnection.getConnection();

                //reject
                log.info("______________ getToes size:" + messageHeader.getToes().size() + "_____________________");
                // For each recipient, counts agency rows with its code plus unit rows with its
                // code under the center code. A count above zero adds the recipient's organ ID to
                // reject, and a recipient listed twice in the header is added twice.
                for (int i = 0; i < messageHeader.getToes().size(); i++) {
                    try {
                        //Neeus mes se gui di khong chua code don vi ma TTM/bo ngay lap tuc
                        String sql =
                            "select count(*) from (select code from vnpt_esb_agencies where code=?" +
                            " union all select code from vnpt_esb_units where center_code=? " + "and code=?)";
                        // When ESB.SYSTEM.CODE is unset, null is bound; SQL equality with null
                        // matches no rows, so only the agency table decides.
                        String centerCode = System.getProperty("ESB.SYSTEM.CODE");

                        //dac biet bat gap soc trang STG
                        if (System.getProperty("ESB.SYSTEM.CODES") != null &&
                            System.getProperty("ESB.SYSTEM.CODES").indexOf("*") != -1) {
                            String allCenterCode = System.getProperty("ESB.SYSTEM.CODES").replace('*', '%');
                            log.info("$$$$___danh cho soc trang STG \'%.51.W00\' check :" +
                                     ((Organization) messageHeader.getToes().get(i)).getOrganId() + ":");
                            sql =
"select count(*) from (select code from vnpt_esb_agencies where code=?" +
" union all select code from vnpt_esb_units where center_code like ? " + "and code=?)";
                            centerCode = allCenterCode;
                        }

                        PreparedStatement stmt = con.prepareStatement(sql);
                        stmt.setString(1, ((Organization) messageHeader.getToes().get(i)).getOrganId());
                        stmt.setString(2, centerCode);
                        stmt.setString(3, ((Organization) messageHeader.getToes().get(i)).getOrganId());
                        ResultSet rs = stmt.executeQuery();

                        if (rs.next()) {
                            if (rs.getInt(1) > 0) {
                                log.info("************* reject:" + ((Organization) messageHeader.getToes().get(i)).getOrganId());
                                reject.add(((Organization) messageHeader.getToes().get(i)).getOrganId());
                            }
                        }
                        rs.close();
                        stmt.close();
                    } catch (Exception ex) {
                        log.error(ex.getMessage());
                        // Rethrowing reaches the outer catch, which returns without sending and
                        // without any status update for this entry.
                        throw ex;
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            } finally {
                try {
                    if (con != null) {
                        con.close();
                    }
                } catch (SQLException ex) {
                }
            }

            // Copies the matched IDs into the array form that handlePacking102 takes.
            String[] reject1 = new String[reject.size()];
            for (int i = 0; i < reject.size(); i++) {
                reject1[i] = reject.get(i).toString();
            }


            // With at least one match, handlePacking102 receives the parsed document, the matched
            // IDs and the directory from getFilePath. The name it returns is joined to that
            // directory, and the send below uses the joined path instead of the original file.
            if (reject.size() > 0) {
                String path = PackingExchangeEdService.getFilePath(type, "");
                String filenewPath = path + "/" + pack.handlePacking102(ed, reject1, path);
                filePath = filenewPath;
                log.info("___su dung new filenewPath: " + filenewPath);
            } else {
                log.info("___su dung old filePath: " + filePath);
            }
        }

        if (knobstickService == null) {
            // The config path is set before it is read, and being relative, it resolves against
            // the process working directory.
            com.vpcp.services.FileConfig.setFileConfig("./resources/collaboration.properties");
            VnptProperties vnptProperties =
                new VnptProperties(com.vpcp.services.FileConfig.getCollaborationPF());


            knobstickService = new KnobstickServiceImp(vnptProperties);
        }
        // Built by hand: fromCode "X1" with type "edoc" gives
        // {"from":"X1","servicetype":"eDoc","messagetype":"edoc"}, and servicetype stays "eDoc"
        // whatever the type.
        String JsonHeader = "";
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer = new StringBuffer();
        String servicetype = "eDoc";

        String from = fromCode;
        stringBuffer.append("{");
        stringBuffer.append("\"from\":\"" + from + "\"");
        stringBuffer.append(",\"servicetype\":\"" + servicetype + "\"");
        stringBuffer.append(",\"messagetype\":\"" + type + "\"");
        stringBuffer.append("}");
        JsonHeader = stringBuffer.toString();


        //****************gui sang VPCP***************

        try {
            // The row is marked processing before the send. Only SQLException is caught here, so
            // other exceptions from the send leave that status and reach the caller.
            DBUtils.updateStatus(knobstickId, "processing");

            SendEdocResult sendEdocResult = knobstickService.sendEdoc(JsonHeader, filePath);

            if (sendEdocResult != null) {
                // A doc ID that is null, empty or the text "null" counts as no ID. Such a result
                // is still recorded as done when its error description starts with the
                // duplicated-sign-number text; any other error is recorded as fail.
                if (sendEdocResult.getDocID() == null || sendEdocResult.getDocID().equals("") ||
                    sendEdocResult.getDocID().equals("null")) {
                    log.info(sendEdocResult.toString());
                    if (sendEdocResult.getErrorDesc() != null &&
                        sendEdocResult.getErrorDesc().startsWith("Knobstick is duplicated for  sign_number")) {
                        DBUtils.updateStatus(knobstickId, "done");
                    } else
                        DBUtils.updateStatus(knobstickId, "fail");
                    log.info("filePath:" + filePath + ";type:" + type + "; knobstick_id:" + knobstickId);
                    log.info("status:" + sendEdocResult.getStatus());
                    log.info("Desc:" + sendEdocResult.getErrorDesc());
                    log.info("DocID:" + sendEdocResult.getDocID());
                } else {

                    DBUtils.updateStatus(knobstickId, "done");
                    log.info("filePath:" + filePath + ";type:" + type + "; knobstick_id:" + knobstickId);
                    log.info("status:" + sendEdocResult.getStatus());
                    log.info("Desc:" + sendEdocResult.getErrorDesc());
                    log.info("DocID:" + sendEdocResult.getDocID());

                }

            } else {
                // A null result from sendEdoc is recorded as fail.
                DBUtils.updateStatus(knobstickId, "fail");
            }

        } catch (SQLException e) {
            // An SQLException from a status update is printed only, and the method returns
            // normally.
            e.printStackTrace();
        }

    }
}
