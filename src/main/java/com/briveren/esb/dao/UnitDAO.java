/*
 * Data access for organisational units in the vnpt_esb_units table: case-insensitive lookups by
 * code, center code or id, inserts and updates that also append a line to a text file, a soft
 * delete for agency units, registration of pending units through a stored procedure, and builders
 * of JSON list responses. Each method opens and closes its own connection, from either
 * OraConnection or ConnectionPool. getAllUnits and findAllAgency share the vnpt_esb_units_sync
 * table keyed by system id, and each keeps its own fetch date there. Each compares that date with
 * UNITS_CHANGE_DATE to answer "unchanged", and stamps it after serving a list, so the result of a
 * call depends on the calls made before it. Most SQL errors are only logged and come back as
 * false, null, an empty string or ErrorCode 1.
 */
package com.briveren.esb.dao;

import org.briveren.haroe.db.ConnectionPool;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.inet.api.internal.util.json.JSONArray;
import com.inet.api.internal.util.json.JSONException;
import com.inet.api.internal.util.json.JSONObject;
import com.briveren.esb.file.FileUtil;
import com.briveren.esb.model.PendingUnit;
import com.briveren.esb.model.Unit;
import com.miverex.redis.configuration.UniqueKeyException;
import com.miverex.redis.configuration.UniqueKeys;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.briveren.haroe.db.OraConnection;

public class UnitDAO {

	/**
	 * Shared by the static and instance methods; errors go here as the bare message, and the stack
	 * trace goes to standard error.
	 */
	private static final Log log = LogFactory.getLog(UnitDAO.class);
	public static final String SQL_LIST_ALL_UNITS = "{call VNPT_ESB_UNITS_TAPI.getUnits(?)}";
	/**
	 * Relative path, resolved against the process working directory. Only the instance methods
	 * insertUnit and both updateUnit overloads append to it, one line per call, in append mode.
	 */
	String fileName = "./conf/log.txt";
	/**
	 * Both sides are upper-cased, so findByCode("ab12", "false") binds "FALSE" and "AB12". A null
	 * code or deleted raises a NullPointerException, which the SQLException catch does not handle.
	 * The result comes from unitOf, so mail and modify date stay unset. It is null when no row
	 * matches or a SQL error occurred.
	 */
	public static Unit findByCode(String code, String deleted) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		Unit unit = null;
		try {
			con = OraConnection.getConnection();
			// The subquery drops any code also listed in vnpt_esb_agencies, compared
			// case-insensitively, so agency units never come back from this overload.
			String sql = "select  ID,PID,NAME,CODE, MAIL, CENTER_CODE, DELETED,VERSION, MODIFY_DATE From vnpt_esb_units "
					+ "where UPPER(DELETED) = ? and UPPER(CODE) = ? and UPPER(CODE) not in (select upper(code) from vnpt_esb_agencies) ";
			preparedStatement = con.prepareStatement(sql);
			preparedStatement.setString(1, deleted.toUpperCase());
			preparedStatement.setString(2, code.toUpperCase());

			ResultSet rs = preparedStatement.executeQuery();
			// Only the first row is used; with no ORDER BY, the row chosen among duplicates is up
			// to the database.
			if (rs.next()) {
				unit = unitOf(rs);
			}
			rs.close();

		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (preparedStatement != null)
					preparedStatement.close();
				if (con != null)
					con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return unit;
	}

		/**
		 * Unlike the static overload, this one filters on center code as well and does not exclude
		 * agency codes. It maps the row inline to the same seven fields that unitOf sets.
		 */
		public Unit findByCode(String code, String deleted, String centerCode) {
			Connection con = null;
			PreparedStatement preparedStatement = null;
			Unit unit = null;
			try {
				con = OraConnection.getConnection();
				String sql = "select  ID,PID,NAME,CODE, MAIL, CENTER_CODE, DELETED,VERSION, MODIFY_DATE From vnpt_esb_units "
						+ "where UPPER(DELETED) = ? and UPPER(CODE) = ? and UPPER(CENTER_CODE) = ? ";
				preparedStatement = con.prepareStatement(sql);
				preparedStatement.setString(1, deleted.toUpperCase());
				preparedStatement.setString(2, code.toUpperCase());
				preparedStatement.setString(3, centerCode.toUpperCase());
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
					if (preparedStatement != null)
						preparedStatement.close();
					if (con != null)
						con.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			return unit;
		}

	/**
	 * There is no DELETED filter, so soft-deleted units are returned as well. The result is null
	 * when nothing matches or on a SQL error.
	 */
	public Unit findByCodeAndCenterCode(String code, String centerCode) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		Unit unit = null;
		try {
			con = OraConnection.getConnection();
			String sql = "select  ID,PID,NAME,CODE, MAIL, CENTER_CODE, DELETED,VERSION, MODIFY_DATE From vnpt_esb_units "
					+ "where  UPPER(CODE) = ? and UPPER(CENTER_CODE) = ? ";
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
				if (preparedStatement != null)
					preparedStatement.close();
				if (con != null)
					con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return unit;
	}

	/**
	 * Runs the same query as findByCodeAndCenterCode but only reports whether any row exists. A
	 * SQL error also yields false, so false cannot tell "absent" from "failed".
	 */
	public boolean checkByCodeAndCenterCode(String code, String centerCode) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		try {
			con = OraConnection.getConnection();
			String sql = "select  ID,PID,NAME,CODE, MAIL, CENTER_CODE, DELETED,VERSION, MODIFY_DATE From vnpt_esb_units "
					+ "where  UPPER(CODE) = ? and UPPER(CENTER_CODE) = ? ";
			preparedStatement = con.prepareStatement(sql);
			preparedStatement.setString(1, code.toUpperCase());
			preparedStatement.setString(2, centerCode.toUpperCase());
			ResultSet rs = preparedStatement.executeQuery();
			// The loop stops at the first row; one match is enough.
			while (rs.next()) {
				kq = true;
				break;
			}
			rs.close();

		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (preparedStatement != null)
					preparedStatement.close();
				if (con != null)
					con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return kq;
	}

	/**
	 * Inserts a new row whose ID comes from the sequence VNPT_ESB_UNITS_SQC, so unit.getId() is
	 * ignored. The result is true when the driver reports at least one inserted row.
	 */
	public boolean insertUnit(Unit unit) {
		ConnectionPool connectionPool = ConnectionPool.getInstance();
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		try {
			conn = connectionPool.getConnection();
			Date date = null;
			// modifyDate must be in yyyy-MM-dd form. A string that cannot be parsed throws
			// ParseException before any SQL runs; the method then returns false and writes nothing
			// to the file.
			if (unit.getModifyDate() != null) {
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				date = formatter.parse(unit.getModifyDate());
			}
			// Auto-commit is turned off so that the insert becomes visible only at the explicit
			// commit below.
			conn.setAutoCommit(false);
			String sql = "INSERT INTO VNPT_ESB_UNITS (ID,PID,NAME,CODE,MAIL,CENTER_CODE,DELETED,VERSION,MODIFY_DATE)  "
					+ "VALUES(VNPT_ESB_UNITS_SQC.NEXTVAL,?,?,?,?,?,?,?,?) ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, unit.getPid());
			preparedStatement.setString(2, unit.getName());
			preparedStatement.setString(3, unit.getCode());
			preparedStatement.setString(4, unit.getMail());
			preparedStatement.setString(5, unit.getCenterCode());
			preparedStatement.setString(6, unit.getDeleted());
			preparedStatement.setString(7, unit.getVersion());
			// A null modifyDate stores NULL in MODIFY_DATE.
			if (date != null)
				preparedStatement.setDate(8, new java.sql.Date(date.getTime()));
			else
				preparedStatement.setDate(8, null);

			int sl = preparedStatement.executeUpdate();
			if (sl > 0)
				kq = true;
			conn.commit();
			conn.setAutoCommit(true);
			// The success line is appended only after the commit. A failure to write the file is
			// printed and does not change the returned true.
			String slog = "---insertUnit:" + unit.getCode() + "-synCenterCode:" + unit.getCenterCode()+IOUtils.LINE_SEPARATOR;
			try {
				FileUtil.writeToFile(fileName, slog, true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			// The failure line carries the center code, code, name and the driver message, so a
			// rejected row can be identified from the file alone.
			String slog = "--- insertUnit unit:" + unit.getCenterCode() + "-" + unit.getCode() + "-" + unit.getName()
					+ "-" + e.getMessage()+IOUtils.LINE_SEPARATOR;
			try {
				FileUtil.writeToFile(fileName, slog, true);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (preparedStatement != null)
					preparedStatement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			ConnectionPool.closeConnection(conn);
		}
		return kq;
	}

	/**
	 * Overwrites PID, NAME, CODE, MAIL, CENTER_CODE, DELETED and VERSION of the row whose id
	 * equals unit.getId(); MODIFY_DATE is left untouched. The result is false when no row has that
	 * id.
	 */
	public boolean updateUnit(Unit unit) {
		ConnectionPool connectionPool = ConnectionPool.getInstance();
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		try {
			conn = connectionPool.getConnection();
			conn.setAutoCommit(false);
			String sql = "UPDATE  VNPT_ESB_UNITS "
					+ "SET PID = ? , NAME = ?,CODE = ?,MAIL = ?,CENTER_CODE= ?,DELETED = ?,VERSION = ? WHERE id = ?  ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, unit.getPid());
			preparedStatement.setString(2, unit.getName());
			preparedStatement.setString(3, unit.getCode());
			preparedStatement.setString(4, unit.getMail());
			preparedStatement.setString(5, unit.getCenterCode());
			preparedStatement.setString(6, unit.getDeleted());
			preparedStatement.setString(7, unit.getVersion());
			preparedStatement.setString(8, unit.getId());

			int sl = preparedStatement.executeUpdate();

			if (sl > 0)
				kq = true;
			conn.commit();
			conn.setAutoCommit(true);
			String slog = "---updateUnit:" + unit.getCode() + "-synCenterCode:" + unit.getCenterCode()+IOUtils.LINE_SEPARATOR;
			try {
				FileUtil.writeToFile(fileName, slog, true);
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			String slog = "--- updateUnit unit:" + unit.getCenterCode() + "-" + unit.getCode() + "-" + unit.getName()
					+ "-" + e.getMessage()+IOUtils.LINE_SEPARATOR;
			try {
				FileUtil.writeToFile(fileName, slog, true);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} finally {
			try {

				if (preparedStatement != null)
					preparedStatement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			ConnectionPool.closeConnection(conn);
		}
		return kq;
	}

	/**
	 * Same update as the single-argument overload, but the row is chosen by unitId and
	 * unit.getId() is ignored, so a row's id can be given apart from the data.
	 */
	public boolean updateUnit(String unitId,Unit unit) {
		ConnectionPool connectionPool = ConnectionPool.getInstance();
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		try {
			conn = connectionPool.getConnection();
			conn.setAutoCommit(false);
			String sql = "UPDATE  VNPT_ESB_UNITS "
					+ "SET PID = ? , NAME = ?,CODE = ?,MAIL = ?,CENTER_CODE= ?,DELETED = ?,VERSION = ? WHERE id = ?  ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, unit.getPid());
			preparedStatement.setString(2, unit.getName());
			preparedStatement.setString(3, unit.getCode());
			preparedStatement.setString(4, unit.getMail());
			preparedStatement.setString(5, unit.getCenterCode());
			preparedStatement.setString(6, unit.getDeleted());
			preparedStatement.setString(7, unit.getVersion());
			preparedStatement.setString(8, unitId);

			int sl = preparedStatement.executeUpdate();

			if (sl > 0)
				kq = true;
			conn.commit();
			conn.setAutoCommit(true);
			String slog = "--------updateUnit:" + unit.getCode() + "-synCenterCode:" + unit.getCenterCode()+IOUtils.LINE_SEPARATOR;
			try {
				FileUtil.writeToFile(fileName, slog, true);
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			String slog = "--- updateUnit unit:" + unit.getCenterCode() + "-" + unit.getCode() + "-" + unit.getName()
					+ "-" + e.getMessage()+IOUtils.LINE_SEPARATOR;
			try {
				FileUtil.writeToFile(fileName, slog, true);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} finally {
			try {

				if (preparedStatement != null)
					preparedStatement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			ConnectionPool.closeConnection(conn);
		}
		return kq;
	}

	/**
	 * Soft delete: sets DELETED to the lowercase text 'true'. The other lookups upper-case that
	 * column before comparing, so they treat the row as deleted. The code is matched exactly, with
	 * no case folding, and only when it also appears in vnpt_esb_agencies. No line is written to
	 * the file.
	 */
	public static boolean deleteAgency(String AgencyCode) {
		ConnectionPool connectionPool = ConnectionPool.getInstance();
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		try {
			conn = connectionPool.getConnection();
			conn.setAutoCommit(false);
			String sql = "UPDATE  VNPT_ESB_UNITS " + "SET DELETED = 'true' WHERE CODE = ? and code in (select code from vnpt_esb_agencies) ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, AgencyCode);

			int sl = preparedStatement.executeUpdate();

			if (sl > 0)
				kq = true;
			conn.commit();
			conn.setAutoCommit(true);

		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		} finally {
			try {

				if (preparedStatement != null)
					preparedStatement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			ConnectionPool.closeConnection(conn);
		}
		return kq;
	}

	/**
	 * Returns JSON with ErrorCode 0 and data, 2 when the list is unchanged since this system's
	 * last fetch of it (a date of its own, apart from getAllUnits'), or 1 on error. Each item
	 * carries only id, pid, code, name and mail.
	 */
	public static String findAllAgency(String systemId) {
		Connection con = null;
		CallableStatement cstmt = null;
		List<Unit> list = new ArrayList<Unit>();
		JSONObject responseDetailsJson = new JSONObject();
		ObjectMapper mapper = new ObjectMapper();
		try {

			con = OraConnection.getConnection();
			// Counts sync rows for this system whose agency-list date is later than the last unit
			// change. If there is no row, or either date is NULL, the comparison is not true, the
			// count is 0 and the full list is served.
			String sql = "select count(*) from vnptesb.vnpt_esb_units_sync where system_id=?"
					+ " and GET_LIST_AGENCY_DATE>UNITS_CHANGE_DATE";
			cstmt = con.prepareCall(sql);
			cstmt.setString(1, systemId);
			ResultSet rs = cstmt.executeQuery();
			int change = 0;
			if (rs.next()) {
				change = rs.getInt(1);
			}
			rs.close();
			// the list was already fetched after the last unit change
			if (change > 0) {
				responseDetailsJson.put("status", "FAIL");
				responseDetailsJson.put("ErrorCode", "2");
				responseDetailsJson.put("ErrorDesc", "Danh sach lien thong khong thay doi");
				return responseDetailsJson.toString();

			}
			// The first statement is closed before the variable is reused for the procedure call;
			// otherwise it would stay open until the connection closes.
			cstmt.close();
			cstmt = con.prepareCall("{ call vnptesb.VNPT_ESB_UNITS_TAPI.getAllUnits(?) }");

			log.info("{ call vnptesb.VNPT_ESB_UNITS_TAPI.getAllUnits(?) }");
			// -10 is the Oracle cursor type
			cstmt.registerOutParameter(1, -10);

			cstmt.execute();
			// The procedure returns the cursor as its single out parameter, read back here as a
			// ResultSet.
			rs = (ResultSet) cstmt.getObject(1);
			while (rs.next()) {
				Unit unit = new Unit();
				unit.setId(rs.getString("id"));
				unit.setPid(rs.getString("pid"));
				unit.setCode(rs.getString("code"));
				unit.setName(rs.getString("name"));
				unit.setMail(rs.getString("mail"));
				list.add(unit);
			}
			// Records this fetch by inserting a sync row first. Any SQLException from the insert,
			// whatever its cause, switches to updating the existing row. An exception from the
			// update reaches the outer catch and turns the reply into ErrorCode 1, although the
			// list was already read.
			sql = "insert into vnptesb.vnpt_esb_units_sync(system_id,GET_LIST_AGENCY_DATE) values(?,sysdate)";
			try (PreparedStatement syncStatement = con.prepareStatement(sql)) {
				syncStatement.setString(1, systemId);
				syncStatement.execute();
			} catch (SQLException sqlE) {
				sql = "update vnptesb.vnpt_esb_units_sync set GET_LIST_AGENCY_DATE=sysdate where system_id=?";
				try (PreparedStatement syncStatement = con.prepareStatement(sql)) {
					syncStatement.setString(1, systemId);
					syncStatement.execute();
				}
			}
			responseDetailsJson.put("status", "OK");
			responseDetailsJson.put("ErrorCode", "0");
			responseDetailsJson.put("ErrorDesc", "Thanh cong");
			// Null properties are dropped from the JSON, so fields this method never sets, such as
			// center code, do not appear in the items.
			mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
			String dtoAsString = mapper.writeValueAsString(list);
			// The Jackson text is parsed again into a JSONArray so that it can be nested in the
			// JSONObject response.
			JSONArray jsonArray = new JSONArray(dtoAsString);
			responseDetailsJson.put("data", jsonArray);
			rs.close();

		} catch (SQLException | JSONException | JsonProcessingException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			try {
				responseDetailsJson.put("status", "FAIL");
				responseDetailsJson.put("ErrorCode", "1");
				responseDetailsJson.put("ErrorDesc", "Khong thanh cong");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return responseDetailsJson.toString();
		} finally {
			try {
				if (cstmt != null)
					cstmt.close();
				if (con != null)
					con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return responseDetailsJson.toString();
	}

	@SneakyThrows
	public static String getFullUnit(String queryCode, String agencyCode, String centerCode) {
		Connection con = null;
		CallableStatement cstmt = null;
		List<Unit> list = new ArrayList<Unit>();
		JSONObject responseDetailsJson = new JSONObject();
		ObjectMapper mapper = new ObjectMapper();
		try {

			// This connection is used only by findAgencyUnit; findByCode opens its own.
			con = OraConnection.getConnection();

			// Without a query code the caller's own unit (its center, else its agency code) is looked up.
			String code = queryCode != null && !queryCode.isEmpty() ? queryCode : centerCode != null ? centerCode : agencyCode;
			// Traced cases: queryCode "Q" runs findByCode("Q", "false"), which skips agency codes.
			// An empty queryCode with centerCode "C" runs findByCode("C", "false"). queryCode and
			// centerCode both null with agencyCode "A" runs findAgencyUnit("A"), which also finds
			// agency codes. If all three are null, nothing is looked up.
			boolean ownAgency = (queryCode == null || queryCode.isEmpty()) && centerCode == null;
			Unit unit = code == null ? null : ownAgency ? findAgencyUnit(con, code) : findByCode(code, "false");
			if (unit != null)
				list.add(unit);
			// When no unit is found, the reply is still status OK with ErrorCode 0 and an empty
			// data array.
			responseDetailsJson.put("status", "OK");
			responseDetailsJson.put("ErrorCode", "0");
			responseDetailsJson.put("ErrorDesc", "Thanh cong");
			mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
			String dtoAsString = mapper.writeValueAsString(list);
			JSONArray jsonArray = new JSONArray(dtoAsString);
			responseDetailsJson.put("data", jsonArray);

		} catch (JSONException | JsonProcessingException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			try {
				responseDetailsJson.put("status", "FAIL");
				responseDetailsJson.put("ErrorCode", "1");
				responseDetailsJson.put("ErrorDesc", "Khong thanh cong");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return responseDetailsJson.toString();
		} finally {
			try {
				// cstmt is never assigned in this method, so only the connection is actually
				// closed here.
				if (cstmt != null)
					cstmt.close();
				if (con != null)
					con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return responseDetailsJson.toString();
	}

	/**
	 * Borrows the caller's connection and leaves it open; try-with-resources closes only the
	 * statement and the result set. There is no agency exclusion, so it can return units whose
	 * code is an agency code, as long as they are not deleted.
	 */
	private static Unit findAgencyUnit(Connection con, String code) throws SQLException {
		String sql = "select  ID,PID,NAME,CODE, MAIL, CENTER_CODE, DELETED,VERSION, MODIFY_DATE From vnpt_esb_units "
				+ "where UPPER(DELETED) = ? and UPPER(CODE) = ? ";
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			ps.setString(1, "FALSE");
			ps.setString(2, code.toUpperCase());
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? unitOf(rs) : null;
			}
		}
	}

	/** The unit of the current row of a select of ID, PID, NAME, CODE, CENTER_CODE, DELETED and VERSION. */
	private static Unit unitOf(ResultSet rs) throws SQLException {
		// MAIL and MODIFY_DATE are selected by the callers' queries but not copied, so units built
		// here have them null.
		Unit unit = new Unit();
		unit.setCenterCode(rs.getString("CENTER_CODE"));
		unit.setCode(rs.getString("CODE"));
		unit.setId(rs.getString("ID"));
		unit.setPid(rs.getString("PID"));
		unit.setName(rs.getString("NAME"));
		unit.setDeleted(rs.getString("DELETED"));
		unit.setVersion(rs.getString("VERSION"));
		return unit;
	}

	/**
	 * Registers a pending unit through vnpt_esb_punits_tapi.ins, using a connection from the pool.
	 * A UniqueKeyException from key generation propagates to the caller; SQL errors are logged and
	 * give false.
	 */
	public static boolean saveAgency(PendingUnit unit) throws UniqueKeyException {
		Connection conn = ConnectionPool.getInstance().getConnection();
		CallableStatement cstmt = null;
		boolean kq = false;
		// A fresh key replaces any id the caller set before the call; main's "1", for example, is
		// overwritten.
		unit.setId(UniqueKeys.generate().toString());
		try {
			cstmt = conn.prepareCall(
					"{call vnpt_esb_punits_tapi.ins(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			// Parameter 18 is the procedure's out cursor, registered with the same Oracle cursor
			// type as in the list methods; inputs fill 1 to 17.
			cstmt.registerOutParameter(18, -10);
			System.out.println(unit.toString());
			cstmt.setString(1, unit.getId());
			cstmt.setString(2, unit.getPcode());
			cstmt.setString(3, unit.getName());
			cstmt.setString(4, unit.getCode());
			cstmt.setString(5, unit.getMail());
			cstmt.setString(6, unit.getCenterCode());
			// A missing creation time falls back to the current system time.
			if(unit.getCreateAt() != null)
				cstmt.setTimestamp(7, new Timestamp(unit.getCreateAt().getTime()));
			else
				cstmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
			
			// Parameters 8 to 17 are fixed for every call: empty strings, except "false" at 11 and
			// 0 at 12.
			cstmt.setString(8, "");
			cstmt.setString(9, "");
			cstmt.setString(10, "");
			cstmt.setString(11, "false");
			cstmt.setInt(12, 0);
			cstmt.setString(13, "");
			cstmt.setString(14, "");
			cstmt.setString(15, "");
			cstmt.setString(16,"");
			cstmt.setString(17, "");

			int sl = cstmt.executeUpdate();
			if (sl > 0)
				kq = true;
			// Closed here and again in finally; under JDBC, closing an already closed statement
			// has no effect.
			cstmt.close();
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null)
					cstmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			ConnectionPool.closeConnection(conn);
		}
		return kq;
	}

	/**
	 * ID is compared upper-cased on both sides. The result is the empty string when no row matches
	 * or a SQL error occurs, and a null id raises a NullPointerException.
	 */
	public static String findUnitCodeById(String id) {
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		String unitCode = "";
		try {
			conn = ConnectionPool.getInstance().getConnection();
			String sql = "select  ID,PID,NAME,CODE, MAIL, CENTER_CODE, DELETED,VERSION, MODIFY_DATE From vnpt_esb_units "
					+ "where UPPER(ID) = ? ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, id.toUpperCase());
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next()) {
				unitCode = rs.getString("CODE");
			}
			rs.close();

		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (preparedStatement != null)
					preparedStatement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			ConnectionPool.closeConnection(conn);
		}
		return unitCode;
	}

	/**
	 * Checks VNPT_ESB_CENTERS rather than the units table. The loop visits every matching row but
	 * only sets the flag, so the boxed result is true or false, never null.
	 */
	public static Boolean checkExistCenterCode(String code) {
		ConnectionPool connectionPool = ConnectionPool.getInstance();
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		Boolean existCode = false;
		try {
			conn = connectionPool.getConnection();
			String sql = "select CODE From VNPT_ESB_CENTERS " + "where UPPER(CODE) = ? ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, code.toUpperCase());

			ResultSet rs = preparedStatement.executeQuery();
			while (rs.next()) {
				existCode = true;
			}
			rs.close();
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (preparedStatement != null)
					preparedStatement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			ConnectionPool.closeConnection(conn);
		}
		return existCode;
	}

	/**
	 * Mirrors findAllAgency with its own date, GET_LIST_UNIT_DATE, and the getUnits procedure, and
	 * it maps every column. Here the sync stamp is written after the JSON is built, so a
	 * serialization error leaves the date unchanged.
	 */
	public static String getAllUnits(String systemId) {
		Connection con = null;
		CallableStatement cstmt = null;
		JSONObject responseDetailsJson = new JSONObject();
		ObjectMapper mapper = new ObjectMapper();
		List<Unit> list = new ArrayList<Unit>();
		try {
			con = OraConnection.getConnection();
			// Same change test as findAllAgency but on GET_LIST_UNIT_DATE, so fetching agencies
			// does not affect whether units are reported unchanged.
			String sql = "select count(*) from vnptesb.vnpt_esb_units_sync where system_id=?"
					+ " and GET_LIST_UNIT_DATE>UNITS_CHANGE_DATE";
			log.info(sql);
			cstmt = con.prepareCall(sql);
			cstmt.setString(1, systemId);
			ResultSet rs = cstmt.executeQuery();
			int change = 0;
			if (rs.next()) {
				change = rs.getInt(1);
			}
			rs.close();
			// the list was already fetched after the last unit change
			if (change > 0) {
				responseDetailsJson.put("status", "FAIL");
				responseDetailsJson.put("ErrorCode", "2");
				responseDetailsJson.put("ErrorDesc", "Danh sach lien thong khong thay doi");
				return responseDetailsJson.toString();

			}
			cstmt.close();

			cstmt = con.prepareCall("{call VNPT_ESB_UNITS_TAPI.getUnits(?)}");

			// -10 is the Oracle cursor type
			cstmt.registerOutParameter(1, -10);
			cstmt.execute();
			rs = (ResultSet) cstmt.getObject(1);
			while (rs.next()) {
				Unit unit = new Unit();
				unit.setId(rs.getString("id"));
				unit.setCenterCode(rs.getString("center_code"));
				unit.setCode(rs.getString("code"));
				// A NULL or empty deleted column is reported as "false", so every item carries a
				// deleted value.
				String del = "false";
				if (rs.getString("deleted") != null && !rs.getString("deleted").equals(""))
					del = rs.getString("deleted");
				else
					del = "false";
				unit.setDeleted(del);
				unit.setPid(rs.getString("pid"));
				// modify_date is read as a string, so its text form is whatever the driver
				// produces for the column.
				unit.setModifyDate(rs.getString("modify_date"));
				unit.setVersion(rs.getString("version"));
				unit.setName(rs.getString("name"));
				unit.setMail(rs.getString("mail"));
				list.add(unit);

			}
			responseDetailsJson.put("status", "OK");
			responseDetailsJson.put("ErrorCode", "0");
			responseDetailsJson.put("ErrorDesc", "Thanh cong");
			mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
			String dtoAsString = mapper.writeValueAsString(list);
			JSONArray jsonArray = new JSONArray(dtoAsString);
			responseDetailsJson.put("data", jsonArray);
			// Same insert-then-update stamping as findAllAgency. A failure in the update yields
			// ErrorCode 1 even though data was already put into the response.
			sql = "insert into vnptesb.vnpt_esb_units_sync(system_id,GET_LIST_UNIT_DATE) values(?,sysdate)";
			try (PreparedStatement syncStatement = con.prepareStatement(sql)) {
				syncStatement.setString(1, systemId);
				syncStatement.execute();
			} catch (SQLException sqlE) {
				sql = "update vnptesb.vnpt_esb_units_sync set GET_LIST_UNIT_DATE=sysdate where system_id=?";
				try (PreparedStatement syncStatement = con.prepareStatement(sql)) {
					syncStatement.setString(1, systemId);
					syncStatement.execute();
				}
			}

			rs.close();

		} catch (SQLException | JSONException | JsonProcessingException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			try {
				responseDetailsJson.put("status", "FAIL");
				responseDetailsJson.put("ErrorCode", "1");
				responseDetailsJson.put("ErrorDesc", "Khong thanh cong");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return responseDetailsJson.toString();
		} finally {
			try {
				if (cstmt != null)
					cstmt.close();
				if (con != null)
					con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return responseDetailsJson.toString();
	}
	/**
	 * Manual run against the configured database: it registers a sample pending unit, whose id is
	 * replaced inside saveAgency, then prints whether a sample center code exists.
	 */
	public static void main(String args[]){
		PendingUnit unit = new PendingUnit();
		unit.setId("1");
		unit.setPcode("2");
		unit.setCode("3");
		unit.setName("4");
		unit.setMail("5");
		try {
			saveAgency(unit);
		} catch (UniqueKeyException e) {
			e.printStackTrace();
		}
		System.out.println(checkExistCenterCode("156.56.56.A45"));

	}
}
