/*
 * Inserts three units whose ids start with t97, runs SchedulerConfig with the eraser task through
 * UnitMediatorsTest.run, and checks that only the deleted unit older than the limit is gone. clean
 * removes the t97 rows after each test so reruns start empty. exec commits when the pooled
 * connection has auto-commit off, so the task sees the rows.
 */
package com.briveren.esb.service.unit;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.briveren.haroe.db.ConnectionPool;
import org.junit.After;
import org.junit.Test;

/**
 * The housekeeping task as the ESB host's scheduled task runs it, against the database stand-in
 * (bin/start-db.sh, conf/dbpool.properties).
 */
public class SchedulerConfigTest {

    @After
    public void clean() throws Exception {
        exec("delete from vnpt_esb_units where id like 't97%'");
    }

    static void exec(String sql, Object... args) throws Exception {
        Connection conn = ConnectionPool.getInstance().getConnection();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            ps.executeUpdate();
            // Committing makes the inserted rows visible to the task's own connection.
            if (!conn.getAutoCommit()) {
                conn.commit();
            }
        } finally {
            ConnectionPool.closeConnection(conn);
        }
    }

    /**
     * modify_date is set ageMillis back from now, so a test can place a unit on either side of the
     * age limit.
     */
    static void unit(String id, String deleted, long ageMillis) throws Exception {
        exec("insert into vnpt_esb_units (id, code, name, deleted, modify_date) values (?, ?, ?, ?, ?)", id, id, id,
                deleted, new Timestamp(System.currentTimeMillis() - ageMillis));
    }

    @Test
    public void eraserRemovesOnlyOldDeletedUnits() throws Exception {
        long day = 24L * 60 * 60 * 1000;
        // Deleted and three days old, kept and three days old, deleted but new: only the first
        // should be erased.
        unit("t9701", "true", 3 * day);
        unit("t9702", "false", 3 * day);
        unit("t9703", "true", 0);

        UnitMediatorsTest.run(new SchedulerConfig(), "redis.type.method", "COLLECT_ERASER_UNITS_TASK");

        Connection conn = ConnectionPool.getInstance().getConnection();
        try (ResultSet rs = conn.createStatement().executeQuery(
                "select count(*), min(id) || max(id) from vnpt_esb_units where id like 't97%'")) {
            rs.next();
            assertEquals(2, rs.getInt(1));
            assertEquals("t9702t9703", rs.getString(2));
        } finally {
            ConnectionPool.closeConnection(conn);
        }
    }
}
