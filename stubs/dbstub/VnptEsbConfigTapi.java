/*
 * Stand-in for the Oracle database server (see README, "Stand-ins"): the PL/SQL package
 * VNPT_ESB_CONFIG_TAPI (the center's configuration), as a Java method registered on H2 under
 * schema VNPT_ESB_CONFIG_TAPI.
 */
package dbstub;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class VnptEsbConfigTapi {

	private VnptEsbConfigTapi() {
	}

	/**
	 * Replaces the configuration with this id and its parts (api, environment, db config with its
	 * write concern, advance config); the browsers and server addresses, which the caller
	 * inserts next, are cleared. Returns the new db-config id (21) and the error code "0" (22).
	 */
	public static ResultSet saveConfigData(Connection c, String id, String copyright, String title, String owner,
			Long slotDuration, String centerCode, Long connectionsPerHost, Long maxWaitTime, Long connectTimeout,
			Long socketTimeout, String autoConnectRetry, Long maxAutoConnectRetryTime, Long readPreference, Long writes,
			String fsync, String journal, String synInternal, Date lastedSyn, String requiredAttEdoc, Double validateDocDate,
			Object outDbConfigId, Object outErrorCode) throws SQLException {
		String kinds = "IIIIIIIIIIIIIIIIIIIINS";
		if (Call.shape(c)) {
			return Call.result(kinds);
		}
		Call.update(c, "DELETE FROM VNPT_ESB_CFG_DB_CFG_SVR_ADDRS WHERE config_db_config_id IN"
				+ " (SELECT id FROM VNPT_ESB_CONFIG_DB_CONFIG WHERE config_id = ?)", id);
		Call.update(c, "DELETE FROM VNPT_ESB_CFG_DB_CFG_WRT_CCN WHERE config_db_config_id IN"
				+ " (SELECT id FROM VNPT_ESB_CONFIG_DB_CONFIG WHERE config_id = ?)", id);
		for (String table : new String[] { "VNPT_ESB_CONFIG_DB_CONFIG", "VNPT_ESB_CONFIG_API_CONF", "VNPT_ESB_CONFIG_ENVIRONMENT",
				"VNPT_ESB_CONFIG_AD_CONFIG", "VNPT_ESB_CONFIG_BROWSERS" }) {
			Call.update(c, "DELETE FROM " + table + " WHERE config_id = ?", id);
		}
		Call.update(c, "DELETE FROM VNPT_ESB_CONFIG WHERE id = ?", id);
		Call.update(c, "INSERT INTO VNPT_ESB_CONFIG (id, syn_internal, lasted_syn) VALUES (?,?,?)", id, synInternal, lastedSyn);
		Call.update(c, "INSERT INTO VNPT_ESB_CONFIG_API_CONF (config_id, sl_duration, center_code) VALUES (?,?,?)", id,
				slotDuration, centerCode);
		Call.update(c, "INSERT INTO VNPT_ESB_CONFIG_ENVIRONMENT (config_id, copyright, title, owner) VALUES (?,?,?,?)", id,
				copyright, title, owner);
		long dbConfigId = Call.nextval(c, "VNPT_ESB_CONFIG_DB_CONFIG_SQC");
		Call.update(c, "INSERT INTO VNPT_ESB_CONFIG_DB_CONFIG (id, config_id, auto_connect_retry, connections_per_host,"
				+ " connect_timeout, max_auto_connect_retry_time, max_wait_time, read_preference, socket_timeout)"
				+ " VALUES (?,?,?,?,?,?,?,?,?)", dbConfigId, id, autoConnectRetry, connectionsPerHost, connectTimeout,
				maxAutoConnectRetryTime, maxWaitTime, readPreference, socketTimeout);
		Call.update(c, "INSERT INTO VNPT_ESB_CFG_DB_CFG_WRT_CCN (config_db_config_id, writes, fsync, journal) VALUES (?,?,?,?)",
				dbConfigId, writes, fsync, journal);
		Call.update(c, "INSERT INTO VNPT_ESB_CONFIG_AD_CONFIG (config_id, required_att_edoc, validate_doc_date) VALUES (?,?,?)",
				id, requiredAttEdoc, validateDocDate);
		return Call.result(kinds, Integer.valueOf((int) dbConfigId), "0");
	}
}
