/*
 * Reads and writes the message-exchange tables of an Oracle database, mostly by calling stored
 * procedures that return their result as a REF CURSOR out parameter. Almost every method takes its
 * own connection from OraConnection, binds the inputs, executes, maps the first row or every row
 * of the cursor into a domain object, and closes the statement and connection in a finally block.
 * SQL errors are logged and swallowed, so callers get null, an empty result, zero or a sentinel
 * string instead of an exception. The methods that take a Connection argument (saveKnobstick,
 * save_sknobsticks_receivers, save_sknobsticks_receivers2803, save_target) leave that connection
 * open and let SQLException propagate, so the caller owns commit or rollback. The receiver and
 * target inserts draw their row ids from getSequence, which opens a separate connection of its own
 * for each id.
 */
package org.briveren.haroe.db;

import com.google.common.base.Strings;
import com.briveren.bussiness.api.object.clientaccess.TypeClient;
import com.briveren.bussiness.api.object.security.StorableHmacSecurity;
import com.briveren.bussiness.api.object.security.StorableRsaSecurity;
import com.briveren.bussiness.core.object.KnobstickAgency;
import com.briveren.bussiness.core.object.KnobstickStatus;
import com.briveren.bussiness.core.object.KnobstickTraceHeader;
import com.briveren.bussiness.core.object.ReceiveKnobstick;
import com.briveren.bussiness.core.object.SdkVersion;
import com.briveren.bussiness.core.object.SendKnobstick;
import com.briveren.bussiness.core.object.agency.Agency;
import com.briveren.bussiness.core.object.agency.AgencyAccount;
import com.briveren.bussiness.core.object.center.CenterAccount;
import com.briveren.bussiness.core.object.routepath.RoutePath;
import com.briveren.bussiness.core.object.unit.PendingUnit;
import com.briveren.bussiness.core.object.unit.Unit;
import com.briveren.esb.service.horae.util.HmacShas;
import com.miverex.rsa.KeyPairs;
import com.briveren.esb.service.horae.util.UniqueKeys;
import com.briveren.esb.service.horae.util.key.UniqueKeyException;
import com.briveren.xml.base.header.Organization;
import com.briveren.xml.ed.header.MessageHeader;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.jdbc.OracleTypes;

import org.briveren.haroe.soap.model.ActivityObject;
import org.briveren.haroe.soap.model.EdocObject;
import org.briveren.haroe.soap.util.VnptEsbRedisCommon;

/**
 * Holds no instance state beyond the shared logger; the non-static methods (save, saveKnobstick,
 * checkUnitCode, getSequence and the receiver and target inserts) need an instance only because
 * they are not declared static.
 */
public class DBUtils {
	private static final Logger log = Logger.getLogger(DBUtils.class.getName());

	public static String getFilePath(String requestId) {
		return "";
	}

	/**
	 * Decides whether unit code from may act under the given agency or center. A code counts as
	 * absent when it is null, empty or the literal text "null". Returns true at once when from
	 * equals the agency code, false when both codes are absent, and otherwise true only if a
	 * non-deleted unit row has code equal to from and center_code equal to the parent code; any
	 * SQLException gives false. Example: centerCode "C1", agencyCode "A1", from "U9" makes the
	 * parent code A1, so the check is for a unit U9 under A1.
	 */
	public static boolean checkFromBelongAgencyOrCenter(String centerCode, String agencyCode, String from) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		log.info("SQLCommon.SQL_SEL_FROM_UNIT_IN_AGENCY_OR_CENTER: select count(1) count from VNPT_ESB_UNITS where code=? and center_code=? and deleted='false'; centerCode: "
				 + centerCode + "; agencyCode: " + agencyCode + "; From: " + from);
		Integer result = null;
		try {
			con = OraConnection.getConnection();
			preparedStatement = con
					.prepareStatement("select count(1) count from VNPT_ESB_UNITS where code=? and center_code=? and deleted='false'");
			String parentCode = System.getenv("ESB.SYSTEM.CODE");
			// The agency check below runs after this one, so when both codes are present the
			// agency code replaces the center code as the parent.
			if (centerCode != null && !centerCode.equals("") && !centerCode.equals("null")) {
				parentCode = centerCode;
			}
			if (agencyCode != null && !agencyCode.equals("") && !agencyCode.equals("null")) {
				parentCode = agencyCode;
				// A unit sending as the agency itself is accepted without running the query; the
				// statement prepared above is still closed in finally.
				if (agencyCode.equals(from)) {
					return true;
				}
			}
			// This check must stay after the agency match above, so from equal to a present agency
			// code never reaches it.
			if ((centerCode == null || centerCode.equals("") || centerCode.equals("null"))
					&& (agencyCode == null || agencyCode.equals("") || agencyCode.equals("null"))) {
				log.info("From is invalidate................................................");
				return false;
			}

			preparedStatement.setString(1, from);
			preparedStatement.setString(2, parentCode);
			log.info("SQLCommon.SQL_SEL_FROM_UNIT_IN_AGENCY_OR_CENTER: select count(1) count from VNPT_ESB_UNITS where code=? and center_code=? and deleted='false'; parentCode: " + parentCode
					 + "; agencyCode: " + agencyCode + "; From: " + from);
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next()) {
				result = rs.getInt(1);
			}
			rs.close();
			// count(1) yields exactly one row, so result holds the number of matching units; zero
			// means from is not a live unit under parentCode.
			if (result < 1) {
				return false;
			}

		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Lists the receive knobsticks that the procedure reports as waiting for the given agency,
	 * type and SDK version, one ReceiveKnobstick per cursor row with its sender set as a
	 * KnobstickAgency. Returns an empty list when nothing waits and null on SQLException, so
	 * callers must handle both outcomes.
	 */
	public static List<ReceiveKnobstick> findWaitingStatusKnobstick(String agencyCode, String type, String sdkVersion) {
		Connection con = null;
		CallableStatement cstmt = null;
		List<ReceiveKnobstick> ret = new ArrayList<ReceiveKnobstick>();
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call RKNOBSTICKS.getRKnobsticksWaiting(?,?,?,?)}");
			// Out parameters are registered before execute; parameter 4 carries the cursor that
			// the rows below are read from.
			cstmt.registerOutParameter(4, OracleTypes.CURSOR);

			cstmt.setString(1, agencyCode);
			cstmt.setString(2, type);
			cstmt.setString(3, sdkVersion);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(4);
			System.out.println("||||" + agencyCode + ",type:" + type);
			log.info("{call RKNOBSTICKS.getRKnobsticksWaiting(?,?,?,?)}||||" + agencyCode + ",type:" + type
					 + ",sdkVersion:" + sdkVersion);

			while (rs.next()) {
				ReceiveKnobstick knobstick = new ReceiveKnobstick();
				knobstick.setId(rs.getString("id"));
				// The status column must hold the exact name of a KnobstickStatus constant;
				// valueOf throws for any other text, and that exception is not caught in this
				// method.
				knobstick.setStatus(KnobstickStatus.valueOf(rs.getString("status")));
				knobstick.setTitle(rs.getString("title"));
				knobstick.setNotation(rs.getString("notation"));
				knobstick.setCreateAt(rs.getDate("create_at"));
				knobstick.setCompleteAt(rs.getDate("complete_at"));
				knobstick.setPromDateStr(rs.getString("prom_date_str"));
				knobstick.setType(rs.getString("type"));
				knobstick.setBucket(rs.getString("bucket"));
				knobstick.setContentId(rs.getString("content_id"));
				knobstick.setVersionId(rs.getString("version_id"));
				knobstick.setLength(rs.getLong("length"));
				knobstick.setAmountAtt(rs.getInt("amount_att"));
				// The hash is read from the content_sha256_hcm column here and in
				// knobstickServiceGetReceiverKnobstick, while the sender-id lookup, the Xroad
				// loader and the sender loader read content_sha256.
				knobstick.setContentSha256(rs.getString("content_sha256_hcm"));
				knobstick.setExpireContent(rs.getString("expire_content"));
				knobstick.setVersionSdk(rs.getString("version_sdk"));
				KnobstickAgency agency = new KnobstickAgency();
				agency.setCode(rs.getString("sender_code"));
				agency.setName(rs.getString("sender_name"));
				knobstick.setSender(agency);
				ret.add(knobstick);
				System.out.println(rs.getString("id") + "||||");
			}
			rs.close();
			return ret;
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Writes the status, delivered and available counters of one receive knobstick through the
	 * stored procedure, with the current local time as the completion time. Returns the integer in
	 * the first column of the cursor's first row, or 0 when the cursor is empty or an SQLException
	 * occurs. knobstick.getStatus() must not be null, since its name() is bound as parameter 2.
	 */
	public static int saveReceiveKnobstick(ReceiveKnobstick knobstick) {
		int retval = 0;
		Connection con = null;
		CallableStatement cstmt = null;
		log.info("SQLCommon.SQL_updateReceiveKnobstickStatus:{call RKNOBSTICKS.updateRKnobstickStatusByID_2(?,?,?,?,?,?)};ReceiveKnobstick:"
				 + knobstick.toString());
		log.info("SQLCommon.SQL_updateReceiveKnobstickStatus:" + knobstick.toString());

		// A new SimpleDateFormat per call avoids sharing one instance between threads, which that
		// class does not support.
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call RKNOBSTICKS.updateRKnobstickStatusByID_2(?,?,?,?,?,?)}");
			cstmt.registerOutParameter(6, OracleTypes.CURSOR);

			cstmt.setString(1, knobstick.getId());
			cstmt.setString(2, knobstick.getStatus().name());
			// The completion time goes in as text in the yyyy/MM/dd HH:mm:ss pattern, not as a SQL
			// timestamp, so its meaning depends on how the procedure parses it.
			cstmt.setString(3, dateFormat.format(date));
			cstmt.setInt(4, knobstick.getDelivered());
			cstmt.setInt(5, knobstick.getAvailable());
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(6);
			if (rs.next()) {
				retval = rs.getInt(1);
			}
			rs.close();

		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return retval;
	}

	/**
	 * Records one service activity through the stored procedure, with the current local time as
	 * yyyy/MM/dd HH:mm:ss text. Optional fields are normalised first: a null value or the literal
	 * text "null" becomes the placeholder in the code for organ code and name, knobstick id, sign
	 * number, subject, service and message, and becomes empty text for error code and error type.
	 * Nothing is returned and SQL failures are only logged, so a failed activity write never
	 * interrupts the caller.
	 */
	public static void saveActivityLog(ActivityObject activityObject) {
		Connection con = null;
		CallableStatement cstmt = null;

		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call VNPT_ESB_ACTIVITIES_TAPI.SaveServiceActivityNew(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			cstmt.registerOutParameter(19, OracleTypes.CURSOR);

			cstmt.setString(1, activityObject.getRequestId());
			cstmt.setString(2, activityObject.getRequestIp());
			// Example: organ code null or "null" binds the placeholder, "A1" binds "A1", and an
			// empty string stays empty because only null and "null" are replaced.
			cstmt.setString(3, activityObject.getOrganCode() != null && !activityObject.getOrganCode().equals("null")
					 ? activityObject.getOrganCode() : "UNKNONW");
			cstmt.setString(4, activityObject.getOrganName() != null && !activityObject.getOrganName().equals("null")
					 ? activityObject.getOrganName() : "UNKNONW");
			cstmt.setString(5, activityObject.getAccountId());
			cstmt.setString(6, activityObject.getAccountName());
			cstmt.setString(7, dateFormat.format(date).toString());

			cstmt.setString(8, activityObject.getAction());
			cstmt.setString(9, activityObject.getVersion());
			cstmt.setString(10, activityObject.getStatus());
			cstmt.setString(11, activityObject.getSlotType());
			cstmt.setString(12, activityObject.getKnobstickId() != null && !activityObject.getKnobstickId().equals("null")
					 ? activityObject.getKnobstickId() : "UNKNONW");
			cstmt.setString(13, activityObject.getSignNumber() != null && !activityObject.getSignNumber().equals("null")
					 ? activityObject.getSignNumber() : "UNKNONW");
			cstmt.setString(14, activityObject.getSubject() != null && !activityObject.getSubject().equals("null")
					 ? activityObject.getSubject() : "UNKNONW");

			cstmt.setString(15, activityObject.getService() != null && !activityObject.getService().equals("null")
					 ? activityObject.getService() : "UNKNONW");
			cstmt.setString(16, activityObject.getMessage() != null && !activityObject.getMessage().equals("null")
					 ? activityObject.getMessage() : "UNKNONW");
			// Error code and type fall back to empty text rather than the placeholder, so an
			// activity without an error leaves those columns blank.
			cstmt.setString(17, activityObject.getErrorCode() != null && !activityObject.getErrorCode().equals("null")
					 ? activityObject.getErrorCode() : "");
			cstmt.setString(18, activityObject.getErrorType() != null && !activityObject.getErrorType().equals("null")
					 ? activityObject.getErrorType() : "");

			System.out.println("ACTIVITIES+ID:" + activityObject.getRequestId());
			cstmt.execute();
			// The first two columns of the returned cursor are only printed; they do not change
			// what the method does.
			ResultSet rs = (ResultSet) cstmt.getObject(19);

			if (rs.next()) {
				System.out.println(rs.getString(1));
				System.out.println(rs.getString(2));
			}
			rs.close();
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inserts one e-document file metadata row and returns the first column of the cursor's first
	 * row, or empty text when the cursor has no rows. On SQLException it returns "0" when the
	 * driver message starts with ORA and "-1" otherwise, so callers can separate database-coded
	 * errors from other SQL failures.
	 */
	public static String saveEdocFile(EdocObject edocObject) {
		Connection con = null;
		CallableStatement cstmt = null;
		String ret = "";
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call VNPT_ESB_EDOC_FILES_TAPI.ins(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			cstmt.registerOutParameter(14, OracleTypes.CURSOR);

			cstmt.setString(1, edocObject.getId());
			cstmt.setString(2, edocObject.getFileName());
			cstmt.setString(3, edocObject.getAliases());
			// Parameter 4 is always bound to 0, whatever the edoc object holds.
			cstmt.setLong(4, 0);
			cstmt.setString(5, edocObject.getUploadDate());
			// getLength must be decimal integer text; null or non-numeric text throws
			// NumberFormatException, which is not caught here. Example: "1024" binds 1024.
			cstmt.setLong(6, Long.parseLong(edocObject.getLength()));
			cstmt.setString(7, edocObject.getContentType());
			cstmt.setString(8, edocObject.getMd5());
			cstmt.setString(9, edocObject.getFileLocation());
			cstmt.setString(10, edocObject.getKnobstickId());
			cstmt.setString(11, edocObject.getMessageType());
			cstmt.setString(12, edocObject.getSdkVersion());
			cstmt.setString(13, edocObject.getContentSha256());
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(14);
			if (rs.next()) {
				ret = rs.getString(1);
				log.info(edocObject.toString() + "::ret " + ret);
			}
			rs.close();
		} catch (SQLException e) {
			log.throwing(DBUtils.class.getName(), "", e);
			log.info(e.toString());
			e.printStackTrace();
			// Oracle error messages begin with an ORA- code, for instance a unique-constraint
			// violation, and take the "0" branch.
			if (e.getMessage().startsWith("ORA")) {
				ret = "0"; // Loi ca Db
			} else {
				ret = "-1"; // Loi ESB
			}
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Loads every route entry (next hop, maximum hop count, destination) from the procedure's only
	 * parameter, which is the cursor. Unlike most lookups in this class it never returns null: on
	 * SQLException it returns the rows read before the failure, or an empty list.
	 */
	public static List<RoutePath> getListRoutePath() {
		Connection con = null;
		CallableStatement cstmt = null;
		List<RoutePath> ret = new ArrayList<RoutePath>();
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call RKNOBSTICKS.getlistroutepath(?)}");
			cstmt.registerOutParameter(1, OracleTypes.CURSOR);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(1);
			while (rs.next()) {
				RoutePath r = new RoutePath();
				r.setNextHop(rs.getString("next_hop"));
				r.setMaxHop(rs.getInt("max_hop"));
				r.setDestination(rs.getString("destination"));
				ret.add(r);
			}
			rs.close();
			return ret;
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();

		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Returns the code and name of every agency the procedure links to the given receive knobstick
	 * id; an empty list when there are none, null on SQLException. The per-row loaders call it
	 * once per knobstick, and each call takes its own connection.
	 */
	public static List<KnobstickAgency> findAgenciesByrKnobstickId(String rKbobstickId) {
		Connection con = null;
		CallableStatement cstmt = null;
		List<KnobstickAgency> ret = new ArrayList<KnobstickAgency>();
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call RKNOBSTICKS.findRknobstickAgenciesById(?,?)}");
			cstmt.registerOutParameter(2, OracleTypes.CURSOR);

			cstmt.setString(1, rKbobstickId);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(2);
			while (rs.next()) {
				KnobstickAgency agency = new KnobstickAgency();
				agency.setCode(rs.getString("code"));
				agency.setName(rs.getString("name"));
				ret.add(agency);
			}
			rs.close();
			return ret;
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();

		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns the trace headers (organ id and timestamp) of one receive knobstick in cursor order;
	 * an empty list when there are none, null on SQLException.
	 */
	public static List<KnobstickTraceHeader> findTraceHeaderbyrKnobstickId(String rKbobstickId) {
		Connection con = null;
		CallableStatement cstmt = null;
		List<KnobstickTraceHeader> ret = new ArrayList<KnobstickTraceHeader>();
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call RKNOBSTICKS.findRknobstickTraceHeadersById(?,?)}");
			cstmt.registerOutParameter(2, OracleTypes.CURSOR);

			cstmt.setString(1, rKbobstickId);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(2);
			while (rs.next()) {
				KnobstickTraceHeader th = new KnobstickTraceHeader();
				th.setOrganId(rs.getString("organ_id"));
				th.setTimestamp(rs.getDate("timestamp"));
				ret.add(th);
			}
			rs.close();
			return ret;
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();

		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns the first two columns of the first cursor row as a two-element array. Both elements
	 * stay null when the cursor is empty, and the whole result is null on SQLException, so callers
	 * must check the array and its elements.
	 */
	public static String[] checkKnobstickBeforeDeliver(String knobstickId) {
		log.info("SQL_checkKnobstickBeforeDeliver: {call RKNOBSTICKS.checkKnobstickBeforeDeliver(?,?)}");
		log.info("SQL_checkKnobstickBeforeDeliver: " + knobstickId);
		Connection con = null;
		CallableStatement cstmt = null;
		String[] ret = new String[2];
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call RKNOBSTICKS.checkKnobstickBeforeDeliver(?,?)}");
			cstmt.registerOutParameter(2, OracleTypes.CURSOR);

			cstmt.setString(1, knobstickId);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(2);
			System.out.println("||checkKnobstickBeforeDeliver||" + knobstickId);
			if (rs.next()) {
				ret[0] = rs.getString(1);
				ret[1] = rs.getString(2);
			}
			rs.close();
			return ret;

		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Queues a send knobstick for another delivery attempt by inserting its id into the retry
	 * table. prepareCall is used with plain SQL; the CallableStatement it returns is also a
	 * PreparedStatement. Insert failures are logged and dropped, so the caller cannot tell whether
	 * the row was written.
	 */
	public static void retryDeliverKnobstickLater(String knobstickId) {
		log.info("SQL_INS_SKNOBSTICKS_RETRY: INSERT INTO VNPT_ESB_SKNOBSTICKS_RETRY(SKNOBSTICKS_ID) VALUES(?);knobstickId: "
				 + knobstickId);
		log.info("SQL_INS_SKNOBSTICKS_RETRY: " + knobstickId);
		Connection con = null;
		PreparedStatement pstmt = null;
		try {
			con = OraConnection.getConnection();
			pstmt = con.prepareCall("INSERT INTO VNPT_ESB_SKNOBSTICKS_RETRY(SKNOBSTICKS_ID) VALUES(?)");
			pstmt.setString(1, knobstickId);
			pstmt.execute();

		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Finds every receive knobstick created from one send knobstick id and fills each with sender,
	 * receiver, read time, agencies and trace headers. Agencies and trace headers come from two
	 * extra procedure calls per row, each on a new connection, while this connection stays open,
	 * so N rows cost 2N more connections. The list is created up front, so on SQLException the
	 * rows read so far are returned, never null.
	 */
	public static List<ReceiveKnobstick> findReceiveKnobstickBySenderKnobstickId(
			String senderKbobstickId) {
		Connection con = null;
		CallableStatement cstmt = null;
		List<ReceiveKnobstick> ret = new ArrayList<ReceiveKnobstick>();
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call RKNOBSTICKS.findRknobstickAndOtherBySId(?,?,?,?)}");
			// All three out cursors are registered to match the procedure's four parameters,
			// although only cursor 2 is read below.
			cstmt.registerOutParameter(2, OracleTypes.CURSOR);
			cstmt.registerOutParameter(3, OracleTypes.CURSOR);
			cstmt.registerOutParameter(4, OracleTypes.CURSOR);

			cstmt.setString(1, senderKbobstickId);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(2);
			System.out.println("||||" + senderKbobstickId);
			while (rs.next()) {
				ReceiveKnobstick knobstick = new ReceiveKnobstick();
				knobstick.setId(rs.getString("id"));
				knobstick.setStatus(KnobstickStatus.valueOf(rs.getString("status")));
				knobstick.setTitle(rs.getString("title"));
				log.info("title: " + rs.getString("title"));
				knobstick.setNotation(rs.getString("notation"));
				log.info("notation: " + rs.getString("notation"));

				knobstick.setCreateAt(rs.getDate("create_at"));
				knobstick.setCompleteAt(rs.getDate("complete_at"));
				knobstick.setPromDateStr(rs.getString("prom_date_str"));
				knobstick.setType(rs.getString("type"));
				knobstick.setBucket(rs.getString("bucket"));
				knobstick.setContentId(rs.getString("content_id"));
				knobstick.setVersionId(rs.getString("version_id"));
				knobstick.setLength(rs.getLong("length"));
				knobstick.setAmountAtt(rs.getInt("amount_att"));
				knobstick.setContentSha256(rs.getString("content_sha256"));
				knobstick.setExpireContent(rs.getString("expire_content"));
				knobstick.setVersionSdk(rs.getString("version_sdk"));
				// read_at is copied into a java.util.Date only when it is not null, so receiverAt
				// stays unset otherwise.
				if(rs.getDate("read_at")!=null){
					knobstick.setReceiverAt(new Date(rs.getDate("read_at").getTime()));	
				}

				System.out.println(rs.getString("id") + "||||");

				KnobstickAgency agency = new KnobstickAgency();
				agency.setCode(rs.getString("sender_code"));
				agency.setName(rs.getString("sender_name"));
				knobstick.setSender(agency);
				KnobstickAgency receiver = new KnobstickAgency();
				receiver.setCode(rs.getString("receiver_code"));
				receiver.setName(rs.getString("receiver_name"));
				knobstick.setReceiver(receiver);

				// The id is read again from the current row for each follow-up call, so both lists
				// belong to the same knobstick added below.
				knobstick.setAgencies(findAgenciesByrKnobstickId(rs.getString("id")));
				knobstick.setTraceHeaders(findTraceHeaderbyrKnobstickId(rs.getString("id")));
				ret.add(knobstick);
			}
			rs.close();

		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();

		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return (ret != null) ? ret : null;
	}

	/**
	 * Looks up the SDK version record for one client and slot type and maps the first matching
	 * row. Returns null both when there is no record and on SQLException; save relies on null to
	 * mean that a new id is needed.
	 */
	public static SdkVersion loadBy(String clientId, String slotType) {
		Connection con = null;
		CallableStatement cstmt = null;
		SdkVersion sdk = null;
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call VNPT_ESB_SKDVERS_TAPI.findByAccSKDVERSType(?,?,?)}");
			cstmt.registerOutParameter(3, OracleTypes.CURSOR);

			cstmt.setString(1, clientId);
			cstmt.setString(2, slotType);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(3);
			if (rs.next()) {
				sdk = new SdkVersion();
				sdk.setAppName(rs.getString("app_name"));
				sdk.setClientId(rs.getString("client_id"));
				sdk.setClientName(rs.getString("client_name"));
				sdk.setId(rs.getString("id"));
				sdk.setSlotType(rs.getString("slot_type"));
				sdk.setVersion(rs.getString("version"));
				sdk.setLastedChange(rs.getDate("lasted_change"));
			}
			rs.close();
			return sdk;
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();

		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Saves an SDK version record for a client and slot type. It reuses the id of the stored
	 * record for that pair, or generates a new unique key when loadBy finds none. The client name
	 * is refreshed from the center or agency lookup, chosen by the client's type, and falls back
	 * to the stored name and then to empty text when the lookup fails or yields nothing. After the
	 * insert call it pushes client id, slot type and version through sdkVersionServiceSave and
	 * returns the updated sdk; on SQLException it returns null. UniqueKeyException from key
	 * generation propagates.
	 */
	public SdkVersion save(SdkVersion sdk, String aId) throws UniqueKeyException {

		SdkVersion exist = loadBy(sdk.getClientId(), sdk.getSlotType());
		if (exist != null) {
			System.out.println("SDK IDDDDDDDDDDDD:" + exist.getId());

			sdk.setId(exist.getId());
			System.out.println("SDK IDDDDDDDDDDDD1:" + sdk.getId());

		}else{
			sdk.setId(UniqueKeys.generate().toString());
			System.out.println("SDK IDDDDDDDDDDDD2:" + sdk.getId());
			log.info("SDK IDDDDDDDDDDDD2:" + sdk.getId());
		}
		
		// update client name before save.
		TypeClient typeClient = VnptEsbRedisCommon.clientAccessServiceGetTypeClientById(sdk.getClientId(),aId);
		VnptEsbRedisCommon common = new VnptEsbRedisCommon();
		if (TypeClient.CENTER.name().equals(typeClient.name())) {
			String clientName = "";
			try {
				// Any exception from the lookup, including a null anywhere in the call chain, is
				// caught and leaves clientName empty so the fallback below applies.
				clientName = common.centerGet(sdk.getClientId()).getElements().getName();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Example: the lookup yields "" and a stored record named "X" exists, so the name
			// stays "X"; with no stored record the name becomes empty text.
			if (clientName != null && !clientName.equalsIgnoreCase("")) {
				sdk.setClientName(clientName);
			} else if (exist != null) {
				sdk.setClientName(exist.getClientName());
			} else {
				sdk.setClientName("");
			}
		} else { // Agency
			String clientName = "";
			try {
				System.out.println("sdk.getClientId() :" + sdk.getClientId());
				clientName = common.agencyGet(sdk.getClientId()).getName();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (clientName != null && !clientName.equalsIgnoreCase("")) {
				sdk.setClientName(clientName);
			} else if (exist != null) {
				sdk.setClientName(exist.getClientName());
			} else {
				sdk.setClientName("");
			}
		}
		// The change date is always set to the current time, replacing any value the caller set.
		sdk.setLastedChange(new Date());
		log.info("000000000000000000000000-------22222----------SDK " + sdk.toString());
		Connection con = null;
		CallableStatement cstmt = null;
		try {
			con = OraConnection.getConnection();
			log.info("000000000000000000000000-------22222----------SDK " + sdk.toString());
			cstmt = con.prepareCall("{call VNPT_ESB_SKDVERS_TAPI.ins(?,?,?,?,?,?,?,?)}");
			log.info("000000000000000000000000-------22223----------SDK " + sdk.toString());
			cstmt.registerOutParameter(8, OracleTypes.CURSOR);

			cstmt.setString(1, sdk.getId());
			cstmt.setString(2, sdk.getClientId());
			cstmt.setString(3, sdk.getClientName());
			cstmt.setString(4, sdk.getAppName());
			cstmt.setString(5, sdk.getVersion());
			cstmt.setString(6, sdk.getSlotType());

			// The util Date is converted through its millisecond value into a java.sql.Date for
			// binding.
			cstmt.setDate(7, new java.sql.Date(sdk.getLastedChange().getTime()));

			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(8);

			if (rs.next()) {
				log.info(rs.getString(1) + "------------------------------ddail");
				System.out.println(rs.getString(1) + "------------------------------ddail");
			}
			rs.close();
			System.out.println("000000000000000000000000-----------------SDK " + sdk.toString());
			log.info("000000000000000000000000-----------------SDK " + sdk.toString());
			// The cache update runs only after the insert call and cursor read succeed, so a
			// failed database write skips it and the method returns null.
			VnptEsbRedisCommon.sdkVersionServiceSave(sdk.getClientId(), sdk.getSlotType(), sdk.getVersion());
			return sdk;

		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Updates a receive knobstick's status, completion time, delivered count, read time, reader,
	 * maximum attempts and available count in one call of the _1 procedure, and returns the first
	 * two cursor columns. Times are passed as the caller's text unchanged. The result behaves like
	 * checkKnobstickBeforeDeliver: elements are null when the cursor is empty, and the array is
	 * null on SQLException.
	 */
	public static String[] incDeliveredAfterReceiver1(String knobstickId, String status,
			String complete_time, int delivered, String readAt, String readerBy, int max_attempts,
			int available) {
		log.info("SQL_incDeliveredAfterReceiver:{call RKNOBSTICKS.updateRKnobstickStatusByID_1(?,?,?,?,?,?,?,?,?)}");
		log.info("SQL_incDeliveredAfterReceiver:" + knobstickId + ",readerBy: " + readerBy);
		Connection con = null;
		CallableStatement cstmt = null;
		String[] ret = new String[2];
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call RKNOBSTICKS.updateRKnobstickStatusByID_1(?,?,?,?,?,?,?,?,?)}");
			cstmt.registerOutParameter(9, OracleTypes.CURSOR);

			cstmt.setString(1, knobstickId);
			cstmt.setString(2, status);
			cstmt.setString(3, complete_time);
			cstmt.setInt(4, delivered);
			cstmt.setString(5, readAt);
			cstmt.setString(6, readerBy);
			cstmt.setInt(7, max_attempts);
			cstmt.setInt(8, available);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(9);
			if (rs.next()) {
				ret[0] = rs.getString(1);
				ret[1] = rs.getString(2);

			}
			rs.close();
			return ret;

		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Same binding, argument order and result handling as incDeliveredAfterReceiver1; only the
	 * procedure differs (the _3 variant), so any difference in effect comes from the database
	 * side. Both methods write the same log prefix, so only the logged call text tells them apart.
	 */
	public static String[] incDeliveredAfterReceiver(String knobstickId, String status,
			String complete_time, int delivered, String readAt, String readerBy, int max_attempts,
			int available) {
		log.info("SQL_incDeliveredAfterReceiver:{call RKNOBSTICKS.updateRKnobstickStatusByID_3(?,?,?,?,?,?,?,?,?)}");
		log.info("SQL_incDeliveredAfterReceiver:" + knobstickId + ",readerBy: " + readerBy);
		Connection con = null;
		CallableStatement cstmt = null;
		String[] ret = new String[2];
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call RKNOBSTICKS.updateRKnobstickStatusByID_3(?,?,?,?,?,?,?,?,?)}");
			cstmt.registerOutParameter(9, OracleTypes.CURSOR);

			cstmt.setString(1, knobstickId);
			cstmt.setString(2, status);
			cstmt.setString(3, complete_time);
			cstmt.setInt(4, delivered);
			cstmt.setString(5, readAt);
			cstmt.setString(6, readerBy);
			cstmt.setInt(7, max_attempts);
			cstmt.setInt(8, available);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(9);
			if (rs.next()) {
				ret[0] = rs.getString(1);
				ret[1] = rs.getString(2);

			}
			rs.close();
			return ret;

		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Loads the RSA key record with the given id and decodes the stored private and public key
	 * text through KeyPairs. When no row matches it returns a new, empty StorableRsaSecurity
	 * rather than null, so callers must check its fields; null comes back only on SQLException.
	 * Exceptions from key decoding are not caught and leave through the throws clause after the
	 * finally block closes the statement and connection.
	 */
	public static StorableRsaSecurity resolveStorableRsaSecurity(String accessKeyId) throws Exception {
		Connection con = null;
		CallableStatement cstmt = null;
		StorableRsaSecurity rsa = new StorableRsaSecurity();
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call VNPT_ESB_RSAS_TAPI.findByRsaId(?,?)}");
			cstmt.registerOutParameter(2, OracleTypes.CURSOR);
			cstmt.setString(1, accessKeyId);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(2);
			if (rs.next()) {
				rsa.setAccountId(rs.getString("account_id"));
				// Boolean.valueOf gives true only for the text "true", in any letter case; null or
				// any other text gives false.
				rsa.setActive(Boolean.valueOf(rs.getString("active")));
				rsa.setId(rs.getString("id"));
				rsa.setPrivateKey(KeyPairs.generatePrivate(rs.getString("private_key")));

				rsa.setPublicKey(KeyPairs.generatePublic(rs.getString("public_key")));
			}
			rs.close();
			return rsa;
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Loads the HMAC secret record for an access key id. The result is built up front with the id
	 * and active set to false, so an unknown id returns that inactive object instead of null; null
	 * comes back only on SQLException. The stored secret_key text is turned into a key object by
	 * HmacShas.generateHmacFromEncodedKey with its flag set to true.
	 */
	public static StorableHmacSecurity resolveStorableHmacSecurity(String accessKeyId) {
		Connection con = null;
		CallableStatement cstmt = null;
		StorableHmacSecurity hmac = new StorableHmacSecurity(accessKeyId, false);
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call VNPT_ESB_HMACS_TAPI.findByHmacId(?,?)}");
			cstmt.registerOutParameter(2, OracleTypes.CURSOR);
			cstmt.setString(1, accessKeyId);
			cstmt.execute();
			log.info("resolveStorableHmacSecurity " + accessKeyId + ";SQLCommon.SQL_resolveStorableHmacSecurity:"
					 + "{call VNPT_ESB_HMACS_TAPI.findByHmacId(?,?)}");
			ResultSet rs = (ResultSet) cstmt.getObject(2);
			if (rs.next()) {
				hmac.setAccountId(rs.getString("account_id"));
				hmac.setActive(Boolean.valueOf(rs.getString("active")));
				hmac.setAlgorithm(rs.getString("algorithm"));
				hmac.setCreateAt(rs.getDate("create_at"));
				hmac.setDescription(rs.getString("description"));
				hmac.setId(rs.getString("id"));
				hmac.setSecrectKey(HmacShas.generateHmacFromEncodedKey(rs.getString("secret_key"), true));
				log.info(hmac.toString() + "***************" + rs.getString("account_id"));

			}
			rs.close();
			return hmac;
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Reads an agency and its account through the shared lookup procedure, passing code and type
	 * as its first two arguments. Returns null when nothing matches or on SQLException.
	 * getCenterByCode calls the same procedure and maps the same columns into a CenterAccount.
	 */
	public static AgencyAccount getAgencyByCode(String code, int type) {
		Connection con = null;
		CallableStatement cstmt = null;
		AgencyAccount agency = null;
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call RKNOBSTICKS.FINDPASSWORDBYCODE(?,?,?)}");
			cstmt.registerOutParameter(3, OracleTypes.CURSOR);
			cstmt.setString(1, code);
			cstmt.setInt(2, type);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(3);
			if (rs.next()) {
				agency = new AgencyAccount();
				agency.set_id(rs.getString("id"));
				agency.setCode(rs.getString("code"));
				agency.setName(rs.getString("name"));
				agency.setMail(rs.getString("mail"));
				agency.setPid(rs.getString("pid"));

				agency.setAccountId(rs.getString("accountid"));
				agency.setAccountMail(rs.getString("accountmail"));
				agency.setAccountName(rs.getString("accountname"));
				agency.setSecretkey(rs.getString("secret_key"));

			}
			rs.close();
			return agency;
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	/**
	 * Same procedure call as getAgencyByCode; it differs only in the target class, in storing
	 * secret_key through setSecret, and in not reading pid.
	 */
	public static CenterAccount getCenterByCode(String code, int type) {
		Connection con = null;
		CallableStatement cstmt = null;
		CenterAccount center = null;
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call RKNOBSTICKS.FINDPASSWORDBYCODE(?,?,?)}");
			cstmt.registerOutParameter(3, OracleTypes.CURSOR);
			cstmt.setString(1, code);
			cstmt.setInt(2, type);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(3);
			if (rs.next()) {
				center = new CenterAccount();
				center.setId(rs.getString("id"));
				center.setCode(rs.getString("code"));
				center.setName(rs.getString("name"));
				center.setMail(rs.getString("mail"));

				center.setSecret(rs.getString("secret_key"));

				center.setAccountId(rs.getString("accountid"));
				center.setAccountMail(rs.getString("accountmail"));
				center.setAccountName(rs.getString("accountname"));

			}
			rs.close();
			return center;
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	/**
	 * Fetches only the id and delivered count of a receive knobstick from the first of three
	 * registered cursors. Returns null when the id is unknown or on SQLException; the other two
	 * cursors are registered to match the procedure but never read.
	 */
	public static ReceiveKnobstick getReceiverKnobstick(String knobstickId) {
		log.info("SQL_GetReceiverKnobstick:{call RKNOBSTICKS.findRknobstick(?,?,?,?)}; knobstickId:"
				 + knobstickId);
		Connection con = null;
		CallableStatement cstmt = null;
		ReceiveKnobstick knobstick = null;
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call RKNOBSTICKS.findRknobstick(?,?,?,?)}");
			cstmt.registerOutParameter(2, OracleTypes.CURSOR);
			cstmt.registerOutParameter(3, OracleTypes.CURSOR);
			cstmt.registerOutParameter(4, OracleTypes.CURSOR);
			cstmt.setString(1, knobstickId);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(2);
			if (rs.next()) {
				knobstick = new ReceiveKnobstick();
				knobstick.setId(rs.getString("id"));
				knobstick.setDelivered(rs.getInt("delivered"));
			}
			rs.close();
			return knobstick;
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	/**
	 * Same minimal id and delivered lookup, scoped by center code through the Xroad procedure,
	 * which returns a single cursor in parameter 3.
	 */
	public static ReceiveKnobstick getReceiverKnobstickXroad(String knobstickId, String centerCode) {
		log.info("SQL_GetReceiverKnobstick:{call RKNOBSTICKS.findRknobstickXroad(?,?,?)}; knobstickId:"
				 + knobstickId + ",centerCode:" + centerCode);
		Connection con = null;
		CallableStatement cstmt = null;
		ReceiveKnobstick knobstick = null;
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call RKNOBSTICKS.findRknobstickXroad(?,?,?)}");
			cstmt.registerOutParameter(3, OracleTypes.CURSOR);
			cstmt.setString(1, knobstickId);
			cstmt.setString(2, centerCode);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(3);
			if (rs.next()) {
				knobstick = new ReceiveKnobstick();
				knobstick.setId(rs.getString("id"));
				knobstick.setDelivered(rs.getInt("delivered"));
			}
			rs.close();
			return knobstick;
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	/**
	 * Loads the full receive knobstick for one id and SDK version: file location and name, status,
	 * content metadata, counters, from, sender and receiver agencies, then agencies and trace
	 * headers through two further procedure calls. Returns null when no row matches or on
	 * SQLException. sdkVersion must not be null, because equals is called on it before binding.
	 */
	public static ReceiveKnobstick knobstickServiceGetReceiverKnobstick(String knobstickId,
			String sdkVersion) {
		log.info("knobstickId:" + knobstickId + ",sdkVersion:" + sdkVersion);
		log.info("SQL_knobstickServiceGetReceiverKnobstick:{call RKNOBSTICKS.findRknobstickAndOtherById(?,?,?,?,?)}|knobstickId:"
				 + knobstickId + ";sdkVersion:" + sdkVersion);
		Connection con = null;
		CallableStatement cstmt = null;
		ReceiveKnobstick knobstick = null;
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call RKNOBSTICKS.findRknobstickAndOtherById(?,?,?,?,?)}");
			cstmt.registerOutParameter(3, OracleTypes.CURSOR);
			cstmt.registerOutParameter(4, OracleTypes.CURSOR);
			cstmt.registerOutParameter(5, OracleTypes.CURSOR);
			cstmt.setString(1, knobstickId);
			// One specific version string is rewritten to another before binding, so the procedure
			// only ever sees the replacement value for that version.
			if (sdkVersion.equals("28_27.7.2018")) {
				sdkVersion = "3.0.201608";
			}
			cstmt.setString(2, sdkVersion);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(3);
			if (rs.next()) {
				log.info("AAAAAAAAAAAAAAAAAAAAAAAAA " + rs.getString("id"));
				knobstick = new ReceiveKnobstick();
				knobstick.setFileLocation(rs.getString("FILE_LOCATION"));
				log.info("AAAAAAAAAAAAAAAAAAAAAAAAA " + rs.getString("FILE_LOCATION"));
				knobstick.setFileName(rs.getString("FILE_NAME"));
				knobstick.setId(rs.getString("id"));
				knobstick.setStatus(KnobstickStatus.valueOf(rs.getString("status")));
				knobstick.setTitle(rs.getString("title"));
				knobstick.setNotation(rs.getString("notation"));
				knobstick.setCreateAt(rs.getDate("create_at"));
				knobstick.setCompleteAt(rs.getDate("complete_at"));
				knobstick.setPromDateStr(rs.getString("prom_date_str"));
				knobstick.setType(rs.getString("type"));
				knobstick.setBucket(rs.getString("bucket"));
				knobstick.setContentId(rs.getString("content_id"));
				knobstick.setVersionId(rs.getString("version_id"));
				knobstick.setLength(rs.getLong("length"));
				knobstick.setAmountAtt(rs.getInt("amount_att"));
				knobstick.setContentSha256(rs.getString("content_sha256_hcm"));
				knobstick.setExpireContent(rs.getString("expire_content"));
				knobstick.setVersionSdk(rs.getString("version_sdk"));
				knobstick.setDelivered(rs.getInt("delivered"));
				knobstick.setAvailable(rs.getInt("available"));
				knobstick.setMaxAttempts(rs.getInt("max_attempts"));

				KnobstickAgency from = new KnobstickAgency();
				from.setCode(rs.getString("from_code"));
				from.setName(rs.getString("from_name"));
				knobstick.setFrom(from);

				log.info(rs.getString("id") + "||||");

				KnobstickAgency sender = new KnobstickAgency();
				sender.setCode(rs.getString("sender_code"));
				sender.setName(rs.getString("sender_name"));
				knobstick.setSender(sender);
				KnobstickAgency receiver = new KnobstickAgency();
				receiver.setCode(rs.getString("receiver_code"));
				receiver.setName(rs.getString("receiver_name"));
				knobstick.setReceiver(receiver);
				// Any exception from the two follow-up lookups is swallowed. Those methods return
				// null on SQL errors, so agencies or trace headers can be null while the knobstick
				// is still returned.
				try {
					knobstick.setAgencies(findAgenciesByrKnobstickId(rs.getString("id")));
					knobstick.setTraceHeaders(findTraceHeaderbyrKnobstickId(rs.getString("id")));
				} catch (Exception ext) {
				}
			}
			if (knobstick != null) {
				log.info(knobstick.toString());
			}
			rs.close();
			return knobstick;
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Xroad counterpart scoped by center code. It maps the same main columns but reads the hash
	 * from content_sha256, passes sdkVersion unchanged, and does not load agencies or trace
	 * headers, so those stay unset on the result.
	 */
	public static ReceiveKnobstick knobstickServiceGetReceiverKnobstickXroad(String knobstickId,
			String centerCode, String sdkVersion) {
		log.info("knobstickId:" + knobstickId + ",sdkVersion:" + sdkVersion);
		log.info("SQL_knobstickServiceGetReceiverKnobstick:{call RKNOBSTICKS.findRknobstickByIdXroad(?,?,?,?)}");
		Connection con = null;
		CallableStatement cstmt = null;
		ReceiveKnobstick knobstick = null;
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call RKNOBSTICKS.findRknobstickByIdXroad(?,?,?,?)}");
			cstmt.registerOutParameter(4, OracleTypes.CURSOR);
			cstmt.setString(1, knobstickId);
			cstmt.setString(2, centerCode);
			cstmt.setString(3, sdkVersion);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(4);
			if (rs.next()) {
				knobstick = new ReceiveKnobstick();
				knobstick.setFileLocation(rs.getString("FILE_LOCATION"));
				knobstick.setFileName(rs.getString("FILE_NAME"));
				knobstick.setId(rs.getString("id"));
				knobstick.setStatus(KnobstickStatus.valueOf(rs.getString("status")));
				knobstick.setTitle(rs.getString("title"));
				knobstick.setNotation(rs.getString("notation"));
				knobstick.setCreateAt(rs.getDate("create_at"));
				knobstick.setCompleteAt(rs.getDate("complete_at"));
				knobstick.setPromDateStr(rs.getString("prom_date_str"));
				knobstick.setType(rs.getString("type"));
				knobstick.setBucket(rs.getString("bucket"));
				knobstick.setContentId(rs.getString("content_id"));
				knobstick.setVersionId(rs.getString("version_id"));
				knobstick.setLength(rs.getLong("length"));
				knobstick.setAmountAtt(rs.getInt("amount_att"));
				knobstick.setContentSha256(rs.getString("content_sha256"));
				knobstick.setExpireContent(rs.getString("expire_content"));
				knobstick.setVersionSdk(rs.getString("version_sdk"));
				knobstick.setDelivered(rs.getInt("delivered"));
				knobstick.setAvailable(rs.getInt("available"));
				knobstick.setMaxAttempts(rs.getInt("max_attempts"));

				KnobstickAgency from = new KnobstickAgency();
				from.setCode(rs.getString("from_code"));
				from.setName(rs.getString("from_name"));
				knobstick.setFrom(from);

				KnobstickAgency sender = new KnobstickAgency();
				sender.setCode(rs.getString("sender_code"));
				sender.setName(rs.getString("sender_name"));
				knobstick.setSender(sender);
				KnobstickAgency receiver = new KnobstickAgency();
				receiver.setCode(rs.getString("receiver_code"));
				receiver.setName(rs.getString("receiver_name"));
				knobstick.setReceiver(receiver);

			}
			if (knobstick != null) {
				log.info(knobstick.toString());
			}
			rs.close();
			return knobstick;
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	/**
	 * Loads a send knobstick with its receivers and trace headers, all from the three cursors of a
	 * single procedure call, unlike the receive-side loaders that make extra calls. Cursor 2 holds
	 * the main row, cursor 3 the receiver agencies and cursor 4 the trace headers. They are read
	 * in that order, and only when the main row exists. Returns null when the id is unknown or on
	 * SQLException.
	 */
	public static SendKnobstick knobstickServiceGetSenderKnobstick(String knobstickId) {
		Connection con = null;
		CallableStatement cstmt = null;
		SendKnobstick knobstick = null;
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call RKNOBSTICKS.findSknobstickById(?,?,?,?)}");
			cstmt.registerOutParameter(2, OracleTypes.CURSOR);
			cstmt.registerOutParameter(3, OracleTypes.CURSOR);
			cstmt.registerOutParameter(4, OracleTypes.CURSOR);
			cstmt.setString(1, knobstickId);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(2);
			System.out.println("||||");
			if (rs.next()) {
				knobstick = new SendKnobstick();
				knobstick.setId(rs.getString("id"));
				knobstick.setStatus(KnobstickStatus.valueOf(rs.getString("status")));
				knobstick.setTitle(rs.getString("title"));
				knobstick.setNotation(rs.getString("notation"));
				knobstick.setCreateAt(rs.getDate("create_at"));
				knobstick.setCompleteAt(rs.getDate("complete_at"));
				knobstick.setPromDateStr(rs.getString("prom_date_str"));
				knobstick.setType(rs.getString("type"));
				knobstick.setBucket(rs.getString("bucket"));
				knobstick.setContentId(rs.getString("content_id"));
				knobstick.setVersionId(rs.getString("version_id"));
				knobstick.setLength(rs.getLong("length"));
				knobstick.setAmountAtt(rs.getInt("amount_att"));
				knobstick.setContentSha256(rs.getString("content_sha256"));
				knobstick.setExpireContent(rs.getString("expire_content"));
				knobstick.setVersionSdk(rs.getString("version_sdk"));
				System.out.println(rs.getString("id") + "||||");
				// Each cursor is closed before the next one is fetched, so only one result set is
				// open at a time.
				rs.close();
				rs = (ResultSet) cstmt.getObject(3);
				List<KnobstickAgency> receivers = new ArrayList<KnobstickAgency>();
				while (rs.next()) {
					KnobstickAgency agency = new KnobstickAgency();
					agency.setCode(rs.getString("code"));
					agency.setName(rs.getString("name"));
					receivers.add(agency);
				}
				knobstick.setReceivers(receivers);
				rs.close();
				rs = (ResultSet) cstmt.getObject(4);
				List<KnobstickTraceHeader> traceHeaders = new ArrayList<KnobstickTraceHeader>();
				while (rs.next()) {
					KnobstickTraceHeader th = new KnobstickTraceHeader();
					th.setOrganId(rs.getString("organ_id"));
					th.setTimestamp(rs.getDate("timestamp"));
					traceHeaders.add(th);
				}
				knobstick.setTraceHeaders(traceHeaders);
				System.out.println(knobstick.toString());
				rs.close();
				return knobstick;
			}
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	/**
	 * Loads a pending unit by registration code and center code, mapping only the first row.
	 * Returns null when there is no match or on SQLException; the unit is printed only when found.
	 */
	public static PendingUnit unitServiceLoadByCode(String regUnitCode, String centerCode) {
		Connection con = null;
		CallableStatement cstmt = null;
		PendingUnit pendingUnit = null;
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call vnpt_esb_punits_tapi.findbycodecentercode(?,?,?)}");
			cstmt.registerOutParameter(3, OracleTypes.CURSOR);
			cstmt.setString(1, regUnitCode);
			cstmt.setString(2, centerCode);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(3);
			if (rs.next()) {
				pendingUnit = new PendingUnit();
				pendingUnit.setId(rs.getString("id"));
				pendingUnit.setPcode(rs.getString("pcode"));
				pendingUnit.setName(rs.getString("name"));
				pendingUnit.setCode(rs.getString("code"));
				pendingUnit.setMail(rs.getString("mail"));
				pendingUnit.setCenterCode(rs.getString("center_code"));

				pendingUnit.setCreateAt(rs.getDate("create_at"));
				pendingUnit.setpType(rs.getString("p_type"));
				pendingUnit.setRegCode(rs.getString("reg_code"));
				pendingUnit.setValid(rs.getString("valid"));
				// deleted becomes true only for the text "true", in any letter case; anything
				// else, including null, becomes false.
				pendingUnit.setDeleted(Boolean.valueOf(rs.getString("deleted")));
				pendingUnit.setVersion(rs.getInt("version"));

			}
			rs.close();
			if (pendingUnit != null) {
				System.out.println("pUnit:" + pendingUnit.toString());
			}

		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return pendingUnit;

	}

	/**
	 * Passes code to the procedure that searches units by center code and returns the id of the
	 * first row. The result has three states: the id, empty text when no row matches, and null on
	 * SQLException, so callers must tell empty text from null.
	 */
	public static String unitServiceFindByCode(String code) {
		System.out.println("code:" + code);
		System.out.println("code123:" + code);
		Connection con = null;
		CallableStatement cstmt = null;
		String ret = "";
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call VNPT_ESB_UNITS_TAPI.findbyCenterCode(?,?)}");
			cstmt.registerOutParameter(2, OracleTypes.CURSOR);
			cstmt.setString(1, code);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(2);
			if (rs.next()) {
				ret = rs.getString("id");
			}
			rs.close();
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Same three-state result as unitServiceFindByCode, but through the lookup by unit code.
	 */
	public static String unitServiceFindByCodeUnit(String code) {
		System.out.println("code:" + code);
		System.out.println("code123:" + code);
		Connection con = null;
		CallableStatement cstmt = null;
		String ret = "";
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call VNPT_ESB_UNITS_TAPI.findbycode(?,?)}");
			cstmt.registerOutParameter(2, OracleTypes.CURSOR);
			cstmt.setString(1, code);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(2);
			if (rs.next()) {
				ret = rs.getString("id");
			}
			rs.close();
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Same three-state result, matching both unit code and center code; the first matching row's
	 * id wins.
	 */
	public static String unitServiceFindByCodeAndCenterCode(String code, String centerCode) {
		Connection con = null;
		CallableStatement cstmt = null;
		String ret = "";
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call VNPT_ESB_UNITS_TAPI.findbycodecentercode(?,?,?)}");
			cstmt.registerOutParameter(3, OracleTypes.CURSOR);
			cstmt.setString(1, code);
			cstmt.setString(2, centerCode);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(3);
			if (rs.next()) {
				ret = rs.getString("id");
			}
			rs.close();
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Inserts a pending unit through the procedure. A null or empty id is replaced with a new
	 * unique key on the passed object itself, so the caller sees the generated id even if the
	 * insert then fails. A missing createAt falls back to the current time, and deleted is sent as
	 * text, e.g. true becomes "true". SQLException is only logged, while UniqueKeyException from
	 * key generation propagates.
	 */
	public static void save(PendingUnit unit) throws UniqueKeyException {
		Connection con = null;
		CallableStatement cstmt = null;
		System.out.println("unit: getID:" + unit.getId());

		if (Strings.isNullOrEmpty(unit.getId())) {
			unit.setId(UniqueKeys.generate().toString());
		}
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call vnpt_esb_punits_tapi.ins(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			cstmt.registerOutParameter(18, OracleTypes.CURSOR);

			System.out.println(unit.toString());

			cstmt.setString(1, unit.getId());
			cstmt.setString(2, unit.getPcode());
			cstmt.setString(3, unit.getName());
			cstmt.setString(4, unit.getCode());
			cstmt.setString(5, unit.getMail());
			cstmt.setString(6, unit.getCenterCode());
			// Example: a unit with no createAt is stored with the moment of this call; an existing
			// createAt keeps its full millisecond value as a Timestamp.
			if (unit.getCreateAt() != null) {
				cstmt.setTimestamp(7, new Timestamp(unit.getCreateAt().getTime()));
			} else {
				cstmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
			}

			cstmt.setString(8, unit.getpType());
			cstmt.setString(9, unit.getRegCode());
			cstmt.setString(10, unit.getValid());
			cstmt.setString(11, String.valueOf(unit.getDeleted()));
			cstmt.setInt(12, unit.getVersion());

			// parameters 13-17 are passed empty
			cstmt.setString(13, "");
			cstmt.setString(14, "");
			cstmt.setString(15, "");
			cstmt.setString(16, "");
			cstmt.setString(17, "");

			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(18);
			if (rs.next()) {
				System.out.println(rs.getString(1));
			}
			rs.close();
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();

		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Maps every row of the procedure that returns all units into an Agency with id, pid, mail,
	 * name and code. Returns an empty list when there are no rows and null on SQLException.
	 */
	public static List<Agency> findAllAgency() {
		Connection con = null;
		CallableStatement cstmt = null;
		List<Agency> list = new ArrayList<Agency>();
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{ call VNPT_ESB_UNITS_TAPI.getAllUnits(?) }");
			cstmt.registerOutParameter(1, OracleTypes.CURSOR);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(1);
			while (rs.next()) {
				Agency agency = new Agency();
				agency.set_id(rs.getString("id"));
				agency.setPid(rs.getString("pid"));
				agency.setMail(rs.getString("mail"));
				agency.setName(rs.getString("name"));
				agency.setCode(rs.getString("code"));
				list.add(agency);
			}
			rs.close();
			return list;
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	/**
	 * Maps every row of the units procedure into a Unit with id, center code, code, deleted flag,
	 * pid, modify date, version, name and mail; empty list when there are no rows, null on
	 * SQLException.
	 */
	public static List<Unit> getAllUnits() {
		Connection con = null;
		CallableStatement cstmt = null;
		List<Unit> list = new ArrayList<Unit>();
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call VNPT_ESB_UNITS_TAPI.getUnits(?)}");
			cstmt.registerOutParameter(1, OracleTypes.CURSOR);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(1);
			while (rs.next()) {
				Unit unit = new Unit();
				unit.set_id(rs.getString("id"));
				unit.setCenterCode(rs.getString("center_code"));
				unit.setCode(rs.getString("code"));

				// The net effect of the two checks: deleted is true only for the exact text
				// "true"; null, "false", "TRUE" or any other text gives false.
				boolean del = false;
				if (rs.getString("deleted") == null || rs.getString("deleted").equals("false")) {
					del = false;
				}
				if (rs.getString("deleted") != null && rs.getString("deleted").equals("true")) {
					del = true;
				} else {
					del = false;
				}
				unit.setDeleted(del);
				unit.setPid(rs.getString("pid"));

				unit.setModifyDate(rs.getDate("modify_date"));
				unit.setVersion(rs.getInt("version"));
				unit.setName(rs.getString("name"));
				unit.setMail(rs.getString("mail"));
				list.add(unit);
			}
			rs.close();
			return list;
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	/**
	 * Calls the procedure that updates pending units by code with old, modify and centerCode, and
	 * returns the error_code and error_msg columns of the first cursor row. The map is empty when
	 * the cursor has no rows, and the method returns null on SQLException.
	 */
	public static Map<String, String> unitServiceUpdateChildrenByParentId(String old, String modify,
			String centerCode) {
		Connection con = null;
		CallableStatement cstmt = null;
		try {
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call vnpt_esb_punits_tapi.updatepunitsbycode(?,?,?,?)}");
			cstmt.registerOutParameter(4, OracleTypes.CURSOR);
			cstmt.setString(1, old);
			cstmt.setString(2, modify);
			cstmt.setString(3, centerCode);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(4);
			Map<String, String> ret = new HashMap<String, String>();
			if (rs.next()) {
				ret.put("error_code", rs.getString("error_code"));
				ret.put("error_msg", rs.getString("error_msg"));
			}
			rs.close();
			return ret;
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return null;

	}

	/**
	 * Saves a send knobstick on the caller's connection with type and bucket fixed to edoc and
	 * status fixed to initial. The procedure's error code comes back in VARCHAR out parameter 8
	 * and is only logged, not returned or checked. The connection is neither closed nor committed
	 * here, and SQLException propagates, so the caller owns commit or rollback.
	 */
	public void saveKnobstick(Connection conn, String request_id, String sdk_version, long length,
			String title)
			throws SQLException {
		String logStr = "";
		CallableStatement callableStatement = null;
		try {
			String type = "edoc";
			String bucket = "edoc";
			String status = "initial";
			callableStatement = conn.prepareCall(
					"{ call VNPT_ESB_KNOBSTICK.SP_SAVE_SKNOBSTICKS(?,?,?,?,?,?,?,?)}");
			// set parameters
			callableStatement.setString(1, request_id);
			callableStatement.setString(2, title);
			callableStatement.setString(3, type);
			callableStatement.setString(4, bucket);
			callableStatement.setString(5, status);
			callableStatement.setLong(6, length);
			callableStatement.setString(7, sdk_version);
			// The out parameter only needs to be registered before executeUpdate; with index-based
			// binding its place among the set calls does not matter.
			callableStatement.registerOutParameter(8, Types.VARCHAR);
			logStr = "store parametter - " + "|  VNPT_ESB_KNOBSTICK.INS_RKNOBSTICKS_SENDER "
					 + "|  id: " + request_id + "|  sdk_version " + sdk_version;
			log.info(logStr);
			callableStatement.executeUpdate();
			String p_err_code = callableStatement.getString(8);
			log.info("p_err_code:"+p_err_code);
		} finally {
			try {
				if (callableStatement != null) {
					callableStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns -1 when no unit has the given code and 0 otherwise, which covers both an existing
	 * code and an SQLException, so only -1 is a definite answer.
	 */
	public int checkUnitCode(String organId) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		try {
			con = OraConnection.getConnection();
			preparedStatement = con.prepareStatement("select count(1) count from VNPT_ESB_UNITS where code=?");
			preparedStatement.setString(1, organId);
			ResultSet rs = preparedStatement.executeQuery();
			// count(1) without grouping yields exactly one row, so the loop body runs once.
			while (rs.next()) {
				int count = rs.getInt("count");
				log.info("====================count:" + count);
				System.out.println("====================count:" + count);
				if (count == 0)
					return -1;
			}
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
			return 0;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Returns the next value of the named sequence, or 0 when the name fails the pattern check,
	 * the query returns no row, or an SQLException occurs. Each call opens and closes its own
	 * connection, separate from any connection the caller holds, so the value is drawn even if the
	 * caller later rolls back.
	 */
	public long getSequence(String name) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		long num = 0;
		// the sequence name is put into the SQL text, so only plain identifiers are accepted
		if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_$#]*(\\.[A-Za-z][A-Za-z0-9_$#]*)?")) {
			// Example: "MY_SEQ" and "APP.MY_SEQ" pass; "1SEQ", "A.B.C" and "SEQ X" fail and land
			// here with 0.
			log.info("Invalid sequence name: " + name);
			return num;
		}
		try {
			con = OraConnection.getConnection();
			// A sequence name cannot be a bind variable, so it is concatenated into the text; the
			// pattern check above limits what can reach this line.
			String sql = "select " + name + ".nextval num from dual";
			preparedStatement = con.prepareStatement(sql);
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next()) {
				num = rs.getLong("num");
			}
		} catch (SQLException e) {
			log.info(e.getMessage());
			e.printStackTrace();
			return num;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return num;
	}

	/**
	 * Inserts one receiver row for each Organization in the header's recipient list on the
	 * caller's connection, numbering them from 1 in list order under the given request id; a
	 * header with two recipients gives receiver numbers 1 and 2. Each row id comes from
	 * getSequence on a separate connection. List entries must be this package's Organization type,
	 * or the cast throws ClassCastException. SQLException propagates and the caller's connection
	 * is left open.
	 */
	public void save_sknobsticks_receivers(Connection conn, String request_id,
			MessageHeader messageHeader) throws SQLException {
		PreparedStatement preparedStatement = null;
		try {
			int size = messageHeader.getToes().size();
			for (int i = 0; i < size; i++) {
				String organId = ((Organization) messageHeader.getToes().get(i)).getOrganId();
				String organName = ((Organization) messageHeader.getToes().get(i)).getOrganName();
				// The previous iteration's statement is closed before a new one is prepared, so at
				// most one is open at a time and finally closes the last one.
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				preparedStatement = conn
						.prepareStatement("INSERT INTO VNPT_ESB_SKNOBSTICKS_RECEIVERS(ID,SKNOBSTICKS_ID,SKNOBSTICKS_RECEIVER_NO,CODE,NAME) VALUES(?,?,?,?,?)");
				preparedStatement.setLong(1, getSequence("VNPT_ESB_SKNOBSTICKS_RECEI_SQC"));
				preparedStatement.setString(2, request_id);
				// i + 1 turns the zero-based list index into the one-based receiver number.
				preparedStatement.setInt(3, i + 1);
				preparedStatement.setString(4, organId);
				preparedStatement.setString(5, organName);
				preparedStatement.execute();
			}
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same behaviour as save_sknobsticks_receivers, but for the edxml header types. Entries must
	 * be com.briveren.edxml.header.Organization.
	 */
	public void save_sknobsticks_receivers2803(Connection conn, String request_id,
			com.briveren.edxml.header.MessageHeader messageHeader) throws SQLException {
		PreparedStatement preparedStatement = null;
		try {
			int size = messageHeader.getToes().size();
			for (int i = 0; i < size; i++) {
				String organId = ((com.briveren.edxml.header.Organization) messageHeader.getToes().get(i)).getOrganId();
				String organName = ((com.briveren.edxml.header.Organization) messageHeader.getToes().get(i)).getOrganName();
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				preparedStatement = conn
						.prepareStatement("INSERT INTO VNPT_ESB_SKNOBSTICKS_RECEIVERS(ID,SKNOBSTICKS_ID,SKNOBSTICKS_RECEIVER_NO,CODE,NAME) VALUES(?,?,?,?,?)");
				// The same sequence feeds save_sknobsticks_receivers, so receiver ids from both
				// methods come from one series.
				preparedStatement.setLong(1, getSequence("VNPT_ESB_SKNOBSTICKS_RECEI_SQC"));
				preparedStatement.setString(2, request_id);
				preparedStatement.setInt(3, i + 1);
				preparedStatement.setString(4, organId);
				preparedStatement.setString(5, organName);
				preparedStatement.execute();
			}
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inserts one row linking an e-document file id (the request id) to an SDK version, with its
	 * file name and location, on the caller's connection. The row id comes from getSequence on a
	 * separate connection, SQLException propagates, and the caller's connection is neither closed
	 * nor committed here.
	 */
	public void save_target(Connection conn, String request_id, String sdkVersion, String filename,
			String fileLocation) throws SQLException {
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = conn
					.prepareStatement("INSERT INTO VNPT_ESB_EDC_FLE_TARGETS(ID,EDOC_FILES_ID,SDK_VERSION,FILE_NAME,FILE_LOCATION) VALUES(?,?,?,?,?)");
			preparedStatement.setLong(1, getSequence("VNPT_ESB_EDC_FLE_METADATA_SQC"));
			preparedStatement.setString(2, request_id);
			preparedStatement.setString(3, sdkVersion);
			preparedStatement.setString(4, filename);
			preparedStatement.setString(5, fileLocation);
			preparedStatement.execute();
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
