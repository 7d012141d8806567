/*
 * Stores and looks up sent and received message records ("knobsticks"), their receivers, senders,
 * trace headers, delivery history, spam filters and account data in an Oracle database through
 * plain JDBC and stored-procedure calls. Methods that take a Connection run inside the caller's
 * transaction and leave the connection open. Methods without one borrow a connection from
 * OraConnection and close it before returning. Most inserts first draw a primary key from a
 * database sequence through getSequence on the same connection, then bind it as the first column.
 * The history helpers chain by key: save_edhistory returns the value that the source, target and
 * response helpers take as edhistory_id, and save_edhistory_target returns the value that
 * save_edhistory_target_his takes. Most insert and procedure-call helpers let SQLException reach
 * the caller, while many lookups log it and return a sentinel such as null, -1, 0 or false.
 */
package com.briveren.esb.db;

import com.briveren.bussiness.core.object.SpamFilter;
import com.briveren.bussiness.core.object.agency.AgencyAccount;
import com.briveren.bussiness.core.object.center.CenterAccount;
import com.briveren.esb.model.ActivityObject;
import com.briveren.esb.model.Knobstick;
import com.briveren.esb.model.Sender;
import com.briveren.esb.model.Unit;
import com.briveren.esb.service.common.SQLCommon;
import com.briveren.xml.base.header.Organization;
import com.briveren.xml.ed.header.MessageHeader;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no instance fields, so the static logger is the only shared state. Several helpers are
 * static and can be called without an instance.
 */
public class DBUtils {
	
	private static final Log log = LogFactory.getLog(DBUtils.class);

	public static String getFilePath(String requestId) {

		return "";
	}

	/**
	 * Records a sent knobstick through SP_SAVE_SKNOBSTICKS with status initial, binding 21 inputs
	 * and reading back one output code. receivers and documentInfo are cut to their first 3000
	 * characters before binding, so a 3500-character receiver list is stored as its first 3000
	 * characters, while shorter or null values pass unchanged. The output code is only logged, so
	 * a failure that the procedure reports there raises nothing here. Only SQLException from the
	 * driver reaches the caller.
	 */
	public void savesKnobstick(Connection conn, String request_id,String sdk_version, long length, String title, String type,
		String notation, String prom_date_str, int amount_att, String content_sha, String receivers, String bussinessDocType, String bussinessDocReason,
		String paper, String documentType,String sourceDocumentId, String documentInfo, String statusCode, String staffInfo,int priority) throws SQLException {
			String logStr = "";
			CallableStatement callableStatement = null;
			try {
				// Every record written by this method starts in the initial state, whereas
				// savesKnobstickExpire writes fail through the same procedure.
				String status = Knobstick.KnobstickStatus.initial.name();
				if(receivers != null && receivers.length() > 3000){
					receivers = receivers.substring(0, 3000);
				}
				if(documentInfo!= null && documentInfo.length() > 3000){
					documentInfo = documentInfo.substring(0, 3000);
				}
				
				// There are 22 placeholders: positions 1 to 21 are inputs and 22 is the VARCHAR
				// output. The count must match the procedure's signature and the call in
				// savesKnobstickExpire, which uses the same procedure.
				callableStatement = conn.prepareCall("{ call VNPT_ESB_KNOBSTICK.SP_SAVE_SKNOBSTICKS(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
	
				callableStatement.setString(1, request_id);
				callableStatement.setString(2, title);
				// The same type value fills both position 3 and position 4.
				callableStatement.setString(3, type);
				callableStatement.setString(4, type);
				callableStatement.setString(5, status);
				callableStatement.setLong(6, length);
				callableStatement.setString(7, sdk_version);
				callableStatement.setString(8, notation);
				callableStatement.setString(9, prom_date_str);
				callableStatement.setInt(10, amount_att);
				callableStatement.setString(11, content_sha);
				callableStatement.setString(12, receivers);
				callableStatement.setString(13, bussinessDocType);
				callableStatement.setString(14, bussinessDocReason);
				callableStatement.setString(15, paper);
				callableStatement.setString(16, documentType);
				callableStatement.setString(17, sourceDocumentId);
				callableStatement.setString(18, documentInfo);
				callableStatement.setString(19, statusCode);
				callableStatement.setString(20, staffInfo);
				callableStatement.setInt(21, priority);
				// The output must be registered before executeUpdate, or the driver has no slot to
				// return the code into at position 22.
				callableStatement.registerOutParameter(22, Types.VARCHAR);
				logStr = "store parametter - |  VNPT_ESB_KNOBSTICK.INS_RKNOBSTICKS_SENDER |  id: " + request_id + "|  sdk_version "+ sdk_version;
				System.out.println("staffInfo:"+staffInfo);
				System.out.println("statusCode:"+statusCode);
				System.out.println("documentInfo:"+documentInfo +"; lenth: "+(documentInfo != null ? documentInfo.length() : 0));
				System.out.println("bussinessDocReason:"+bussinessDocReason);
				System.out.println("receivers:"+receivers +"; lenth "+(receivers != null ? receivers.length() : 0));
				log.info(logStr);
				callableStatement.executeUpdate();
				// The code is read after execution and only written to the log, so the caller
				// never sees it.
				String p_err_code = callableStatement.getString(22);
				log.info("p_err_code:" + p_err_code);
	
			} finally {
				// The close is attempted whether or not the call failed. A close failure is
				// printed and swallowed, so it never replaces an exception already on its way to
				// the caller.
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
	 * Writes the same sent-knobstick record through the same procedure, but with status fail and
	 * with no length limit on receivers or bussinessInfo. Positions 19 to 21, which savesKnobstick
	 * fills with status code, staff info and priority, are bound as SQL NULL. bussinessInfo takes
	 * position 18, where the other method puts documentInfo. sourceDocumentId and paper are
	 * declared in the opposite order to savesKnobstick, yet both methods bind paper at 15 and
	 * sourceDocumentId at 17.
	 */
	public void savesKnobstickExpire(Connection conn, String request_id,String sdk_version, long length, String title, String type,
			String notation, String prom_date_str, int amount_att, String content_sha, String receivers, String bussinessDocType, String bussinessDocReason,
			String sourceDocumentId, String paper, String documentType, String bussinessInfo) throws SQLException {
		String logStr = "";
		CallableStatement callableStatement = null;
		try {
			String status = Knobstick.KnobstickStatus.fail.name();
			callableStatement = conn.prepareCall("{ call VNPT_ESB_KNOBSTICK.SP_SAVE_SKNOBSTICKS(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			callableStatement.setString(1, request_id);
			callableStatement.setString(2, title);
			callableStatement.setString(3, type);
			callableStatement.setString(4, type);
			callableStatement.setString(5, status);
			callableStatement.setLong(6, length);
			callableStatement.setString(7, sdk_version);
			callableStatement.setString(8, notation);
			callableStatement.setString(9, prom_date_str);
			callableStatement.setInt(10, amount_att);
			callableStatement.setString(11, content_sha);
			callableStatement.setString(12, receivers);
			callableStatement.setString(13, bussinessDocType);
			callableStatement.setString(14, bussinessDocReason);
			callableStatement.setString(15, paper);
			callableStatement.setString(16, documentType);
			callableStatement.setString(17, sourceDocumentId);
			callableStatement.setString(18, bussinessInfo);
			// setNull needs the SQL type so the driver can send a typed NULL for each of the three
			// unused slots.
			callableStatement.setNull(19, Types.VARCHAR);
			callableStatement.setNull(20, Types.VARCHAR);
			callableStatement.setNull(21, Types.INTEGER);
			callableStatement.registerOutParameter(22, Types.VARCHAR);
			
			logStr = "store parametter - |  VNPT_ESB_KNOBSTICK.INS_RKNOBSTICKS_SENDER |  id: " + request_id + "|  sdk_version "+ sdk_version;
			log.info(logStr);
			callableStatement.executeUpdate();
			String p_err_code = callableStatement.getString(22);
			log.info("p_err_code:" + p_err_code);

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
	 * Records a received knobstick through SP_SAVE_RKNOBSTICKS and returns the key it generated.
	 * The row key is a fresh random UUID created here, not request_id, so callers must keep the
	 * returned text to refer to this row later. Status is initial, 15 inputs are bound, and
	 * position 16 is the output code, which is only logged.
	 */
	public String saverKnobstick(Connection conn, String request_id,
			String sdk_version, long length, String title, String type,
			String notation, String prom_date_str, int amount_att, String content_sha, String p_target_code, String status_desc, String target_code) throws SQLException {
		
		String logStr = "";
		CallableStatement callableStatement = null;
		try {
			String status = Knobstick.KnobstickStatus.initial.name();
			// The UUID is generated before the call so that the same value is bound at position 1
			// and returned at the end.
			UUID id = UUID.randomUUID();
			
			callableStatement = conn.prepareCall("{ call VNPT_ESB_KNOBSTICK.SP_SAVE_RKNOBSTICKS(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			// The call text and the main inputs are logged before binding, so a failing call still
			// leaves them in the log.
			log.info(request_id + "||"+"{ call VNPT_ESB_KNOBSTICK.SP_SAVE_RKNOBSTICKS(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			log.info( title +"|" +length +"|"+amount_att+"|"+target_code+"|"+p_target_code+"|"+notation +"|"+sdk_version);
			callableStatement.setString(1, id.toString());
			callableStatement.setString(2, request_id);
			callableStatement.setString(3, title);
			callableStatement.setString(4, type);
			callableStatement.setString(5, type);
			callableStatement.setString(6, status);
			callableStatement.setLong(7, length);
			callableStatement.setString(8, sdk_version);
			callableStatement.setString(9, notation);
			callableStatement.setString(10, prom_date_str);
			callableStatement.setInt(11, amount_att);
			callableStatement.setString(12, content_sha);
			// p_target_code and target_code are separate arguments, bound to positions 13 and 15.
			callableStatement.setString(13, p_target_code);
			callableStatement.setString(14, status_desc);
			callableStatement.setString(15, target_code);
			callableStatement.registerOutParameter(16, Types.VARCHAR);

			logStr = "store parametter - |  VNPT_ESB_KNOBSTICK.INS_RKNOBSTICKS_SENDER |  id: "
					+ request_id + "|  sdk_version " + sdk_version;
			log.info(logStr);
			callableStatement.executeUpdate();
			
			String p_err_code = callableStatement.getString(16);
			log.info("p_err_code:" + p_err_code);
			return id.toString();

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
	 * Reports whether a non-deleted unit with code organId exists. It returns 0 when the count is
	 * above zero and -1 when the count is zero or the query fails. DELETED is compared with the
	 * text 'false', so a unit is found only if it stores that literal. For example, two matching
	 * rows give count 2 and return 0, and no matching rows give count 0 and return -1.
	 */
	public int checkUnitCode(Connection con, String organId) {
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = con.prepareStatement("select count(1) count from VNPT_ESB_UNITS where DELETED='false' and code = ?");
			log.info("select count(1) count from VNPT_ESB_UNITS where DELETED='false' and code = ?"
					+ "|||||" + organId);
			
			preparedStatement.setString(1, organId);
			ResultSet rs = preparedStatement.executeQuery();
			// Starting at -1 makes an empty result set fall into the -1 branch just as a zero
			// count does.
			int count = -1;
			if (rs.next()) {
				count = rs.getInt("count");
				log.info("====================count:" + count);
				System.out.println("====================count:" + count);
			}
			rs.close();

			// The test is count > 0 rather than == 1, so duplicate unit rows with the same code
			// still count as existing.
			if (count > 0) {
				return 0;
			} else {
				return -1;
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();	
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * Runs the same check as the overload above, but on its own connection from OraConnection,
	 * which it closes in the finally block. Because it uses a separate connection, it cannot see
	 * rows the caller has written but not yet committed on another connection.
	 */
	public int checkUnitCode(String organId) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		try {
			con = OraConnection.getConnection();
			preparedStatement = con.prepareStatement("select count(1) count from VNPT_ESB_UNITS where DELETED='false' and code = ?");

			preparedStatement.setString(1, organId);
			ResultSet rs = preparedStatement.executeQuery();
			int count = -1;
			if (rs.next()) {
				count = rs.getInt("count");
				log.info("====================count:" + count);
				System.out.println("====================count:" + count);
			}
			rs.close();

			if (count > 0) {
				return 0;
			} else {
				return -1;
			}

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
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
	
	/**
	 * Counts agency rows whose code equals organIdFrom or organIdTo and returns that count, or 0
	 * on failure. When both codes exist as separate rows the result is 2. When from and to are the
	 * same code, the OR matches that one row once, so a single existing agency gives 1.
	 */
	public int checkUnitCodeToAndFrom(Connection con, String organIdFrom, String organIdTo) {
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = con.prepareStatement("select count(*) from vnpt_esb_agencies where code =? or code = ?");
			preparedStatement.setString(1, organIdFrom);
			preparedStatement.setString(2, organIdTo);
			ResultSet rs = preparedStatement.executeQuery();
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			rs.close();
			return count;

		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();		
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	/**
	 * Draws the next value of the Oracle sequence called name by selecting nextval from dual. The
	 * name is spliced into the SQL text because identifiers cannot be bound as parameters, so it
	 * must be a plain sequence identifier. Returns 0 when no row comes back or the query fails.
	 * Each call consumes one value, and Oracle does not return it if the following insert fails,
	 * so gaps can appear.
	 */
	public long getSequence(Connection conn, String name) {
		PreparedStatement preparedStatement = null;

		long num = 0;

		try {
			String sql = "select " + name + ".nextval num from dual";
			preparedStatement = conn.prepareStatement(sql);
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next()) {
				num = rs.getLong("num");
			}
			rs.close();
			return num;
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return num;
	}
	
	/**
	 * Draws from the same kind of sequence, but on a connection taken from OraConnection and
	 * closed afterwards. The value therefore does not depend on any caller's transaction.
	 */
	public long getSequence(String name) {
		Connection con = null;
		PreparedStatement preparedStatement = null;

		long num = 0;

		try {
			con = OraConnection.getConnection();
			String sql = "select " + name + ".nextval num from dual";
			preparedStatement = con.prepareStatement(sql);
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next()) {
				num = rs.getLong("num");
			}
			rs.close();
			return num;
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
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return num;
	}

	/**
	 * Inserts one receiver row for each organisation in the header's to-list, using
	 * caller-supplied sql. That sql must have five placeholders in this order: id, knobstick id,
	 * receiver number, organ id, organ name. Receivers are numbered from 1 in list order, so a
	 * list of three gives 1, 2 and 3, and an empty list inserts nothing. A failed insert ends the
	 * loop, and the rows already inserted are left for the caller's transaction to keep or roll
	 * back.
	 */
	public void save_sknobsticks_receivers(Connection conn, String request_id,MessageHeader messageHeader, String sql) throws SQLException {
		
		log.info(request_id + ": --- sql " + sql);
		PreparedStatement preparedStatement = null;
		try {

			// The size is read once before the loop, so the list must not change while the loop
			// runs.
			int size = messageHeader.getToes().size();
			
			preparedStatement = conn.prepareStatement(sql);

			for (int i = 0; i < size; i++) {
				// The list is read untyped, so each element is cast to Organization. Any other
				// element type throws ClassCastException.
				String organId = ((Organization) messageHeader.getToes().get(i)).getOrganId();
				String organName = ((Organization) messageHeader.getToes().get(i)).getOrganName();
				
				log.info("table receivers " + organId + ";" + organName);
				// getSequence uses its own statement on the same connection, so the parameters
				// already bound here are not disturbed.
				preparedStatement.setLong(1, getSequence(conn, "VNPT_ESB_SKNOBSTICKS_RECEI_SQC"));
				preparedStatement.setString(2, request_id);
				// Adding 1 to i makes the numbering 1-based. The single-recipient variant binds 0
				// instead.
				preparedStatement.setInt(3, (i + 1));
				preparedStatement.setString(4, organId);
				preparedStatement.setString(5, organName);

				preparedStatement.executeUpdate();
			}

		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				log.info(e.getMessage());
			}
		}
	}
	
	/**
	 * Handles the other header model, which carries a single recipient through getTo instead of a
	 * list. Exactly one row is inserted, with receiver number 0, using the same five-placeholder
	 * layout and the same receiver sequence as save_sknobsticks_receivers.
	 */
	public void save_sknobsticks_receivers_dvc(Connection conn, String request_id,
			com.briveren.dvc.edxml.header.MessageHeader messageHeader, String sql) throws SQLException {
		PreparedStatement preparedStatement = null;
		try {

			// getTo() must return a recipient, because its organ id and name are read before any
			// statement is prepared.
			String organId = (String) messageHeader.getTo().getOrganId();
			String organName = (String) messageHeader.getTo().getOrganName();
			

			preparedStatement = conn.prepareStatement(sql);
				preparedStatement.setLong(1, getSequence(conn, "VNPT_ESB_SKNOBSTICKS_RECEI_SQC"));
				preparedStatement.setString(2, request_id);
				preparedStatement.setInt(3, 0);
				preparedStatement.setString(4, organId);
				preparedStatement.setString(5, organName);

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
	
	/**
	 * Inserts one trace-header row for a received knobstick, with trace_headers_no chosen by the
	 * caller. date must not be null, because its epoch milliseconds are read to build the
	 * java.sql.Date. The sent-side helper save_sknbstk_trace_headers binds NULL in that case
	 * instead.
	 */
	public void save_rknobsticks_trace_headers(Connection conn, String rknobsticks_id, 
			int trace_headers_no, String organId,  Date date) throws SQLException {
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = conn.prepareStatement("INSERT INTO VNPT_ESB_RKNBSTK_TRACE_HEADERS(ID,RKNOBSTICKS_ID,TRACE_HEADER_NO,ORGAN_ID,TIMESTAMP) VALUES(?,?,?,?,?)");
			preparedStatement.setLong(1, getSequence(conn, "VNPT_ESB_RKNBSTK_TRACE_HEA_SQC"));
			preparedStatement.setString(2, rknobsticks_id);
			preparedStatement.setInt(3, trace_headers_no);
			preparedStatement.setString(4, organId);
			preparedStatement.setDate(5, new java.sql.Date(date.getTime()));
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

	/**
	 * Inserts one receiver row for a received knobstick, using caller-supplied sql with four
	 * placeholders: id, knobstick id, organ id, organ name. Unlike the sent-side helpers, there is
	 * no receiver number. The key comes from the same receiver sequence that the sent-side helpers
	 * use.
	 */
	public void save_rknobsticks_receivers(Connection conn, String request_id,String organId, String organName, String sql) throws SQLException {
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = conn.prepareStatement(sql);
				preparedStatement.setLong(1, getSequence(conn, "VNPT_ESB_SKNOBSTICKS_RECEI_SQC"));
				preparedStatement.setString(2, request_id);
				preparedStatement.setString(3, organId);
				preparedStatement.setString(4, organName);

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
	
	/**
	 * Adds a single row to the sent-knobstick receiver table with receiver number 0. The code
	 * argument is stored in the NAME column, so anyone reading that column sees a code there
	 * rather than an organisation name.
	 */
	public void save_sknobsticks_receivers_status(Connection conn, String request_id,String organId, String code) throws SQLException {
		PreparedStatement preparedStatement = null;
		try {

			preparedStatement = conn.prepareStatement("INSERT INTO VNPT_ESB_SKNOBSTICKS_RECEIVERS(ID,SKNOBSTICKS_ID,SKNOBSTICKS_RECEIVER_NO,CODE,NAME) VALUES(?,?,?,?,?)");
				preparedStatement.setLong(1, getSequence(conn, "VNPT_ESB_SKNOBSTICKS_RECEI_SQC"));
				preparedStatement.setString(2, request_id);
				preparedStatement.setInt(3, 0);
				preparedStatement.setString(4, organId);
				preparedStatement.setString(5, code);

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
	
	/**
	 * Runs the same loop as save_sknobsticks_receivers for the edxml header model, but the insert
	 * statement is fixed here instead of being passed in. Receivers are again numbered from 1 in
	 * list order, each with its own sequence key.
	 */
	public void save_sknobsticks_receivers2803(Connection conn, String request_id, com.briveren.edxml.header.MessageHeader messageHeader ) throws SQLException {
		PreparedStatement preparedStatement = null;
		try {

			int size = ((messageHeader.getToes().size()));
			
			preparedStatement = conn.prepareStatement("INSERT INTO VNPT_ESB_SKNOBSTICKS_RECEIVERS(ID,SKNOBSTICKS_ID,SKNOBSTICKS_RECEIVER_NO,CODE,NAME) VALUES(?,?,?,?,?)");

			for (int i = 0; i < size; i++) {
				String organId = (String) ((com.briveren.edxml.header.Organization)(messageHeader.getToes().get(i))).getOrganId();
				String organName = (String) ((com.briveren.edxml.header.Organization)(messageHeader.getToes().get(i))).getOrganName();
				
				preparedStatement.setLong(1, getSequence(conn, "VNPT_ESB_SKNOBSTICKS_RECEI_SQC"));
				preparedStatement.setString(2, request_id);
				preparedStatement.setInt(3, (i + 1));
				preparedStatement.setString(4, organId);
				preparedStatement.setString(5, organName);

				preparedStatement.executeUpdate();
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
	 * Inserts the sender row for a sent knobstick, using caller-supplied sql with four
	 * placeholders: id, knobstick id, organ id, organ name. The key comes from the sender
	 * sequence, not the receiver sequence.
	 */
	public void save_sknobsticks_sender(Connection conn, String request_id, String organId, String organName, String sql) throws SQLException {
		PreparedStatement preparedStatement = null;
		try {
			System.out.println("request_id:" + request_id +  ",organId:"+ organId+",organName:" +organName);
			System.out.println(sql);
			preparedStatement = conn.prepareStatement(sql);
			
			preparedStatement.setLong(1, getSequence(conn, "VNPT_ESB_SKNOBSTICKS_SENDE_SQC"));
			preparedStatement.setString(2, request_id);
			preparedStatement.setString(3, organId);
			preparedStatement.setString(4, organName);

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
	
	/**
	 * Returns the ids of centers whose type appears in the comma-separated list types. It builds
	 * one placeholder per entry, so each value is bound rather than written into the SQL. Entries
	 * are trimmed and one pair of surrounding single quotes is removed, so "'A', 'B'" becomes
	 * in(?,?) bound to A and B. A null types binds one NULL, which matches no rows because IN
	 * never equals NULL. SQLException is logged and rethrown, and any other exception is logged
	 * before null is returned.
	 */
	public static List<String> findFullCenterByType(String types, Connection conn) throws SQLException {
		PreparedStatement preparedStatement = null;

		List<String> ls = new ArrayList<String>();

		try {
			// A one-element array holding null keeps the placeholder count at one when the input
			// is null.
			String[] typeList = types != null ? types.split(",") : new String[] { null };
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < typeList.length; i++) {
				if (i > 0) {
					placeholders.append(",");
				}
				placeholders.append("?");
			}
			// Only the placeholders are concatenated into the SQL. The type values go in through
			// setString below.
			String sql = "SELECT id FROM vnpt_esb_centers a where type in(" + placeholders + ")";
			System.out.println("--------------------------sql findFullCenterByType: " + sql + " | types: " + types);

			preparedStatement = conn.prepareStatement(sql);
			for (int i = 0; i < typeList.length; i++) {
				String value = typeList[i];
				if (value != null) {
					value = value.trim();
					// The length check keeps a lone quote character from reaching substring(1, 0),
					// which would throw.
					if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
						value = value.substring(1, value.length() - 1);
					}
				}
				// Placeholder i + 1 receives entry i, because JDBC parameters are 1-based.
				preparedStatement.setString(i + 1, value);
			}

			ResultSet rs = preparedStatement.executeQuery();
			
			while (rs.next()) {
				ls.add(rs.getString("id"));
			}
			rs.close();
			return ls;
		} catch (SQLException ex) {
			log.info(ex.getMessage());
			throw ex;
		} catch (Exception ex) {
			log.info(ex.getMessage());
		} finally {
			// This close is not wrapped in its own try, so a close failure here reaches the caller
			// as SQLException.
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
		return null;
	}
	
	/**
	 * Deletes every sent knobstick that completed at or before collectDate and whose
	 * expire_content is not 'Y'. collectDate must be text in day/month/year hours:minutes:seconds
	 * form with a 24-hour clock, to match the to_date mask. Rows are deleted one at a time by id
	 * while the select cursor stays open. Rows with a NULL expire_content fail the != test and are
	 * kept. Any exception, including a failed delete, is logged and ends the loop, and deletes
	 * already done stay in the caller's transaction.
	 */
	public static void getKnobstickContentExpire(String collectDate, Connection conn) throws SQLException {
		PreparedStatement preparedStatement = null;
		PreparedStatement stm = null;
		List<String> ls = new ArrayList<String>();

		try {
			String sql = "select * from vnpt_esb_sknobsticks where complete_at <=to_date(?,'DD/MM/YYYY HH24:MI:SS') and expire_content !='Y'" ;
			System.out.println("--------------------------sql findFullCenterByType: " + sql);

			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, collectDate);

			ResultSet rs = preparedStatement.executeQuery();

			while (rs.next()) {
				stm = conn.prepareStatement("delete from vnpt_esb_sknobsticks where id = ?");
				stm.setString(1, rs.getString("id"));
				stm.executeUpdate();
				stm.close();
			}
			rs.close();
		} catch (Exception ex) {
			log.info(ex.getMessage());
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
	}
	/**
	 * Physically removes units flagged deleted = 'true' whose modify_date is at or before
	 * collectDate, using the same date text form as getKnobstickContentExpire. Units with a NULL
	 * modify_date fail the <= test and are kept. Deletion runs row by row by id, and any exception
	 * is logged and ends the run without being rethrown.
	 */
	public static void eraserMarkDeleted(String collectDate, Connection conn) throws SQLException {
		PreparedStatement preparedStatement = null;
		PreparedStatement stm = null;
		List<String> ls = new ArrayList<String>();

		try {
			String sql = "select id, decode(modify_date, null, 'false', 'true') modify_date from vnpt_esb_units where deleted = 'true' and modify_date <= to_date(?,'DD/MM/YYYY HH24:MI:SS')" ;
			System.out.println("--------------------------sql findFullCenterByType: " + sql);

			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, collectDate);

			ResultSet rs = preparedStatement.executeQuery();

			while (rs.next()) {
				stm = conn.prepareStatement("delete from vnpt_esb_units where id = ?");
				stm.setString(1, rs.getString("id"));
				stm.executeUpdate();
				stm.close();
			}
			rs.close();
		} catch (Exception ex) {
			log.info(ex.getMessage());
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
	}
	
	/**
	 * Deletes received knobsticks in status statusName whose complete_at equals complete_at minus
	 * maxProcess minutes, and returns the number of rows deleted, or -1 if anything throws. The
	 * match is equality, not a range. With maxProcess 30, only rows completed exactly 30 minutes
	 * before the given instant, to the second, are removed.
	 */
	public static int delKnobstickStatusExpire(String statusName, String complete_at,int maxProcess, Connection conn) throws SQLException {
		PreparedStatement preparedStatement = null;

		List<Knobstick> ls = new ArrayList<Knobstick>();

		try {
			// maxProcess is written into the interval literal because a bind parameter cannot sit
			// inside a quoted literal, while statusName and complete_at are bound. The inner
			// select is the same query as in getKnobstickStatus, so both methods pick the same
			// rows for the same arguments. The outer EXISTS ties each row back by id, status and
			// complete_at.
			String sql = "delete from vnpt_esb_rknobsticks a where exists(select 1 from(SELECT id, complete_at, a.status FROM vnpt_esb_rknobsticks a where status = ? and complete_at = to_date(?,'DD/MM/YYYY HH24:MI:SS') - interval '"+maxProcess+"' minute order by complete_at) b where a.id = b.id and a.status = b.status and a.complete_at = b.complete_at)";
			System.out.println("--------------------------sql findWaitingStatus: " + sql);

			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, statusName);
			preparedStatement.setString(2, complete_at);

			// executeUpdate returns the number of deleted rows, which becomes the method's result.
			int rs = preparedStatement.executeUpdate();
			System.out.println("-------------------------- rs: " + rs);

			return rs;
		} catch (Exception ex) {
			log.info(ex.getMessage());
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
		return -1;
	}
	
	/**
	 * Lists the id and formatted complete_at of received knobsticks chosen by the same status and
	 * exact-time rule as delKnobstickStatusExpire, oldest first. complete_at comes back as text in
	 * day/month/year 24-hour form. Returns an empty list when nothing matches and null when an
	 * exception other than a close failure occurs.
	 */
	public static List<Knobstick> getKnobstickStatus(String statusName, String complete_at,int maxProcess, Connection conn) throws SQLException {
		PreparedStatement preparedStatement = null;

		List<Knobstick> ls = new ArrayList<Knobstick>();

		try {
			String sql = "SELECT id, to_char(complete_at,'DD/MM/YYYY HH24:MI:SS') complete_at FROM vnpt_esb_rknobsticks a where status = ? and complete_at = to_date(?,'DD/MM/YYYY HH24:MI:SS') - interval '"+maxProcess+"' minute order by complete_at";
			System.out.println("--------------------------sql findWaitingStatus: " + sql);

			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, statusName);
			preparedStatement.setString(2, complete_at);

			ResultSet rs = preparedStatement.executeQuery();

			while (rs.next()) 
			{
				System.out.println("--------------xxxxx------------+++++++++++++++");
				Knobstick kns = new Knobstick();
				kns.setId(rs.getString("id"));
				kns.setCompleteAt(rs.getString("complete_at"));
				ls.add(kns);
			}
			rs.close();
			System.out.println("--------------------------+++++++++++++++" + ls.toString());

			return ls;
		} catch (Exception ex) {
			log.info(ex.getMessage());
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
		return null;
	}
	
	/**
	 * Lists received knobsticks waiting for the receiver with code agency, newest first. A row
	 * qualifies when it joins the receiver table on rknobsticks_id, is not deleted, and is either
	 * initial or fail with available = 1. The status names come from the Knobstick enum and are
	 * written into the SQL text, so renaming those constants changes what the query matches.
	 * Returns null instead of a list when any exception is raised inside the try.
	 */
	public static List<Knobstick> findWaitingStatus(
			String agency, Connection conn) throws SQLException {
		PreparedStatement preparedStatement = null;

		List<Knobstick> ls = new ArrayList<Knobstick>();

		try {

			String sql = "SELECT kn.id, kn.deleted, kn.send_knobstick_id, kn.notation, kn.title, kn.amount_att, kn.create_at, kn.complete_at, kn.prom_date_str, kn.type, kn.bucket, kn.content_id, kn.version_id, kn.length, kn.content_sha256, kn.status, kn.max_attempts, kn.expire_content, kn.delivered, kn.version_sdk, kn.target_sdk, kn.available, kn.reader, kn.read_at FROM vnpt_esb_rknobsticks kn, vnpt_esb_rknobsticks_receiver rc where kn.id = rc.rknobsticks_id and deleted = 0 and rc.code = ? and (kn.status = '"+Knobstick.KnobstickStatus.initial.name()+"' or (kn.status = '"+Knobstick.KnobstickStatus.fail.name()+"' and kn.available = 1)) order by kn.create_at desc";
			System.out.println("--------------------------sql findWaitingStatus: " + sql);

			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, agency);

			ResultSet rs = preparedStatement.executeQuery();

			while (rs.next()) {
				System.out.println("--------------xxxxx------------+++++++++++++++");
				Knobstick kns = new Knobstick();
				kns.setId(rs.getString("id"));
				kns.setTitle(rs.getString("title"));
				kns.setCreateAt(rs.getString("create_at"));
				kns.setCompleteAt(rs.getString("complete_at"));

				kns.setType(rs.getString("type"));

				kns.setBucket(rs.getString("bucket"));
				kns.setContentId(rs.getString("content_id"));
				kns.setLength(rs.getLong("length"));

				kns.setContentSha256(rs.getString("content_sha256"));

				kns.setVersionId(rs.getString("version_id"));
				// Only some of the selected columns are copied. sender takes send_knobstick_id,
				// and from is filled with the row id, the same value as id.
				kns.setSender(rs.getString("send_knobstick_id"));
				kns.setStatus(rs.getString("status"));
				kns.setAmountAtt(rs.getInt("amount_att"));
				kns.setVersionSdk(rs.getString("version_sdk"));
				kns.setFrom(rs.getString("id"));

				ls.add(kns);

			}
			rs.close();
			System.out.println("--------------------------+++++++++++++++" + ls.toString());

			return ls;
		} catch (Exception ex) {
			log.info(ex.getMessage());
		} finally {
			if (preparedStatement != null) {
				preparedStatement.close();
			}
		}
		return null;
	}

	/**
	 * Records an error against a sent knobstick through SP_SAVE_ERROR_SKNOBSTICKS, with five
	 * inputs and a VARCHAR output at position 6 that is only logged.
	 */
	public void logErrKnobstick(Connection conn, String request_id,
			String service, String message, String errorCode, String errorType)
			throws SQLException {
		String logStr = "";
		CallableStatement callableStatement = null;
		try {
			callableStatement = conn.prepareCall("{ call VNPT_ESB_KNOBSTICK.SP_SAVE_ERROR_SKNOBSTICKS(?,?,?,?,?,?)}");

			callableStatement.setString(1, request_id);
			callableStatement.setString(2, service);
			callableStatement.setString(3, message);
			callableStatement.setString(4, errorCode);
			callableStatement.setString(5, errorType);

			callableStatement.registerOutParameter(6, Types.VARCHAR);
			logStr = "store parametter - |  VNPT_ESB_KNOBSTICK.SP_SAVE_ERROR_SKNOBSTICKS |  id: "
					+ request_id + "|  service " + service + "|  message " + message;
			log.info(logStr);
			callableStatement.executeUpdate();
			String p_err_code = callableStatement.getString(6);
			log.info("p_err_code:" + p_err_code);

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
	 * Writes an activity record through SaveServiceActivity with nine inputs. Position 10 is an
	 * Oracle REF CURSOR output, which is why OracleTypes.CURSOR is registered instead of a
	 * java.sql.Types value. The ReturnCode and ReturnMessage of each cursor row are logged, and
	 * nothing is returned, so outcomes the procedure reports in that cursor stay invisible to the
	 * caller.
	 */
	public void saveServiceActivity(Connection conn, ActivityObject activityObject) throws SQLException {
		CallableStatement callableStatement = null;

		ResultSet rs = null;

		try {
			callableStatement = conn.prepareCall("{ call VNPT_ESB_ACTIVITIES_tapi.SaveServiceActivity(?,?,?,?,?,?,?,?,?,?)}");

			callableStatement.setString(1, activityObject.getRequestId());
			callableStatement.setString(2, activityObject.getSlotType());
			callableStatement.setString(3, activityObject.getKnobstickId());

			callableStatement.setString(4, activityObject.getSignNumber());
			callableStatement.setString(5, activityObject.getSubject());
			callableStatement.setString(6, activityObject.getService());
			callableStatement.setString(7, activityObject.getMessage());

			callableStatement.setString(8, activityObject.getErrorCode());
			callableStatement.setString(9, activityObject.getErrorType());
		
			callableStatement.registerOutParameter(10, oracle.jdbc.OracleTypes.CURSOR);

			callableStatement.executeUpdate();
			// The cursor arrives as an Object and is cast to ResultSet. It must be read before the
			// statement is closed in the finally block, because closing a statement also closes
			// its result sets.
			rs = (ResultSet) callableStatement.getObject(10);
			while (rs.next()) {
				log.info("p_err_code:" + rs.getString("ReturnCode"));
				log.info("p_err_code:" + rs.getString("ReturnMessage"));
				

			}
			rs.close();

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
	 * Loads the receivers of a sent knobstick, together with each unit's center code and SDK
	 * version, on its own connection. The inner join on CODE leaves out receivers that have no
	 * matching unit row, and a code found in several unit rows yields one Unit per match. Returns
	 * an empty list when there are no receivers and null on SQLException.
	 */
	public List<Unit> getReceivers(String knobstickId) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		List<Unit> list = new ArrayList<Unit>();
		try {
			con = OraConnection.getConnection();

			preparedStatement = con.prepareStatement("SELECT A.CODE,A.NAME,B.CENTER_CODE,B.SDK_VERSION FROM VNPT_ESB_SKNOBSTICKS_RECEIVERS A, VNPT_ESB_UNITS B WHERE A.CODE=B.CODE AND A.SKNOBSTICKS_ID=? ");
			preparedStatement.setString(1, knobstickId);

			ResultSet rs = preparedStatement.executeQuery();

			while (rs.next()) {
				Unit unit = new Unit();
				unit.setCode(rs.getString("CODE"));
				unit.setSdkVersion(rs.getString("SDK_VERSION"));
				String centerCode = rs.getString("CENTER_CODE");
				unit.setCenterCode(centerCode);
				if (centerCode != null && !centerCode.equalsIgnoreCase("")) {
					centerCode.lastIndexOf(".");
					// A unit is marked as an agency when its center code equals the
					// ESB.SYSTEM.CODE system property, ignoring case. If the property is unset,
					// getProperty returns null and equalsIgnoreCase(null) is false, so no unit is
					// marked.
					if (centerCode.equalsIgnoreCase(System.getProperty("ESB.SYSTEM.CODE"))) {
						unit.setAgency(true);
					}
				}
				list.add(unit);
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
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * Reads the SDK version and file location of a sent knobstick by joining it to its file record
	 * on the shared id. With no match an empty Sender is returned rather than null. With several
	 * matches the last row read wins, because each row overwrites the fields. Returns null only on
	 * SQLException.
	 */
	public Sender getSender(String knobstickId) {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		Sender sender = new Sender();
		try {
			con = OraConnection.getConnection();

			preparedStatement = con.prepareStatement("SELECT A.VERSION_SDK,A.TYPE, B.FILE_LOCATION FROM VNPT_ESB_SKNOBSTICKS A, VNPT_ESB_EDOC_FILES B WHERE A.ID=B.ID AND A.ID=? ");
			preparedStatement.setString(1, knobstickId);

			ResultSet rs = preparedStatement.executeQuery();

			while (rs.next()) {
				sender.setSdkVersion(rs.getString("VERSION_SDK"));
				sender.setFileLocation(rs.getString("FILE_LOCATION"));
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
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return sender;
	}
	
	/**
	 * Inserts a file-target row tied to the file record request_id. The key is drawn from the
	 * file-metadata sequence, the same one save_file_metadata uses, so keys of the two tables come
	 * from one number stream.
	 */
	public void save_target(Connection conn, String request_id,
			String sdkVersion, String filename, String fileLocation) throws SQLException {
		PreparedStatement preparedStatement = null;
		try {

			preparedStatement = conn.prepareStatement("INSERT INTO VNPT_ESB_EDC_FLE_TARGETS(ID,EDOC_FILES_ID,SDK_VERSION,FILE_NAME,FILE_LOCATION) VALUES(?,?,?,?,?)");
				preparedStatement.setLong(1, getSequence(conn, "VNPT_ESB_EDC_FLE_METADATA_SQC"));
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
	
	/**
	 * Stores the content SHA-256 for the file record request_id, keyed from the file-metadata
	 * sequence.
	 */
	public void save_file_metadata(Connection conn, String request_id,
			String contentsha) throws SQLException {
		PreparedStatement preparedStatement = null;
		try {

			preparedStatement = conn.prepareStatement("INSERT INTO VNPT_ESB_EDC_FLE_METADATA(ID,EDOC_FILES_ID,CONTENT_SHA256) VALUES(?,?,?)");
				preparedStatement.setLong(1, getSequence(conn, "VNPT_ESB_EDC_FLE_METADATA_SQC"));
				preparedStatement.setString(2, request_id);
				preparedStatement.setString(3, contentsha);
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
	
	/**
	 * Runs caller-supplied sql, binding request_id first and value second, so the statement's
	 * placeholders must appear in that order. For example, "UPDATE t SET status = ? WHERE id = ?"
	 * would receive request_id as the status and value as the id. The update count is not
	 * returned, so a statement that matches nothing passes silently.
	 */
	public void updateStatus(Connection conn, String sql, String request_id,String value) throws SQLException {
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, request_id);
			preparedStatement.setString(2, value);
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
	
	/**
	 * Loads every active spam filter with its ordered condition values, on its own connection.
	 * Conditions are fetched for each filter through getSpamCondition on the same connection while
	 * the filter result set is still open. Returns an empty list when no filter is active and null
	 * on SQLException.
	 */
	public List<SpamFilter> getSpamFilter() {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		List<SpamFilter> list = new ArrayList<SpamFilter>();
		try {
			con = OraConnection.getConnection();

			// ACTIVE is compared with the text 'true', in the same literal-flag style as DELETED
			// in the unit queries.
			preparedStatement = con.prepareStatement("SELECT ID,TIME_EXPIRE,MAX_COUNT,TYPE FROM VNPT_ESB_SPAM_FILTER WHERE ACTIVE='true'");
			ResultSet rs = preparedStatement.executeQuery();

			while (rs.next()) {
				SpamFilter filter = new SpamFilter();
				String id = rs.getString("ID");
				filter.setId(id);
				filter.setTimeExpire(rs.getLong("TIME_EXPIRE"));
				filter.setMaxCount(rs.getInt("MAX_COUNT"));
				filter.setType(rs.getString("TYPE"));
				// If the condition query fails, getSpamCondition returns null, and the filter
				// keeps null conditions rather than an empty list.
				List<String> conditionsList = getSpamCondition(con, id);
				filter.setConditions(conditionsList);
				list.add(filter);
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
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Returns the condition values of one filter, ordered by CONDITION_NO. The number fixes the
	 * order but is not copied into the list. The passed connection is left open for the caller.
	 */
	private List<String> getSpamCondition(Connection conn, String spamId) {
		PreparedStatement preparedStatement = null;
		List<String> list = new ArrayList<String>();
		try {
			preparedStatement = conn.prepareStatement("SELECT CONDITION_NO,CONDITION_VALUE FROM VNPT_ESB_SPAM_FILTER_CONDTS WHERE SPAM_FILTER_ID= ? ORDER BY CONDITION_NO");
			preparedStatement.setString(1, spamId);

			ResultSet rs = preparedStatement.executeQuery();

			while (rs.next()) {
				list.add(rs.getString("CONDITION_VALUE"));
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
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Asks SP_VALIDATE_SPAM_FILTER to judge one knobstick and returns the VARCHAR output at
	 * position 9 unchanged; the procedure decides what that code means. toes is passed as a single
	 * string. The returned value is whatever the driver yields for the output, possibly null.
	 */
	public static String checkSpamFilter(Connection conn, String knobstickId,String from,
			String code, String toes, Date promulgationDate, String statusCode,String staffInfo, 
			String knobstickType) throws SQLException {
		String logStr = "";
		CallableStatement callableStatement = null;
		String p_err_code = "";
		try {
			callableStatement = conn.prepareCall("{ call VNPT_ESB_KNOBSTICK.SP_VALIDATE_SPAM_FILTER(?,?,?,?,?,?,?,?,?)}");
			callableStatement.setString(1, knobstickId);
			callableStatement.setString(2, from);
			callableStatement.setString(3, code);
			callableStatement.setString(4, toes);
			// The java.sql.Date is built from epoch milliseconds so the util Date can be bound. A
			// null date is sent as SQL NULL instead of being dereferenced.
			callableStatement.setDate(5, promulgationDate != null ? new java.sql.Date(promulgationDate.getTime()) : null);
			callableStatement.setString(6, statusCode);
			callableStatement.setString(7, staffInfo);
			callableStatement.setString(8, knobstickType);
			callableStatement.registerOutParameter(9, Types.VARCHAR);
			logStr = "store parametter - |  VNPT_ESB_KNOBSTICK.SP_VALIDATE_SPAM_FILTER |  id: " + knobstickId
					+ "|  from " + from + "|  code " + code 
					+ "|  toes " + toes + "|  promulgationDate " + promulgationDate
					+ "| statusCode " + statusCode + "| staffInfo " + staffInfo
					+ "| type " + knobstickType;
			log.info(logStr);
			callableStatement.executeUpdate();
			p_err_code = callableStatement.getString(9);
			log.info("p_err_code:" + p_err_code);

		} finally {
			try {
				if (callableStatement != null) {
					callableStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				log.info(e.toString());
			}
		}
		return p_err_code;
	}
	
	/**
	 * Calls SP_VALIDATE_RULES and returns its VARCHAR output at position 7. Position 4 is bound to
	 * null, so the toes list appears only in the log line, and position 6 carries knobstickType.
	 * As in checkSpamFilter, a null promulgationDate is sent as SQL NULL.
	 */
	public String checkRules(Connection conn, String knobstickId,String from,
			String code, List<String> toes, Date promulgationDate, String knobstickType) throws SQLException {
		
		String logStr = "";
		CallableStatement callableStatement = null;
		String p_err_code = "";
		try {
			callableStatement = conn.prepareCall("{ call VNPT_ESB_KNOBSTICK.SP_VALIDATE_RULES(?,?,?,?,?,?,?)}");
			callableStatement.setString(1, knobstickId);
			callableStatement.setString(2, from);
			callableStatement.setString(3, code);
			callableStatement.setString(4, null);
			callableStatement.setDate(5, promulgationDate != null ? new java.sql.Date(promulgationDate.getTime()) : null);
			callableStatement.setString(6, knobstickType);
			callableStatement.registerOutParameter(7, Types.VARCHAR);
			logStr = "store parametter - |  VNPT_ESB_KNOBSTICK.SQL_VALIDATE_RULES |  id: " + knobstickId
					+ "|  from " + from + "|  code " + code 
					+ "|  toes " + toes + "|  promulgationDate " + promulgationDate;
			log.info(logStr);
			callableStatement.executeUpdate();
			p_err_code = callableStatement.getString(7);
			log.info("p_err_code:" + p_err_code);

		} finally {
			try {
				if (callableStatement != null) {
					callableStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return p_err_code;
	}
	
	/**
	 * Inserts the head row of a delivery history and returns its key, so the source, target and
	 * response rows can point at it. from_date may be null, in which case PROM_DATE is stored as
	 * NULL while the text form from_date_str is still stored. request_id is used only in log
	 * lines.
	 */
	public long save_edhistory(Connection conn, String code_notation,
			String code_number, Date from_date, String from_date_str,
			String subject, int steering_type, String sign_number, String request_id)
			throws SQLException {
		
		PreparedStatement preparedStatement = null;
		long id = 0;
		try {
			
			// The key is drawn before the insert so the same value can be bound and then returned.
			// If getSequence fails and yields 0, that 0 is both inserted and returned.
			id = getSequence(conn, "VNPT_ESB_EDHISTORY_SQC");
			log.info("INSERT INTO VNPT_ESB_EDHISTORY(ID,CODE_NOTATION,CODE_NUMBER,PROM_DATE,PROM_DATE_STR,SUBJECT,STEERING_TYPE,SIGN_NUMBER) VALUES(?,?,?,?,?,?,?,?)"+"||" + code_notation + "||" + code_number +"||"+ from_date_str+"||" + "||" + subject + "||" + steering_type +"||"+ request_id);
			
			preparedStatement = conn.prepareStatement("INSERT INTO VNPT_ESB_EDHISTORY(ID,CODE_NOTATION,CODE_NUMBER,PROM_DATE,PROM_DATE_STR,SUBJECT,STEERING_TYPE,SIGN_NUMBER) VALUES(?,?,?,?,?,?,?,?)");
			preparedStatement.setLong(1, id);
			preparedStatement.setString(2, code_notation);
			preparedStatement.setString(3, code_number);
			if(from_date!= null){
				preparedStatement.setDate(4, new java.sql.Date(from_date.getTime()));
			} else {
				preparedStatement.setDate(4, null);
			}
			
			preparedStatement.setString(5, from_date_str);
			preparedStatement.setString(6, subject);
			preparedStatement.setInt(7, steering_type);
			preparedStatement.setString(8, sign_number);

			preparedStatement.execute();
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				log.info("INSERT INTO VNPT_ESB_EDHISTORY(ID,CODE_NOTATION,CODE_NUMBER,PROM_DATE,PROM_DATE_STR,SUBJECT,STEERING_TYPE,SIGN_NUMBER) VALUES(?,?,?,?,?,?,?,?)"+"||" + code_notation + "||" + code_number +"||"+ from_date_str+"||" + "||" + subject + "||" + steering_type +"||"+ request_id+"||Error:"+e.getMessage());
			}
		}
		return id;
	}
	
	/**
	 * Calls updateCancellation in the RKNOBSTICKS package, passing from, to, notation and the
	 * promulgation date text, and returns its VARCHAR output. The default "0" is replaced by the
	 * driver's output after a successful call. If the call throws, the exception propagates
	 * instead, so callers never receive that default. request_id appears only in the log.
	 */
	public String updateCancellation(Connection conn,String notation, String from,
			String to, String prom_date_str,String request_id) throws SQLException {
		

		CallableStatement callableStatement = null;
		String logStr = "";
		String p_err_code = "0";
		try {
			
			logStr = "request_id "+request_id+"; from "+from+"; to "+to+"; notation: "+notation+";prom_date_str "+prom_date_str+"; SQL "+"{ call RKNOBSTICKS.updateCancellation(?,?,?,?,?)}";
			log.info(logStr);
			callableStatement = conn.prepareCall("{ call RKNOBSTICKS.updateCancellation(?,?,?,?,?)}");
			callableStatement.setString(1, from);
			callableStatement.setString(2, to);
			callableStatement.setString(3, notation);
			callableStatement.setString(4, prom_date_str);
			callableStatement.registerOutParameter(5, Types.VARCHAR);
			callableStatement.executeUpdate();
			p_err_code = callableStatement.getString(5);		
			log.info(logStr+"; p_err_code:" + p_err_code);
		
		} finally {
			try {
				if (callableStatement != null) {
					callableStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				log.info(logStr+"|Error:"+e.getMessage() );
			}
		}
		return p_err_code;
	}
	
	/**
	 * Inserts the source organisation of a history row, where edhistory_id is the key
	 * save_edhistory returned. Eleven columns are bound in the order the insert lists them, with
	 * mobile last. request_id is used only in logs.
	 */
	public void save_edhistory_source(Connection conn, long edhistory_id,
			 String source_id,String name, String address,
			String email, String in_charge, String telephone, String fax,
			String website, String mobile, String request_id) throws SQLException {
		PreparedStatement preparedStatement = null;
		long id = 0;
		try {
			
			id = getSequence(conn, "VNPT_ESB_EDHISTORY_SOURCE_SQC");
			log.info("INSERT INTO VNPT_ESB_EDHISTORY_SOURCE(ID,EDHISTORY_ID,SOURCE_ID,NAME,ADDRESS,EMAIL,IN_CHARGE,TELEPHONE,FAX,WEBSITE,MOBILE) VALUES (?,?,?,?,?,?,?,?,?,?,?)" + "||edhistory_id=" +edhistory_id+ "||source_id:" +source_id + "||request_id:" +request_id);
			
			preparedStatement = conn.prepareStatement("INSERT INTO VNPT_ESB_EDHISTORY_SOURCE(ID,EDHISTORY_ID,SOURCE_ID,NAME,ADDRESS,EMAIL,IN_CHARGE,TELEPHONE,FAX,WEBSITE,MOBILE) VALUES (?,?,?,?,?,?,?,?,?,?,?)");
			preparedStatement.setLong(1, id);
			preparedStatement.setLong(2, edhistory_id);
			preparedStatement.setString(3, source_id);
			preparedStatement.setString(4, name);
			preparedStatement.setString(5, address);
			preparedStatement.setString(6, email);
			preparedStatement.setString(7, in_charge);
			
			preparedStatement.setString(8, telephone);
			preparedStatement.setString(9, fax);
			preparedStatement.setString(10, website);
			preparedStatement.setString(11, mobile);
			preparedStatement.execute();
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				log.info("INSERT INTO VNPT_ESB_EDHISTORY_SOURCE(ID,EDHISTORY_ID,SOURCE_ID,NAME,ADDRESS,EMAIL,IN_CHARGE,TELEPHONE,FAX,WEBSITE,MOBILE) VALUES (?,?,?,?,?,?,?,?,?,?,?)" +  "||edhistory_id="+edhistory_id+"||source_id:" +source_id + "||request_id:" +request_id);
			}
		}
		
	}
	
	/**
	 * Inserts one target of a history row at position no and returns the new key for
	 * save_edhistory_target_his. It is the only helper here that commits, and the commit covers
	 * everything pending on conn. That includes history, source and other rows written earlier in
	 * the same transaction, which become permanent at this point and can no longer be rolled back.
	 */
	public Long save_edhistory_target(Connection conn, long edhistory_id,
			int no, String source_id, String name, String address,String email,
			String in_charge, String telephone, String fax, String website, String request_id)
					throws SQLException {
		
		PreparedStatement preparedStatement = null;
		long id = 0;
		try {
			
			id=getSequence(conn, "VNPT_ESB_EDHISTORY_TARGETS_SQC");
			log.info("INSERT INTO VNPT_ESB_EDHISTORY_TARGETS(ID,EDHISTORY_ID,EDHISTORY_TARGET_NO,TARGET_ID,NAME,ADDRESS,EMAIL,IN_CHARGE,TELEPHONE,FAX,WEBSITE) VALUES(?,?,?,?,?,?,?,?,?,?,?)" + "||edhistory_id=" +edhistory_id+ "||target_id:" +source_id + "||request_id:" +request_id);
			
			preparedStatement = conn.prepareStatement("INSERT INTO VNPT_ESB_EDHISTORY_TARGETS(ID,EDHISTORY_ID,EDHISTORY_TARGET_NO,TARGET_ID,NAME,ADDRESS,EMAIL,IN_CHARGE,TELEPHONE,FAX,WEBSITE) VALUES(?,?,?,?,?,?,?,?,?,?,?)");
			preparedStatement.setLong(1, id);
			preparedStatement.setLong(2, edhistory_id);
			preparedStatement.setInt(3, no);
			// The source_id argument fills the TARGET_ID column.
			preparedStatement.setString(4, source_id);
			preparedStatement.setString(5, name);
			preparedStatement.setString(6, address);
			preparedStatement.setString(7,email);
			preparedStatement.setString(8, in_charge);
			preparedStatement.setString(9, telephone);
			preparedStatement.setString(10, fax);
			preparedStatement.setString(11, website);
			preparedStatement.execute();
			

			// The commit runs only after a successful insert. If execute throws, nothing is
			// committed here and the caller's transaction stays open.
			conn.commit();

		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				log.info("INSERT INTO VNPT_ESB_EDHISTORY_TARGETS(ID,EDHISTORY_ID,EDHISTORY_TARGET_NO,TARGET_ID,NAME,ADDRESS,EMAIL,IN_CHARGE,TELEPHONE,FAX,WEBSITE) VALUES(?,?,?,?,?,?,?,?,?,?,?)" +"||edhistory_id="+edhistory_id+"||source_id:" +source_id + "||request_id:" +request_id+"||Error:"+e.getMessage());
			}
		}
		return id;
	}
	
	/**
	 * Appends a status entry to a history target, keyed from EDHISTORY_TARGETS_HIS_SQC. timestamp
	 * is text converted by TO_DATE with the mask YYYY/MM/DD HH24:MI:SS, the same layout
	 * saveActivityLog writes, and other layouts make the insert throw. edhistory_targets_id must
	 * not be null, because setLong unboxes it.
	 */
	public void save_edhistory_target_his(
			Connection conn,
			Long edhistory_targets_id,
			int targets_his_no,
			String status_code, String description, String timestamp, String organ_id, String staff_department,
			String staff,String email,String mobile, String request_id)
			throws SQLException {
		
		PreparedStatement preparedStatement = null;
		long id = 0;
		try {
			id = getSequence(conn, "EDHISTORY_TARGETS_HIS_SQC");
			log.info("SQLCommon.SQL_INS_EDHISTORY_TARGETS_HIS:" + "INSERT INTO VNPT_ESB_EDHISTORY_TARGETS_HIS (ID ,EDHISTORY_TARGETS_ID ,TARGETS_HIS_NO ,STATUS_CODE ,DESCRIPTION ,TIMESTAMP ,ORGAN_ID ,STAFF_DEPARTMENT ,STAFF,EMAIL,MOBILE) VALUES (?,?,?,?,?,TO_DATE(?,'YYYY/MM/DD HH24:MI:SS'),?,?,?,?,?)" + "||timestamp: " + timestamp
					+ ",organ_id:" +organ_id+"||request_id:" +request_id);
			
			preparedStatement = conn.prepareStatement("INSERT INTO VNPT_ESB_EDHISTORY_TARGETS_HIS (ID ,EDHISTORY_TARGETS_ID ,TARGETS_HIS_NO ,STATUS_CODE ,DESCRIPTION ,TIMESTAMP ,ORGAN_ID ,STAFF_DEPARTMENT ,STAFF,EMAIL,MOBILE) VALUES (?,?,?,?,?,TO_DATE(?,'YYYY/MM/DD HH24:MI:SS'),?,?,?,?,?)");
			preparedStatement.setLong(1, id);
			preparedStatement.setLong(2, edhistory_targets_id);
			preparedStatement.setInt(3, targets_his_no);
			preparedStatement.setString(4, status_code);
			preparedStatement.setString(5, description);
			preparedStatement.setString(6, timestamp);
			preparedStatement.setString(7,organ_id);
			preparedStatement.setString(8, staff_department);
			preparedStatement.setString(9, staff);
			preparedStatement.setString(10, email);
			preparedStatement.setString(11, mobile);
			preparedStatement.execute();
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				log.info("SQLCommon.SQL_INS_EDHISTORY_TARGETS_HIS:" + "INSERT INTO VNPT_ESB_EDHISTORY_TARGETS_HIS (ID ,EDHISTORY_TARGETS_ID ,TARGETS_HIS_NO ,STATUS_CODE ,DESCRIPTION ,TIMESTAMP ,ORGAN_ID ,STAFF_DEPARTMENT ,STAFF,EMAIL,MOBILE) VALUES (?,?,?,?,?,TO_DATE(?,'YYYY/MM/DD HH24:MI:SS'),?,?,?,?,?)" + "||timestamp: " + timestamp
						+ ",organ_id:" +organ_id+"||request_id:" +request_id+"||Error:"+e.getMessage());
			}
		}
		
	}
	
	/**
	 * Inserts a response-for row under a history key from save_edhistory, storing the organ id,
	 * sign number and promulgation date text. request_id is used only in logs.
	 */
	public void save_edhis_response_for(Connection conn, long edhistory_id,
			String organ_id, String sign_number,
			String prom_date_str, String request_id) throws SQLException {

		PreparedStatement preparedStatement = null;
		long id = 0;
		try {
			id = getSequence(conn, "VNPT_ESB_EDHIS_RESPONSE_FO_SQC");
			log.info("INSERT INTO VNPT_ESB_EDHIS_RESPONSE_FOR(ID,EDHISTORY_ID,ORGAN_ID,SIGN_NUMBER,PROM_DATE_STR) VALUES(?,?,?,?,?)" + "||organ_id:" + organ_id+ "||" +prom_date_str + "||sign_number:" +sign_number
				 +"||request_id:" +request_id);
			preparedStatement = conn.prepareStatement("INSERT INTO VNPT_ESB_EDHIS_RESPONSE_FOR(ID,EDHISTORY_ID,ORGAN_ID,SIGN_NUMBER,PROM_DATE_STR) VALUES(?,?,?,?,?)");
			preparedStatement.setLong(1, id);
			preparedStatement.setLong(2, edhistory_id);
			preparedStatement.setString(3, organ_id);
			preparedStatement.setString(4, sign_number);
			preparedStatement.setString(5, prom_date_str);
			preparedStatement.execute();
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				log.info("INSERT INTO VNPT_ESB_EDHIS_RESPONSE_FOR(ID,EDHISTORY_ID,ORGAN_ID,SIGN_NUMBER,PROM_DATE_STR) VALUES(?,?,?,?,?)" + "||organ_id:" + organ_id+ "||" +prom_date_str + "||sign_number:" +sign_number
						 +"||request_id:" +request_id+"||Error:"+e.getMessage());
			}
		}

	}
	
	/**
	 * Hands one sender or receiver entry to SP_SAVE_SENDER_AND_RECEIVER. The target table name is
	 * passed as an ordinary string argument, so the procedure decides where the row goes. The
	 * VARCHAR output at position 8 is logged together with the inputs and not returned.
	 */
	public void save_sender_receiver(Connection conn, String request_id, String ogranId, 
			String ogranName, int no, String tableName, String sender_knobstick_id, String esbSystemConde) throws SQLException {
		String logStr = "";
		CallableStatement callableStatement = null;
		try {
			callableStatement = conn.prepareCall("{ call VNPT_ESB_KNOBSTICK.SP_SAVE_SENDER_AND_RECEIVER(?,?,?,?,?,?,?,?)}");

			callableStatement.setString(1, request_id);
			callableStatement.setString(2, ogranId);
			callableStatement.setString(3, ogranName);
			callableStatement.setInt(4, no);
			callableStatement.setString(5, tableName);
			callableStatement.setString(6, sender_knobstick_id);
			callableStatement.setString(7, esbSystemConde);
			callableStatement.registerOutParameter(8, Types.VARCHAR);
			
			logStr = "store parametter - |  VNPT_ESB_KNOBSTICK.SP_SAVE_SENDER_AND_RECEIVER |  request_id: " + request_id
					+ "|  tableName: " + tableName + "|  ogranId " + ogranId + "|  sender_knobstick_id "+ sender_knobstick_id;
			log.info(logStr);
			callableStatement.executeUpdate();
			String p_err_code = callableStatement.getString(8);
			logStr = "store parametter - |  VNPT_ESB_KNOBSTICK.SP_SAVE_SENDER_AND_RECEIVER |  request_id: " + request_id
					+ "|  tableName: " + tableName + "|  ogranId " + ogranId 
					+ "|  sender_knobstick_id "+ sender_knobstick_id
					+ "| p_error_code: "+ p_err_code;
			log.info(logStr);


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
	 * Uses the same argument layout as save_sender_receiver but calls SP_SAVE_RECEIVER. The output
	 * code is again only logged.
	 */
	public void save_receiver(Connection conn, String request_id, String ogranId, 
			String ogranName, int no, String tableName, String sender_knobstick_id, String esbSystemConde) throws SQLException {
		String logStr = "";
		CallableStatement callableStatement = null;
		try {
			callableStatement = conn.prepareCall("{ call VNPT_ESB_KNOBSTICK.SP_SAVE_RECEIVER(?,?,?,?,?,?,?,?)}");

			callableStatement.setString(1, request_id);
			callableStatement.setString(2, ogranId);
			callableStatement.setString(3, ogranName);
			callableStatement.setInt(4, no);
			callableStatement.setString(5, tableName);
			callableStatement.setString(6, sender_knobstick_id);
			callableStatement.setString(7, esbSystemConde);
			callableStatement.registerOutParameter(8, Types.VARCHAR);
			
			logStr = "store parametter - |  VNPT_ESB_KNOBSTICK.SP_SAVE_RECEIVER |  request_id: " + request_id
					+ "|  tableName: " + tableName + "|  ogranId " + ogranId + "|  sender_knobstick_id "+ sender_knobstick_id;
			log.info(logStr);
			callableStatement.executeUpdate();
			String p_err_code = callableStatement.getString(8);
			logStr = "store parametter - |  VNPT_ESB_KNOBSTICK.SP_SAVE_RECEIVER |  request_id: " + request_id
					+ "|  tableName: " + tableName + "|  ogranId " + ogranId 
					+ "|  sender_knobstick_id "+ sender_knobstick_id
					+ "| p_error_code: "+ p_err_code;
			log.info(logStr);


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
	 * Inserts a trace header for a sent knobstick. Unlike the received-side helper, it accepts a
	 * null timestamp and stores NULL.
	 */
	public void save_sknbstk_trace_headers(
			Connection conn, String request_id, int no, String organId, Date timestamp)
			throws SQLException {
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = conn.prepareStatement("INSERT INTO VNPT_ESB_SKNBSTK_TRACE_HEADERS (ID,SKNOBSTICKS_ID,SKNBSTK_TRACE_HEADER_NO,ORGAN_ID,TIMESTAMP) VALUES (?,?,?,?,?)");
				preparedStatement.setLong(1, getSequence(conn, "VNPT_ESB_SKNBSTK_TRACE_HEA_SQC"));
				preparedStatement.setString(2, request_id);
				preparedStatement.setInt(3, no);
				preparedStatement.setString(4, organId);
				if(timestamp!=null) {
					preparedStatement.setDate(5, new java.sql.Date(timestamp.getTime()));
				} else {
					preparedStatement.setDate(5, null);
				}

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

	/**
	 * Returns the unit name for a code: the first row if several match, "" when none matches, and
	 * null on SQLException. Unlike checkUnitCode, it does not filter on DELETED, so names of
	 * deleted units are still returned.
	 */
	public String getNamebyID(Connection conn, String organID) {
		PreparedStatement preparedStatement = null;
		String name = "";
		try {
			preparedStatement = conn.prepareStatement("SELECT NAME FROM VNPT_ESB_UNITS WHERE CODE=?");
			preparedStatement.setString(1, organID);
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next()) {
				name = rs.getString("NAME");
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
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return name;
	}
	
	/**
	 * Finds the target row for a given sign number, source and target by joining history, source
	 * and target rows. When several histories match, ORDER BY CREATE_DATE DESC makes the newest
	 * one win. Despite the EDHISTORY_ID alias, the value is C.ID, the target row's key, which is
	 * what save_edhistory_target_his takes. Returns "" for no match and null on SQLException.
	 */
	public String getEdhistoryTargetsById(Connection conn, String signNumber,
			String sourceId, String targetId) {
		PreparedStatement preparedStatement = null;
		String edhistoryTargetsId = "";
		try {
			preparedStatement = conn.prepareStatement("SELECT C.ID AS EDHISTORY_ID FROM VNPT_ESB_EDHISTORY A, VNPT_ESB_EDHISTORY_SOURCE B, VNPT_ESB_EDHISTORY_TARGETS C WHERE A.ID = B.EDHISTORY_ID  AND A.ID = C.EDHISTORY_ID  AND A.SIGN_NUMBER = ?  AND B.SOURCE_ID = ?  AND C.TARGET_ID = ? ORDER BY A.CREATE_DATE DESC ");
			preparedStatement.setString(1, signNumber  );
			preparedStatement.setString(2, sourceId);
			preparedStatement.setString(3, targetId);
			ResultSet rs = preparedStatement.executeQuery();
			System.out.println("SELECT C.ID AS EDHISTORY_ID FROM VNPT_ESB_EDHISTORY A, VNPT_ESB_EDHISTORY_SOURCE B, VNPT_ESB_EDHISTORY_TARGETS C WHERE A.ID = B.EDHISTORY_ID  AND A.ID = C.EDHISTORY_ID  AND A.SIGN_NUMBER = ?  AND B.SOURCE_ID = ?  AND C.TARGET_ID = ? ORDER BY A.CREATE_DATE DESC " +" --> "+ signNumber + ";" + sourceId+";"+targetId);
			if (rs.next()) {
				edhistoryTargetsId = rs.getString("EDHISTORY_ID");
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
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return edhistoryTargetsId;
	}
	
	/**
	 * Decides whether unit from belongs to the given agency or center. A code counts as given when
	 * it is non-null, non-empty and not the text "null". If agencyCode is given and equals from,
	 * the answer is true without a query. If neither code is given, the answer is false. Otherwise
	 * the shared SQL runs with from and a parent code, which is centerCode when given and the
	 * ESB.SYSTEM.CODE property otherwise. For example, centerCode "null", agencyCode "A1" and from
	 * "B2" query with the system code as parent. SQLException yields false.
	 */
	public static boolean checkFromBelongAgencyOrCenter(Connection conn,
			String centerCode, String agencyCode, String from) {
		
		PreparedStatement preparedStatement = null;
		log.info("SQLCommon.SQL_SEL_FROM_UNIT_IN_AGENCY_OR_CENTER: " + SQLCommon.SQL_SEL_FROM_UNIT_IN_AGENCY_OR_CENTER + "; centerCode: "+centerCode+ "; agencyCode: "+ agencyCode + "; From: " + from);
		Integer result = null;
		try {
			// The statement is prepared before the early returns, so those paths still close it in
			// the finally block.
			preparedStatement = conn.prepareStatement(SQLCommon.SQL_SEL_FROM_UNIT_IN_AGENCY_OR_CENTER);
			String parentCode = System.getProperty("ESB.SYSTEM.CODE");
			if (centerCode != null && !centerCode.equals("")
					&& !centerCode.equals("null")) {
				
				parentCode = centerCode;
			} 
			if (agencyCode != null && !agencyCode.equals("")
					&& !agencyCode.equals("null") && agencyCode.equals(from)) {
				return true;
			}
			// This is reached only when agencyCode did not match from. With both codes missing
			// there is no parent to test against.
			if ((centerCode == null || centerCode.equals("") || centerCode.equals("null")) && (agencyCode == null || agencyCode.equals("") || agencyCode.equals("null"))) {
				log.info("From is invalidate................................................");
				return false;
			}
			preparedStatement.setString(1, from);
			preparedStatement.setString(2, parentCode);
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next()) {
				result = rs.getInt(1);
			}
			rs.close();

			if (result>= 1) {
				return true;
			}
			return false;
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			return false;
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
	 * Reports whether a history entry already exists for this sign number and source, using SQL
	 * that SQLCommon builds around toCode. Only signNumber and sourceId are bound here, so the
	 * generated SQL must take those two placeholders in that order. Returns true for a count of 1
	 * or more, false for 0, and null on SQLException, so callers must handle three outcomes.
	 */
	public Boolean existEdhistoryUnique(Connection conn,String signNumber, String sourceId,String toCode, String request_id) {
		
		PreparedStatement preparedStatement = null;
		Boolean result = false;
		try {
			
			// toCode is turned into SQL text by SQLCommon rather than bound, which is why it goes
			// to the builder and not to setString.
			preparedStatement = conn.prepareStatement(SQLCommon.SQL_CHECK_EDHISTORY_UNIQUE(toCode));
			preparedStatement.setString(1, signNumber);
			preparedStatement.setString(2, sourceId);
			log.info(" existEdhistoryUnique " +SQLCommon.SQL_CHECK_EDHISTORY_UNIQUE(toCode)+ "; signNumber: "+signNumber+ "; sourceId: "+sourceId + ";toCodeArr:" + toCode+"; request_id:"+request_id);
			System.out.println(" existEdhistoryUnique " +SQLCommon.SQL_CHECK_EDHISTORY_UNIQUE(toCode)+ "; signNumber: "+signNumber+ "; sourceId: "+sourceId + ";toCodeArr:" + toCode+"; request_id:"+request_id);

			ResultSet rs = preparedStatement.executeQuery();
			int rsCount = 0;
			if (rs.next()) {
				rsCount = rs.getInt("count");
			}
			rs.close();

			if (rsCount >= 1) {
				result = true;
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Reads REQUIRED_ATT_EDOC from the first row of the config table. Returns "" when the table is
	 * empty, and null on SQLException or when the column is NULL.
	 */
	public String getAttAdConfig(Connection conn){

		PreparedStatement preparedStatement = null;
		String result = "";
		try {
			// There is no WHERE or ORDER BY, so only the first row returned is read, and which row
			// comes first is up to the database.
			preparedStatement = conn.prepareStatement(" SELECT  * FROM VNPT_ESB_CONFIG_AD_CONFIG ");
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next()) {
				result = rs.getString("REQUIRED_ATT_EDOC");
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
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
		
	}

	
	/**
	 * Reads VALIDATE_DOC_DATE from the first row of the same config table. getInt turns SQL NULL
	 * into 0, so a NULL setting and a stored 0 look the same. An empty table or an SQLException
	 * gives null.
	 */
	public Integer getValidDocDateConfig(Connection conn){

		PreparedStatement preparedStatement = null;
		Integer result = null;
		try {
			preparedStatement = conn.prepareStatement(" SELECT  * FROM VNPT_ESB_CONFIG_AD_CONFIG ");
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next()) {
				result = rs.getInt("VALIDATE_DOC_DATE");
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
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
		
	}
	
	
	/**
	 * Writes an activity entry through SaveServiceActivityNew on its own connection, logging
	 * SQLException instead of rethrowing it. Organ code and name, knobstick id, sign number,
	 * subject, service and message fall back to the text UNKNONW when they are null or the literal
	 * "null". Error code and type fall back to an empty string instead.
	 */
	public static void saveActivityLog(ActivityObject activityObject) {
		Connection con = null;
		CallableStatement cstmt = null;
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		try {
			
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call VNPT_ESB_ACTIVITIES_TAPI.SaveServiceActivityNew(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			// The cursor output may be registered before the inputs are bound; what matters is
			// that it is registered before execute.
			cstmt.registerOutParameter(19, oracle.jdbc.OracleTypes.CURSOR);
			cstmt.setString(1, activityObject.getRequestId());
			cstmt.setString(2, activityObject.getRequestIp());
			cstmt.setString(3, (activityObject.getOrganCode()!=null && !activityObject.getOrganCode().equals("null")?activityObject.getOrganCode():"UNKNONW"));
			cstmt.setString(4, (activityObject.getOrganName()!=null && !activityObject.getOrganName().equals("null")?activityObject.getOrganName():"UNKNONW"));
			cstmt.setString(5, activityObject.getAccountId());
			cstmt.setString(6, activityObject.getAccountName());
			// timestamp arrives as yyyyMMddHHmmss; fall back to the current time if it cannot be parsed
			try {
				// The incoming value must be 14 digits in year, month, day, hour, minute, second
				// order. It is rewritten as yyyy/MM/dd HH:mm:ss, the same layout
				// save_edhistory_target_his parses with TO_DATE.
				cstmt.setString(7, dateFormat.format(new SimpleDateFormat("yyyyMMddHHmmss").parse(activityObject.getTimestamp())).toString());
			} catch (Exception ex) {
				cstmt.setString(7, dateFormat.format(date).toString());
			}
			cstmt.setString(8, activityObject.getAction());
			cstmt.setString(9, activityObject.getVersion());
			cstmt.setString(10, activityObject.getStatus());
			cstmt.setString(11, activityObject.getSlotType());
			cstmt.setString(12, (activityObject.getKnobstickId()!=null && !activityObject.getKnobstickId().equals("null")?activityObject.getKnobstickId():"UNKNONW"));
			cstmt.setString(13, (activityObject.getSignNumber()!=null && !activityObject.getSignNumber().equals("null")?activityObject.getSignNumber():"UNKNONW"));
			cstmt.setString(14, (activityObject.getSubject()!=null && !activityObject.getSubject().equals("null")?activityObject.getSubject():"UNKNONW"));
			cstmt.setString(15, (activityObject.getService()!=null && !activityObject.getService().equals("null")?activityObject.getService():"UNKNONW"));
			cstmt.setString(16, (activityObject.getMessage()!=null && !activityObject.getMessage().equals("null")?activityObject.getMessage():"UNKNONW"));
			cstmt.setString(17, (activityObject.getErrorCode()!=null && !activityObject.getErrorCode().equals("null")?activityObject.getErrorCode():""));
			cstmt.setString(18, (activityObject.getErrorType()!=null && !activityObject.getErrorType().equals("null")?activityObject.getErrorType():""));
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(19);
			if (rs.next()) {
				rs.close();
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (SQLException e2) {
				e2.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads agency accounts for a code through FINDPASSWORDBYCODE, whose third argument is a REF
	 * CURSOR output. type is passed straight to the procedure, which decides what it selects. Each
	 * cursor row becomes one AgencyAccount, including the secret_key column. Returns an empty list
	 * when the cursor is empty and null on SQLException.
	 */
	public static List<AgencyAccount> getAgencyByCode(String code,int type) {
		
		log.info("{call vnptesb.RKNOBSTICKS.FINDPASSWORDBYCODE(?,?,?)}"+"|code: "+code+";type: "+type);
		
		Connection con = null;
		CallableStatement cstmt = null;
		AgencyAccount agency = null;
		List<AgencyAccount> ret = new ArrayList<AgencyAccount>();
		try {
			
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call vnptesb.RKNOBSTICKS.FINDPASSWORDBYCODE(?,?,?)}");
			cstmt.registerOutParameter(3, oracle.jdbc.OracleTypes.CURSOR);
			
			cstmt.setString(1, code);
			cstmt.setInt(2, type);
			cstmt.execute();
			// The cursor is read from output slot 3 after execute and cast to ResultSet, and it
			// must be consumed before the statement is closed in the finally block.
			ResultSet rs = (ResultSet) cstmt.getObject(3);
			while (rs.next()) {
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
				ret.add(agency);
				if(agency!= null){
					log.info(agency.toString());
				}
				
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
				if (con!=null) {
					con.close();
				}
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * Uses the same procedure and cursor layout as getAgencyByCode but maps rows into
	 * CenterAccount. It sets no pid, and the secret goes through setSecret. The method chosen
	 * decides which account shape the caller gets, while type still steers what the procedure
	 * selects.
	 */
	public static List<CenterAccount> getCenterByCode(String code,int type) {
		
		log.info("{call vnptesb.RKNOBSTICKS.FINDPASSWORDBYCODE(?,?,?)}"+"|code: "+code+";type: "+type);
		
		Connection con = null;
		CallableStatement cstmt = null;
		CenterAccount center = null;
		List<CenterAccount> ret = new ArrayList<CenterAccount>();
		try {
			
			con = OraConnection.getConnection();
			cstmt = con.prepareCall("{call vnptesb.RKNOBSTICKS.FINDPASSWORDBYCODE(?,?,?)}");
			cstmt.registerOutParameter(3, oracle.jdbc.OracleTypes.CURSOR);
			
			cstmt.setString(1, code);
			cstmt.setInt(2, type);
			cstmt.execute();
			ResultSet rs = (ResultSet) cstmt.getObject(3);
			
			while (rs.next()) {
				center = new CenterAccount();
				center.setId(rs.getString("id"));
				center.setCode(rs.getString("code"));
				center.setName(rs.getString("name"));
				center.setMail(rs.getString("mail"));
				center.setSecret(rs.getString("secret_key"));
				center.setAccountId(rs.getString("accountid"));
				center.setAccountMail(rs.getString("accountmail"));
				center.setAccountName(rs.getString("accountname"));
				ret.add(center);
				if(center!= null){
					log.info(center.toString());
				}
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
				if (con!=null) {
					con.close();
				}
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
}
