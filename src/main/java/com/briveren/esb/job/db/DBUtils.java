/*
 * Reads and writes the document-exchange and unit tables through JDBC. Each method opens its own
 * connection from OraConnection, runs one query, update or stored-procedure call, and closes the
 * statement and connection in finally, so calls share no state except the logger. Readers map rows
 * into model objects and return null on a SQL error, so callers can tell a failure from an empty
 * result. Stored-procedure wrappers return a code string instead: "" on success, "0" when the
 * driver message starts with "ORA", "-1" otherwise. insertUnit undoes its own insert through
 * deleteUnit, which uses a second connection.
 */
package com.briveren.esb.job.db;

import com.briveren.esb.service.horae.util.UniqueKeys;
import com.briveren.esb.service.horae.util.key.UniqueKeyException;
import com.vpcp.services.model.UnitSynchronize;
import com.miverex.knobstick.model.EdocObject;
import com.miverex.knobstick.model.FileCenter;
import com.miverex.knobstick.model.ListCenterNotRecevieEdoc;
import com.miverex.knobstick.model.Unit;
import com.miverex.knobstick.model.VnptEsbAlert;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oracle.jdbc.OracleTypes;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.briveren.haroe.db.OraConnection;

public class DBUtils {

	/**
	 * One logger for every method; it is the only static state the methods share.
	 */
	private static final Log log = LogFactory.getLog(DBUtils.class);
	/**
	 * Joins targets (a), send rows (b), receivers (c), receive rows (d) and senders (e). It keeps
	 * receive rows in initial, fail or processing status with fewer than 10 attempts and the fixed
	 * SDK version. It drops destinations whose unit's center code matches the LIKE pattern.
	 */
	public static final String SQL_GET_UNIT = "SELECT e.CODE, a.* , b.type, b.notation,d.id as rknobstick FROM vnpt_esb_edc_fle_targets a, "
			+ " vnpt_esb_sknobsticks b, "
			+ " vnpt_esb_rknobsticks_receiver c, "
			+ " vnpt_esb_rknobsticks d, "
			+ " VNPT_ESB_SKNOBSTICKS_FROM e "
			+ " WHERE a.edoc_files_id = b.id "
			+ " AND b.id = d.send_knobstick_id "
			+ " AND c.rknobsticks_id = d.id "
			+ " AND b.ID = e.SKNOBSTICKS_ID "
			+ " AND d.status in ('initial','fail','processing') and d.max_attempts<10 and a.sdk_version='3.0.201608'  "
			+ " and d.to_code not in (select code from vnpt_esb_units where center_code like '%.51.W00') ";

	/**
	 * Each call adds one to max_attempts, so a row updated with max_attempts at 9 reaches 10 and
	 * then fails the "max_attempts<10" filter of the queries above. Parameter 1 is the new status
	 * and parameter 2 is the receive-row ID.
	 */
	public static final String SQL_UPD_RKNOBSTICKS = "UPDATE VNPT_ESB_RKNOBSTICKS SET max_attempts = max_attempts +1, delivered=1,available=0,updated_time=sysdate, STATUS = ? where ID=?";
	/**
	 * Thirteen positional placeholders for the edoc-file insert procedure.
	 */
	public static final String SQL_INSERT_EDOC_FILES = "{call VNPT_ESB_EDOC_FILES_TAPI.ins(?,?,?,?,?,?,?,?,?,?,?,?,?)}";

	/**
	 * Lay danh sach file send_knobstick va rknobstick_receiver de gui sang VPCP
	 */
	public static List<FileCenter> getGetFilebyCenter() {
		log.info("___getGetFilebyCenter  SENT TO VPCP");
		PreparedStatement preparedStatement = null;
		List<FileCenter> listFileCenter = new ArrayList<FileCenter>();
		Connection con = null;

		try {
			// The default query narrows the shared joins. The destination must not be an agency
			// code, the sender (e.CODE) must be one, and the destination's unit must not belong to
			// the center named by the ESB.SYSTEM.CODE property, which is spliced into the SQL
			// text.
			String sqlGetUnit = "SELECT e.CODE, a.* , b.type, b.notation,d.id as rknobstick FROM vnpt_esb_edc_fle_targets a, "
					+ " vnpt_esb_sknobsticks b, "
					+ " vnpt_esb_rknobsticks_receiver c, "
					+ " vnpt_esb_rknobsticks d, "
					+ " VNPT_ESB_SKNOBSTICKS_FROM e "
					+ " WHERE a.edoc_files_id = b.id "
					+ " AND b.id = d.send_knobstick_id "
					+ " AND c.rknobsticks_id = d.id "
					+ " AND b.ID = e.SKNOBSTICKS_ID "
					+ " AND d.status in ('initial','fail','processing') and d.max_attempts<10 and a.sdk_version='3.0.201608' "
					+ " AND d.to_code not in (select code from vnpt_esb_agencies) and e.code in (select code from vnpt_esb_agencies) "
					+ " and d.to_code not in (select code from vnpt_esb_units where center_code='"
					+ System.getProperty("ESB.SYSTEM.CODE") + "') ";

			// Switches to the wildcard variant only when ESB.SYSTEM.CODES is set and contains '*'.
			// Otherwise the default query above is kept.
			if (System.getProperty("ESB.SYSTEM.CODES") != null
					&& System.getProperty("ESB.SYSTEM.CODES").indexOf("*") != -1) {
				log.info("$$$$___danh cho soc trang STG '%.51.W00'   "
						+ System.getProperty("ESB.SYSTEM.CODES"));
				String centerCode = System.getProperty("ESB.SYSTEM.CODE");
				// Turns the property into an SQL LIKE pattern, e.g. "X.*" becomes "X.%".
				String allCenterCode = System.getProperty("ESB.SYSTEM.CODES")
						.replace('*', '%');
				// In this variant the destination is excluded when its unit's center matches the
				// pattern or when it is an agency. The sender must be a unit whose center matches
				// the pattern or equals ESB.SYSTEM.CODE. The agency test on the sender from the
				// default query does not apply here.
				sqlGetUnit = "SELECT e.CODE, a.* , b.type, b.notation,d.id as rknobstick FROM vnpt_esb_edc_fle_targets a, "
						+ " vnpt_esb_sknobsticks b, "
						+ " vnpt_esb_rknobsticks_receiver c, "
						+ " vnpt_esb_rknobsticks d, "
						+ " VNPT_ESB_SKNOBSTICKS_FROM e "
						+ " WHERE a.edoc_files_id = b.id "
						+ " AND b.id = d.send_knobstick_id "
						+ " AND c.rknobsticks_id = d.id "
						+ " AND b.ID = e.SKNOBSTICKS_ID "
						+ " AND d.status in ('initial','fail','processing') and d.max_attempts<10 and a.sdk_version='3.0.201608'  "
						+ " and d.to_code not in (select code from vnpt_esb_units where center_code like '"
						+ allCenterCode
						+ "')"
						+ " and d.to_code not in (select code from vnpt_esb_agencies) "
						+ " and e.CODE in (select code from vnpt_esb_units where center_code like '"
						+ allCenterCode + "' or center_code = '" + centerCode
						+ "')";
			}
			// The connection is taken only after the final SQL text is chosen.
			con = OraConnection.getConnection();
			preparedStatement = con.prepareStatement(sqlGetUnit);
			log.info("___getGetFilebyCenter:  sql: " + sqlGetUnit);
			ResultSet rs = preparedStatement.executeQuery();
			// Anonymous ArrayList subclass whose initializer adds the two accepted TYPE values.
			// Rows of any other type, including a null TYPE, are filtered here in Java rather than
			// in SQL.
			ArrayList<String> type = new ArrayList<String>() {
				{
					add("edoc");
					add("status");
				}
			};
			while (rs.next()) {
				if (type.contains(rs.getString("TYPE"))) {
					FileCenter fileCenter = new FileCenter();
					// ID, EDOC_FILES_ID, FILE_NAME and FILE_LOCATION come from the targets table
					// through a.*. RKNOBSTICK is the alias for the receive row's ID, and CODE is
					// the sender code from e.
					fileCenter.setId(rs.getString("ID"));
					fileCenter.setEdoc_files_id(rs.getString("EDOC_FILES_ID"));
					fileCenter.setFile_name(rs.getString("FILE_NAME"));
					fileCenter.setSdk_version(rs.getString("SDK_VERSION"));
					fileCenter
							.setFile_location(rs.getString("FILE_LOCATION"));
					fileCenter.setType(rs.getString("TYPE"));
					fileCenter.setRknobstickId(rs.getString("RKNOBSTICK"));
					fileCenter.setFromCode(rs.getString("CODE"));
					fileCenter.setNotation(rs.getString("notation"));
					listFileCenter.add(fileCenter);
				}
			}
			rs.close();
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			// A SQL error yields null rather than a partial or empty list, and finally still
			// closes both resources.
			return null;
		} finally {
			try {
				// Close failures are only printed and never change the returned value.
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

		return listFileCenter;
	}

	/**
	 * Cap nhat lai status cho rknobstickid
	 */
	public static void updateStatus(String id, String status)
			throws SQLException {
		// Unlike most methods here, SQLException is not caught, so a failed update reaches the
		// caller. Resources are still closed in finally.
		PreparedStatement preparedStatement = null;
		Connection con = null;
		try {
			con = OraConnection.getConnection();
			preparedStatement = con.prepareStatement(SQL_UPD_RKNOBSTICKS);
			preparedStatement.setString(1, status);
			preparedStatement.setString(2, id);
			// An ID that matches no row updates zero rows and raises nothing.
			preparedStatement.executeUpdate();

		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Deletes one unit row by ID. A SQL error is logged and swallowed, so the caller cannot tell
	 * whether the row was removed. insertUnit relies on this to undo an insert.
	 */
	public static void deleteUnit(String id) {

		log.info("___ deleteUnit:" + id);

		PreparedStatement preparedStatement = null;
		Connection con = null;
		try {
			con = OraConnection.getConnection();
			preparedStatement = con
					.prepareStatement("DELETE vnpt_esb_units WHERE ID = ? ");
			preparedStatement.setString(1, id);
			preparedStatement.executeUpdate();

		} catch (SQLException e) {

			log.error("Loi xoa " + e.getMessage());

		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Passes the five values positionally, in parameter order, to the sync procedure. The result
	 * is "" on success, "0" for a driver message starting with "ORA", and "-1" for any other SQL
	 * error.
	 */
	public static String syncEdocDMDonViQG(String madinhdanh,
			String madinhdanhcu, String tendonvi, String madonvi,
			String madonvichuquan) {
		CallableStatement cstmt = null;
		String ret = "";
		Connection con = null;
		try {
			con = OraConnection.getConnection();
			cstmt = con
					.prepareCall("{call DANHMUC.SYNC_DM_DONVI_DONGBO_QG(?,?,?,?,?)}");
			cstmt.setString(1, madinhdanh);
			cstmt.setString(2, madinhdanhcu);
			cstmt.setString(3, tendonvi);
			cstmt.setString(4, madonvi);
			cstmt.setString(5, madonvichuquan);
			cstmt.execute();

		} catch (SQLException e) {
			e.printStackTrace();
			// Both codes mean failure; they only separate database-reported errors from others.
			if (e.getMessage().startsWith("ORA")) {
				ret = "0";
			} else {
				ret = "-1";
			}

		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

		return ret;
	}
	
	/**
	 * Takes the same five arguments as syncEdocDMDonViQG but binds them in a different order:
	 * tendonvi, madonvi, madonvichuquan, madinhdanh, madinhdanhcu. Binding is positional, so this
	 * order must follow the insert procedure's own parameter list. The return codes follow the
	 * same scheme.
	 */
	public static String insertEdocDMDonViQG(String madinhdanh,
			String madinhdanhcu, String tendonvi, String madonvi,
			String madonvichuquan) {
		CallableStatement cstmt = null;
		String ret = "";
		Connection con = null;
		try {
			con = OraConnection.getConnection();
			cstmt = con
					.prepareCall("{call DANHMUC.INSERT_DM_DONVI_DONGBO_QG(?,?,?,?,?)}");
			cstmt.setString(1, tendonvi);
			cstmt.setString(2, madonvi);
			cstmt.setString(3, madonvichuquan);
			cstmt.setString(4, madinhdanh);
			cstmt.setString(5, madinhdanhcu);
			cstmt.execute();

		} catch (SQLException e) {
			e.printStackTrace();
			if (e.getMessage().startsWith("ORA")) {
				ret = "0";
			} else {
				ret = "-1";
			}

		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

		return ret;
	}

	public static String saveEdocFile(EdocObject edocObject) {
		CallableStatement cstmt = null;
		String ret = "";
		Connection con = null;
		try {
			con = OraConnection.getConnection();

			// Fourteen placeholders: thirteen inputs plus a trailing cursor output.
			cstmt = con.prepareCall("{call VNPT_ESB_EDOC_FILES_TAPI.ins(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

			// The out parameter must be registered before execute so that getObject(14) can return
			// the cursor afterwards.
			cstmt.registerOutParameter(14, OracleTypes.CURSOR);

			cstmt.setString(1, edocObject.getId());
			cstmt.setString(2, edocObject.getFileName());

			cstmt.setString(3, edocObject.getAliases());
			// Parameter 4 is always bound as 0, whatever the object holds.
			cstmt.setLong(4, 0);
			cstmt.setString(5, edocObject.getUploadDate());
			// The length string is parsed here. A null or non-numeric value throws
			// NumberFormatException, which the SQLException handler does not catch, so it
			// propagates after finally closes the resources.
			cstmt.setLong(6, Long.parseLong(edocObject.getLength()));
			cstmt.setString(7, edocObject.getContentType());
			cstmt.setString(8, edocObject.getMd5());
			cstmt.setString(9, edocObject.getFileLocation());
			cstmt.setString(10, edocObject.getKnobstickId());
			cstmt.setString(11, edocObject.getMessageType());
			cstmt.setString(12, edocObject.getSdkVersion());
			cstmt.setString(13, edocObject.getContentSha256());

			cstmt.execute();
			// The result is the first column of the cursor's first row, e.g. the stored row's key.
			// If the cursor is empty, ret stays "", which looks the same as a success without
			// data.
			ResultSet rs = (ResultSet) cstmt.getObject(14);
			if (rs.next()) {
				ret = rs.getString(1);
				System.out.println(rs.getString(1));
				System.out.println(rs.getString(2));

			}
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			if (e.getMessage().startsWith("ORA")) {
				// The same "0"/"-1" error codes as the procedure wrappers above.
				ret = "0";
			} else {
				ret = "-1";
			}

		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

		return ret;
	}

	
	
	/**
	 * Matches case-insensitively by upper-casing both the columns and the arguments. Only the
	 * first row is used. Null is returned when nothing matches or on a SQL error. MAIL and
	 * MODIFY_DATE are selected but not copied into the Unit. A null argument throws
	 * NullPointerException at toUpperCase after the connection is opened, and finally still closes
	 * it.
	 */
	public Unit findByCodeAndCenterCode(String code, String centerCode) {
		PreparedStatement preparedStatement = null;
		Unit unit = null;
		Connection con = null;
		try {
			con = OraConnection.getConnection();
			String sql = "select  ID,PID,NAME,CODE, MAIL, CENTER_CODE, DELETED,VERSION, MODIFY_DATE From vnpt_esb_units where  UPPER(CODE) = ? and UPPER(CENTER_CODE) = ? ";

			preparedStatement = con.prepareStatement(sql);
			preparedStatement.setString(1, code.toUpperCase());
			preparedStatement.setString(2, centerCode.toUpperCase());

			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next()) {
				unit = new Unit();
				unit.setCenterCode(rs.getString("CENTER_CODE"));
				unit.setCode(rs.getString("CODE"));
				unit.setId(rs.getString("ID"));
				unit.setPid(rs.getString("PID"));
				unit.setName(rs.getString("NAME"));
				unit.setDeleted(rs.getString("DELETED"));
				unit.setVersion(rs.getString("VERSION"));
			}
			rs.close();
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}

				if (con != null) {
					con.close();
				}

			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

		return unit;
	}

	/**
	 * Soft-deletes every unit with the given code by setting DELETED to 'true' and stamping
	 * MODIFY_DATE. SQL errors are logged and swallowed.
	 */
	public void updateCode(String code) {

		log.info("___ updateCode: set deleted true:  " + code);

		PreparedStatement preparedStatement = null;
		Connection con = null;
		try {
			con = OraConnection.getConnection();
			String sql = "update vnpt_esb_units set deleted='true', modify_date=sysdate where code=? ";

			preparedStatement = con.prepareStatement(sql);
			// Only the argument is upper-cased, so it is compared exactly against the stored CODE.
			preparedStatement.setString(1, code.toUpperCase());
			preparedStatement.execute();

		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * A new unit is stored with DELETED 'false', today's date and getOldCode in XRDID. Returns
	 * true when the insert reports a row and the center steps do not fail with a SQL error.
	 */
	public boolean insertUnit(UnitSynchronize unit) {
		log.info("___ insertUnit: " + unit.getCode() + "  " + unit.getName()
				+ "    center:" + unit.getCenterCode() + "  id:" + unit.getId());

		PreparedStatement preparedStatement = null;
		boolean kq = false;
		Connection con = null;
		try {

			con = OraConnection.getConnection();
			Date date = null;
			String sql = "INSERT INTO VNPT_ESB_UNITS (ID,PID,NAME,CODE,MAIL,CENTER_CODE,DELETED,VERSION,MODIFY_DATE,XRDID) VALUES(?,?,?,?,?,?,?,?,?,?) ";

			preparedStatement = con.prepareStatement(sql);
			preparedStatement.setString(1, unit.getId());
			preparedStatement.setString(2, unit.getPid());
			preparedStatement.setString(3, unit.getName());
			preparedStatement.setString(4, unit.getCode());
			preparedStatement.setString(5, unit.getMail());
			preparedStatement.setString(6, unit.getCenterCode());
			// DELETED is stored as the string "false", the counterpart of the 'true' written by
			// updateCode.
			preparedStatement.setString(7, "false");
			preparedStatement.setInt(8, unit.getVersion());
			preparedStatement.setDate(9,(new java.sql.Date(new Date().getTime())));
			preparedStatement.setString(10, unit.getOldCode());

			int sl = preparedStatement.executeUpdate();
			if (sl > 0) {
				kq = true;
			}
			// After the unit insert, the center code is looked up so that every inserted unit has
			// a matching center row.
			sql = "select count(*) from vnpt_esb_centers where code=?";
			// The first statement is closed before the variable is reused, because finally closes
			// only the last statement assigned to it.
			preparedStatement.close();
			preparedStatement = con.prepareStatement(sql);
			preparedStatement.setString(1, unit.getCenterCode());
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next()) {
				if (rs.getInt(1) == 0) {
					// A missing center is created with a generated ID, its code repeated as the
					// name, and a fixed type.
					sql = "insert into vnpt_esb_centers (id,code,name,type) values(?,?,?,'POLL_CENTER')";
					PreparedStatement stmt = con.prepareStatement(sql);
					// UniqueKeys.generate may throw UniqueKeyException. That handler only prints
					// it, so kq keeps its value and an already inserted unit stays in place.
					stmt.setString(1, UniqueKeys.generate().toString());
					stmt.setString(2, unit.getCenterCode());
					stmt.setString(3, unit.getCenterCode());
					stmt.execute();
					stmt.close();
				}
			}

			rs.close();

		} catch (SQLException errorSQL) {

			log.error(" Error 12082022 " + errorSQL.getMessage());
			// A SQL failure after a successful insert removes the unit by ID on a
			// separate connection.
			if (kq) {
				deleteUnit(unit.getId());
				kq = false;
			}

		} catch (UniqueKeyException errorKEY) {
			// Unlike the SQL handler, this path does not remove the inserted unit.
			errorKEY.printStackTrace();
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		return kq;
	}

	/**
	 * Overwrites every column of the row with ID unitId. The row's ID itself is not changed even
	 * if unit.getId() differs. DELETED is forced back to "false", so this also revives a unit
	 * soft-deleted by updateCode. Returns true only when a row matched; a missing ID or a SQL
	 * error gives false.
	 */
	public boolean updateUnit(String unitId, UnitSynchronize unit) {
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		Connection con = null;
		try {
			con = OraConnection.getConnection();
			String sql = "UPDATE  VNPT_ESB_UNITS SET MODIFY_DATE=sysdate, PID = ? , NAME = ?,CODE = ?,MAIL = ?,CENTER_CODE= ?,DELETED = ?,VERSION = ?, XRDID =? WHERE id = ?  ";

			preparedStatement = con.prepareStatement(sql);
			preparedStatement.setString(1, unit.getPid());
			preparedStatement.setString(2, unit.getName());
			preparedStatement.setString(3, unit.getCode());
			preparedStatement.setString(4, unit.getMail());
			preparedStatement.setString(5, unit.getCenterCode());
			preparedStatement.setString(6, "false");
			preparedStatement.setInt(7, unit.getVersion());
			preparedStatement.setString(8, unit.getOldCode());
			preparedStatement.setString(9, unitId);
			int sl = preparedStatement.executeUpdate();
			if (sl > 0) {
				kq = true;
			}

		} catch (SQLException e) {
			log.error("___unit:" + unitId + "," + unit.getCode() + ","
					+ unit.getName() + "," + unit.getCenterCode());
			log.error(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

		return kq;
	}

	/**
	 * Returns 1 when at least one stored edoc file has the same content_sha256, else 0, e.g. a
	 * count of 3 gives 1 and a count of 0 gives 0. A SQL error is printed and also gives 0.
	 */
	public static int checkDuplicateSendEdocFromVPCP(String sha256) {
		log.info("___  checkDuplicateSendEdocFromVPCP");
		Connection con = null;
		PreparedStatement stmt = null;
		int re = 0;
		try {
			con = OraConnection.getConnection();
			String sql = "select count(*) from vnpt_esb_edoc_files where content_sha256 = ?";
			stmt = con.prepareStatement(sql);
			stmt.setString(1, sha256);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				if (rs.getInt(1) > 0) {
					log.info("__Da co van ban trung");
					// The early return still runs finally, which closes the statement and
					// connection.
					return 1;
				}
			}
			rs.close();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

		return re;
	}

	/**
	 * Lay ra cac don vi chua ack processcing van ban edoc den
	 */
	public static List<ListCenterNotRecevieEdoc> getGetListNotReceive() {
		log.info("__ getGetListNotReceive  SENT TO VPCP");
		PreparedStatement preparedStatement = null;
		List<ListCenterNotRecevieEdoc> list = new ArrayList<ListCenterNotRecevieEdoc>();
		Connection con = null;

		try {
			// Lists edoc receive rows not yet done whose send row is done. A row is kept only if
			// it was created within the last 7 days and at least 60 minutes ago: a row from 30
			// minutes ago is left out, one from 2 hours ago is kept, and one from 8 days ago is
			// left out. Rows for receiver code '00.33.W00' are excluded, and results run oldest
			// first.
			String sqlGetAler = " select r2.code manoinhan,r2.name noinhan, r3.name ||' - '|| r3.code noigui, r.notation, r.title,TO_CHAR(r.create_at, 'YYYY-MM-DD HH24:MI:SS') as create_at "
					+ " from vnpt_esb_rknobsticks r "
					+ "INNER join vnpt_esb_sknobsticks s on r.send_knobstick_id = s.id "
					+ "INNER join vnpt_esb_rknobsticks_receiver r2 on r.id = r2.rknobsticks_id "
					+ "INNER join vnpt_esb_rknobsticks_sender r3 on r.id = r3.rknobsticks_id "
					+ "where s.status='done' and r.type='edoc' and r.status != 'done' "
					+ "and r.create_at > sysdate -7 and r.create_at <= sysdate - interval '60' minute  and r2.code != '00.33.W00' "
					+ "order by r.create_at ";

			con = OraConnection.getConnection();
			preparedStatement = con.prepareStatement(sqlGetAler);
			log.info("___getGetListNotReceive:  sql: " + sqlGetAler);
			ResultSet rs = preparedStatement.executeQuery();

			while (rs.next()) {
				ListCenterNotRecevieEdoc edoc = new ListCenterNotRecevieEdoc();
				// noigui arrives already joined as "name - code", and create_at as a formatted
				// text timestamp.
				edoc.setManoinhan(rs.getString("manoinhan"));
				edoc.setNoinhan(rs.getString("noinhan"));
				edoc.setNoigui(rs.getString("noigui"));
				edoc.setNotation(rs.getString("notation"));

				edoc.setTitle(rs.getString("title"));
				edoc.setCreate_at(rs.getString("create_at"));
				list.add(edoc);
			}
			rs.close();
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			// Null on a SQL error, as in the other list readers.
			return null;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * Lay ra cac don vi chua ack processcing van ban edoc den, theo ma don vi nhan
	 */
	public static List<ListCenterNotRecevieEdoc> getGetListNotReceiveForCenter(
			String code) {
		log.info("__ getGetListNotReceive  SENT TO VPCP for " + code);
		PreparedStatement preparedStatement = null;
		List<ListCenterNotRecevieEdoc> list = new ArrayList<ListCenterNotRecevieEdoc>();
		Connection con = null;

		try {
			// The same filter as getGetListNotReceive, plus s.deleted = 0, which the all-centers
			// query does not check, and a bound receiver code.
			String sqlGetAler = " select r2.code manoinhan,r2.name noinhan, r3.name ||' - '|| r3.code noigui, r.notation, r.title,TO_CHAR(r.create_at, 'YYYY-MM-DD HH24:MI:SS') as create_at "
					+ " from vnpt_esb_rknobsticks r "
					+ "INNER join vnpt_esb_sknobsticks s on r.send_knobstick_id = s.id "
					+ "INNER join vnpt_esb_rknobsticks_receiver r2 on r.id = r2.rknobsticks_id "
					+ "INNER join vnpt_esb_rknobsticks_sender r3 on r.id = r3.rknobsticks_id "
					+ "where s.status='done' and s.deleted = 0 and r.type='edoc' and r.status != 'done' "
					+ "and r.create_at > sysdate -7 and r.create_at <= sysdate - interval '60' minute  and r2.code != '00.33.W00' "
					+ " and r2.code = ? "
					+ "order by r.create_at ";

			con = OraConnection.getConnection();
			preparedStatement = con.prepareStatement(sqlGetAler);
			// The code is compared exactly; no case folding is applied.
			preparedStatement.setString(1, code);
			log.info("___getGetListNotReceive:  sql: " + sqlGetAler);
			ResultSet rs = preparedStatement.executeQuery();

			while (rs.next()) {
				ListCenterNotRecevieEdoc edoc = new ListCenterNotRecevieEdoc();
				edoc.setManoinhan(rs.getString("manoinhan"));
				edoc.setNoinhan(rs.getString("noinhan"));
				edoc.setNoigui(rs.getString("noigui"));
				edoc.setNotation(rs.getString("notation"));

				edoc.setTitle(rs.getString("title"));
				edoc.setCreate_at(rs.getString("create_at"));
				list.add(edoc);
			}
			rs.close();
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * Lay danh sach nguoi nhan canh bao
	 */
	public static List<VnptEsbAlert> getGetListAlert() {
		log.info("__ getGetListAlert ");
		PreparedStatement preparedStatement = null;
		List<VnptEsbAlert> list = new ArrayList<VnptEsbAlert>();
		Connection con = null;

		try {
			// Every alert row is read, with no filter or ordering.
			String sqlGetAler = "select * from vnpt_esb_alert";

			con = OraConnection.getConnection();
			preparedStatement = con.prepareStatement(sqlGetAler);
			log.info("___ getGetListAlert:  sql: " + sqlGetAler);
			ResultSet rs = preparedStatement.executeQuery();

			while (rs.next()) {
				VnptEsbAlert edoc = new VnptEsbAlert();
				edoc.setId(rs.getString("id"));
				edoc.setName(rs.getString("name"));
				edoc.setMail(rs.getString("mail"));
				edoc.setCode(rs.getString("code"));
				edoc.setMobile(rs.getString("mobile"));
				list.add(edoc);
			}
			rs.close();
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			// Null on a SQL error; an empty table gives an empty list.
			return null;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * Runs the outgoing-file query once with the current system properties. The list is discarded,
	 * so only the log output shows the result.
	 */
	public static void main(String[] args) {
		getGetFilebyCenter();

	}
}
