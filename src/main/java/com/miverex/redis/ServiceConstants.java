/*
 * Holds shared string constants for a Redis-backed service: date patterns, key names under the
 * redis. prefix, Oracle SQL statements with positional placeholders, reply code and message keys,
 * and six-digit error codes grouped by area. No logic lives here, and callers read these values by
 * name. The placeholder order and date masks in the SQL text must match how callers bind their
 * parameters. Every field is a compile-time constant String, so Java copies each value into every
 * class that uses it, and a changed value takes effect only after those classes are recompiled.
 */
package com.miverex.redis;

/**
 * Fields of an interface are implicitly public, static and final, so the repeated modifiers change
 * nothing. A class that implements this interface can use every name unqualified.
 */
public interface ServiceConstants {
    /**
     * Day, month and four-digit year, separated by slashes. MM is the month, while lower-case mm
     * would be minutes.
     */
    public static final String DATE_FORMAT_ddMMyyyy = "dd/MM/yyyy";
    /**
     * HH gives a 24-hour clock, so text in this layout matches the 'DD/MM/YYYY HH24:MI:SS' mask
     * used by to_date in the SQL below. Any string bound to one of those placeholders must follow
     * this layout, or Oracle raises a conversion error.
     */
    public static final String DATE_FORMAT_ddMMyyyyHHmmss = "dd/MM/yyyy HH:mm:ss";
    /**
     * Only the key names for connection settings live here; the host, port, timeout, password and
     * database values themselves are not in this file.
     */
    public static final String REDIS_SERVER_HOST = "redis.server.host";
    public static final String REDIS_SERVER_PORT = "redis.server.port";
    public static final String REDIS_SERVER_TIMEOUT = "redis.server.timeout";
    public static final String REDIS_SERVER_PASSWORD = "redis.server.password";
    public static final String REDIS_SERVER_DATABASE = "redis.server.database";

    /**
     * The trailing slash means a value appended directly forms a path-like string; for example,
     * REG_PREFIX + "42" gives "conf:/test/42".
     */
    public static final String REG_PREFIX = "conf:/test/";
    /**
     * The key text for the TTL constant is redis.ttl.set, whose word order differs from the
     * constant name, so code must use the constant rather than retype the words.
     */
    public static final String REDIS_SET_VALUE_STATUS = "redis.set.status";
    public static final String REDIS_SET_TTL_VALUE = "redis.ttl.set";
    public static final String REDIS_INPUT_KEY = "redis.input.key";
    public static final String REDIS_INPUT_VALUE = "redis.input.value";
    /**
     * Has the same text as REDIS_INPUT_VALUE_ID further down, so both names address one key.
     * Likewise accountIdParam, nameParam, mailParam, versionParam and typeParam match ACCOUNT_ID,
     * NAME, MAIL, VERSION and TYPE.
     */
    public static final String REDIS_INPUT_VALUE_idParam = "redis.input.value.idParam";
    public static final String REDIS_INPUT_VALUE_maxHopParam = "redis.input.value.maxHopParam";
    public static final String REDIS_INPUT_VALUE_nextHopParam = "redis.input.value.nextHopParam";
    public static final String REDIS_INPUT_VALUE_destinationParam = "redis.input.value.destinationParam";
    public static final String REDIS_INPUT_VALUE_clientIdParam = "redis.input.value.clientIdParam";
    public static final String REDIS_INPUT_VALUE_slotTypeParam = "redis.input.value.slotTypeParam";
    public static final String REDIS_INPUT_VALUE_versionParam = "redis.input.value.versionParam";
    public static final String REDIS_INPUT_VALUE_typeParam = "redis.input.value.typeParam";
    public static final String REDIS_INPUT_VALUE_activeParam = "redis.input.value.activeParam";
    public static final String REDIS_INPUT_VALUE_descriptionParam = "redis.input.value.descriptionParam";
    public static final String REDIS_INPUT_VALUE_conditionsParam = "redis.input.value.conditionsParam";
    public static final String REDIS_INPUT_VALUE_timeExpireParam = "redis.input.value.timeExpireParam";
    public static final String REDIS_INPUT_VALUE_maxCountParam = "redis.input.value.maxCountParam";
    public static final String REDIS_INPUT_VALUE_nameParam = "redis.input.value.nameParam";
    public static final String REDIS_INPUT_VALUE_accountIdParam = "redis.input.value.accountIdParam";
    public static final String REDIS_INPUT_VALUE_publicKeyParam = "redis.input.value.publicKeyParam";
    public static final String REDIS_INPUT_VALUE_userNameParam = "redis.input.value.userNameParam";
    public static final String REDIS_INPUT_VALUE_passwordParam = "redis.input.value.passwordParam";
    public static final String REDIS_INPUT_VALUE_lockedParam = "redis.input.value.lockedParam";
    public static final String REDIS_INPUT_VALUE_createAtParam = "redis.input.value.createAtParam";
    public static final String REDIS_INPUT_VALUE_typesParam = "redis.input.value.typesParam";
    public static final String REDIS_INPUT_VALUE_authModeParam = "redis.input.value.authModeParam";
    public static final String REDIS_INPUT_VALUE_targetServiceIdParam = "redis.input.value.targetServiceIdParam";
    public static final String REDIS_INPUT_VALUE_canonicalIdParam = "redis.input.value.canonicalIdParam";
    public static final String REDIS_INPUT_VALUE_mailParam = "redis.input.value.mailParam";
    public static final String REDIS_INPUT_VALUE_displayNameParam = "redis.input.value.displayNameParam";

    // UNIT type param
    public static final String REDIS_INPUT_VALUE_ID = "redis.input.value.idParam";
    /**
     * PID has no lower-camel twin. CODE, ADDRESS and ONLINE carry the same texts as
     * REDIS_INPUT_VALUE_codeParam, addressParam and onlineParam further down, so either name
     * reaches the same key.
     */
    public static final String REDIS_INPUT_VALUE_PID = "redis.input.value.pidParam";
    public static final String REDIS_INPUT_VALUE_ACCOUNT_ID = "redis.input.value.accountIdParam";
    public static final String REDIS_INPUT_VALUE_NAME = "redis.input.value.nameParam";
    public static final String REDIS_INPUT_VALUE_MAIL = "redis.input.value.mailParam";
    public static final String REDIS_INPUT_VALUE_COMMUNICATE_VIA_EMAIL = "redis.input.value.communicateViaEmailParam";
    public static final String REDIS_INPUT_VALUE_SHOW_IN_REPORT = "redis.input.value.showInReportParam";
    /**
     * The key text here starts showInStatisticParam with a lower-case s.
     * REDIS_INPUT_VALUE_ShowInStatisticParam below starts with an upper-case S, so the two are
     * different keys wherever matching is case-sensitive.
     */
    public static final String REDIS_INPUT_VALUE_SHOW_IN_STATISTIC = "redis.input.value.showInStatisticParam";
    public static final String REDIS_INPUT_VALUE_CODE = "redis.input.value.codeParam";
    public static final String REDIS_INPUT_VALUE_OLD_CODE = "redis.input.value.oldCodeParam";
    public static final String REDIS_INPUT_VALUE_VERSION = "redis.input.value.versionParam";
    public static final String REDIS_INPUT_VALUE_TYPE = "redis.input.value.typeParam";
    public static final String REDIS_INPUT_VALUE_TERM = "redis.input.value.termParam";
    public static final String REDIS_INPUT_VALUE_ONLINE = "redis.input.value.onlineParam";
    public static final String REDIS_INPUT_VALUE_ADDRESS = "redis.input.value.addressParam";
    public static final String REDIS_INPUT_VALUE_MEMBERS = "redis.input.value.membersParam";
    // ConfigDbConfig param
    public static final String REDIS_INPUT_VALUE_ServerAddrsParam = "redis.input.value.ServerAddrsParam";
    /**
     * Keys in this group begin with a capital letter after the prefix, so they stay distinct from
     * the lower-camel keys above even where the words match.
     */
    public static final String REDIS_INPUT_VALUE_WritesParam = "redis.input.value.WritesParam";
    public static final String REDIS_INPUT_VALUE_JournalParam = "redis.input.value.JournalParam";
    public static final String REDIS_INPUT_VALUE_FsyncParam = "redis.input.value.FsyncParam";
    public static final String REDIS_INPUT_VALUE_AutoConnectRetryParam = "redis.input.value.AutoConnectRetryParam";
    public static final String REDIS_INPUT_VALUE_ConnectTimeoutParam = "redis.input.value.ConnectTimeoutParam";
    public static final String REDIS_INPUT_VALUE_ConnectionsPerHostParam = "redis.input.value.ConnectionsPerHostParam";
    public static final String REDIS_INPUT_VALUE_MaxAutoConnectRetryTimeParam = "redis.input.value.MaxAutoConnectRetryTimeParam";
    public static final String REDIS_INPUT_VALUE_MaxWaitTimeParam = "redis.input.value.MaxWaitTimeParam";
    public static final String REDIS_INPUT_VALUE_ReadPreferenceParam = "redis.input.value.ReadPreferenceParam";
    public static final String REDIS_INPUT_VALUE_ShowInStatisticParam = "redis.input.value.ShowInStatisticParam";
    public static final String REDIS_INPUT_VALUE_SocketTimeoutParam = "redis.input.value.SocketTimeoutParam";
    // ConfigAdConfig param
    public static final String REDIS_INPUT_VALUE_RequiredAttEdocParam = "redis.input.value.RequiredAttEdocParam";
    public static final String REDIS_INPUT_VALUE_ValidateDocDateParam = "redis.input.value.ValidateDocDateParam";

    // ConfigEvironment param
    public static final String REDIS_INPUT_VALUE_TitleParam = "redis.input.value.TitleParam";
    public static final String REDIS_INPUT_VALUE_CopyrightParam = "redis.input.value.CopyrightParam";
    public static final String REDIS_INPUT_VALUE_OwnerParam = "redis.input.value.OwnerParam";
    //ConfigApiConf param
    public static final String REDIS_INPUT_VALUE_CenterCodeParam = "redis.input.value.CenterCodeParam";
    public static final String REDIS_INPUT_VALUE_SlotDurationParam = "redis.input.value.SlotDurationParam";
    //ConfigBrowsers param
    public static final String REDIS_INPUT_VALUE_BrowserParam = "redis.input.value.BrowsersParam";

    // Agency param
    public static final String REDIS_INPUT_VALUE_InternalParam = "redis.input.value.InternalParam";
    public static final String REDIS_INPUT_VALUE_LastedSynParam = "redis.input.value.LastedSynParam";

    //Center param
    public static final String REDIS_INPUT_VALUE_processingDateParam = "redis.input.value.processingDateParam";
    /**
     * The pairs codeParam and centerCodeParam, and codeSessionParam and centerCodeSessionParam,
     * have distinct key texts. centerCodeParam differs from CenterCodeParam above only in its
     * first letter.
     */
    public static final String REDIS_INPUT_VALUE_initialDateParam = "redis.input.value.initialDateParam";
    public static final String REDIS_INPUT_VALUE_regCodeParam = "redis.input.value.regCodeParam";
    public static final String REDIS_INPUT_VALUE_codeParam = "redis.input.value.codeParam";
    public static final String REDIS_INPUT_VALUE_codeSessionParam = "redis.input.value.codeSessionParam";
    public static final String REDIS_INPUT_VALUE_addressParam = "redis.input.value.addressParam";
    public static final String REDIS_INPUT_VALUE_onlineParam = "redis.input.value.onlineParam";
    public static final String REDIS_INPUT_VALUE_centerCodeParam = "redis.input.value.centerCodeParam";
    public static final String REDIS_INPUT_VALUE_centerCodeSessionParam = "redis.input.value.centerCodeSessionParam";

    //SQL script

    public static final String SQL_SELECT_FIND_UPDATE_BY = "Select ID, CODE, REG_DATE, CENTER_REG_ON, STATUS, ACTION, MODIFIED from VNPT_ESB_REG_AGENCIES where CODE = ?";
    /**
     * SQL_SELECT_FIND_UPDATE_BY above binds one placeholder, CODE, and returns every row with that
     * code. This slot query binds nothing and returns every slot row.
     */
    public static final String SQL_SELECT_SLOT = "Select ID, DESCRIPTION, CREATE_AT FROM VNPT_ESB_SLOT";
    public static final String SQL_SELECT_ID_CENTER_BY_TYPE = "Select ID FROM VNPT_ESB_CENTERS where type = ?";
    public static final String SQL_SELECT_ID_ROUTEPATHS_BY_NEXTHOP = "Select ID from VNPT_ESB_ROUTEPATHS where next_hop = ?";
    /**
     * Placeholders bind in the order destination, then next_hop. The Oracle rownum = 1 filter
     * returns at most one ID even when several rows match, and with no ORDER BY, which row comes
     * back is not fixed.
     */
    public static final String SQL_SELECT_ID_ROUTEPATHS_BY_DESC_AND_NEXHOP = "Select ID from VNPT_ESB_ROUTEPATHS where destination = ? and next_hop = ? and rownum = 1";
    /**
     * Binds code, center_code and deleted in that order, and rownum = 1 again returns at most one
     * matching ID.
     */
    public static final String SQL_SELECT_ID_UNITS = "Select ID from VNPT_ESB_UNITS where code = ? and center_code = ? and deleted = ? and rownum = 1";

    /**
     * Oracle accepts DELETE without FROM. A row is removed only when id, status and complete_at
     * all match. complete_at is compared to the bound text parsed to the second, so the text must
     * equal the stored time exactly. A mismatch deletes nothing rather than failing.
     */
    public static final String SQL_DELETE_KNOBSTICK = "Delete VNPT_ESB_RKNOBSTICKS where id = ? and status = ? and complete_at = to_date(?,'DD/MM/YYYY HH24:MI:SS') ";
    public static final String SQL_DELETE_ROUTEPATHS_BY_NEXTHOP = "Delete from VNPT_ESB_ROUTEPATHS where next_hop = ?";
    public static final String SQL_DELETE_ROUTEPATHS_BY_ID = "Delete from VNPT_ESB_ROUTEPATHS where ID = ?";

    /**
     * Four placeholders bind in this order: the new status, then id, the expected status and the
     * expected complete_at text. The row changes only if it still has the expected status and
     * time, and an affected-row count of 0 shows that it did not. complete_at then takes the
     * session's current_date, not a value from Java.
     */
    public static final String SQL_UPDATE_KNOBSTICK = "update VNPT_ESB_RKNOBSTICKS set status = ?, complete_at = current_date where id = ? and status = ? and complete_at = to_date(?,'DD/MM/YYYY HH24:MI:SS') ";
    /**
     * Marks a unit deleted instead of removing the row and raises version by one, for example from
     * 3 to 4. The modify_date text binds first and the id second.
     */
    public static final String SQL_UPDATE_UNITS = "Update VNPT_ESB_UNITS set version = version + 1, deleted = true, modify_date = to_date(?,'DD/MM/YYYY HH24:MI:SS') where id = ?";
    /**
     * Raises version on every row with the given next_hop, so one call can change many rows. The
     * reset statement below sets those same rows back to 0.
     */
    public static final String SQL_UPDATE_CNT_VALUE_BY_NEXTHOP = "Update VNPT_ESB_SYNTRK_RTE_CNT_VALUE set version = version + 1 where next_hop = ?";
    public static final String SQL_UPDATE_RESET_CNT_VALUE_BY_NEXTHOP = "Update VNPT_ESB_SYNTRK_RTE_CNT_VALUE set version = 0 where next_hop = ?";

    /**
     * Values bind in column order: ID, NEXT_HOP, DESTINATION, MAX_HOP. The statement generates no
     * ID, so the caller must supply it.
     */
    public static final String SQL_INSERT_INTO_ROUTEPATHS = "Insert into VNPT_ESB_ROUTEPATHS (ID, NEXT_HOP, DESTINATION, MAX_HOP) VALUES (?,?,?,?)";
    /**
     * Seven placeholders bind in column order. Only the third, REG_DATE, is text parsed with the
     * DD/MM/YYYY HH24:MI:SS mask; the others bind as plain values.
     */
    public static final String SQL_INSERT_INTO_REG_AGENCIES = "Insert into VNPT_ESB_REG_AGENCIES (ID, CODE, REG_DATE, CENTER_REG_ON, STATUS, ACTION, MODIFIED) VALUES (?, ?, to_date(?,'DD/MM/YYYY HH24:MI:SS'), ?, ?, ?, ?)";
    /**
     * Nine placeholders bind in column order, from ID through MODIFY_DATE. Only the ninth goes
     * through to_date.
     */
    public static final String SQL_INSERT_INTO_UNITS = "Insert into VNPT_ESB_UNITS (ID, PID, NAME, CODE, MAIL, CENTER_CODE, DELETED, VERSION, MODIFY_DATE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, to_date(?,'DD/MM/YYYY HH24:MI:SS'))";


    /**
     * Key names under which a result and an object are passed; these are names, not the values
     * themselves.
     */
    public static final String REDIS_GET_RESULT = "redis.get.result";
    public static final String REDIS_OBJECT = "redis.object";
    public static final String REDIS_GET_RESULT_EMPTY = "";

    /**
     * The reply key pair: RETURN_CODE names the code entry and RETURN_MESSAGE its message. Success
     * is the code "0" with "Successfully!", and the ERROR_CODE_ values below are other six-digit
     * codes.
     */
    public static final String RETURN_CODE = "ReturnCode";
    public static final String RETURN_CODE_SUCCESS = "0";
    public static final String RETURN_MESSAGE = "ReturnMessage";
    public static final String RETURN_MESSAGE_SUCCESS = "Successfully!";

    /**
     * Each error code is six digits. Codes in a group share their first two digits followed by 42,
     * and the last two digits count up from 00 within the group; for example, route-path codes run
     * from 104200 to 104204 and RSA codes from 114200 to 114204. No two codes in this file are
     * equal.
     */
    public static final String ERROR_CODE_ROUTEPATH_HANDLE_SAVE = "104200";
    public static final String ERROR_CODE_ROUTEPATH_HANDLE_DELETE_MAPPING_BY_NEXTHOP = "104201";
    public static final String ERROR_CODE_ROUTEPATH_HANDLE_DELTE_DESTINATION = "104202";
    public static final String ERROR_CODE_ROUTEPATH_HANDLE_GET = "104203";
    public static final String ERROR_CODE_ROUTEPATH_HANDLE_TO_DESTINATION = "104204";
    public static final String ERROR_CODE_RSA_HANDLE_SAVE = "114200";
    public static final String ERROR_CODE_RSA_HANDLE_ACTIVE_SECURITY = "114201";
    public static final String ERROR_CODE_RSA_HANDLE_IS_ACTIVATED = "114202";
    public static final String ERROR_CODE_RSA_HANDLE_GET_PUBLIC_KEY = "114203";
    public static final String ERROR_CODE_RSA_HANDLE_DELETE_BY_ACCOUNT_ID = "114204";
    public static final String ERROR_CODE_SDKVERSION_HANDLE_SAVE = "124200";
    public static final String ERROR_CODE_SDKVERSION_HANDLE_GET = "124201";
    public static final String ERROR_CODE_SDKVERSION_HANDLE_DELETE_MAPPING = "124202";
    public static final String ERROR_CODE_SPAMFILTER_HANDLE_SAVE = "134200";
    public static final String ERROR_CODE_SPAMFILTER_HANDLE_EXISTS = "134201";
    public static final String ERROR_CODE_SPAMFILTER_HANDLE_AVAILABLE = "134202";
    public static final String ERROR_CODE_SPAMFILTER_HANDLE_GET = "134203";
    public static final String ERROR_CODE_SPAMFILTER_HANDLE_DELETE_MAPPING = "134204";
    public static final String ERROR_CODE_SLOTYPE_HANDLE_SAVE = "144200";
    public static final String ERROR_CODE_SLOTYPE_HANDLE_EXISTS = "144201";
    public static final String ERROR_CODE_SLOTYPE_HANDLE_DELETE = "144202";
    public static final String ERROR_CODE_ACCOUNT_HANDLE_SAVE = "154200";
    public static final String ERROR_CODE_ACCOUNT_HANDLE_EXISTS = "154201";
    public static final String ERROR_CODE_ACCOUNT_HANDLE_DELETE = "154202";
    public static final String ERROR_CODE_ACCOUNT_HANDLE_RESOLVE_ACCOUNT_ID = "154203";
    public static final String ERROR_CODE_ACCOUNT_HANDLE_FIND_SMALL_ACCOUNT_BY_ID = "154204";
    public static final String ERROR_CODE_AGENCY_HANDLE_SAVE = "164200";
    public static final String ERROR_CODE_AGENCY_HANDLE_DELETE = "164201";
    public static final String ERROR_CODE_AGENCY_HANDLE_BUILD_TREE = "164202";
    public static final String ERROR_CODE_AGENCY_HANDLE_GET_FULL = "164203";
    public static final String ERROR_CODE_AGENCY_HANDLE_DELETE_MAPPING_BY = "164204";
    public static final String ERROR_CODE_AGENCY_HANDLE_FIND_BY = "164205";
    public static final String ERROR_CODE_AGENCY_HANDLE_EXISTS = "164206";
    public static final String ERROR_CODE_AGENCY_HANDLE_CODE_EXISTS = "164207";
    public static final String ERROR_CODE_AGENCY_HANDLE_UPDATE_AGENCY_STATUS = "164208";
    public static final String ERROR_CODE_AGENCY_HANDLE_UPDATE_AGENCY_ADDRESS = "164209";
    /**
     * These three continue the agency sequence at 10, 11 and 12, even though their names drop
     * HANDLE_.
     */
    public static final String ERROR_CODE_AGENCY_IS_ONLINE = "164210";
    public static final String ERROR_CODE_AGENCY_IS_DYNAMIC_IP = "164211";
    public static final String ERROR_CODE_AGENCY_HANDLE_GET_AGENCY_STATUS = "164212";

    /**
     * Configuration codes take the 17 prefix and run from 174200 to 174216. A new code here should
     * take the next free final pair, 17, to keep all values distinct.
     */
    public static final String ERROR_CODE_CONFIGURATION_SAVE = "174200";
    public static final String ERROR_CODE_CONFIGURATION_CONFIGURE_DB = "174201";
    public static final String ERROR_CODE_CONFIGURATION_CONFIGURE_ADVANCE = "174202";
    public static final String ERROR_CODE_CONFIGURATION_GET_ADVANCE_CONFIG = "174203";
    public static final String ERROR_CODE_CONFIGURATION_CONFIGURE_ENVIRONMENT = "174204";
    public static final String ERROR_CODE_CONFIGURATION_GET_ENVIRONMENT = "174205";
    public static final String ERROR_CODE_CONFIGURATION_CONFIG_API_CONFIG = "174206";
    public static final String ERROR_CODE_CONFIGURATION_GET_CENTER_CODE = "174207";
    public static final String ERROR_CODE_CONFIGURATION_GET_SLOT_DURATION = "174208";
    public static final String ERROR_CODE_CONFIGURATION_GET = "174209";
    public static final String ERROR_CODE_CONFIGURATION_HAS_SETUP = "174210";
    public static final String ERROR_CODE_CONFIGURATION_HAS_SYN_AGENCY = "174211";
    public static final String ERROR_CODE_CONFIGURATION_MARK_SYN_AGENCY = "174212";
    public static final String ERROR_CODE_CONFIGURATION_HAS_ROUTE_PATH = "174213";
    public static final String ERROR_CODE_CONFIGURATION_MARK_ROUTE_PATH_AGENCY = "174214";
    public static final String ERROR_CODE_CONFIGURATION_IS_ALLOWED_BROWSER = "174215";
    public static final String ERROR_CODE_CONFIGURATION_IS_REQUIRE_ATT_EDOC = "174216";


    /**
     * Listener codes use the 18 prefix and run from 184200 to 184210.
     */
    public static final String ERROR_CODE_LISTENER_PROCESSING_RECEIVE_KNOBSTICK = "184200";
    public static final String ERROR_CODE_LISTENER_INITIAL_SEND_KNOBSTICK = "184201";
    public static final String ERROR_CODE_LISTENER_DELETE_AGENCY = "184202";
    public static final String ERROR_CODE_LISTENER_MODIFY_AGENCY = "184203";
    public static final String ERROR_CODE_LISTENER_DELETE_ROUTE_PATH = "184204";
    public static final String ERROR_CODE_LISTENER_SAVE_ROUTE_PATH = "184205";
    public static final String ERROR_CODE_LISTENER_INCREASE_VERSION_ROUTE_CENTER = "184206";
    public static final String ERROR_CODE_LISTENER_CLEAN_BY_NEXT_HOP = "184207";
    public static final String ERROR_CODE_LISTENER_DELETE_CENTER = "184208";
    public static final String ERROR_CODE_LISTENER_UPDATE_STATUS_CENTER = "184209";
    public static final String ERROR_CODE_LISTENER_DOWNLOAD_KNOBSTICKS = "184210";

    /**
     * Returns one row of joined configuration. The (+) marks are Oracle outer-join syntax, so the
     * a row is returned even when a child table has no match, with that child's columns null. d.ID
     * is renamed CONFIG_DB_ID because a.ID already takes the name ID, and the server-address and
     * write-concern queries below bind that value. Each concatenated piece ends in a space or
     * comma so the joined SQL stays valid; keep that when editing.
     */
    public static final String SQL_GET_CONFIG_INFO = "select a.ID, b.SL_DURATION, b.CENTER_CODE," +
            "c.COPYRIGHT, c.TITLE, c.OWNER," +
            "d.ID CONFIG_DB_ID, d.AUTO_CONNECT_RETRY, d.CONNECTIONS_PER_HOST, d.CONNECT_TIMEOUT, d.MAX_AUTO_CONNECT_RETRY_TIME, d.MAX_WAIT_TIME, d.READ_PREFERENCE, d.SOCKET_TIMEOUT, " +
            "e.REQUIRED_ATT_EDOC, e.VALIDATE_DOC_DATE " +
            "from vnpt_esb_config a, VNPT_ESB_CONFIG_API_CONF b," +
            "VNPT_ESB_CONFIG_ENVIRONMENT c, " +
            "VNPT_ESB_CONFIG_DB_CONFIG d, " +
            "VNPT_ESB_CONFIG_AD_CONFIG e " +
            "where a.id = b.config_id(+) " +
            "and a.id = c.config_id(+) " +
            "and a.id = d.config_id(+) " +
            "and a.id = e.config_id(+) " +
            "and rownum =1";
    /**
     * Binds the config ID, a.ID above, and can return several rows, one browser value each, in no
     * fixed order.
     */
    public static final String SQL_GET_CONFIG_BROWSERS = "SELECT config_browser_value FROM VNPT_ESB_CONFIG_BROWSERS WHERE CONFIG_ID = ?";
    /**
     * Binds CONFIG_DB_ID from the config query and may return several HOST, PORT rows, one per
     * server address.
     */
    public static final String SQL_GET_CONFIG_DB_SERVERADDRESS = "SELECT HOST, PORT FROM VNPT_ESB_CFG_DB_CFG_SVR_ADDRS WHERE CONFIG_DB_CONFIG_ID = ?";
    /**
     * Binds the same value as the address query, but rownum = 1 limits the result to a single row.
     */
    public static final String SQL_GET_CONFIG_DB_WRITECONCERN = "SELECT WRITES, FSYNC, JOURNAL FROM VNPT_ESB_CFG_DB_CFG_WRT_CCN WHERE CONFIG_DB_CONFIG_ID = ? and rownum = 1";

    // redis
    public static final String REDIS_TYPE_METHOD = "redis.type.method";
    /**
     * Key names for per-call options such as field, timeout, score and key pattern. The
     * key-pattern constant's text is redis.set.keypatterm as written, so code must use the
     * constant rather than retype the string.
     */
    public static final String REDIS_SET_FIELD = "redis.set.field";
    public static final String REDIS_SET_TIMEOUT = "redis.set.timeout";
    public static final String REDIS_SET_SCORE = "redis.set.score";
    public static final String REDIS_SET_KEY_PARTTERN = "redis.set.keypatterm";
    /**
     * The three error keys share the redis.get. prefix, but the type key is redis.get.type with no
     * error segment.
     */
    public static final String REDIS_GET_ERROR_CODE = "redis.get.error";
    public static final String REDIS_GET_ERROR_TYPE = "redis.get.type";
    public static final String REDIS_GET_ERROR_DESC = "redis.get.desc";
    /**
     * Pool-size, connection-test and eviction setting keys, sharing the redis.server. prefix with
     * the host and port keys above.
     */
    public static final String REDIS_SERVER_MAX_TOTAL = "redis.server.maxTotal";
    public static final String REDIS_SERVER_MAX_IDLE = "redis.server.maxIdle";
    public static final String REDIS_SERVER_MIN_IDLE = "redis.server.minIdle";
    public static final String REDIS_SERVER_TEST_ON_BORROW = "redis.server.testOnBorrow";
    public static final String REDIS_SERVER_TEST_ON_RETURN = "redis.server.testOnReturn";
    public static final String REDIS_SERVER_TEST_WHILE_IDLE = "redis.server.testWhileIdle";
    /**
     * The key text spells out minEvictableIdleTimeMillis in full, though the constant name
     * shortens it; the next two keys do the same.
     */
    public static final String REDIS_SERVER_MIN_EVICT_IDL_TIME = "redis.server.minEvictableIdleTimeMillis";
    public static final String REDIS_SERVER_TIME_BW_EVCT_RUNS = "redis.server.timeBetweenEvictionRunsMillis";
    public static final String REDIS_SERVER_NUM_TESTS_PER_EVCT_RUN = "redis.server.numTestsPerEvictionRun";
    public static final String REDIS_SERVER_BLOCK_WHEN_EXHAUSTED = "redis.server.blockWhenExhausted";

}
