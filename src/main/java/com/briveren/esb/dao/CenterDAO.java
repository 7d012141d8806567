/*
 * Reads center rows and records the progress of a center-synchronization run in a database whose
 * ids come from sequences read through dual. Each public method borrows its own connection from
 * the shared ConnectionPool singleton and runs its statements with auto-commit off, committing
 * before it returns the connection in a finally block, so no transaction spans two calls. A run
 * starts with initSynCenter, which inserts the run row and returns its numeric id. Callers pass
 * that id as a string to the methods that insert source units, target links, conflicts, per-center
 * status and process counters. endSynCenters marks the run complete. Errors are caught inside each
 * method and show up only as a null, empty, 0 or false result, printed stack traces and, for some
 * methods, lines appended to a text file.
 */
package com.briveren.esb.dao;

import org.briveren.haroe.db.ConnectionPool;
import com.briveren.esb.file.FileUtil;
import com.briveren.esb.model.Center;
import com.briveren.esb.model.FullCenter;
import com.briveren.esb.model.SynCenterTarget;
import com.briveren.esb.model.Unit;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CenterDAO {
	/**
	 * Receives only the SQL exception messages from the write methods; stack traces go to standard
	 * error separately.
	 */
	private static final Log log = LogFactory.getLog(CenterDAO.class);
	 /**
	  * Relative path, resolved against the process working directory; insertSynCenterSource,
	  * endSynCenters and saveSynCenterTarget append failure or progress lines to it through
	  * FileUtil in append mode.
	  */
	 String fileName ="./conf/log.txt";
	/**
	 * Returns every row of type PARALLEL_CENTER, ordered by ID, as Center objects. Any exception
	 * is caught, so the result is null if the pool fails before the list is created, and empty or
	 * partial if the query fails later.
	 */
	public List<Center> findAllParallelCenter() {
		List<Center> list = null;
		ResultSet rsObj = null;
		Connection connObj = null;
		PreparedStatement pstmtObj = null;

		ConnectionPool connectionPool = ConnectionPool.getInstance();
		try {

			// You must get a connection from connection pool.
			connObj = connectionPool.getConnection();

			// The list is created only after a connection is obtained, so a failure in
			// getConnection leaves the method returning null rather than an empty list; callers
			// have to handle both cases.
			list = new ArrayList<Center>();
			pstmtObj = connObj
					.prepareStatement("SELECT * FROM VNPT_ESB_CENTERS WHERE TYPE = 'PARALLEL_CENTER' ORDER BY ID ");

			rsObj = pstmtObj.executeQuery();

			while (rsObj.next()) {
				String _id = rsObj.getString("ID");
				String _name = rsObj.getString("NAME");
				String _code = rsObj.getString("CODE");
				String _communicateViaMail = rsObj.getString("COMM_VIA_MAIL");
				String _mail = rsObj.getString("MAIL");
				String _host = rsObj.getString("HOST");
				String _key = rsObj.getString("KEY");
				String _secret = rsObj.getString("SECRET");
				String _registered = rsObj.getString("REGISTERED");
				String _encryptKey = rsObj.getString("ENCRYPT_KEY");
				String _type = rsObj.getString("TYPE");
				String _accountId = rsObj.getString("ACCOUNT_ID");
				// The twelve values are passed by position, so this order must match the Center
				// constructor's parameter order. Every column, ID included, is read as a string.
				Center center = new Center(
						_id,
						_name,
						_code,
						_communicateViaMail,
						_mail,
						_host,
						_key,
						_secret,
						_registered,
						_encryptKey,
						_type,
						_accountId
 						);
				list.add(center);
			}

			// Printed only on the success path; the resources are actually released in the finally
			// block below.
			System.out.println("\n=====Releasing Connection Object To Pool=====\n");

		} catch (Exception sqlException) {
			sqlException.printStackTrace();
		} finally {
			try {
				if (rsObj != null)
					rsObj.close();
				if (pstmtObj != null)
					pstmtObj.close();
				// Runs on every path, including the one where getConnection threw and connObj is
				// still null.
				ConnectionPool.closeConnection(connObj);
			} catch (Exception sqlException) {
				sqlException.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * Like findAllParallelCenter, but it also includes PUSH_CENTER rows and prints each center's
	 * name to standard output. The null, empty and partial result cases are the same.
	 */
	public List<Center> findAllParallelAndPushCenter() {
		List<Center> list = null;
		ResultSet rsObj = null;
		Connection connObj = null;
		PreparedStatement pstmtObj = null;

		ConnectionPool connectionPool = ConnectionPool.getInstance();
		try {

			// You must get a connection from connection pool.
			connObj = connectionPool.getConnection();

			list = new ArrayList<Center>();
			pstmtObj = connObj
					.prepareStatement("SELECT * FROM VNPT_ESB_CENTERS " +
							" WHERE (TYPE = 'PARALLEL_CENTER' OR TYPE='PUSH_CENTER') " +
							" ORDER BY ID  " );

			rsObj = pstmtObj.executeQuery();
			int i = 0;
			while (rsObj.next()) {
				String _id = rsObj.getString("ID");
				String _name = rsObj.getString("NAME");
				String _code = rsObj.getString("CODE");
				String _communicateViaMail = rsObj.getString("COMM_VIA_MAIL");
				String _mail = rsObj.getString("MAIL");
				String _host = rsObj.getString("HOST");
				String _key = rsObj.getString("KEY");
				String _secret = rsObj.getString("SECRET");
				String _registered = rsObj.getString("REGISTERED");
				String _encryptKey = rsObj.getString("ENCRYPT_KEY");
				String _type = rsObj.getString("TYPE");
				String _accountId = rsObj.getString("ACCOUNT_ID");
				Center center = new Center(
						_id,
						_name,
						_code,
						_communicateViaMail,
						_mail,
						_host,
						_key,
						_secret,
						_registered,
						_encryptKey,
						_type,
						_accountId
 						);
				System.out.println(center.getName());
				list.add(center);
				i++;
			}
			
			// The result set is closed again in finally. Closing an already closed JDBC ResultSet
			// has no effect, so the second call is harmless.
			rsObj.close();
			System.out.println("\n=====Releasing Connection Object To Pool=====\n");

		} catch (Exception sqlException) {
			sqlException.printStackTrace();
		} finally {
			try {
				if (rsObj != null)
					rsObj.close();
				if (pstmtObj != null)
					pstmtObj.close();
				ConnectionPool.closeConnection(connObj);
			} catch (Exception sqlException) {
				sqlException.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * Returns up to three PARALLEL_CENTER or PUSH_CENTER rows, lowest IDs first, skipping the
	 * center whose ID equals synCID. If synCID is null, the SQL comparison id <> NULL is never
	 * true, so no rows match and the list comes back empty.
	 */
	public List<Center> findAllParallelAndPushCenter(String synCID) {
		List<Center> list = null;
		ResultSet rsObj = null;
		Connection connObj = null;
		PreparedStatement pstmtObj = null;

		ConnectionPool connectionPool = ConnectionPool.getInstance();
		try {

			// You must get a connection from connection pool.
			connObj = connectionPool.getConnection();

			list = new ArrayList<Center>();
			pstmtObj = connObj
					.prepareStatement("SELECT * FROM VNPT_ESB_CENTERS " +
							" WHERE (TYPE = 'PARALLEL_CENTER' OR TYPE='PUSH_CENTER') AND id <> ?" +
							" ORDER BY ID  " );
			// The ID column is compared as a string parameter, so synCID must match the stored ID
			// text exactly.
			pstmtObj.setString(1, synCID);

			rsObj = pstmtObj.executeQuery();
			int i = 0;
			while (rsObj.next()) {
				String _id = rsObj.getString("ID");
				String _name = rsObj.getString("NAME");
				String _code = rsObj.getString("CODE");
				String _communicateViaMail = rsObj.getString("COMM_VIA_MAIL");
				String _mail = rsObj.getString("MAIL");
				String _host = rsObj.getString("HOST");
				String _key = rsObj.getString("KEY");
				String _secret = rsObj.getString("SECRET");
				String _registered = rsObj.getString("REGISTERED");
				String _encryptKey = rsObj.getString("ENCRYPT_KEY");
				String _type = rsObj.getString("TYPE");
				String _accountId = rsObj.getString("ACCOUNT_ID");
				Center center = new Center(
						_id,
						_name,
						_code,
						_communicateViaMail,
						_mail,
						_host,
						_key,
						_secret,
						_registered,
						_encryptKey,
						_type,
						_accountId
 						);
				System.out.println(center.getId()+"--"+center.getName());
				list.add(center);
				i++;
				// i is counted after each add, so the loop stops once three centers are collected.
				// With five matching rows, rows one to three are added, i reaches 3, 3 > 2
				// triggers the break, and rows four and five are never read.
				if (i>2) break;
			}
			
			rsObj.close();
			System.out.println("\n=====Releasing Connection Object To Pool=====\n");

		} catch (Exception sqlException) {
			sqlException.printStackTrace();
		} finally {
			try {
				if (rsObj != null)
					rsObj.close();
				if (pstmtObj != null)
					pstmtObj.close();
				ConnectionPool.closeConnection(connObj);
			} catch (Exception sqlException) {
				sqlException.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * Builds one FullCenter per input center, in the same order, using the no-argument
	 * constructor; nothing from the center is copied into it apart from printing its id. A null
	 * argument throws NullPointerException at the loop.
	 */
	public List<FullCenter> getListFullCenter(List<Center> centers) {
		List<FullCenter> listFCenter = new ArrayList<FullCenter>();
		for(Center center : centers){
			System.out.println(center.getId());
			FullCenter fullCenter = new FullCenter();
			listFCenter.add(fullCenter);
		}
		return listFCenter;
	
	}

	/**
	 * Reserves the next source id from the sequence, inserts the unit under that id for run
	 * synceter_id, and returns the id, or 0 if no row was inserted or an SQL or date parse error
	 * occurred. As a side effect, a null PID or CODE on the caller's Unit is replaced with an
	 * empty string before the insert.
	 */
	public long insertSynCenterSource(String synceter_id, Unit unit){
		PreparedStatement preparedStatement = null;
		long myId = 0;
		long id = 0;
		Connection conn = null;
		ConnectionPool connectionPool = ConnectionPool.getInstance();
		try {
			// These assignments change the caller's Unit object itself, so the empty strings are
			// still there after the method returns.
			if (unit.getPid() == null)
				unit.setPid("");
			if (unit.getCode() == null)
				unit.setCode("");
			conn = connectionPool.getConnection();
			String sqlIdentifier = "select VNPT_ESB_SYNCENTERS_SOURCE_SQC.NEXTVAL from dual";
			PreparedStatement pst = conn.prepareStatement(sqlIdentifier);
			// Locks on this DAO instance, so threads sharing one CenterDAO run the sequence read
			// and insert one at a time. Threads using separate instances do not share this lock;
			// the sequence still hands each of them a distinct value.
			synchronized (this) {
				// With auto-commit off, nothing from this block is stored until the commit after
				// executeUpdate. Any exception before that point skips the commit.
				conn.setAutoCommit(false);
				ResultSet  rs = pst.executeQuery();
			    if (rs.next()){
			        myId = rs.getLong(1);
			    }
			    rs.close();
			    pst.close();
			    Date date =null;
			    // The date is parsed with the pattern yyyy-MM-dd. DateFormat.parse reads only a
			    // leading match, so a trailing time part is ignored. Text that does not start with
			    // a valid date throws ParseException, which skips the insert and makes the method
			    // return 0.
			    if (unit.getModifyDate()!=null){
			    	DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					date = (Date) formatter.parse(unit.getModifyDate());
			    }
				
				conn.setAutoCommit(false);
				String sql = "INSERT INTO VNPT_ESB_SYNCENTERS_SOURCE " +
						"  (ID,SYNCENTERS_ID,PID,NAME,CODE,MAIL,CENTER_CODE,DELETED,VERSION,CREATED_AT,MODIFIED_AT) " 
						+ " VALUES(?,?,?,?,?,?,?,?,?,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP) ";
				// MODIFY_DATE is added as the tenth column and parameter only when a date was
				// parsed. Otherwise the statement has nine parameters and leaves that column out
				// entirely.
				if(date != null){
					sql = "INSERT INTO VNPT_ESB_SYNCENTERS_SOURCE " +
							"  (ID,SYNCENTERS_ID,PID,NAME,CODE,MAIL,CENTER_CODE,DELETED,VERSION,MODIFY_DATE,CREATED_AT,MODIFIED_AT) " 
							+ " VALUES(?,?,?,?,?,?,?,?,?,?,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP) ";
				}

				preparedStatement = conn.prepareStatement(sql);
				preparedStatement.setLong(1, myId);
				preparedStatement.setString(2, synceter_id);
				preparedStatement.setString(3, unit.getPid());
				preparedStatement.setString(4, unit.getName());
				preparedStatement.setString(5, unit.getCode());
				preparedStatement.setString(6, unit.getMail());
				preparedStatement.setString(7, unit.getCenterCode());
				preparedStatement.setString(8, unit.getDeleted());
				preparedStatement.setString(9, unit.getVersion());
				if(date != null){
					// Converts the parsed instant to a java.sql.Date. The time part is whatever
					// the parse produced, which for a date-only pattern is the start of that day
					// in the default time zone.
					preparedStatement.setDate(10, new java.sql.Date(date.getTime()));
				}
				int sl = preparedStatement.executeUpdate();
				conn.commit();
				conn.setAutoCommit(true);
				// id stays 0 unless a row was actually written, which is why callers can treat 0
				// as failure.
				if (sl> 0) {
					id = myId;
				}
			}	
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			// The failure line includes the unit's center code, code and name, so the file shows
			// which unit was rejected and why.
			String slog = "--- insertSynCenterSource unit:"+unit.getCenterCode()+"-"+unit.getCode()+"-"+unit.getName()+"-"+e.getMessage()+IOUtils.LINE_SEPARATOR;
	    	try {
				FileUtil.writeToFile(fileName, slog,true);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}catch (ParseException e1) {
			e1.printStackTrace();
			String slog = "--- insertSynCenterSource unit:"+unit.getCenterCode()+"-"+unit.getCode()+"-"+unit.getName()+"-"+e1.getMessage()+IOUtils.LINE_SEPARATOR;
	    	try {
				FileUtil.writeToFile(fileName, slog,true);
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		} finally {
			try {
				if (preparedStatement != null)
					preparedStatement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// This call is outside the inner try, so the connection is returned even if closing
			// the statement throws.
			ConnectionPool.closeConnection(conn);
		}
		return id;
	}
	/**
	 * Inserts the same source row as insertSynCenterSource, but lets the sequence fill ID inside
	 * the INSERT and returns only whether a row was written. Units with no modify date are not
	 * inserted and return false. It normalizes null PID and CODE on the caller's object in the
	 * same way.
	 */
	public boolean saveSynCenterSource(String synceter_id, Unit unit){
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		try {
			if (unit.getPid() == null)
				unit.setPid("");
			if (unit.getCode() == null)
				unit.setCode("");
			ConnectionPool connectionPool = ConnectionPool.getInstance();
			conn = connectionPool.getConnection();
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			// The early return happens inside try, so finally still runs and hands back the
			// connection borrowed just above.
			if (unit.getModifyDate() == null)
				return kq;
			Date date = (Date) formatter.parse(unit.getModifyDate());
			conn.setAutoCommit(false);
			String sql = "INSERT INTO VNPT_ESB_SYNCENTERS_SOURCE " +
					"(ID,SYNCENTERS_ID,PID,NAME,CODE,MAIL,CENTER_CODE,DELETED,VERSION,MODIFY_DATE,CREATED_AT,MODIFIED_AT) " 
					+ " VALUES(VNPT_ESB_SYNCENTERS_SOURCE_SQC.NEXTVAL,?,?,?,?,?,?,?,?,?,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP) ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, synceter_id);
			preparedStatement.setString(2, unit.getPid());
			preparedStatement.setString(3, unit.getName());
			preparedStatement.setString(4, unit.getCode());
			preparedStatement.setString(5, unit.getMail());
			preparedStatement.setString(6, unit.getCenterCode());
			preparedStatement.setString(7, unit.getDeleted());
			preparedStatement.setString(8, unit.getVersion());
			preparedStatement.setDate(9, new java.sql.Date(date.getTime()));
			int sl = preparedStatement.executeUpdate();
			if (sl> 0) {
				kq = true;
			}
			conn.commit();	
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}catch (ParseException e1) {
			e1.printStackTrace();
		}
		finally {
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
	 * Records one center's status within run synceter_id under a new sequence id. Returns true
	 * when the row was inserted and false on any SQL error.
	 */
	public boolean saveSynCentersCenter(String synceter_id, String code, String name, String status){
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		try {
			
			ConnectionPool connectionPool = ConnectionPool.getInstance();
			conn = connectionPool.getConnection();
			
			conn.setAutoCommit(false);
			String sql = "INSERT INTO VNPT_ESB_SYNCENTERS_CENTERS " +
					"(ID,SYNCENTERS_ID,CODE,NAME,STATUS,CREATED_AT,MODIFIED_AT) " 
					+ " VALUES(VNPT_ESB_SYNCENTERS_CENTER_SQC.NEXTVAL,?,?,?,?,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP) ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, synceter_id);
			preparedStatement.setString(2, code);
			preparedStatement.setString(3, name);
			preparedStatement.setString(4, status);
			int sl = preparedStatement.executeUpdate();
			if (sl> 0) {
				kq = true;
			}
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		finally {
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
	 * Updates the status and MODIFIED_AT of every row matching both the run id and the center
	 * code. If no row matches, it returns false without any error, so a status can only be updated
	 * after saveSynCentersCenter has inserted it.
	 */
	public boolean updateSynCentersCenterStatus(String synceter_id, String code, String status){
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		try {
			
			ConnectionPool connectionPool = ConnectionPool.getInstance();
			conn = connectionPool.getConnection();
			
			conn.setAutoCommit(false);
			String sql = "UPDATE  VNPT_ESB_SYNCENTERS_CENTERS" +
					" SET STATUS = ?, MODIFIED_AT = CURRENT_TIMESTAMP" 
					+ " WHERE SYNCENTERS_ID = ? AND CODE = ? ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, status);
			preparedStatement.setString(2, synceter_id);
			preparedStatement.setString(3, code);
			int sl = preparedStatement.executeUpdate();
			if (sl> 0) {
				kq = true;
			}
			conn.commit();	
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		finally {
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
	 * Creates a run row with status INIT and returns its new id, or 0 on failure. FINISH_AT starts
	 * equal to CREATED_AT; endSynCenters later overwrites it. The sequence read and insert are
	 * serialized on this instance in the same way as insertSynCenterSource.
	 */
	public long initSynCenter(){
		PreparedStatement preparedStatement = null;
		long myId = 0;
		long id = 0;
		Connection conn = null;
		ConnectionPool connectionPool = ConnectionPool.getInstance();
		try {
			conn = connectionPool.getConnection();
			String sqlIdentifier = "select VNPT_ESB_SYNCENTERS_SQC.NEXTVAL from dual";
			PreparedStatement pst = conn.prepareStatement(sqlIdentifier);
			synchronized (this) {
				conn.setAutoCommit(false);
				ResultSet  rs = pst.executeQuery();
			    if (rs.next()){
			        myId = rs.getLong(1);
			    }
			    rs.close();
			    pst.close();
				conn.setAutoCommit(false);
				// myId is a long from the sequence and is written into the SQL as a numeric
				// literal. If the sequence query returned no row, myId is still 0, an insert with
				// ID 0 is attempted, and the method returns 0 even when that insert succeeds.
				String sql = "INSERT INTO  VNPT_ESB_SYNCENTERS" +
						"(ID,CREATED_AT,STATUS,FINISH_AT)  " 
						+ " VALUES("+myId+",CURRENT_TIMESTAMP,'INIT',CURRENT_TIMESTAMP) ";
				preparedStatement = conn.prepareStatement(sql);
				int sl = preparedStatement.executeUpdate();
				conn.commit();
				conn.setAutoCommit(true);
				if (sl> 0) {
					id = myId;
				}
				
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		finally {
			try {
				if (preparedStatement != null)
					preparedStatement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			ConnectionPool.closeConnection(conn);
		}
		return id;
	}
	/**
	 * Sets the run's status to COMPLETE and stamps FINISH_AT, writing a begin line to the text
	 * file first and a result line afterwards. If no row has that id, the method returns false and
	 * writes no result line.
	 */
	public boolean endSynCenters(String synceter_id){
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		String slog = "--endSynCenters" + synceter_id +" Begin " +IOUtils.LINE_SEPARATOR ;
    	try {
			FileUtil.writeToFile(fileName, slog,true);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			ConnectionPool connectionPool = ConnectionPool.getInstance();
			conn = connectionPool.getConnection();
			
			conn.setAutoCommit(false);
			String sql = "UPDATE  VNPT_ESB_SYNCENTERS" +
					" SET STATUS = 'COMPLETE', FINISH_AT = CURRENT_TIMESTAMP" 
					+ " WHERE ID = ? ";
			preparedStatement = conn.prepareStatement(sql);
			// The run id is bound as a string, so the database converts it when comparing it with
			// the ID column.
			preparedStatement.setString(1, synceter_id);
			int sl = preparedStatement.executeUpdate();
			conn.commit();
			conn.setAutoCommit(true);
			if (sl> 0) {
				kq = true;
				// This write happens after the commit and after kq is set. An IOException from it
				// is caught below, so the update stays committed and the method still returns
				// true.
				slog = "--- Update"+synceter_id+": true "+IOUtils.LINE_SEPARATOR;			
				FileUtil.writeToFile(fileName, slog,true);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			slog = "-- Update"+synceter_id+" Fail "+e.getMessage()+IOUtils.LINE_SEPARATOR;			
	    	try {
				FileUtil.writeToFile(fileName, slog,true);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}catch (IOException e1) {
			e1.printStackTrace();
		}
		finally {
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
	 * Sets any status value and MODIFIED_AT on a run row. Unlike endSynCenters, it leaves
	 * FINISH_AT unchanged. Returns false when no run has that id.
	 */
	public boolean updateSynCentersStatus(String synceter_id, String status){
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		try {
			ConnectionPool connectionPool = ConnectionPool.getInstance();
			conn = connectionPool.getConnection();
			
			conn.setAutoCommit(false);
			String sql = "UPDATE  VNPT_ESB_SYNCENTERS" +
					" SET STATUS = ?, MODIFIED_AT = CURRENT_TIMESTAMP" 
					+ " WHERE ID = ? ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, status);
			preparedStatement.setString(2, synceter_id);
			int sl = preparedStatement.executeUpdate();
			if (sl> 0) {
				kq = true;
			}
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		finally {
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
	 * Links a source row to a run with a released flag stored as text. findUnitSynTargetBySynID
	 * treats a flag equal to FALSE, in any letter case, as pending, and markReleasedTarget later
	 * writes 'true'. A failure is logged to the text file with the source id.
	 */
	public boolean saveSynCenterTarget(String synceter_id, long source_id, String released){
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		
		try {
			ConnectionPool connectionPool = ConnectionPool.getInstance();
			conn = connectionPool.getConnection();
			conn.setAutoCommit(false);
			String sql = "INSERT INTO VNPT_ESB_SYNCENTERS_TARGET " +
					"(ID,SYNCENTERS_ID,SYNCENTERS_SOURCE_ID,RELEASED,CREATED_AT,MODIFIED_AT) " 
					+ " VALUES(VNPT_ESB_SYNCENTERS_TARGET_SQC.NEXTVAL,?,?,?,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP) ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, synceter_id);
			preparedStatement.setLong(2, source_id);
			preparedStatement.setString(3, released);
			int sl = preparedStatement.executeUpdate();
			if (sl> 0) {
				kq = true;
				
			}
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			String slog = "--- saveSynCenterTarget unit source id:"+source_id+"-"+e.getMessage()+IOUtils.LINE_SEPARATOR;
	    	try {
				FileUtil.writeToFile(fileName, slog,true);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		finally {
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
	 * Records a source row as a conflict within a run under a new sequence id. Returns false on
	 * any SQL error.
	 */
	public boolean saveSynCenterConflict(String synceterId, long syncenterSourceId){
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		
		try {
			ConnectionPool connectionPool = ConnectionPool.getInstance();
			conn = connectionPool.getConnection();
			conn.setAutoCommit(false);
			String sql = "INSERT INTO VNPT_ESB_SYNCENTERS_CONFLICT" +
					"(ID,SYNCENTERS_ID,SYNCENTERS_SOURCE_ID,CREATED_AT,MODIFIED_AT) "
					+ "VALUES(VNPT_ESB_SYNCENTERS_CONFLI_SQC.NEXTVAL,?,?,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP)   ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, synceterId);
			preparedStatement.setLong(2, syncenterSourceId);
			int sl = preparedStatement.executeUpdate();
			if (sl> 0) {
				kq = true;
			}
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		finally {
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
	 * Inserts the counters row for a run, with all six counters set to zero. The counter updates
	 * below match on SYNCENTERS_ID and return false when no row exists, so this must run first.
	 * Because they match by run id, a second counters row for the same run would be incremented as
	 * well; checkSynCenterProcess can confirm the row before calling this again.
	 */
	public boolean initSynCenterProcess(String synceterId){
		Connection conn = null;
		System.out.println(synceterId);
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		
		try {
			ConnectionPool connectionPool = ConnectionPool.getInstance();
			connectionPool.printDbStatus();
			conn = connectionPool.getConnection();
			conn.setAutoCommit(false);
			String sql = "INSERT INTO VNPT_ESB_SYSCENTERS_PROCESS" +
					"(ID,SYNCENTERS_ID,AMOUNT_CENTER,AMOUNT_UNIT,REQUEST_CENTER,PROCESS_UNIT," +
					"AMOUNT_TARGET,RELEASED_TARGET,CREATED_AT,MODIFIED_AT) "
					+ "VALUES(VNPT_ESB_SYSCENTERS_PROCES_SQC.NEXTVAL,?,0,0,0,0,0,0,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP)   ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, synceterId);
			int sl = preparedStatement.executeUpdate();
			if (sl> 0) {
				kq = true;
			}
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		finally {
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
	 * Returns true if at least one counters row exists for the run. It also returns false when the
	 * query fails, because every exception is caught here.
	 */
	public boolean checkSynCenterProcess(String synId) {
		ResultSet rsObj = null;
		PreparedStatement pstmtObj = null;
		Connection conn = null;
		boolean kq = false;
		try {
			ConnectionPool connectionPool = ConnectionPool.getInstance();
			conn = connectionPool.getConnection();
			pstmtObj = conn.prepareStatement("SELECT *  FROM VNPT_ESB_SYSCENTERS_PROCESS WHERE SYNCENTERS_ID = ? ");
			pstmtObj.setString(1, synId);

			rsObj = pstmtObj.executeQuery();

			while (rsObj.next()) {
				kq = true;
			}

			System.out.println("\n=====Releasing Connection Object To Pool=====\n");

		} catch (Exception sqlException) {
			sqlException.printStackTrace();
		} finally {
			try {
				if (rsObj != null)
					rsObj.close();
				if (pstmtObj != null)
					pstmtObj.close();
				ConnectionPool.closeConnection(conn);
			} catch (Exception sqlException) {
				sqlException.printStackTrace();
			}
		}
		return kq;
	}
	
	/**
	 * Adds one to PROCESS_UNIT without touching MODIFIED_AT. updateProcessUnit does the same
	 * increment and also refreshes the timestamp.
	 */
	public boolean incProcessUnit(String synceter_id){
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		try {
			ConnectionPool connectionPool = ConnectionPool.getInstance();
			conn = connectionPool.getConnection();
			conn.setAutoCommit(false);
			// The increment happens inside the database in a single UPDATE, so concurrent calls
			// each add one instead of overwriting each other with a value read earlier.
			String sql = "UPDATE VNPT_ESB_SYSCENTERS_PROCESS SET PROCESS_UNIT = PROCESS_UNIT + 1 WHERE SYNCENTERS_ID = ?    ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, synceter_id);
			int sl = preparedStatement.executeUpdate();
			if (sl> 0) {
				kq = true;
			}
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		finally {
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
	 * Adds one to PROCESS_UNIT and stamps MODIFIED_AT. Returns false if the run has no counters
	 * row.
	 */
	public boolean updateProcessUnit(String synceter_id){
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		try {
			ConnectionPool connectionPool = ConnectionPool.getInstance();
			conn = connectionPool.getConnection();
			conn.setAutoCommit(false);
			String sql = "UPDATE VNPT_ESB_SYSCENTERS_PROCESS SET PROCESS_UNIT = PROCESS_UNIT +  1 , MODIFIED_AT = CURRENT_TIMESTAMP WHERE SYNCENTERS_ID = ?    ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, synceter_id);
			int sl = preparedStatement.executeUpdate();
			if (sl> 0) {
				kq = true;
			}
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		finally {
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
	 * Adds one requesting center and amount_unit units in a single statement, so the two counters
	 * always move together. For example, counters at 2 and 40 with amount_unit 15 become 3 and 55.
	 */
	public boolean updateRequestCenterAndAmountUnit(String synceter_id, int amount_unit){
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		try {
			ConnectionPool connectionPool = ConnectionPool.getInstance();
			conn = connectionPool.getConnection();
			conn.setAutoCommit(false);
			String sql = "UPDATE VNPT_ESB_SYSCENTERS_PROCESS SET REQUEST_CENTER = REQUEST_CENTER +  1,AMOUNT_UNIT =  AMOUNT_UNIT + ? , MODIFIED_AT = CURRENT_TIMESTAMP WHERE SYNCENTERS_ID = ?    ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setInt(1, amount_unit);
			preparedStatement.setString(2, synceter_id);
			int sl = preparedStatement.executeUpdate();
			if (sl> 0) {
				kq = true;
			}
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		finally {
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
	 * Sets the CHECKED text on one source row. The row must match both the run id and the source
	 * id, so a source id that belongs to another run matches nothing and the method returns false.
	 */
	public boolean updateCheckedSynCenterSource(String synceter_id, long id, String checked){
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		try {
			ConnectionPool connectionPool = ConnectionPool.getInstance();
			conn = connectionPool.getConnection();
			conn.setAutoCommit(false);
			String sql = "UPDATE VNPT_ESB_SYNCENTERS_SOURCE SET CHECKED = ?,MODIFIED_AT = CURRENT_TIMESTAMP " +
					" WHERE SYNCENTERS_ID = ? AND ID = ?    ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, checked);
			preparedStatement.setString(2, synceter_id);
			preparedStatement.setLong(3, id);
			int sl = preparedStatement.executeUpdate();
			if (sl> 0) {
				kq = true;
			}
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		finally {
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
	 * Returns the source units of run synId whose target link is not yet released. It returns null
	 * if the pool fails before the list is created, and an empty or partial list if the query
	 * fails.
	 */
	public List<Unit> findUnitSynTargetBySynID(String synId) {
		List<Unit> list = null;
		ResultSet rsObj = null;
		PreparedStatement pstmtObj = null;
		Connection conn = null;
		try {
			ConnectionPool connectionPool = ConnectionPool.getInstance();
			conn = connectionPool.getConnection();
			list = new ArrayList<Unit>();
			// The inner join with the run table drops target links whose run row no longer exists.
			// UPPER(RELEASED) = 'FALSE' matches 'false' in any letter case but never a NULL flag.
			// Duplicate target rows do not duplicate units, because IN only tests membership.
			pstmtObj = conn.prepareStatement(
					"SELECT ID,PID,NAME,CODE, MAIL, CENTER_CODE,DELETED,VERSION, MODIFY_DATE " +
					" FROM VNPT_ESB_SYNCENTERS_SOURCE WHERE ID IN " +
					" ( SELECT SYNCENTERS_SOURCE_ID " +
					" FROM VNPT_ESB_SYNCENTERS_TARGET t1 INNER JOIN VNPT_ESB_SYNCENTERS  t2 on t1.SYNCENTERS_ID = t2.ID" +
					" where t1.SYNCENTERS_ID = ? AND UPPER(t1.RELEASED) ='FALSE'" +
					" ) ");
			pstmtObj.setString(1, synId);

			rsObj = pstmtObj.executeQuery();
			while (rsObj.next()) {
				Unit unit = new Unit();
				unit.setCenterCode(rsObj.getString("CENTER_CODE"));
				// The numeric ID comes back as a string; markReleasedTarget takes the source id in
				// the same string form.
				unit.setId(rsObj.getString("ID"));
				unit.setName(rsObj.getString("NAME"));
				unit.setCode(rsObj.getString("CODE"));
				unit.setPid(rsObj.getString("PID"));
				unit.setMail(rsObj.getString("MAIL"));
				unit.setDeleted(rsObj.getString("DELETED"));
				unit.setVersion(rsObj.getString("VERSION"));
				// MODIFY_DATE is read as the driver's string form of the column.
				// insertSynCenterSource and saveSynCenterSource parse that string with yyyy-MM-dd,
				// which reads only a leading year-month-day.
				unit.setModifyDate(rsObj.getString("MODIFY_DATE"));
 				list.add(unit);
			}
			rsObj.close();
			System.out.println("\n=====Releasing Connection Object To Pool=====\n");

		} catch (Exception sqlException) {
			sqlException.printStackTrace();
		} finally {
			try {
				if (rsObj != null)
					rsObj.close();
				if (pstmtObj != null)
					pstmtObj.close();
				if (conn != null)
				ConnectionPool.closeConnection(conn);
			} catch (Exception sqlException) {
				sqlException.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * Returns the target link for a run and source id pair, or null if there is none or the query
	 * fails. With several matching rows, each one replaces the previous, so the last row read is
	 * returned; without an ORDER BY, that row is not predictable.
	 */
	public SynCenterTarget findSynCenterTarget(String synId, long source_id) {
		ResultSet rsObj = null;
		PreparedStatement pstmtObj = null;
		Connection conn = null;
		SynCenterTarget unit=null;
		try {
			ConnectionPool connectionPool = ConnectionPool.getInstance();
			conn = connectionPool.getConnection();
			pstmtObj = conn.prepareStatement(
					"SELECT ID,SYNCENTERS_ID,SYNCENTERS_SOURCE_ID FROM VNPT_ESB_SYNCENTERS_TARGET" +
					" WHERE SYNCENTERS_ID = ? AND SYNCENTERS_SOURCE_ID= ?  ");
			pstmtObj.setString(1, synId);
			pstmtObj.setLong(2, source_id);

			rsObj = pstmtObj.executeQuery();
			while (rsObj.next()) {
				// ID and SYNCENTERS_SOURCE_ID are read with getInt even though the source id
				// parameter is a long, so SynCenterTarget holds them as ints.
				int id =rsObj.getInt("ID");
				String syncenter_id =rsObj.getString("SYNCENTERS_ID");
				int syncenter_source_id =rsObj.getInt("SYNCENTERS_SOURCE_ID");
				unit = new SynCenterTarget(id,syncenter_id,syncenter_source_id);
			}
			rsObj.close();
			System.out.println("\n=====Releasing Connection Object To Pool=====\n");

		} catch (Exception sqlException) {
			sqlException.printStackTrace();
		} finally {
			try {
				if (rsObj != null)
					rsObj.close();
				if (pstmtObj != null)
					pstmtObj.close();
				if (conn != null)
					ConnectionPool.closeConnection(conn);
			} catch (Exception sqlException) {
				sqlException.printStackTrace();
			}
		}
		return unit ;
	}
	/**
	 * Adds size to AMOUNT_TARGET without changing MODIFIED_AT. size is concatenated into the SQL
	 * as an int. A negative value still forms valid SQL: size -3 gives AMOUNT_TARGET + -3, which
	 * lowers the counter by three.
	 */
	public boolean updateSynCenterProcessAmountTarget(String synceter_id, int size){
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		try {
			ConnectionPool connectionPool = ConnectionPool.getInstance();
			conn = connectionPool.getConnection();
			conn.setAutoCommit(false);
			String sql = "UPDATE VNPT_ESB_SYSCENTERS_PROCESS SET AMOUNT_TARGET = AMOUNT_TARGET + "+size+" WHERE SYNCENTERS_ID = ?    ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, synceter_id);
			int sl = preparedStatement.executeUpdate();
			if (sl> 0) {
				kq = true;
			}
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		finally {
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
	 * Adds one to RELEASED_TARGET and stamps MODIFIED_AT. It sits on the same counters row as
	 * AMOUNT_TARGET.
	 */
	public boolean updateSynCenterProcessReleasedTarget(String synceter_id){
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		try {
			ConnectionPool connectionPool = ConnectionPool.getInstance();
			conn = connectionPool.getConnection();
			conn.setAutoCommit(false);
			String sql = "UPDATE VNPT_ESB_SYSCENTERS_PROCESS SET RELEASED_TARGET =  RELEASED_TARGET + 1 , MODIFIED_AT = CURRENT_TIMESTAMP WHERE SYNCENTERS_ID = ?    ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, synceter_id);
			int sl = preparedStatement.executeUpdate();
			if (sl> 0) {
				kq = true;
			}
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		finally {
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
	 * Marks every target link for the run and source pair as released, writing lowercase 'true'.
	 * Once marked, a link no longer matches the FALSE filter in findUnitSynTargetBySynID.
	 * source_id is bound as a string, so the database converts it when comparing.
	 */
	public boolean markReleasedTarget(String synceter_id, String source_id){
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		boolean kq = false;
		try {
			ConnectionPool connectionPool = ConnectionPool.getInstance();
			conn = connectionPool.getConnection();
			conn.setAutoCommit(false);
			String sql = "UPDATE VNPT_ESB_SYNCENTERS_TARGET SET RELEASED = 'true', MODIFIED_AT = CURRENT_TIMESTAMP WHERE SYNCENTERS_ID = ? And SYNCENTERS_SOURCE_ID = ?     ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, synceter_id);
			preparedStatement.setString(2, source_id);
			int sl = preparedStatement.executeUpdate();
			if (sl> 0) {
				kq = true;
			}
			conn.commit();
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
		}
		finally {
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
	 * Runs a sample sequence against the configured pool. It lists up to three centers other than
	 * ID 1, creates a run, then completes it.
	 */
	public static void main(String[] args) {
		CenterDAO centerDAO = new CenterDAO();
        centerDAO.findAllParallelAndPushCenter("1");
    	long synceter_id = centerDAO.initSynCenter();
        // The long id becomes its decimal string because the run-id parameters are strings. If
        // initSynCenter failed and returned 0, endSynCenters is called with "0".
        centerDAO.endSynCenters(synceter_id+"");
	}
}
