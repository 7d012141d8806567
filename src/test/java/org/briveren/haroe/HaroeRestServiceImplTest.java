/*
 * Deploys `src/main/webapp` in an embedded Jetty on a free local port and calls it over HTTP.
 * Calls are either signed with the client SDK's signer (`signed`, `tokenCall`, `agencyCall`) or
 * unsigned front calls whose identity travels in headers (`front`). `start` seeds Redis and the
 * database with a center account and an agency account that share one secret, a center, an agency,
 * units and one received knobstick `r-haroe-1` whose stored file holds `<edXML/>`. `stop` closes
 * the server and the shared Jedis. Static `base`, `server` and `jedis` are set once and shared by
 * all tests. Most calls first fetch a session token and sign with a secret derived from it.
 */
package org.briveren.haroe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briveren.api.request.ApiServiceRequest;
import com.briveren.api.service.HoraeCredentials;
import com.briveren.api.service.SigningAlgorithm;
import com.briveren.api.service.VNPTSigner;
import com.briveren.api.utils.UniqueKeys;
import com.briveren.esb.service.horae.util.HmacShas;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

import org.briveren.haroe.db.OraConnection;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * The REST service as web.xml deploys it (Jetty + Jersey), called over HTTP with requests signed by the client
 * SDK's VNPTSigner, against the local Redis, the database stand-in and the ESB host (bin/start-esb.sh). Each
 * request carries the headers the ESB front adds (orig_http_method, orig_request_uri).
 */
public class HaroeRestServiceImplTest {

    /**
     * Access key of the center account `ACC`; its Redis hmac hash and its HMAC table row both
     * point at `ACC` and `SECRET`.
     */
    static final String KEY = "AKHAROETEST";
    /** HMAC secret (Base64); its first byte names no algorithm, so the SDK uses it as it is. */
    static final String SECRET = Base64.getEncoder().encodeToString(new byte[] {(byte) 0xAB, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
            11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31});
    static final String ACC = "acc-haroe-test";
    static final String APP = "app-haroe-test";
    static final String PRD = "prd-haroe-test";
    static final String CNT = "cnt-haroe-test";
    /**
     * One center code shared by the center, the units, the knobstick's `TO_CODE`, its receiver row
     * and the front headers, so the cleanup deletes by it at once.
     */
    static final String CENTER_CODE = "000.00.99.H99";
    /** An agency account with its own access key (same secret). */
    static final String KEY_AG = "AKHAROEAGENCY";
    static final String ACC_AG = "acc-haroe-agency";
    static final String AG = "ag-haroe-test";
    static final String AG_CODE = "000.99.99.G99";

    /** Actions the SDK sends as GET; the others it posts. */
    static final java.util.List<String> GET_ACTIONS = java.util.Arrays.asList("ListAgency", "ReceiveKnobsticks", "GetKnobstick",
            "CheckSendKnobstickStatus", "UnsubscribeAgency", "GetVersion", "ListUnits", "ListRoutePath");

    /**
     * Set in `start` and read by `Request`, `post` and the tests; `base` stays null until the
     * server has started.
     */
    static Server server;
    static String base;
    static Jedis jedis;

    @BeforeClass
    public static void start() throws Exception {
        // A fresh temporary data folder is used unless one is given; `document` writes under it,
        // and the send tests expect files outside it to be refused.
        if (System.getProperty("Dir.DataFile") == null) {
            System.setProperty("Dir.DataFile", java.nio.file.Files.createTempDirectory("haroe-data").toString());
        }
        // One connection to the local Redis on the default port, used by seeding and assertions
        // and closed in `stop`.
        jedis = new Jedis("127.0.0.1", 6379);
        // Both accounts are seeded active and unlocked, each with an hmac hash that names the
        // account and `SECRET`.
        jedis.hmset("horae:secs:" + KEY + ":hmac", map("accountId", ACC, "secret", SECRET, "active", "true"));
        jedis.hmset("horae:accounts:" + ACC + ":acc", map("active", "true", "locked", "false", "username", "haroe", "name", "Haroe test"));
        // The app name, which `Request` sends in `x-horae-app-name`, maps to product `PRD`; the
        // product's sets list both accounts and both keys.
        jedis.hset("horae:products:nmap", APP, PRD);
        jedis.sadd("horae:product:" + PRD + ":accs", ACC);
        jedis.sadd("horae:product:" + PRD + ":hmacs", KEY);
        jedis.hmset("horae:secs:" + KEY_AG + ":hmac", map("accountId", ACC_AG, "secret", SECRET, "active", "true"));
        jedis.hmset("horae:accounts:" + ACC_AG + ":acc", map("active", "true", "locked", "false", "username", "agency", "name", "Agency test"));
        jedis.sadd("horae:product:" + PRD + ":accs", ACC_AG);
        jedis.sadd("horae:product:" + PRD + ":hmacs", KEY_AG);
        // Ties `ACC_AG` to agency `AG`, whose hash names a parent;
        // `agencyGetsItselfReceivesAndRequestsASlot` expects the agency code and that parent id in
        // its reply.
        jedis.hset("mercury:agency:amap", ACC_AG, AG);
        jedis.hmset("mercury:as:" + AG + ":a", map("id", AG, "pid", "ag-haroe-parent", "aid", ACC_AG, "name", "Test agency",
                "code", AG_CODE, "mail", "a@test.example", "comm_via_mail", "true"));
        jedis.hmset("mercury:as:ag-haroe-parent:a", map("id", "ag-haroe-parent", "pid", "0", "name", "Parent agency", "code", "000.99.00.G00"));
        jedis.hset("mercury:sdk:" + AG + ":v", "edoc", "3.0.201608");
        // Ties the center account to `CNT`; for this account `getAgencyOfACenterAccountIsRefused`
        // expects 400.
        jedis.hset("mercury:center:amap", ACC, CNT);
        jedis.sadd("mercury:slot:types", "edoc");
        jedis.hset("mercury:sdk:" + CNT + ":v", "edoc", "3.0.201608");
        // Only `u-haroe-1` is put in Redis here; `u-haroe-2` exists only as a database row until
        // `unsubscribeAUnitLoadedFromTheDatabase` loads it.
        jedis.hmset("mercury:us:u-haroe-1:u", map("id", "u-haroe-1", "pid", "", "code", "UNIT.HAROE.1", "name", "Unit one",
                "mail", "u1@test.example", "centerCode", CENTER_CODE, "version", "1", "deleted", "false",
                "modifyDate", new java.util.Date().toString()));
        // Center hash of `CNT`; `sessionTokenIsIssuedAndStored` expects its `online` field to read
        // true after a token is issued.
        jedis.hmset("mercury:cs:" + CNT + ":c", map("id", CNT, "code", CENTER_CODE, "name", "Test center", "mail", "c@test.example",
                "host", "127.0.0.1", "secret", "s", "key", "k", "encrypt_key", "e"));
        try (Connection con = OraConnection.getConnection()) {
            // Delete-then-insert keeps reruns from meeting existing rows; both keys store the same
            // secret, encoded by `HmacShas.toString` as an HmacSHA256 key.
            for (String k : new String[] {KEY, KEY_AG}) {
                sql(con, "DELETE FROM VNPT_ESB_HMACS WHERE ID = ?", k);
                sql(con, "INSERT INTO VNPT_ESB_HMACS (ID, ACCOUNT_ID, ACTIVE, ALGORITHM, SECRET_KEY) VALUES (?, ?, 'true', 'HmacSHA256', ?)",
                        k, KEY.equals(k) ? ACC : ACC_AG, HmacShas.toString(new SecretKeySpec(Base64.getDecoder().decode(SECRET), "HmacSHA256"), true));
            }
            // Clearing units and pending units by center code also removes rows that earlier runs
            // registered through the register tests.
            sql(con, "DELETE FROM VNPT_ESB_UNITS WHERE CENTER_CODE = ?", CENTER_CODE);
            sql(con, "DELETE FROM VNPT_ESB_PUNITS WHERE CENTER_CODE = ?", CENTER_CODE);
            sql(con, "DELETE FROM VNPT_ESB_AGENCIES WHERE ID = ?", AG);
            sql(con, "INSERT INTO VNPT_ESB_AGENCIES (ID, PID, CODE, NAME, ACCOUNT_ID) VALUES (?, 'ag-haroe-parent', ?, 'Test agency', ?)", AG, AG_CODE, ACC_AG);
            // The config row is inserted only when the table is empty, so an existing config is
            // kept as it is.
            try (java.sql.ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM VNPT_ESB_CONFIG_AD_CONFIG")) {
                rs.next();
                if (rs.getInt(1) == 0) {
                    sql(con, "INSERT INTO VNPT_ESB_CONFIG_AD_CONFIG (CONFIG_ID, REQUIRED_ATT_EDOC, VALIDATE_DOC_DATE) VALUES ('1', 'true', 30)");
                }
            }
            sql(con, "DELETE FROM VNPT_ESB_CENTERS WHERE ID = ?", CNT);
            sql(con, "INSERT INTO VNPT_ESB_CENTERS (ID, NAME, CODE, ACCOUNT_ID) VALUES (?, 'Test center', ?, ?)", CNT, CENTER_CODE, ACC);
            // This temporary file is the stored document of `s-haroe-1`;
            // `receiveGetAndAcknowledgeAKnobstick` expects its Base64 back as the data.
            java.io.File file = java.io.File.createTempFile("haroe", ".edxml");
            file.deleteOnExit();
            java.nio.file.Files.write(file.toPath(), "<edXML/>".getBytes(StandardCharsets.UTF_8));
            // Receiver and sender rows are removed before the knobstick row they reference, and
            // the knobstick before its file row is replaced.
            for (String t : new String[] {"VNPT_ESB_RKNOBSTICKS_RECEIVER", "VNPT_ESB_RKNOBSTICKS_SENDER"}) {
                sql(con, "DELETE FROM " + t + " WHERE RKNOBSTICKS_ID = ?", "r-haroe-1");
            }
            sql(con, "DELETE FROM VNPT_ESB_RKNOBSTICKS WHERE ID = ?", "r-haroe-1");
            sql(con, "DELETE FROM VNPT_ESB_EDOC_FILES WHERE ID = ?", "s-haroe-1");
            sql(con, "INSERT INTO VNPT_ESB_EDOC_FILES (ID, KNOBSTICK_ID, FILE_NAME, FILE_LOCATION, MESSAGE_TYPE, SDK_VERSION) "
                    + "VALUES ('s-haroe-1', 's-haroe-1', 'doc.edxml', ?, 'edoc', '3.0.201608')", file.getAbsolutePath());
            // `r-haroe-1` starts as `initial`, is addressed to `CENTER_CODE`, and points through
            // `SEND_KNOBSTICK_ID` at file row `s-haroe-1`; `LENGTH` 8 is the byte length of
            // `<edXML/>`.
            sql(con, "INSERT INTO VNPT_ESB_RKNOBSTICKS (ID, DELETED, SEND_KNOBSTICK_ID, NOTATION, TITLE, CREATE_AT, TYPE, STATUS, "
                    + "MAX_ATTEMPTS, DELIVERED, AVAILABLE, VERSION_SDK, TO_CODE, LENGTH) VALUES ('r-haroe-1', 0, 's-haroe-1', '1/TEST', "
                    + "'Test document', CURRENT_DATE, 'edoc', 'initial', 3, 0, 1, '3.0.201608', ?, 8)", CENTER_CODE);
            sql(con, "INSERT INTO VNPT_ESB_RKNOBSTICKS_RECEIVER (ID, RKNOBSTICKS_ID, CODE, NAME) VALUES (1, 'r-haroe-1', ?, 'Test center')", CENTER_CODE);
            sql(con, "INSERT INTO VNPT_ESB_RKNOBSTICKS_SENDER (ID, RKNOBSTICKS_ID, CODE, NAME) VALUES (1, 'r-haroe-1', 'SENDER.1', 'Sender')");
            sql(con, "INSERT INTO VNPT_ESB_UNITS (ID, PID, NAME, CODE, MAIL, CENTER_CODE, DELETED, VERSION, MODIFY_DATE) "
                    + "VALUES ('u-haroe-1', 'p-haroe', 'Unit one', 'UNIT.HAROE.1', 'u1@test.example', ?, 'false', 1, CURRENT_DATE)", CENTER_CODE);
            // `u-haroe-2` has no mail and carries an SDK version where `u-haroe-1` has a modify
            // date.
            sql(con, "INSERT INTO VNPT_ESB_UNITS (ID, PID, NAME, CODE, CENTER_CODE, DELETED, VERSION, SDK_VERSION) "
                    + "VALUES ('u-haroe-2', 'p-haroe', 'Unit two', 'UNIT.HAROE.2', ?, 'false', 1, '2013-08-01')", CENTER_CODE);
        }
        // The connector keeps Jetty's default port 0, so the system picks a free port, bound to
        // the loopback address only.
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        // With parent loader priority, the web app loads classes from the test classpath before
        // its own.
        webapp.setParentLoaderPriority(true);
        server.setHandler(webapp);
        server.start();
        // Built only after `start`, since the real port is known only once the connector is open.
        base = "http://127.0.0.1:" + connector.getLocalPort();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
        jedis.close();
    }

    /**
     * Reads arguments in key/value pairs: `map("a","1","b","2")` gives {a=1, b=2}, and a repeated
     * key keeps its last value. An odd count throws on the missing value, and no arguments give an
     * empty map.
     */
    static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Binds each argument with `setObject` at positions 1, 2, … and runs the statement on the
     * caller's connection, which stays open.
     */
    static void sql(Connection con, String sql, Object... args) throws Exception {
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            ps.executeUpdate();
        }
    }

    /** A request of the client SDK with the given parameters. */
    static class Request extends ApiServiceRequest {
        /**
         * Access key used for signing; `sessionToken(key)` and `agencyCall` replace it with
         * `KEY_AG` before `signed` runs.
         */
        String key = KEY;

        /**
         * The `Action` parameter picks GET or POST through `GET_ACTIONS`; a fresh nonce is added
         * to each request, and the SDK version is fixed. The app-name header can be overwritten
         * afterwards, as `sessionTokenForUnknownApplication` does.
         */
        Request(String path, String... params) {
            setEndpoint(URI.create(base));
            setResourcePath(path);
            setServiceName(APP);
            parameters = new HashMap<String, String>(map(params));
            setHttpMethod(GET_ACTIONS.contains(parameters.get("Action")) ? "GET" : "POST");
            parameters.put("Nonce", UniqueKeys.generateNonce());
            parameters.put("Version", "3.0.201608");
            headers = new HashMap<String, String>();
            headers.put("x-horae-app-name", APP);
        }

        /**
         * Returns the same map that the constructor filled, so the signer signs the nonce and
         * version added there.
         */
        @Override
        public HashMap<String, String> buildParameters() {
            return parameters;
        }
    }

    /**
     * HTTP status and body text; for status 400 and above the body is the error stream's content.
     */
    static class Reply {
        int status;
        String body;
    }

    /** Signs the request with the SDK (session token and its secret if given) and posts it as the ESB front does. */
    static Reply signed(Request request, String token, String tokenSecret) throws Exception {
        // Without a token the account secret signs directly. With one, the signing secret is
        // derived from the account secret's HMAC key and the decoded token secret, so passing a
        // wrong token secret, as `wrongSecretIsRefused` does, yields a wrong derived key.
        String secret = SECRET;
        if (token != null) {
            request.getHeaders().put("x-horae-security-token", token);
            secret = com.briveren.api.utils.HmacShas.toString(com.briveren.api.utils.HmacShas.generateKey(
                    com.briveren.api.utils.HmacShas.generateHmac("HmacSHA256", SECRET),
                    com.briveren.esb.service.horae.util.Encoders.base64DecodeText(tokenSecret)));
        }
        VNPTSigner signer = new VNPTSigner();
        final String key = request.key;
        final String signingSecret = secret;
        // HmacSHA256 always: a derived secret read as an encoded key could name another algorithm
        signer.sign(request, new HoraeCredentials() {
            public String getKey() {
                return key;
            }

            public String getSecret() {
                return signingSecret;
            }

            public SigningAlgorithm getAlgorithm() {
                return SigningAlgorithm.HmacSHA256;
            }
        });
        // The query comes from the parameters after signing and is always added to the real URL.
        // `orig_request_uri` includes it only when the signer puts parameters in the query,
        // repeating what the front would have seen.
        String query = "?" + VNPTSigner.queryString(request.getParameters());
        String origUri = request.getResourcePath() + (VNPTSigner.parametersInQuery(request) ? query : "");
        Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
        headers.put("Authorization", signer.getAuthorization());
        headers.put("x-horae-date", signer.getX_horae_date());
        headers.put("x-horae-content-sha256", signer.getX_horae_content_sha256());
        headers.put("orig_http_method", request.getHttpMethod());
        headers.put("orig_request_uri", origUri);
        // Every call goes out as POST with body `<request/>`; the method the signer used travels
        // in `orig_http_method`.
        return post(request.getResourcePath() + query, headers, "<request/>");
    }

    /**
     * Posts the body as `text/xml`, with the given headers added after the content type, so a
     * header map can override it.
     */
    static Reply post(String uri, Map<String, String> headers, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + uri).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml");
        for (Map.Entry<String, String> h : headers.entrySet()) {
            c.setRequestProperty(h.getKey(), h.getValue());
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        Reply r = new Reply();
        r.status = c.getResponseCode();
        // Error responses are read from the error stream so tests can assert on error bodies; a
        // null stream leaves the body empty.
        InputStream in = r.status >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in != null) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0;) {
                buf.write(b, 0, n);
            }
        }
        // The body is decoded as UTF-8 whatever charset the response declares.
        r.body = buf.toString("UTF-8");
        return r;
    }

    /** A session token issued by /session_token: {token, secret}. */
    static String[] sessionToken() throws Exception {
        // Token for the center account `KEY`.
        return sessionToken(KEY);
    }

    /**
     * Signs `GetSessionToken` with the given key and no token, asserts 200, and reads
     * `session_token` and `secret` from the JSON `get_session_token_result.credentials`; missing
     * fields come back as empty strings.
     */
    static String[] sessionToken(String key) throws Exception {
        Request request = new Request("/session_token", "Action", "GetSessionToken", "ServiceName", "TokenService");
        request.key = key;
        Reply r = signed(request, null, null);
        assertEquals(r.body, 200, r.status);
        JsonNode credentials = new ObjectMapper().readTree(r.body).path("get_session_token_result").path("credentials");
        return new String[] {credentials.path("session_token").asText(), credentials.path("secret").asText()};
    }

    @Test
    public void sessionTokenIsIssuedAndStored() throws Exception {
        String[] token = sessionToken();
        // The token is expected in Redis under both the key and the token; issuing it for the
        // center account is expected to set the center's hash `online`.
        assertTrue(jedis.exists("horae:secret_tokens:key:" + KEY + ":token:" + token[0]));
        assertEquals("true", jedis.hget("mercury:cs:" + CNT + ":c", "online"));
    }

    @Test
    public void listUnits() throws Exception {
        String[] token = sessionToken();
        Reply r = signed(new Request("/list-units", "Action", "ListUnits", "ServiceName", "UnitService"), token[0], token[1]);
        assertEquals(r.body, 200, r.status);
    }

    /** A call as the ESB front passes it on for a center account (the XR paths): no signature, identity in headers. */
    static Reply front(String uri, String... extraHeaders) throws Exception {
        // Extra headers are merged over these defaults, so passing `centerCode` or `accountId`
        // overrides them, as the other-center and stray-account tests do.
        Map<String, String> headers = map("accountType", "CENTER", "accountId", ACC, "accountName", "haroe", "centerCode", CENTER_CODE,
                "centerName", "Test center", "request-id", "req-1", "XroadVnpt-version", "3.0.201608");
        headers.putAll(map(extraHeaders));
        return post(uri, headers, "<request/>");
    }

    /**
     * A new token is fetched for every call, so tests never share a token.
     */
    static Reply tokenCall(String path, String... params) throws Exception {
        String[] token = sessionToken();
        return signed(new Request(path, params), token[0], token[1]);
    }

    /**
     * Both the token request and the signature use `KEY_AG`, so the whole call runs as the agency
     * account.
     */
    static Reply agencyCall(String path, String... params) throws Exception {
        String[] token = sessionToken(KEY_AG);
        Request request = new Request(path, params);
        request.key = KEY_AG;
        return signed(request, token[0], token[1]);
    }

    @Test
    public void agencyGetsItselfReceivesAndRequestsASlot() throws Exception {
        Reply r = agencyCall("/get_agency", "Action", "GetAgency", "ServiceName", "AgencyService");
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.contains(AG_CODE) && r.body.contains("ag-haroe-parent"));
        r = agencyCall("/receive_knobsticks", "Action", "ReceiveKnobsticks", "ServiceName", "KnobstickService", "type", "edoc");
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.contains("ReceiveKnobstick"));
        r = agencyCall("/request_slot", "Action", "RequestSlot", "ServiceName", "SlotService", "type", "edoc");
        assertEquals(r.body, 201, r.status);
        // The greedy `(?s).*` prefix keeps the text of the last `<Id>` element; that slot's Redis
        // hash must name `AG` as its agency.
        String slot = r.body.replaceAll("(?s).*<Id>([^<]*)</Id>.*", "$1");
        assertEquals(AG, jedis.hget("mercury:slots:" + slot + ":slot", "agencyId"));
    }

    @Test
    public void sessionTokenXml() throws Exception {
        Reply r = signed(new Request("/session_token_xml", "Action", "GetSessionToken", "ServiceName", "TokenService"), null, null);
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.contains("<SessionToken>"));
    }

    @Test
    public void getFullUnit() throws Exception {
        Reply r = tokenCall("/get_full_unit", "Action", "GetFullUnit", "ServiceName", "UnitService", "code", "UNIT.HAROE.1");
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.contains("UNIT.HAROE.1"));
    }

    @Test
    public void registerWritesAPendingUnit() throws Exception {
        Reply r = tokenCall("/register", "Action", "RegistAgency", "ServiceName", "UnitService", "pcode", "", "name", "New unit",
                "code", "UNIT.HAROE.NEW", "mail", "n@test.example");
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.contains("SUCCESS"));
    }

    @Test
    public void unsubscribeAUnitLoadedFromTheDatabase() throws Exception {
        // u-haroe-2 as the schema stores it and the README's bulk load puts it in Redis
        jedis.del("mercury:us:u-haroe-2:u");
        com.briveren.esb.service.unit.UnitRedisService.main(new String[0]);
        Reply r = tokenCall("/unsubscribe", "Action", "UnsubscribeAgency", "ServiceName", "UnitService", "code", "UNIT.HAROE.2");
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.contains("SUCCESS"));
    }

    @Test
    public void listAgency() throws Exception {
        Reply r = tokenCall("/list_agency", "Action", "ListAgency", "ServiceName", "AgencyService");
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.contains(AG_CODE));
        // `ListAgencies` is not in `GET_ACTIONS`, so it is posted; the action is unknown and the
        // call must fail with 400 `InvalidAction`.
        Reply wrong = tokenCall("/list_agency", "Action", "ListAgencies", "ServiceName", "AgencyService");
        assertEquals(wrong.body, 400, wrong.status);
        assertTrue(wrong.body, wrong.body.contains("<Code>InvalidAction</Code>"));
    }

    @Test
    public void getAgencyOfACenterAccountIsRefused() throws Exception {
        Reply r = tokenCall("/get_agency", "Action", "GetAgency", "ServiceName", "AgencyService");
        assertEquals(r.body, 400, r.status);
    }

    /**
     * Reads the status of `r-haroe-1` on a fresh connection; the row is seeded in `start`.
     */
    static String knobstickStatus() throws Exception {
        try (Connection con = OraConnection.getConnection();
                java.sql.ResultSet rs = con.createStatement().executeQuery("SELECT STATUS FROM VNPT_ESB_RKNOBSTICKS WHERE ID = 'r-haroe-1'")) {
            rs.next();
            return rs.getString(1);
        }
    }

    @Test
    public void receiveGetAndAcknowledgeAKnobstick() throws Exception {
        Reply r = tokenCall("/receive_knobsticks_by_center", "Action", "ReceiveKnobsticks", "ServiceName", "KnobstickService", "type", "edoc");
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.contains("r-haroe-1"));
        r = tokenCall("/get_knobstick", "Action", "GetKnobstick", "ServiceName", "KnobstickService", "knobstickId", "r-haroe-1");
        assertEquals(r.body, 200, r.status);
        // The body must equal the Base64 of `<edXML/>` inside a data element, and the fetch must
        // move the status from `initial` to `downloaded`.
        assertEquals("<data>" + Base64.getEncoder().encodeToString("<edXML/>".getBytes(StandardCharsets.UTF_8)) + "</data>", r.body);
        assertEquals("downloaded", knobstickStatus());
        r = tokenCall("/update_knobstick_status", "Action", "UpdateKnobstickStatus", "ServiceName", "KnobstickService",
                "knobstickId", "r-haroe-1", "status", "done");
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.contains("<Status>OK</Status>"));
        assertEquals("done", knobstickStatus());
        // The status check uses the sender's id `s-haroe-1`, and the reply must name the receiving
        // center code.
        r = tokenCall("/status", "Action", "CheckSendKnobstickStatus", "ServiceName", "KnobstickService", "knobstickId", "s-haroe-1");
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.contains(CENTER_CODE));
    }

    @Test
    public void xroadGetEdocUpdateStatusAndSentList() throws Exception {
        // Overriding `centerCode` with another center is expected to give code "20"; the next
        // call, with the seeded center, is expected to get the file.
        Reply r = front("/getEdoc", "XroadVnpt-docId", "r-haroe-1", "centerCode", "000.00.98.H98");
        assertTrue(r.body, r.body.contains("\"20\""));
        r = front("/getEdoc", "XroadVnpt-docId", "r-haroe-1");
        assertTrue(r.body, r.body.contains(Base64.getEncoder().encodeToString("<edXML/>".getBytes(StandardCharsets.UTF_8))));
        r = front("/updateStatus", "XroadVnpt-docId", "r-haroe-1", "XroadVnpt-status", "processing");
        assertTrue(r.body, r.body.contains("\"OK\""));
        assertEquals("processing", knobstickStatus());
        r = front("/getSentEdocList", "XroadVnpt-docId", "s-haroe-1");
        assertTrue(r.body, r.body.contains(CENTER_CODE));
    }

    @Test
    public void getKnobstickOfUnknownIdIsRefused() throws Exception {
        Reply r = tokenCall("/get_knobstick", "Action", "GetKnobstick", "ServiceName", "KnobstickService", "knobstickId", "no-such-id");
        assertEquals(r.body, 400, r.status);
        assertTrue(r.body, r.body.contains("InvalidArgument"));
    }

    @Test
    public void statusOfUnknownKnobstick() throws Exception {
        Reply r = tokenCall("/status", "Action", "CheckSendKnobstickStatus", "ServiceName", "KnobstickService", "knobstickId", "no-such-id");
        assertEquals(r.body, 400, r.status);
        assertTrue(r.body, r.body.contains("InvalidArgument"));
    }

    @Test
    public void updateKnobstickStatusOfUnknownId() throws Exception {
        Reply r = tokenCall("/update_knobstick_status", "Action", "UpdateKnobstickStatus", "ServiceName", "KnobstickService",
                "knobstickId", "no-such-id", "status", "done");
        assertEquals(r.body, 400, r.status);
        assertTrue(r.body, r.body.contains("InvalidArgument"));
    }

    @Test
    public void deliverKnobstickByCenter() throws Exception {
        Reply r = tokenCall("/deliver_knobstick_by_center", "Action", "DeliverKnobstick", "ServiceName", "KnobstickService");
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.contains("OK"));
    }

    @Test
    public void deliverKnobstick() throws Exception {
        Reply r = tokenCall("/deliver_knobstick", "Action", "DeliverKnobstick", "ServiceName", "KnobstickService", "knobstickId", "k1");
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.contains("OK"));
    }

    @Test
    public void requestSlotByCenter() throws Exception {
        Reply r = tokenCall("/request_slot_by_center", "Action", "RequestSlot", "ServiceName", "SlotService", "type", "edoc");
        assertEquals(r.body, 201, r.status);
        String slot = r.body.replaceAll("(?s).*<Id>([^<]*)</Id>.*", "$1");
        assertEquals("edoc", jedis.hget("mercury:slots:" + slot + ":slot", "type"));
    }


    @Test
    public void getVersionAndListRoutePath() throws Exception {
        // Route version 7 for this center is written to the tracking hash just before `GetVersion`
        // is expected to return it.
        jedis.hset("mercury:tracking:route", CENTER_CODE, "7");
        Reply r = tokenCall("/get-version", "Action", "GetVersion", "ServiceName", "RouteService", "centerCode", CENTER_CODE);
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.contains(">7<"));
        r = tokenCall("/list-route-path", "Action", "ListRoutePath", "ServiceName", "RouteService", "centerCode", CENTER_CODE);
        assertEquals(r.body, 200, r.status);
    }

    /** A 2013 document from this center's unit to another, with one attachment, built into a file. */
    static java.io.File document() throws Exception {
        // Builds an edXML document in a new folder under `Dir.DataFile`, from `UNIT.HAROE.1` to
        // `UNIT.HAROE.2`, with one text attachment, and returns the built file. A `nanoTime` code
        // number gives each document its own code.
        java.io.File dir = java.nio.file.Files.createTempDirectory(new java.io.File(System.getProperty("Dir.DataFile")).toPath(), "haroe").toFile();
        com.briveren.edxml.header.MessageHeader header = new com.briveren.edxml.header.MessageHeader();
        header.setFrom(organization("UNIT.HAROE.1"));
        header.getToes().add(organization("UNIT.HAROE.2"));
        com.briveren.edxml.header.Code code = new com.briveren.edxml.header.Code();
        code.setCodeNumber(Long.toString(System.nanoTime()));
        code.setCodeNotation("HR");
        header.setCode(code);
        com.briveren.edxml.header.PromulgationInfo promulgation = new com.briveren.edxml.header.PromulgationInfo();
        promulgation.setPlace("HN");
        promulgation.setPromulgationDate(new java.util.Date());
        header.setPromulgationInfo(promulgation);
        header.setSubject("Test document");
        com.briveren.edxml.header.Header h = new com.briveren.edxml.header.Header();
        h.setMessageHeader(header);
        java.io.File content = new java.io.File(dir, "content.txt");
        java.nio.file.Files.write(content.toPath(), "text".getBytes(StandardCharsets.UTF_8));
        java.util.List<com.briveren.edxml.attachment.Attachment> attachments = new java.util.ArrayList<>();
        attachments.add(new com.briveren.edxml.attachment.Attachment("att", "content", content));
        return com.briveren.edxml.builder.EdXmlBuilder.build(new com.briveren.edxml.Ed(h, attachments), dir.getPath()).getContent();
    }

    static com.briveren.edxml.header.Organization organization(String code) {
        com.briveren.edxml.header.Organization o = new com.briveren.edxml.header.Organization();
        o.setOrganId(code);
        o.setOrganName("Unit " + code);
        return o;
    }

    /** A slot of this center for a document, as request_slot_by_center leaves it in Redis. */
    static String slot() {
        // A `nanoTime` id gives each call a new slot, owned by `ACC` in center `CNT`.
        String slot = "slot-" + System.nanoTime();
        jedis.hmset("mercury:slots:" + slot + ":slot", map("type", "edoc", "ownerId", ACC, "centerId", CNT, "bucket", "edoc"));
        return slot;
    }

    /** How many rows of the query on the id there are. */
    static int count(String sql, String id) throws Exception {
        // Returns the first column of the first row, so the queries passed are `COUNT(*)`; the
        // argument binds to the single placeholder.
        try (Connection con = OraConnection.getConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setString(1, id);
            java.sql.ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void xroadSendEdoc() throws Exception {
        java.io.File file = document();
        String slot = slot();
        // The document is named by folder and file name in the query; the version header
        // `2013-08-01` overrides the default.
        Reply r = front("/sendEdoc?slot=" + slot + "&FilePath=" + file.getParent() + "&FileName=" + file.getName(),
                "XroadVnpt-version", "2013-08-01", "XroadVnpt-messagetype", "edoc", "XroadVnpt-hash-file", "sha");
        assertTrue(r.body, r.body.contains("\"OK\"") && r.body.contains(slot));
        // Exactly one received knobstick is expected, for recipient `UNIT.HAROE.2`, with the slot
        // as its send id.
        assertEquals(1, count("SELECT COUNT(*) FROM VNPT_ESB_RKNOBSTICKS WHERE SEND_KNOBSTICK_ID = ? AND TO_CODE = 'UNIT.HAROE.2'", slot));
        // a file outside the data folder is not read
        java.io.File outside = java.nio.file.Files.copy(document().toPath(), java.nio.file.Files.createTempDirectory("haroe").resolve("d.edxml")).toFile();
        r = front("/sendEdoc?slot=" + slot() + "&FilePath=" + outside.getParent() + "&FileName=" + outside.getName(),
                "XroadVnpt-version", "2013-08-01", "XroadVnpt-messagetype", "edoc", "XroadVnpt-hash-file", "sha");
        assertTrue(r.body, r.body.contains("FAIL"));
    }

    @Test
    public void sendKnobstick() throws Exception {
        java.io.File file = document();
        String slot = slot();
        Reply r = tokenCall("/send_knobstick", "Action", "SendKnobstick", "ServiceName", "KnobstickService", "slot", slot,
                "type", "edoc", "FilePath", file.getParent(), "FileName", file.getName());
        assertEquals(r.body, 201, r.status);
        assertTrue(r.body, r.body.contains(slot));
        assertEquals(1, count("SELECT COUNT(*) FROM VNPT_ESB_SKNOBSTICKS WHERE ID = ?", slot));
        // The same document copied outside the data folder must be refused with status 400 or
        // above.
        java.io.File outside = java.nio.file.Files.copy(document().toPath(), java.nio.file.Files.createTempDirectory("haroe").resolve("d.edxml")).toFile();
        r = tokenCall("/send_knobstick", "Action", "SendKnobstick", "ServiceName", "KnobstickService", "slot", slot(),
                "type", "edoc", "FilePath", outside.getParent(), "FileName", outside.getName());
        assertTrue(r.body, r.status >= 400);
    }

    @Test
    public void sendKnobstickWithoutSlotIsAnError() throws Exception {
        // Neither the slot nor the file exists; any error status passes.
        Reply r = tokenCall("/send_knobstick", "Action", "SendKnobstick", "ServiceName", "KnobstickService", "slot", "no-slot",
                "type", "edoc", "FilePath", "/tmp", "FileName", "none.edxml");
        assertTrue(r.body, r.status >= 400);
    }

    @Test
    public void xroadRegisterAndDeleteAgency() throws Exception {
        // An empty `pcode` registers a unit with no parent; `UNIT.HAROE.1` is then deleted through
        // the same front.
        Reply r = front("/registerAgency?pcode=&name=Xroad%20unit&code=UNIT.HAROE.XR&mail=x@test.example");
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.contains("\"OK\""));
        r = front("/deleteAgency?code=UNIT.HAROE.1");
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.contains("\"OK\""));
    }

    @Test
    public void xroadDocumentsOfUnknownId() throws Exception {
        assertTrue(front("/getEdoc", "XroadVnpt-docId", "no-such-id").body.contains("\"20\""));
        assertTrue(front("/updateStatus", "XroadVnpt-docId", "no-such-id", "XroadVnpt-status", "done").body.contains("FAIL"));
        assertTrue(front("/getSentEdocList", "XroadVnpt-docId", "no-such-id").body.contains("FAIL"));
        // No identity headers are added here beyond the `front` defaults; an unknown slot and file
        // must give FAIL.
        assertTrue(front("/sendEdoc?slot=no-slot&FilePath=/tmp&FileName=none").body.contains("FAIL"));
    }

    @Test
    public void xroadCallWithoutAccountTypeFails() throws Exception {
        // Without any identity headers the call still returns 200, with result code "1" in the
        // body.
        Reply r = post("/registerAgency?code=X", map(), "<request/>");
        assertEquals(r.body, 200, r.status);
        assertTrue(r.body, r.body.contains("\"1\""));
    }

    @Test
    public void xroadAccountWithoutCenterCannotRegister() throws Exception {
        try (Connection con = OraConnection.getConnection()) {
            // Removing any earlier pending unit makes the zero count below reflect this call
            // alone.
            sql(con, "DELETE FROM VNPT_ESB_PUNITS WHERE CODE = ?", "UNIT.HAROE.STRAY");
        }
        // Overriding `accountId` with an account that has no center is expected to give code "2"
        // and create no pending unit.
        Reply r = front("/registerAgency?pcode=&name=Stray%20unit&code=UNIT.HAROE.STRAY&mail=s@test.example", "accountId", "acc-haroe-none");
        assertTrue(r.body, r.body.contains("\"2\""));
        assertEquals(0, count("SELECT COUNT(*) FROM VNPT_ESB_PUNITS WHERE CODE = ?", "UNIT.HAROE.STRAY"));
    }

    @Test
    public void unsignedRequestIsRefused() throws Exception {
        // Neither signature nor token: 403 with `CredentialsNotSupported`.
        Reply r = post("/list-units", map(), "<request/>");
        assertEquals(403, r.status);
        assertTrue(r.body, r.body.contains("CredentialsNotSupported"));
        // a token alone does not open the route paths
        r = post("/get-version?Action=GetVersion&centerCode=" + CENTER_CODE, map("x-horae-security-token", "any"), "<request/>");
        assertEquals(r.body, 403, r.status);
        r = post("/list-route-path?Action=ListRoutePath&centerCode=" + CENTER_CODE, map("x-horae-security-token", "any"), "<request/>");
        assertEquals(r.body, 403, r.status);
    }

    @Test
    public void wrongSecretIsRefused() throws Exception {
        Request request = new Request("/get_full_unit", "Action", "GetFullUnit", "ServiceName", "UnitService", "code", "UNIT.HAROE.1");
        // A real token with `SECRET` as its token secret gives a wrong derived key, which must be
        // refused with `InvalidSecurity`.
        Reply r = signed(request, sessionToken()[0], SECRET);
        assertEquals(r.body, 403, r.status);
        assertTrue(r.body, r.body.contains("InvalidSecurity"));
    }

    @Test
    public void missingTokenWrongActionAndMissingCode() throws Exception {
        // Signed by the account key but without a session token, the unit call must be refused
        // with 403.
        Reply r = signed(new Request("/get_full_unit", "Action", "GetFullUnit", "ServiceName", "UnitService", "code", "UNIT.HAROE.1"), null, null);
        assertEquals(r.body, 403, r.status);
        r = tokenCall("/get_full_unit", "Action", "ListUnits", "ServiceName", "UnitService", "code", "UNIT.HAROE.1");
        assertEquals(r.body, 400, r.status);
        assertTrue(r.body, r.body.contains("InvalidAction"));
        // Without the code parameter the call must fail with `InvalidCode`.
        r = tokenCall("/get_full_unit", "Action", "GetFullUnit", "ServiceName", "UnitService");
        assertEquals(r.body, 400, r.status);
        assertTrue(r.body, r.body.contains("InvalidCode"));
    }

    @Test
    public void sessionTokenForUnknownApplication() throws Exception {
        Request request = new Request("/session_token", "Action", "GetSessionToken", "ServiceName", "TokenService");
        // The app header is changed after construction, so the request is signed for an app with
        // no product and must fail with `InvalidArgument`.
        request.getHeaders().put("x-horae-app-name", "no-such-app");
        Reply r = signed(request, null, null);
        assertEquals(r.body, 400, r.status);
        assertTrue(r.body, r.body.contains("InvalidArgument"));
    }
}
