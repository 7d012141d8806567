/*
 * Runs each Redis-backed mediator the way a proxy would: run fills a Synapse message context with
 * alternating name and value properties, mediates and returns redis.get.result. Tests check that
 * result or read the Redis keys directly through jedis. Keys use t900x ids, and clean deletes them
 * and their hash fields after each test so reruns start empty. One test also writes rows to the
 * database, and another starts a local HTTP server that acts as a second center.
 */
package com.briveren.esb.service.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.briveren.esb.redis.pool.RedisPoolConnection;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.synapse.MessageContext;
import org.apache.synapse.core.axis2.Axis2MessageContext;
import org.apache.synapse.mediators.AbstractMediator;
import org.junit.After;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * The unit mediators as a proxy runs them: properties in, redis.get.result out, against the Redis
 * of bin/start-redis.sh.
 */
public class UnitMediatorsTest {

    /**
     * Every plain key the tests create; fields added to shared hashes are removed one by one in
     * clean.
     */
    private static final String[] KEYS = {"mercury:cs:t9001:c", "horae:clients:t9002:access", "horae:secs:t9003a:hmac",
            "horae:secs:t9003b:hmac", "horae:secs:acc:t9003:hmacs", "mercury:us:t9004p:u", "mercury:us:t9004c:u",
            "mercury:us:t9004p:c"};

    static String run(AbstractMediator mediator, String... props) throws Exception {
        MessageContext mc = new Axis2MessageContext(new org.apache.axis2.context.MessageContext(), null, null);
        // props are name, value pairs read two at a time, so an odd count fails on props[i + 1].
        for (int i = 0; i < props.length; i += 2) {
            mc.setProperty(props[i], props[i + 1]);
        }
        // mediate must return true, the Synapse signal to continue the flow.
        assertTrue(mediator.mediate(mc));
        return (String) mc.getProperty("redis.get.result");
    }

    static Jedis jedis() {
        // Borrowed from the pool; callers close it with try-with-resources, which hands it back.
        return RedisPoolConnection.getRedisPool().getResource();
    }

    @After
    public void clean() {
        try (Jedis j = jedis()) {
            j.del(KEYS);
            // Fields of the shared lookup hashes are removed one by one, leaving other entries in
            // place.
            j.hdel("mercury:center:cmap", "t9001", "T9001");
            j.hdel("mercury:center:tmap", "t9001", "T9001");
            j.hdel("mercury:center:amap", "t9001", "a9001");
            j.hdel("horae:clients:aid", "a9002");
        }
    }

    @Test
    public void centerAddressAndStatus() throws Exception {
        CenterIntRedisService center = new CenterIntRedisService();
        run(center, "redis.type.method", "SAVE", "center_id", "t9001", "center_name", "Center", "center_code", "T9001",
                "center_comm_via_mail", "false", "center_registered", "R", "center_type", "PUSH_CENTER",
                "center_account_id", "a9001");
        // After saving with account a9001, FIND_BYTYPE by account must name t9001.
        assertTrue(run(center, "redis.type.method", "FIND_BYTYPE", "find_type", "account", "find_term", "a9001")
                .contains(">t9001<"));
        // Address and online flag are updated by separate calls; GET_CENTER_STATUS must reflect
        // both, plus the STATIC type.
        run(center, "redis.type.method", "UPD_CENTER_ADD", "center_id", "t9001", "center_type", "STATIC",
                "center_type_address", "127.0.0.2");
        run(center, "redis.type.method", "UPD_CENTER_STATUS", "center_id", "t9001", "center_online", "true");

        String status = run(center, "redis.type.method", "GET_CENTER_STATUS", "center_id", "t9001");
        assertTrue(status, status.contains("<ngspSpec:address>127.0.0.2</ngspSpec:address>"));
        assertTrue(status, status.contains("<ngspSpec:tab>STATIC</ngspSpec:tab>"));
        assertTrue(status, status.contains("<ngspSpec:online>true</ngspSpec:online>"));

        // RESOLVE_CLIENT must report the same address and type for the center and its account.
        String resolved = run(center, "redis.type.method", "RESOLVE_CLIENT", "center_id", "t9001",
                "center_account_id", "a9001");
        assertTrue(resolved, resolved.contains("<ngspSpec:address>127.0.0.2</ngspSpec:address>"));
        assertTrue(resolved, resolved.contains("<ngspSpec:typeAddress>STATIC</ngspSpec:typeAddress>"));

        // DELETE must remove both the center hash and its account mapping.
        run(center, "redis.type.method", "DELETE", "center_id", "t9001");
        try (Jedis j = jedis()) {
            assertFalse(j.exists("mercury:cs:t9001:c"));
            assertNull(j.hget("mercury:center:amap", "a9001"));
        }
        // a center with no account, registration or mail setting is saved too
        run(center, "redis.type.method", "SAVE", "center_id", "t9001", "center_name", "Center", "center_code", "T9001",
                "center_type", "PUSH_CENTER");
        try (Jedis j = jedis()) {
            assertTrue(j.exists("mercury:cs:t9001:c"));
        }
    }

    @Test
    public void clientIpMatchByAccount() throws Exception {
        ClientAccessRedistService access = new ClientAccessRedistService();
        run(access, "redis.type.method", "SAVE", "client_id", "t9002", "client_aid", "a9002", "client_address",
                "127.0.0.5", "client_online", "true", "client_type", "AGENCY", "client_type_address", "STATIC");
        // the token job sends an empty client_id and the account id, as VnptEsbRedisCommon does
        assertTrue(run(access, "redis.type.method", "MATCH_IP_ACCESS", "client_id", "", "client_aid", "a9002",
                "client_address", "127.0.0.5").contains("<ngspSpec:ReturnValue xmlns:ngspSpec=\"http://www.esb-provider.example/service/spec\">true<"));
        assertTrue(run(access, "redis.type.method", "MATCH_IP_ACCESS", "client_id", "", "client_aid", "a9002",
                "client_address", "127.0.0.6").contains(">false<"));
        // an account bound to no client is not let through
        assertTrue(run(access, "redis.type.method", "MATCH_IP_ACCESS", "client_id", "", "client_aid", "a9099",
                "client_address", "127.0.0.5").contains(">false<"));
        // the account is free for the client that holds it, not for another one
        assertTrue(run(access, "redis.type.method", "VALID_ACCOUNT", "client_id", "t9002", "client_aid", "a9002").contains(">true<"));
        assertTrue(run(access, "redis.type.method", "VALID_ACCOUNT", "client_id", "t9009", "client_aid", "a9002").contains(">false<"));
    }

    @Test
    public void hmacSecretAndDeleteByAccount() throws Exception {
        HmacRedistService hmac = new HmacRedistService();
        // A fresh HmacSHA256 key in encoded form, shared by two records of account t9003.
        String secret = security.HmacShas.toString(security.HmacShas.generateHmac("HmacSHA256"), true);
        run(hmac, "redis.type.method", "SAVE", "id", "t9003a", "accountId", "t9003", "SecretKey", secret, "Active", "true");
        run(hmac, "redis.type.method", "SAVE", "id", "t9003b", "accountId", "t9003", "SecretKey", secret, "Active", "true");

        String got = run(hmac, "redis.type.method", "GET_SECRET", "hmac_id", "t9003a");
        // The expected answer is the key rebuilt from its encoded form and printed with the other
        // toString form.
        String raw = security.HmacShas.toString(security.HmacShas.generateHmacFromEncodedKey(secret, true));
        assertTrue(got, got.contains(">" + raw + "<"));

        // Deleting by account must report 0 and remove both records.
        assertTrue(run(hmac, "redis.type.method", "DEL_BY_ACCOUNTID", "hmac_aid", "t9003").contains(">0<"));
        try (Jedis j = jedis()) {
            assertFalse(j.exists("horae:secs:t9003a:hmac"));
            assertFalse(j.exists("horae:secs:t9003b:hmac"));
        }
    }

    @Test
    public void unitTreeDelete() throws Exception {
        UnitRedisService units = new UnitRedisService();
        run(units, "redis.type.method", "SAVE", "unit_id", "t9004p", "unit_pid", "0", "unit_code", "P", "unit_name", "Parent");
        // The child is saved under the parent; DELETE must remove its hash and its entry in the
        // parent's children set.
        run(units, "redis.type.method", "SAVE", "unit_id", "t9004c", "unit_pid", "t9004p", "unit_code", "C", "unit_name", "Child");
        assertTrue(run(units, "redis.type.method", "GET", "unit_id", "t9004c").contains("Child"));

        run(units, "redis.type.method", "DELETE", "unit_id", "t9004c");
        try (Jedis j = jedis()) {
            assertFalse(j.exists("mercury:us:t9004c:u"));
            assertFalse(j.sismember("mercury:us:t9004p:c", "t9004c"));
            // The parent's entry in the root set is not in KEYS, so it is removed here.
            j.srem("mercury:us:0:c", "t9004p");
        }
        // A unit that no longer exists gives an empty string, not null.
        assertEquals("", run(units, "redis.type.method", "GET", "unit_id", "t9004c"));
    }

    @Test
    public void unsubscribeAtAnotherCenterIsSignedWithThatCentersKey() throws Exception {
        final List<String> authorizations = new ArrayList<String>();
        // Binds to port 0 for a free port; the server records each Authorization header and gives
        // every request the same token answer.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            authorizations.add(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = "{\"get_session_token_result\":{\"credentials\":{\"session_token\":\"t\",\"secret\":\"c2VjcmV0\"}}}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        try (Jedis j = jedis()) {
            // Registers center T9006 with the server's address, key k9006 and a fresh secret, so
            // requests to it must be signed with these.
            j.hset("mercury:center:cmap", "T9006", "t9006");
            j.hset("mercury:cs:t9006:c", "host", "http://127.0.0.1:" + other.getAddress().getPort());
            j.hset("mercury:cs:t9006:c", "key", "k9006");
            j.hset("mercury:cs:t9006:c", "secret", security.HmacShas.toString(security.HmacShas.generateHmac("HmacSHA256"), true));
            run(new RegExAgencyService(), "redis.type.method", "HANDLE_UNSUBSCRIBE", "code", "T9006.A", "center_reg_on", "T9006");
            // These keys are not in KEYS, so they are removed inside the try.
            j.del("mercury:cs:t9006:c");
            j.hdel("mercury:center:cmap", "T9006");
        } finally {
            other.stop(0);
        }
        // the session token, then the unsubscribe
        assertEquals(2, authorizations.size());
        for (String authorization : authorizations) {
            // The second word of each header must start with the center's key and a colon.
            assertTrue(authorization, authorization.split(" ")[1].startsWith("k9006:"));
        }
    }

    @Test
    public void waitingNotificationListsOnlyWaitingKnobsticksOfTheAgency() throws Exception {
        // nanoTime makes the agency code unique per run, so rows from earlier runs never match.
        String code = "T9005." + System.nanoTime();
        try (Connection c = com.briveren.esb.db.OraConnection.getConnection()) {
            // Rows a to d are initial and available, fail and available, done, and fail but
            // unavailable; only a and b should be listed.
            for (String[] k : new String[][] {{"a", "initial", "1"}, {"b", "fail", "1"}, {"c", "done", "1"}, {"d", "fail", "0"}}) {
                try (PreparedStatement ps = c.prepareStatement("INSERT INTO VNPT_ESB_RKNOBSTICKS (ID, DELETED, STATUS, AVAILABLE, "
                        + "CREATE_AT) VALUES (?, 0, ?, ?, CURRENT_DATE)")) {
                    ps.setString(1, code + k[0]);
                    ps.setString(2, k[1]);
                    ps.setInt(3, Integer.parseInt(k[2]));
                    ps.executeUpdate();
                }
                // Each knobstick gets a receiver row carrying the agency code the router is asked
                // about.
                try (PreparedStatement ps = c.prepareStatement("INSERT INTO VNPT_ESB_RKNOBSTICKS_RECEIVER (ID, RKNOBSTICKS_ID, CODE) VALUES (1, ?, ?)")) {
                    ps.setString(1, code + k[0]);
                    ps.setString(2, code);
                    ps.executeUpdate();
                }
            }
            // Commit when auto-commit is off so the router's own connection sees the rows.
            if (!c.getAutoCommit()) {
                c.commit();
            }
        }
        String got = run(new IntergrationRouter(), "redis.type.method", "WAITING_NOTF", "agency_code", code);
        // The answer must name a and b and neither c nor d.
        assertTrue(got, got.contains(code + "a") && got.contains(code + "b"));
        assertFalse(got, got.contains(code + "c") || got.contains(code + "d"));
    }
}
