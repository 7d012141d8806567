/*
 * Deletes files from local disk whose paths come from three Oracle queries over the knobstick and
 * edoc tables, run one after another on a single statement. Each result set is closed before the
 * next executeQuery reuses the statement. A failure on one row is logged with that query's number
 * and the loop goes on to the next row, while a failure outside the row loops skips every query
 * still to run. The statement and the connection are closed in the finally block, each in its own
 * try, so a failed statement close does not stop the connection close.
 */
package com.briveren.esb;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.briveren.haroe.db.OraConnection;

public class DeleteFile {
    private static final Log log = LogFactory.getLog(DeleteFile.class);

    /** Runs the purge once (database through ./conf/dbpool.properties). */
    public static void main(String[] args) {
        delete();
    }

    public static void delete() {
        log.info("___ delete file");
        Connection con = null;
        Statement stmt = null;
        try {
            con = OraConnection.getConnection();
            stmt = con.createStatement();
            ResultSet rs = null;
            // First pass: every file target recorded with this sdk_version value, whatever its age
            // or status.
            rs = stmt.executeQuery("select file_location from vnpt_esb_edc_fle_targets where sdk_version='2013-08-01'");
            while (rs.next()) {
                try {
                    String file = rs.getString(1);
                    File f = new File(file);
                    // A path that no longer exists is skipped without logging; a null path makes
                    // new File throw NullPointerException, which the per-row catch logs as " 1: ".
                    if (f.exists()) {
                        f.delete();
                    }
                } catch (Exception ex) {
                    log.error(" 1: " + ex.getMessage());
                }
            }
            rs.close();

            // Second pass: files of sent knobsticks in status 'done' that have at least one
            // receiver row and were created between 30 and 3 days before the database's current
            // time.
            rs = stmt.executeQuery("select d.file_location " +
                    " from vnpt_esb_sknobsticks a," +
                    " vnpt_esb_rknobsticks b," +
                    " vnpt_esb_edoc_files d " +
                    " where a.id=b.send_knobstick_id " +
                    " and a.id=d.knobstick_id " +
                    " and a.status='done'" +
                    " and  a.create_at<=sysdate-3" +
                    " and  a.create_at>=sysdate-30"
            );
            while (rs.next()) {
                try {
                    String file = rs.getString(1);
                    File f = new File(file);
                    if (f.exists()) {
                        f.delete();
                    }
                } catch (Exception ex) {
                    log.error(" 2: " + ex.getMessage());
                }
            }
            rs.close();

            // Third pass: receiver-side file locations where the send and receive rows are both
            // 'done', the receive row has available=0 and was created 5 to 30 days ago. The outer
            // NOT IN drops a send knobstick if any of its receivers is not 'done'; for example, a
            // send with one 'done' and one 'pending' receiver deletes nothing.
            String sql = "select r_file_location " +
                    " from (" +
                    " select d.id sid,a.id rid,e.file_location r_file_location,f.file_location s_file_location, d.status sstatus, a.status rstatus"  +
                    " from" +
                    "  vnptesb.vnpt_esb_rknobsticks a," +
                    "  vnptesb.vnpt_esb_rknobsticks_receiver b," +
                    "  vnptesb.vnpt_esb_rknobsticks_sender c," +
                    " vnptesb.VNPT_ESB_SKNOBSTICKS d," +
                    " vnptesb.VNPT_ESB_EDC_FLE_TARGETS e," +
                    " vnptesb.vnpt_esb_edoc_files f" +
                    " where a.id=b.rknobsticks_id" +
                    " and a.id=c.rknobsticks_id" +
                    " and a.send_knobstick_id=d.id " +
                    "  and d.id=e.EDOC_FILES_ID" +
                    " and e.edoc_files_id=f.knobstick_id" +
                    " and d.status='done' and a.status ='done' " +
                    " and a.available =0" +
                    " and a.create_at<=sysdate-5" +
                    " and a.create_at>=sysdate-30) where sid not in (" +
                    "select t1.send_knobstick_id from vnpt_esb_rknobsticks t1 where t1.status!='done')";

            rs = stmt.executeQuery(sql);
            log.info("___sql: "+sql);
            while (rs.next()) {
                try {
                    String file = rs.getString(1);
                    File f = new File(file);
                    if (f.exists()) {
                        f.delete();
                    }
                } catch (Exception ex) {
                    log.error(" 3: " + ex.getMessage());
                }
            }
            rs.close();
        } catch (Exception ex) {
            // Reached when connecting or running any of the three queries fails; the passes after
            // it are skipped.
            log.error(" ALL: " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                    log.error(" close stmt: " + ex.getMessage());
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception ex) {
                    log.error(" close con: " + ex.getMessage());
                }
            }
        }
    }
}
