/*
 * Reads and writes message records in an Oracle database over JDBC. Stored-procedure calls save
 * sent and received records, errors, service activity and sender/receiver links, and run spam and
 * rule checks. Plain inserts fill receiver, sender, trace-header, file and history tables, each
 * key drawn from a sequence through getSequence(conn, name). Most methods use the caller's
 * Connection and close only their own statement, leaving commit, rollback and closing to the
 * caller; four borrow a connection from OraConnection and close it themselves. Writers propagate
 * SQLException, while readers log it and return null, false, -1 or 0.
 */
package com.briveren.esb.service.knobstick;

import com.briveren.xml.base.header.Organization;
import com.briveren.xml.ed.header.MessageHeader;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.briveren.haroe.db.OraConnection;
import com.briveren.bussiness.core.object.SpamFilter;
import org.briveren.haroe.soap.model.ActivityObject;
import com.briveren.esb.model.Unit;

/**
 * Holds no per-instance state: every method works from its arguments, the static logger and, in
 * some, the ESB.SYSTEM.CODE system property, so one instance can serve any number of calls, and
 * the static methods need no instance at all.
 */
public class DBUtils 
{
 
	/**
	 * Shared by every method, static and instance alike; failures are logged at INFO level with
	 * their message, while stack traces go to standard error through printStackTrace.
	 */
	private static final Logger log = Logger.getLogger(DBUtils.class.getName());
		

	public static String getFilePath(String requestId){
		return "";
	}
	
	/**
	 * Calls a stored procedure that hands back a cursor and returns the first two columns of its
	 * first row as a two-element array. The method borrows its own connection from OraConnection
	 * and closes it, so it takes no part in a caller's transaction. An empty cursor still yields
	 * an array with both slots null, while a SQLException is logged and turns into a null return,
	 * so callers must tell those two outcomes apart.
	 */
	public String[] checkKnobstickBeforeDeliver(String knobstickId){
		log.info("SQL_checkKnobstickBeforeDeliver: "+"{call RKNOBSTICKS.checkKnobstickBeforeDeliver(?,?)}");
		log.info("SQL_checkKnobstickBeforeDeliver: "+knobstickId);
		java.sql.Connection con = null;
		java.sql.CallableStatement cstmt = null;
		ResultSet rs = null;
		String[] ret = new String[2];
    	try {
    		con =  OraConnection.getConnection();
    	    cstmt = con.prepareCall("{call RKNOBSTICKS.checkKnobstickBeforeDeliver(?,?)}");
    	    // Parameter 2 is an OUT parameter of Oracle cursor type; registering it as CURSOR is
    	    // what lets getObject(2) below be cast to a ResultSet.
    	    cstmt.registerOutParameter(2, oracle.jdbc.OracleTypes.CURSOR);
    	    cstmt.setString(1, knobstickId);
    	    cstmt.execute();
    	    rs = (java.sql.ResultSet)cstmt.getObject(2);
    	    System.out.println("||checkKnobstickBeforeDeliver||"+knobstickId);
    	    // Only the first row is read; any further rows in the cursor are ignored.
    	    if (rs.next()) {
    	    	ret[0] = rs.getString(1);
    	    	ret[1] = rs.getString(2);
    	    }
    	    rs.close();
    	    // Returning from inside try still runs the finally block, so the statement and the
    	    // borrowed connection are closed before the caller receives the array.
    	    return ret;
    	} catch (SQLException sel) {
             log.info(sel.getMessage());
             sel.printStackTrace();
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
    	// Reached only after a SQLException was caught and logged.
    	return null;
	}
	
	/**
	 * Decides whether the sending unit from may send under the given center and agency codes. The
	 * parent used for the lookup is the ESB.SYSTEM.CODE property unless a center code is present,
	 * and an agency code equal to from passes at once. Otherwise, if either code is present, a
	 * count query under the parent must find a match; with neither code present, or on
	 * SQLException, the answer is false. Example: center blank, agency "A1", from "B7": the parent
	 * is the system code, the query runs and a count of 0 gives false.
	 */
	public static boolean checkFromBelongAgencyOrCenter(Connection conn, String centerCode,String agencyCode, String from){	

    	java.sql.PreparedStatement preparedStatement = null;
    	log.info("SQLCommon.SQL_SEL_FROM_UNIT_IN_AGENCY_OR_CENTER: "+SQLCommon.SQL_SEL_FROM_UNIT_IN_AGENCY_OR_CENTER + "; centerCode: " + centerCode + "; agencyCode: " + agencyCode + "; From: " + from);
		
    	Integer result = null; 
	   	try {
    	    preparedStatement = conn.prepareStatement(SQLCommon.SQL_SEL_FROM_UNIT_IN_AGENCY_OR_CENTER);
    	    
    	    // Default parent when no center code is given; if the property is unset, parentCode
    	    // stays null and is bound that way when the query runs.
    	    String parentCode = System.getProperty("ESB.SYSTEM.CODE");
    	    // A code counts as present only when it is non-null, non-empty and not the literal
    	    // text "null"; the same three-part test is repeated for the agency code below.
    	    if(centerCode!=null && !centerCode.equals("") && !centerCode.equals("null"))
    		{
    	    	parentCode = centerCode;
    		}
    	    
    	    // Short cut taken before any query runs; the statement prepared above is still closed
    	    // by the finally block.
    	    if(agencyCode!=null && !agencyCode.equals("") && !agencyCode.equals("null") && agencyCode.equals(from))
    	    {
    	    	return true;//pass truong 'From' phai co va co trong cay o to chuc
    	    }
    	    
    	    // The query runs when at least one of the two codes is present; an agency-only call
    	    // still uses the system-code parent, because parentCode changes only for a center
    	    // code.
    	    if( (centerCode!=null && !centerCode.equals("") && !centerCode.equals("null")) || (agencyCode!=null && !agencyCode.equals("") && !agencyCode.equals("null"))  )
    	    {
        	    // Binding order must match SQLCommon.SQL_SEL_FROM_UNIT_IN_AGENCY_OR_CENTER: the
        	    // sender code first, the parent code second.
        	    preparedStatement.setString(1, from);
        	    preparedStatement.setString(2, parentCode);
        	    
        	    log.info("SQLCommon.SQL_SEL_FROM_UNIT_IN_AGENCY_OR_CENTER: "
        	    		+SQLCommon.SQL_SEL_FROM_UNIT_IN_AGENCY_OR_CENTER+"; parentCode: "+parentCode+"; agencyCode: " + agencyCode + "; From: " + from);
        	    ResultSet rs = preparedStatement.executeQuery();    	    
        	    
        	    if (rs.next()) {
        	    	result = rs.getInt(1);           	    	
        	    }
        	    rs.close();
        	    // A count of 0 means from was not found under the parent; any positive count falls
        	    // through to the final true.
        	    if (result<1){
        	    	return false;
        	    }                   
    	    }
    	   	else
    	   	{
    	   		// Neither code is present, so there is nothing to check from against and the
    	   		// sender is rejected.
    	   		log.info("From is invalidate................................................");
    	   		return false;
    	   	}
    	    
    	    
    	} catch (SQLException sel) {
    		log.info(sel.getMessage());
    		sel.printStackTrace();
    		// SQL failures reject the sender instead of reaching the caller as an exception.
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
		// Reached when the agency short cut did not apply and the count query found at least one
		// match.
		return true;
    }
	
	/**
	 * Stores a sent-message record through SP_SAVE_SKNOBSTICKS on the caller's connection, always
	 * with status "initial". The procedure's error-code OUT value is only logged, so a code it
	 * reports does not stop the caller; only a SQLException from the driver propagates. The
	 * statement is closed in finally, while the connection, commit and rollback remain the
	 * caller's.
	 */
	public void savesKnobstick(Connection conn, String request_id, String sdk_version, long length, String title, String type
			, String notation, String prom_date_str, int amount_att, String content_sha, String receivers, String bussinessDocType,String bussinessDocReason,String paper
			,String documentType, String sourceDocumentId, String documentInfo,String statusCode, String staffInfo,int priority
            ) throws java.sql.SQLException 
    {
		String logStr = "";
    	java.sql.CallableStatement callableStatement = null;
    	 try {
	        String status = "initial";
	        // The call text lists 22 markers: inputs 1 to 21 bound below and the OUT parameter 22.
	        callableStatement = conn.prepareCall("{ call VNPT_ESB_KNOBSTICK.SP_SAVE_SKNOBSTICKS(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
	       	
	        callableStatement.setString(1, request_id);
	        callableStatement.setString(2, title);
	        // type is bound twice, as parameter 3 and again as parameter 4.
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
	        
	        // Parameters 19 to 21 carry status code, staff info and priority; savesKnobstickExpire
	        // fills these same slots with fixed empty values.
	        callableStatement.setString(19, statusCode);
	        callableStatement.setString(20, staffInfo);
	        callableStatement.setInt(21, priority);
	        
	        // The last marker is the VARCHAR error-code OUT parameter read back after execution.
	        callableStatement.registerOutParameter(22,java.sql.Types.VARCHAR);
    		logStr = "store parametter - |  VNPT_ESB_KNOBSTICK.INS_RKNOBSTICKS_SENDER |  id: " + request_id
                    + "|  sdk_version " + sdk_version;
    		log.info(logStr);

	        // A database error surfaces here as SQLException, skipping the OUT read and leaving
	        // the finally block to close the statement.
	        callableStatement.executeUpdate();    	    		
	        // Logged only; the value is neither checked nor returned.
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
	 * Same procedure and parameter layout as savesKnobstick, but the record is written with status
	 * "fail" and without status code, staff info or priority. As there, it binds on the caller's
	 * connection, closes only its own statement and lets a driver SQLException propagate, while
	 * the procedure's error code is merely logged.
	 */
	public void savesKnobstickExpire(Connection conn, String request_id, String sdk_version, long length, String title, String type
			, String notation, String prom_date_str, int amount_att, String content_sha, String receivers, String bussinessDocType,String bussinessDocReason,String paper
			,String documentType, String sourceDocumentId, String documentInfo
			) throws java.sql.SQLException 
    {
		String logStr = "";
    	java.sql.CallableStatement callableStatement = null;
    	 try {
	        String status = "fail";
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
	        callableStatement.setString(18, documentInfo);
	        
	        // Slots that savesKnobstick fills from its arguments get fixed values here: two empty
	        // strings and priority 0.
	        callableStatement.setString(19, "");
	        callableStatement.setString(20, "");
	        callableStatement.setInt(21, 0);
	        
	        callableStatement.registerOutParameter(22,java.sql.Types.VARCHAR);
    		logStr = "store parametter - |  VNPT_ESB_KNOBSTICK.INS_RKNOBSTICKS_SENDER |  id: " + request_id
                    + "|  sdk_version " + sdk_version;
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
	 * Stores a received-message record through SP_SAVE_RKNOBSTICKS and returns the new record's
	 * id. The id is a random UUID created here and bound as parameter 1, with the incoming
	 * request_id as parameter 2, so each call gets a distinct id even for the same request_id.
	 * Status is fixed at "initial", and the procedure's error-code OUT value is only logged.
	 */
	public String saverKnobstick(Connection conn, String request_id, String sdk_version, long length, String title, String type
			, String notation, String prom_date_str, int amount_att, String content_sha, String p_target_code, String p_status_desc, String target_code) throws java.sql.SQLException 
    {
		String logStr = "";
    	java.sql.CallableStatement callableStatement = null;
    	 try {
	        String status = "initial";
	        // UUID.randomUUID gives a random type-4 id; its 36-character text form is both stored
	        // and returned.
	        UUID id = UUID.randomUUID();
	        callableStatement = conn.prepareCall("{ call VNPT_ESB_KNOBSTICK.SP_SAVE_RKNOBSTICKS(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
	       	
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

	        callableStatement.setString(13, p_target_code);
	        callableStatement.setString(14, p_status_desc);
	        callableStatement.setString(15, target_code);
	        
	        // The sixteenth marker is the VARCHAR error-code OUT parameter.
	        callableStatement.registerOutParameter(16,java.sql.Types.VARCHAR);
    		logStr = "store parametter - |  VNPT_ESB_KNOBSTICK.INS_RKNOBSTICKS_SENDER |  id: " + request_id
                    + "|  sdk_version " + sdk_version;
    		log.info(logStr);

	        callableStatement.executeUpdate();    	    		
	        String p_err_code = callableStatement.getString(16);
	         
	        log.info("p_err_code:" + p_err_code);
	        // The UUID text is returned only after executeUpdate succeeded; on a SQLException
	        // nothing is returned and the exception propagates.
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
	 * Checks that a non-deleted unit with code organId exists, using a connection borrowed from
	 * OraConnection and closed here. Returns 0 when the count is at least 1, and -1 when it is 0,
	 * when the query returns no row or when a SQLException occurs. Example: count 3 gives 0, count
	 * 0 gives -1. request_id and the ESB.SYSTEM.CODE property are used only in the log line.
	 */
	public int checkUnitCode(String request_id, String organId){
		Connection con = null;
		java.sql.PreparedStatement preparedStatement = null;
		// Starts at -1 so that a query returning no row is treated like a count of 0.
		int count = -1;
		try {
			con = OraConnection.getConnection();
			log.info(request_id+"; "+organId+";"+System.getProperty("ESB.SYSTEM.CODE")+"; "
							+"select count(1) count from VNPT_ESB_UNITS where DELETED='false' and code = ?");
			// DELETED holds text, so units are filtered by the string 'false' rather than a
			// boolean.
			preparedStatement = con.prepareStatement("select count(1) count from VNPT_ESB_UNITS where DELETED='false' and code = ?");
			preparedStatement.setString(1, organId);
			ResultSet rs = preparedStatement.executeQuery();

			if (rs.next()) {								
				// Read by the alias count given in the query.
				count = rs.getInt("count");
				log.info(request_id+"========"+organId+"===========count:"+count);
			}
			rs.close();
			// Returning here still runs finally, closing the statement and the borrowed
			// connection.
			if (count<=0)
				return -1; 
		} catch (SQLException sel) {
			log.info(sel.getMessage());
			sel.printStackTrace();
			return -1;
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
	 * Same check as checkUnitCode(String, String), but on the caller's connection; only the
	 * statement is closed here, so the connection stays open for further work. Returns 0 when a
	 * matching non-deleted unit exists, and -1 when none does, when no row comes back or on
	 * SQLException.
	 */
	public int checkUnitCode(Connection con, String request_id, String organId){		
		java.sql.PreparedStatement preparedStatement = null;
		int count = -1;
		try {
			
			log.info(request_id+"; "+organId+";"+System.getProperty("ESB.SYSTEM.CODE")+"; "
							+"select count(1) count from VNPT_ESB_UNITS where DELETED='false' and code = ?");
			preparedStatement = con.prepareStatement("select count(1) count from VNPT_ESB_UNITS where DELETED='false' and code = ?");
			preparedStatement.setString(1, organId);
			ResultSet rs = preparedStatement.executeQuery();

			if (rs.next()) {								
				count = rs.getInt("count");
				log.info(request_id+"========"+organId+"===========count:"+count);
			}
			rs.close();
			if (count<=0)
				return -1; 
		} catch (SQLException sel) {
			log.info(sel.getMessage());
			sel.printStackTrace();
			return -1;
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
	 * Fetches the next value of the Oracle sequence called name on a connection borrowed from
	 * OraConnection and closed afterwards. The sequence name is spliced into the SQL text because
	 * an identifier cannot be a bind parameter, so name must be a plain sequence name. Each call
	 * consumes one value; 0 is returned if the query yields no row or fails.
	 */
	public long getSequence(String name){
		java.sql.Connection con = null;
		java.sql.PreparedStatement preparedStatement = null;
		long num = 0;
		try {
			con =  OraConnection.getConnection();
			// Example: name "ABC_SQC" gives select ABC_SQC.nextval num from dual; the num alias is
			// what getLong reads below.
			String sql = "select "+name+".nextval num from dual";
			preparedStatement = con.prepareStatement(sql);
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next()) {	
				num = rs.getLong("num");
			}
			rs.close();
			// Returning here still runs finally, so the connection closes before the caller sees
			// num.
			return num;
		} catch (SQLException sel) {
			log.info(sel.getMessage());
			sel.printStackTrace();			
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
		
		// Reached only after a caught SQLException, returning the initial 0.
		return num; 
	}
	
	/**
	 * Same sequence fetch on the caller's connection, which stays open; only the statement is
	 * closed. Every insert helper below takes its primary key from this method, each time through
	 * a separate statement on the same connection. On SQLException it logs and returns 0, and
	 * those callers bind whatever value comes back as the key.
	 */
	public long getSequence(Connection conn, String name) 
    {
		java.sql.PreparedStatement preparedStatement = null;
		long num = 0;
		try {
			String sql = "select "+name+".nextval num from dual";
			preparedStatement = conn.prepareStatement(sql);
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next()) {	
				num = rs.getLong("num");
			}
			rs.close();
			return num;
		} catch (SQLException sel) {
			log.info(sel.getMessage());
			sel.printStackTrace();			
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
	 * Inserts one receiver row per entry of messageHeader.getToes(), using caller-supplied SQL
	 * with five markers: id, request_id, 1-based position, organ id and organ name. The statement
	 * is prepared once and reused for each row, while getSequence opens its own statement per row
	 * on the same connection. An empty list inserts nothing. A failure mid-loop propagates and
	 * leaves earlier rows to the caller's transaction. Example: toes [X, Y] give positions 1 and
	 * 2.
	 */
	public void save_sknobsticks_receivers(Connection conn, String request_id, MessageHeader messageHeader, String sql) 
    		throws java.sql.SQLException 
    {
		java.sql.PreparedStatement preparedStatement = null;
    	 try {
	      int size = messageHeader.getToes().size();
          preparedStatement = conn.prepareStatement(sql);
          for(int i  = 0;i<size;i++) {
              // Each element is cast to Organization; an element of another type throws
              // ClassCastException here.
              String organId = ((Organization)messageHeader.getToes().get(i)).getOrganId();
              String organName = ((com.briveren.xml.base.header.Organization)messageHeader.getToes().get(i)).getOrganName();
              // Every row draws a fresh value from the receivers sequence, so each row gets its
              // own id.
              preparedStatement.setLong(1, getSequence(conn, "VNPT_ESB_SKNOBSTICKS_RECEI_SQC"));
              preparedStatement.setString(2, request_id);
              // Position is 1-based: the element at i = 0 is stored as 1.
              preparedStatement.setInt(3, i + 1);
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
	 * Same loop as save_sknobsticks_receivers for the edxml header types, with the same
	 * five-marker caller SQL and 1-based positions; each insert runs through execute() rather than
	 * executeUpdate(), which writes the same row.
	 */
	public void save_sknobsticks_receivers2803(Connection conn, String request_id, com.briveren.edxml.header.MessageHeader messageHeader, String sql) 
    		throws java.sql.SQLException 
    {
		java.sql.PreparedStatement preparedStatement = null;
    	 try {
	      int size = messageHeader.getToes().size();
          preparedStatement = conn.prepareStatement(sql);
          for(int i  = 0;i<size;i++) {
              String organId = ((com.briveren.edxml.header.Organization)messageHeader.getToes().get(i)).getOrganId();
              String organName = ((com.briveren.edxml.header.Organization)messageHeader.getToes().get(i)).getOrganName();
              preparedStatement.setLong(1, getSequence(conn, "VNPT_ESB_SKNOBSTICKS_RECEI_SQC"));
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
	 * Inserts one trace-header row for a received record, keyed from its own sequence;
	 * rknobsticks_id links the row to the record and trace_headers_no is stored as given. A null
	 * date is stored as SQL NULL; otherwise its millisecond value is wrapped in java.sql.Date and
	 * bound with setDate.
	 */
	public void save_rknobsticks_trace_headers(Connection conn, String rknobsticks_id, int trace_headers_no, String organId, Date date) 
    		throws java.sql.SQLException 
    {
		java.sql.PreparedStatement preparedStatement = null;
    	 try {
             preparedStatement = conn.prepareStatement("INSERT INTO VNPT_ESB_RKNBSTK_TRACE_HEADERS(ID,RKNOBSTICKS_ID,TRACE_HEADER_NO,ORGAN_ID,TIMESTAMP) VALUES(?,?,?,?,?)");
             preparedStatement.setLong(1, getSequence(conn, "VNPT_ESB_RKNBSTK_TRACE_HEA_SQC"));
             preparedStatement.setString(2, rknobsticks_id);
             preparedStatement.setInt(3, trace_headers_no);
             preparedStatement.setString(4, organId);
             // The null check keeps date.getTime() from throwing NullPointerException on a missing
             // date.
             if(date == null)
            	 preparedStatement.setDate(5, null);             
             else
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
	 * Inserts a single receiver row through caller-supplied SQL with four markers: id, request_id,
	 * organId and organName, with no position column. The id comes from the same receivers
	 * sequence the sent-record receiver methods use. Only the statement is closed here, and any
	 * SQLException propagates.
	 */
	public void save_rknobsticks_receivers(Connection conn, String request_id,
			String organId, String organName, String sql) throws SQLException
	{
		java.sql.PreparedStatement preparedStatement = null;
		try {
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setLong(1,
					getSequence(conn, "VNPT_ESB_SKNOBSTICKS_RECEI_SQC"));
			preparedStatement.setString(2, request_id);
			preparedStatement.setString(3, organId);
			preparedStatement.setString(4, organName);
			preparedStatement.execute();

		} finally {
			try {
				if (preparedStatement != null)
					preparedStatement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Inserts a single row into the receivers table with fixed SQL and receiver number 0, whereas
	 * the looping receiver methods number from 1; the id again comes from the receivers sequence.
	 * The connection stays open and exceptions propagate.
	 */
	public void save_sknobsticks_receivers_status(Connection conn, String request_id, String organId, String name) 
    		throws java.sql.SQLException 
    {
		java.sql.PreparedStatement preparedStatement = null;
    	 try {
 	       preparedStatement = conn.prepareStatement("INSERT INTO VNPT_ESB_SKNOBSTICKS_RECEIVERS(ID,SKNOBSTICKS_ID,SKNOBSTICKS_RECEIVER_NO,CODE,NAME) VALUES(?,?,?,?,?)");
         preparedStatement.setLong(1, getSequence(conn, "VNPT_ESB_SKNOBSTICKS_RECEI_SQC"));
         preparedStatement.setString(2, request_id);
         preparedStatement.setInt(3, 0);
         preparedStatement.setString(4, organId);
         preparedStatement.setString(5, name);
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
	 * Overload of save_sknobsticks_receivers2803 that carries its own insert statement, the same
	 * one save_sknobsticks_receivers_status uses, instead of taking SQL from the caller. Rows are
	 * numbered from 1 in list order and each gets its own sequence id; an empty list inserts
	 * nothing.
	 */
	public void save_sknobsticks_receivers2803(Connection conn, String request_id, com.briveren.edxml.header.MessageHeader messageHeader) 
    		throws java.sql.SQLException 
    {
		java.sql.PreparedStatement preparedStatement = null;
		try {
      int size = messageHeader.getToes().size();
      preparedStatement = conn.prepareStatement("INSERT INTO VNPT_ESB_SKNOBSTICKS_RECEIVERS(ID,SKNOBSTICKS_ID,SKNOBSTICKS_RECEIVER_NO,CODE,NAME) VALUES(?,?,?,?,?)");
      for(int i  = 0;i<size;i++) {
          String organId = ((com.briveren.edxml.header.Organization)messageHeader.getToes().get(i)).getOrganId();
          String organName = ((com.briveren.edxml.header.Organization)messageHeader.getToes().get(i)).getOrganName();                  
          preparedStatement.setLong(1, getSequence(conn, "VNPT_ESB_SKNOBSTICKS_RECEI_SQC"));
          preparedStatement.setString(2, request_id);
          preparedStatement.setInt(3, i + 1);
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
	 * Inserts the sender row through caller-supplied SQL with four markers: id, request_id,
	 * organId and organName. Unlike the receiver methods, the id comes from the sender sequence.
	 * Only the statement is closed; a SQLException propagates to the caller.
	 */
	public void save_sknobsticks_sender(Connection conn, String request_id, String organId, String organName, String sql) 
    		throws java.sql.SQLException 
    {
		java.sql.PreparedStatement preparedStatement = null;
    	 try {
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
	 * Records an error for a request through SP_SAVE_ERROR_SKNOBSTICKS: request id, service,
	 * message, error code and error type go in as parameters 1 to 5. The procedure's OUT code in
	 * parameter 6 is only logged, so the caller learns of a failure only through a SQLException.
	 * message is passed whole here, unlike saveServiceActivity, which shortens long messages.
	 */
	public void logErrKnobstick(Connection conn, String request_id, String service, String message, String errorCode, String errorType) 
    		throws java.sql.SQLException 
    {
		String logStr = "";
    	java.sql.CallableStatement callableStatement = null;
    	 try {

	        callableStatement = conn.prepareCall("{ call VNPT_ESB_KNOBSTICK.SP_SAVE_ERROR_SKNOBSTICKS(?,?,?,?,?,?)}");
	       	
	        callableStatement.setString(1, request_id);
	        callableStatement.setString(2, service);
	        callableStatement.setString(3, message);
	        callableStatement.setString(4, errorCode);
	        callableStatement.setString(5, errorType);
	        callableStatement.registerOutParameter(6,java.sql.Types.VARCHAR);
    		logStr = "store parametter - |  VNPT_ESB_KNOBSTICK.SP_SAVE_ERROR_SKNOBSTICKS |  id: " + request_id
                    + "|  service " + service
                    + "|  message " + message;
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
	 * Saves one ActivityObject through a stored procedure on the caller's connection. Nine fields
	 * go in, the message shortened when long, and parameter 10 comes back as an Oracle cursor
	 * whose rows are logged. Nothing is returned, so the procedure's return code reaches the
	 * caller only through the log, while driver errors propagate as SQLException.
	 */
	public static void saveServiceActivity(Connection conn,ActivityObject activityObject) 
			throws java.sql.SQLException 
    {
		java.sql.CallableStatement callableStatement = null;
		ResultSet rs = null;
    	try {
    		callableStatement = conn.prepareCall("{ call VNPT_ESB_ACTIVITIES_tapi.SaveServiceActivity(?,?,?,?,?,?,?,?,?,?)}");
	        callableStatement.setString(1, activityObject.getRequestId());
	        callableStatement.setString(2, activityObject.getSlotType());
	        callableStatement.setString(3, activityObject.getKnobstickId());
	        callableStatement.setString(4, activityObject.getSignNumber());
	        callableStatement.setString(5, activityObject.getSubject());
	        callableStatement.setString(6, activityObject.getService());
	        
	        // A message of 3000 characters or more is cut to its first 2999 by substring(0, 2999).
	        // Example: 3000 characters become 2999, and 5000 become 2999, while a 2999-character
	        // message passes unchanged. A null message is bound as null.
	        if(activityObject.getMessage()!=null && activityObject.getMessage().length()>=3000)
	        	callableStatement.setString(7, activityObject.getMessage().substring(0, 2999));
	        else
	        	callableStatement.setString(7, activityObject.getMessage());
	        
	        callableStatement.setString(8, activityObject.getErrorCode());
	        callableStatement.setString(9, activityObject.getErrorType());
	        // Registered as an Oracle cursor so that getObject(10) below returns a ResultSet.
	        callableStatement.registerOutParameter(10,oracle.jdbc.OracleTypes.CURSOR);

	        callableStatement.executeUpdate();  
	        
	        rs = (java.sql.ResultSet)callableStatement.getObject(10);
	        // Every returned row logs its ReturnCode and ReturnMessage columns, both under the
	        // same p_err_code label.
	        while (rs.next()) {	        	
		        log.info("p_err_code:"+ rs.getString("ReturnCode"));
		        log.info("p_err_code:"+ rs.getString("ReturnMessage"));		        	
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
	 * Lists the receivers stored for knobstickId, joined with the units table on code and limited
	 * to units whose DELETED text is 'false'. Each row becomes a Unit carrying code, SDK version
	 * and center code. Receivers without a matching non-deleted unit are dropped by the join.
	 * Returns an empty list when nothing matches and null on SQLException.
	 */
	public List<Unit> getReceivers(Connection con,String knobstickId){
		
		java.sql.PreparedStatement preparedStatement = null;
		List<Unit> list = new ArrayList<Unit>();
		try {
			preparedStatement = con.prepareStatement("SELECT A.CODE,A.NAME,B.CENTER_CODE,B.SDK_VERSION FROM VNPT_ESB_SKNOBSTICKS_RECEIVERS A, VNPT_ESB_UNITS B WHERE A.CODE=B.CODE AND A.SKNOBSTICKS_ID=? and b.deleted='false' ");
			preparedStatement.setString(1, knobstickId);
			
			ResultSet rs = preparedStatement.executeQuery();
			while (rs.next()) {
				Unit unit = new Unit();
				unit.setCode(rs.getString("CODE"));
				unit.setSdkVersion(rs.getString("SDK_VERSION"));
				String centerCode =  rs.getString("CENTER_CODE");
				unit.setCenterCode(centerCode);
		    	// Null or empty center codes skip the agency test, so setAgency is not called for
		    	// those units.
		    	if(centerCode != null && !centerCode.equalsIgnoreCase("")){
		    		centerCode.lastIndexOf(".");
		    		if(centerCode.equalsIgnoreCase(System.getProperty("ESB.SYSTEM.CODE")))//doi voi donvi trung tam
		    			unit.setAgency(true);
		    	}
				list.add(unit);
			}
			rs.close();
			return list;
		} catch (SQLException sel) {
			log.info(sel.getMessage());
			sel.printStackTrace();			
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				} 				
			} catch (SQLException e) {						 
				e.printStackTrace();
			}
		}
		
		return null; 
	}
	
	/**
	 * Reads the SDK version, type and stored file location and name for knobstickId by joining the
	 * sent-records table with the files table on a shared ID. Every row overwrites the same
	 * Sender, so with several rows the last one wins. With no rows, a Sender with nothing set is
	 * returned rather than null; null comes back only on SQLException.
	 */
	public Sender getSender(Connection con,String knobstickId){		
		java.sql.PreparedStatement preparedStatement = null;
		Sender sender = new Sender();
		try {
			preparedStatement = con.prepareStatement("SELECT A.VERSION_SDK,A.TYPE, B.FILE_LOCATION, B.FILE_NAME FROM VNPT_ESB_SKNOBSTICKS A, VNPT_ESB_EDOC_FILES B WHERE A.ID=B.ID AND A.ID=? ");
			preparedStatement.setString(1, knobstickId);
			
			ResultSet rs = preparedStatement.executeQuery();
			while (rs.next()) {								
				sender.setSdkVersion(rs.getString("VERSION_SDK"));
				sender.setFileLocation(rs.getString("FILE_LOCATION"));
				sender.setKnobstickType(rs.getString("TYPE"));
				sender.setFileName(rs.getString("FILE_NAME"));
			}
			rs.close();
			return sender;
		} catch (SQLException sel) {
			log.info(sel.getMessage());
			sel.printStackTrace();			
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				} 				
			} catch (SQLException e) {						 
				e.printStackTrace();
			}
		}
		
		return null; 
	}
	
	/**
	 * Inserts one row into the file-targets table with fixed SQL. The id comes from the
	 * file-metadata sequence, the same one save_file_metadata uses, and request_id is stored in
	 * the EDOC_FILES_ID column. Only the statement is closed; a SQLException from prepare or
	 * execute propagates.
	 */
	public void save_target(Connection conn, String request_id, String sdkVersion, String filename,String fileLocation,String contentSha256) throws java.sql.SQLException
    {
		PreparedStatement preparedStatement = null;
		log.info("request_id: " + request_id + "; sdkversion: "
				+ sdkVersion + ";filename:" + filename + ";fileLocation:"
				+ fileLocation + ";contentSha256:" + contentSha256 + ";SQL:"+"INSERT INTO VNPT_ESB_EDC_FLE_TARGETS(ID,EDOC_FILES_ID,SDK_VERSION,FILE_NAME,FILE_LOCATION,CONTENT_SHA256) VALUES(?,?,?,?,?,?)");
		try {
			preparedStatement = conn.prepareStatement("INSERT INTO VNPT_ESB_EDC_FLE_TARGETS(ID,EDOC_FILES_ID,SDK_VERSION,FILE_NAME,FILE_LOCATION,CONTENT_SHA256) VALUES(?,?,?,?,?,?)");
			preparedStatement.setLong(1,getSequence(conn, "VNPT_ESB_EDC_FLE_METADATA_SQC"));
			preparedStatement.setString(2, request_id);
			preparedStatement.setString(3, sdkVersion);
			preparedStatement.setString(4, filename);
			preparedStatement.setString(5, fileLocation);
			preparedStatement.setString(6, contentSha256);
			preparedStatement.execute();

		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				log.info(e.toString());
			}
		}
	}

	/**
	 * Inserts a metadata row linking request_id, stored as EDOC_FILES_ID, to the content hash; the
	 * id comes from the file-metadata sequence shared with save_target. Exceptions propagate, and
	 * only the statement is closed.
	 */
	public void save_file_metadata(Connection conn, String request_id, String contentsha) throws java.sql.SQLException 
    {
		java.sql.PreparedStatement preparedStatement = null;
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
		    	 log.toString();
		     }
    	 }
    }
	
	/**
	 * Runs caller-supplied SQL with exactly two markers, binding request_id first and value
	 * second, so the SQL must place the request id marker before the value marker. The number of
	 * rows changed is not read, so a statement matching nothing passes silently. Exceptions
	 * propagate, and the connection stays open.
	 */
	public void updateStatus(Connection conn, String sql,String request_id,String value) 
    		throws java.sql.SQLException 
    {
		java.sql.PreparedStatement preparedStatement = null;
		log.info("request_id: " + request_id + ",status: " + value + "; sql: "+sql);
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
		    	 log.info(e.toString());
		     }
    	 }
    }
	
	/**
	 * Loads the active spam filters (ACTIVE is the text 'true') on a connection borrowed from
	 * OraConnection and closed here. For each filter row it fills a SpamFilter with id, expiry
	 * time, maximum count and type, and queries that filter's conditions on the same connection
	 * while the outer result set is still open. Returns the list, which is empty if no filter is
	 * active, or null on SQLException.
	 */
	public List<SpamFilter> getSpamFilter(){
		Connection con = null;
		java.sql.PreparedStatement preparedStatement = null;
		List<SpamFilter> list = new ArrayList<SpamFilter>();
		try {
			con = OraConnection.getConnection();
			preparedStatement = con.prepareStatement("SELECT ID,TIME_EXPIRE,MAX_COUNT,TYPE FROM VNPT_ESB_SPAM_FILTER WHERE ACTIVE='true'");
			ResultSet rs = preparedStatement.executeQuery();

			while (rs.next()) {								
				SpamFilter filter = new SpamFilter();
				String id = rs.getString("ID");
				filter.setId(id);
				filter.setTimeExpire(rs.getLong("TIME_EXPIRE"));
				filter.setMaxCount(rs.getInt("MAX_COUNT"));
				filter.setType(rs.getString("TYPE"));
				getSpamCondition(con,id);
				list.add(filter);
			}
			rs.close();
			return list;
		} catch (SQLException sel) {
			log.info(sel.getMessage());
			sel.printStackTrace();			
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
				log.info(e.toString());
			}
		}
		return null; 
	}
	
	/**
	 * Returns the condition values for one filter in CONDITION_NO order: an empty list when it has
	 * none, and null on SQLException. Only the statement is closed; the connection belongs to the
	 * caller.
	 */
	private List<String> getSpamCondition(Connection conn,String spamId){
		java.sql.PreparedStatement preparedStatement = null;
		List<String> list = new ArrayList<String>();
		try {
			preparedStatement = conn.prepareStatement("SELECT CONDITION_NO,CONDITION_VALUE FROM VNPT_ESB_SPAM_FILTER_CONDTS WHERE SPAM_FILTER_ID= ? ORDER BY CONDITION_NO");
			preparedStatement.setString(1, spamId);
			ResultSet rs = preparedStatement.executeQuery();

			while (rs.next()) {								
				
				list.add(rs.getString("CONDITION_VALUE"));
			}
			rs.close();
			return list;
		} catch (SQLException sel) {
			log.info(sel.getMessage());
			sel.printStackTrace();			
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}				
			} catch (SQLException e) {						 
				e.printStackTrace();
			}
		}
		
		return null; 
	}
	
	/**
	 * Asks SP_VALIDATE_SPAM_FILTER whether a message passes the spam filters, sending id, sender,
	 * code, recipients as one string, promulgation date, status code, staff info and type. The
	 * returned string is the procedure's OUT code from parameter 9, which is null if the procedure
	 * leaves it as SQL NULL; the caller interprets it. promulgationDate must be non-null, since
	 * getTime() is called on it before the procedure runs.
	 */
	public static String checkSpamFilter(Connection conn, String knobstickId, String from,String code,String toes,
			Date promulgationDate,String statusCode,String staffInfo,String knobstickType
			) throws java.sql.SQLException 
    {
		String logStr = "";
    	java.sql.CallableStatement callableStatement = null;
    	String p_err_code = "";
    	 try {
	        callableStatement = conn.prepareCall("{ call VNPT_ESB_KNOBSTICK.SP_VALIDATE_SPAM_FILTER(?,?,?,?,?,?,?,?,?)}");
	       	
	        callableStatement.setString(1, knobstickId);
	        callableStatement.setString(2, from);
	        callableStatement.setString(3, code);
	        callableStatement.setString(4, toes);	      
	        callableStatement.setDate(5, new java.sql.Date(promulgationDate.getTime()));
	        
	        callableStatement.setString(6, statusCode);
	        callableStatement.setString(7, staffInfo);
	        callableStatement.setString(8, knobstickType);
	        
	        callableStatement.registerOutParameter(9,java.sql.Types.VARCHAR);
    		logStr = "store parametter - |  VNPT_ESB_KNOBSTICK.SP_VALIDATE_SPAM_FILTER |  id: " + knobstickId
                    + "|  from " + from
                    + "|  code " + code
                    + "|  toes " + toes
                    + "|  promulgationDate " + promulgationDate
                    + "| statusCode " + statusCode
                    + "| staffInfo " + staffInfo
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
	 * Asks SP_VALIDATE_RULES to validate a message and returns the procedure's OUT code from
	 * parameter 7. As in checkSpamFilter, promulgationDate must be non-null because getTime() is
	 * read while binding, and a SQLException propagates instead of producing a code.
	 */
	public String checkRules(Connection conn, String knobstickId, String from,String code,List<String> toes,
			Date promulgationDate,String knobstickType) throws java.sql.SQLException 
    {
		String logStr = "";
    	java.sql.CallableStatement callableStatement = null;
    	String p_err_code = "";
    	 try {
	        callableStatement = conn.prepareCall("{ call VNPT_ESB_KNOBSTICK.SP_VALIDATE_RULES(?,?,?,?,?,?,?)}");
	       	
	        callableStatement.setString(1, knobstickId);
	        callableStatement.setString(2, from);
	        callableStatement.setString(3, code);
	        callableStatement.setString(4, null);
	        callableStatement.setDate(5, new java.sql.Date(promulgationDate.getTime()));
	        callableStatement.setString(6, knobstickType);
	        
	        callableStatement.registerOutParameter(7,java.sql.Types.VARCHAR);
    		logStr = "store parametter - |  VNPT_ESB_KNOBSTICK.SQL_VALIDATE_RULES |  id: " + knobstickId
                    + "|  from " + from
                    + "|  code " + code
                    + "|  toes " + toes
                    + "|  promulgationDate " + promulgationDate;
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
		    	 log.info(e.toString());
		     }
    	 }
    	 return p_err_code;
    }
	
	/**
	 * Inserts a history row and returns its id, drawn from the history sequence before the insert.
	 * That id is what save_edhistory_source, save_edhistory_target and save_edhis_response_for
	 * take as edhistory_id, so this call has to come first. request_id appears only in the log
	 * line. A null from_date stores SQL NULL, while from_date_str is stored in its own text column
	 * either way.
	 */
	public long save_edhistory(Connection conn, String code_notation
			, String code_number, Date from_date,String from_date_str, String subject, int steering_type, String sign_number,String request_id) 
	    		throws java.sql.SQLException 
	{
		java.sql.PreparedStatement preparedStatement = null;
		long id = 0;
    	 try {
			// The id is taken before the statement is prepared, so a later failure still consumes
			// one sequence value.
			id = getSequence(conn, "VNPT_ESB_EDHISTORY_SQC");
			
			preparedStatement = conn.prepareStatement("INSERT INTO VNPT_ESB_EDHISTORY(ID,CODE_NOTATION,CODE_NUMBER,PROM_DATE,PROM_DATE_STR,SUBJECT,STEERING_TYPE,SIGN_NUMBER) VALUES(?,?,?,?,?,?,?,?)");
			preparedStatement.setLong(1, id);
			preparedStatement.setString(2, code_notation);
			preparedStatement.setString(3, code_number);
			log.info("INSERT INTO VNPT_ESB_EDHISTORY(ID,CODE_NOTATION,CODE_NUMBER,PROM_DATE,PROM_DATE_STR,SUBJECT,STEERING_TYPE,SIGN_NUMBER) VALUES(?,?,?,?,?,?,?,?)||"+code_notation+"||"+code_number+"||"+from_date_str+"||"+"||"+subject+"||"+steering_type+"||"+request_id);
			if(from_date != null)
				preparedStatement.setDate(4,new java.sql.Date(from_date.getTime()));
			else //from_date = null
				preparedStatement.setDate(4,null);				
			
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
		    	 log.info("INSERT INTO VNPT_ESB_EDHISTORY(ID,CODE_NOTATION,CODE_NUMBER,PROM_DATE,PROM_DATE_STR,SUBJECT,STEERING_TYPE,SIGN_NUMBER) VALUES(?,?,?,?,?,?,?,?)||"+code_notation+"||"+code_number+"||"+from_date_str+"||"+"||"+subject+"||"+steering_type+"||"+request_id+"||Error:"+e.getMessage());
		     }
    	 }
    	 return id;
 	}

	/**
	 * Inserts the source row of a history entry, tied to it by edhistory_id, with a fresh id from
	 * the source sequence. The id is not returned, and request_id appears only in the log lines.
	 * Exceptions propagate, and only the statement is closed.
	 */
	public void save_edhistory_source(Connection conn, long edhistory_id
			, String source_id, String name, String address, String email, String in_charge, String telephone, String fax, String website,
			String mobile,String request_id) 
    		throws java.sql.SQLException 
	{
		java.sql.PreparedStatement preparedStatement = null;
		long id = 0;
    	 try {
			id = getSequence(conn, "VNPT_ESB_EDHISTORY_SOURCE_SQC");
			preparedStatement = conn.prepareStatement("INSERT INTO VNPT_ESB_EDHISTORY_SOURCE(ID,EDHISTORY_ID,SOURCE_ID,NAME,ADDRESS,EMAIL,IN_CHARGE,TELEPHONE,FAX,WEBSITE,MOBILE) VALUES (?,?,?,?,?,?,?,?,?,?,?)");
			log.info("INSERT INTO VNPT_ESB_EDHISTORY_SOURCE(ID,EDHISTORY_ID,SOURCE_ID,NAME,ADDRESS,EMAIL,IN_CHARGE,TELEPHONE,FAX,WEBSITE,MOBILE) VALUES (?,?,?,?,?,?,?,?,?,?,?)||"+"edhistory_id="+edhistory_id+"||"+"source_id:"+source_id+"||"+"request_id:"+request_id);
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
		    	 log.info("INSERT INTO VNPT_ESB_EDHISTORY_SOURCE(ID,EDHISTORY_ID,SOURCE_ID,NAME,ADDRESS,EMAIL,IN_CHARGE,TELEPHONE,FAX,WEBSITE,MOBILE) VALUES (?,?,?,?,?,?,?,?,?,?,?)||"+"edhistory_id="+edhistory_id+"||"+"source_id:"+source_id+"||"+"request_id:"+request_id);
		     }
    	 }
	}
	
	/**
	 * Inserts one target row for a history entry and returns its sequence id, boxed as Long, which
	 * is the value save_edhistory_target_his takes as edhistory_targets_id. no is stored as the
	 * target number and source_id goes into the TARGET_ID column. A SQLException propagates, so an
	 * id is returned only after a successful insert.
	 */
	public Long save_edhistory_target(Connection conn, long edhistory_id, int no
			, String source_id, String name, String address, String email, String in_charge, String telephone, String fax, String website,String request_id) 
    		throws java.sql.SQLException 
    {
		java.sql.PreparedStatement preparedStatement = null;
		long id = 0;
		try {
			id = getSequence(conn, "VNPT_ESB_EDHISTORY_TARGETS_SQC");
			log.info("INSERT INTO VNPT_ESB_EDHISTORY_TARGETS(ID,EDHISTORY_ID,EDHISTORY_TARGET_NO,TARGET_ID,NAME,ADDRESS,EMAIL,IN_CHARGE,TELEPHONE,FAX,WEBSITE) VALUES(?,?,?,?,?,?,?,?,?,?,?)||"+"edhistory_id="+edhistory_id+"||"+"source_id:"+source_id+"||"+"request_id:"+request_id);
			preparedStatement = conn.prepareStatement("INSERT INTO VNPT_ESB_EDHISTORY_TARGETS(ID,EDHISTORY_ID,EDHISTORY_TARGET_NO,TARGET_ID,NAME,ADDRESS,EMAIL,IN_CHARGE,TELEPHONE,FAX,WEBSITE) VALUES(?,?,?,?,?,?,?,?,?,?,?)");
			preparedStatement.setLong(1, id);
			preparedStatement.setLong(2, edhistory_id);
			preparedStatement.setInt(3, no);
			preparedStatement.setString(4, source_id);
			preparedStatement.setString(5, name);
			preparedStatement.setString(6, address);
			preparedStatement.setString(7, email);
			preparedStatement.setString(8, in_charge);
			preparedStatement.setString(9, telephone);
			preparedStatement.setString(10, fax);
			preparedStatement.setString(11, website);	
			
			preparedStatement.execute();
			
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				log.info("INSERT INTO VNPT_ESB_EDHISTORY_TARGETS(ID,EDHISTORY_ID,EDHISTORY_TARGET_NO,TARGET_ID,NAME,ADDRESS,EMAIL,IN_CHARGE,TELEPHONE,FAX,WEBSITE) VALUES(?,?,?,?,?,?,?,?,?,?,?)||"+"edhistory_id="+edhistory_id+"||"+"source_id:"+source_id+"||"+"request_id:"+request_id+"||Error:"+e.getMessage());
			}
		}
		return id;
	}
	
	/**
	 * Inserts one status-history row for a history target. timestamp is text that the database
	 * parses with TO_DATE and the mask 'YYYY/MM/DD HH24:MI:SS': a four-digit year, month and day
	 * separated by slashes, then 24-hour time with seconds; text in another shape makes the insert
	 * fail. Any exception is logged and rethrown as SQLException, so callers see one exception
	 * type.
	 */
	public void save_edhistory_target_his(Connection conn, Long edhistory_targets_id
			, int targets_his_no, String status_code, String description, String timestamp, String organ_id, String staff_department, String staff,String email,String mobile,
			String request_id) throws java.sql.SQLException 
    {
		java.sql.PreparedStatement preparedStatement = null;
		log.info("SQLCommon.SQL_INS_EDHISTORY_TARGETS_HIS:"+"INSERT INTO VNPT_ESB_EDHISTORY_TARGETS_HIS (ID ,EDHISTORY_TARGETS_ID ,TARGETS_HIS_NO ,STATUS_CODE ,DESCRIPTION ,TIMESTAMP ,ORGAN_ID ,STAFF_DEPARTMENT ,STAFF,EMAIL,MOBILE) VALUES (?,?,?,?,?,TO_DATE(?,'YYYY/MM/DD HH24:MI:SS'),?,?,?,?,?)"+"||"+"timestamp: "+ timestamp +","+"organ_id:"+ organ_id + "||"+ "request_id:" + request_id);
		log.info("timestamp: "+ timestamp +","+"organ_id:"+ organ_id);
    	long id = 0;
    	try {
			id = getSequence(conn, "EDHISTORY_TARGETS_HIS_SQC");
			preparedStatement = conn.prepareStatement("INSERT INTO VNPT_ESB_EDHISTORY_TARGETS_HIS (ID ,EDHISTORY_TARGETS_ID ,TARGETS_HIS_NO ,STATUS_CODE ,DESCRIPTION ,TIMESTAMP ,ORGAN_ID ,STAFF_DEPARTMENT ,STAFF,EMAIL,MOBILE) VALUES (?,?,?,?,?,TO_DATE(?,'YYYY/MM/DD HH24:MI:SS'),?,?,?,?,?)");
			preparedStatement.setLong(1, id);
			// setLong unboxes edhistory_targets_id; a null Long throws NullPointerException here,
			// which the catch below wraps in a SQLException.
			preparedStatement.setLong(2, edhistory_targets_id);
			preparedStatement.setInt(3, targets_his_no);
			preparedStatement.setString(4, status_code);
			preparedStatement.setString(5, description);
			preparedStatement.setString(6, timestamp);
			preparedStatement.setString(7, organ_id);
			preparedStatement.setString(8, staff_department);
			preparedStatement.setString(9, staff);
			
			preparedStatement.setString(10,email);
			preparedStatement.setString(11,mobile);
			
			preparedStatement.execute();
			
		} catch (Exception ex)
		{
			ex.printStackTrace();
			log.info("SQLCommon.SQL_INS_EDHISTORY_TARGETS_HIS:"+"INSERT INTO VNPT_ESB_EDHISTORY_TARGETS_HIS (ID ,EDHISTORY_TARGETS_ID ,TARGETS_HIS_NO ,STATUS_CODE ,DESCRIPTION ,TIMESTAMP ,ORGAN_ID ,STAFF_DEPARTMENT ,STAFF,EMAIL,MOBILE) VALUES (?,?,?,?,?,TO_DATE(?,'YYYY/MM/DD HH24:MI:SS'),?,?,?,?,?)"+"||"+"timestamp: "+ timestamp +","+"organ_id:"+ organ_id + "||"+ "request_id:" + request_id+"||Error:"+ex.getMessage());
			// SQLExceptions are rethrown unchanged; anything else, such as a NullPointerException,
			// is wrapped so that the declared throws clause still holds.
			if (ex instanceof SQLException)
				throw (SQLException) ex;
			throw new SQLException(ex);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				log.info("SQLCommon.SQL_INS_EDHISTORY_TARGETS_HIS:"+"INSERT INTO VNPT_ESB_EDHISTORY_TARGETS_HIS (ID ,EDHISTORY_TARGETS_ID ,TARGETS_HIS_NO ,STATUS_CODE ,DESCRIPTION ,TIMESTAMP ,ORGAN_ID ,STAFF_DEPARTMENT ,STAFF,EMAIL,MOBILE) VALUES (?,?,?,?,?,TO_DATE(?,'YYYY/MM/DD HH24:MI:SS'),?,?,?,?,?)"+"||"+"timestamp: "+ timestamp +","+"organ_id:"+ organ_id + "||"+ "request_id:" + request_id+"||Error:"+e.getMessage());
			}
		}
	}
	
	/**
	 * Inserts a response-for row linking a history entry to an organ, a sign number and a
	 * promulgation date kept as text, with its id from the response-for sequence. Both log lines
	 * are written before the insert, and a SQLException propagates to the caller.
	 */
	public void save_edhis_response_for(Connection conn, long edhistory_id, String organ_id, String sign_number, String prom_date_str, String request_id) 
    		throws java.sql.SQLException 
	{
		log.info("save_edhis_response_for "+"INSERT INTO VNPT_ESB_EDHIS_RESPONSE_FOR(ID,EDHISTORY_ID,ORGAN_ID,SIGN_NUMBER,PROM_DATE_STR) VALUES(?,?,?,?,?)"+"||"+"save_edhis_response_for edhistory_id : " + edhistory_id + "; " + organ_id +","+ sign_number+",prom_date_str " +prom_date_str + "|"+ "request_id:" + request_id);
		log.info("save_edhis_response_for edhistory_id : " + edhistory_id + "; " + organ_id +","+ sign_number+",prom_date_str " +prom_date_str);
		java.sql.PreparedStatement preparedStatement = null;
		long id = 0;
    	try {
			id = getSequence(conn, "VNPT_ESB_EDHIS_RESPONSE_FO_SQC");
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
				log.info("save_edhis_response_for "+"INSERT INTO VNPT_ESB_EDHIS_RESPONSE_FOR(ID,EDHISTORY_ID,ORGAN_ID,SIGN_NUMBER,PROM_DATE_STR) VALUES(?,?,?,?,?)"+"||"+"save_edhis_response_for edhistory_id : " + edhistory_id + "; " + organ_id +","+ sign_number+",prom_date_str " +prom_date_str + "|"+ "request_id:" + request_id+"|Error:"+e.getMessage());
			}
		}
	}
	
	/**
	 * Calls SP_SAVE_SENDER_AND_RECEIVER with request id, organ id and name, position no, a table
	 * name, the sender record id and the ESB system code, which the caller passes in rather than
	 * this method reading the property. The OUT code in parameter 8 is only appended to the log.
	 * logStr is built before try so that the finally block can include it when closing fails.
	 */
	public void save_sender_receiver(Connection conn, String request_id, String ogranId, String ogranName,int no, String tableName, String sender_knobstick_id, String esbSystemCode) 
    		throws java.sql.SQLException 
    {
		String logStr = "";
    	java.sql.CallableStatement callableStatement = null;
    	 logStr = "store parametter - |  VNPT_ESB_KNOBSTICK.SP_SAVE_SENDER_AND_RECEIVER |  request_id: " + request_id
                 + "|  tableName: " + tableName
                 + "|  ogranId " + ogranId;
		
    	 try {
	        callableStatement = conn.prepareCall("{ call VNPT_ESB_KNOBSTICK.SP_SAVE_SENDER_AND_RECEIVER(?,?,?,?,?,?,?,?)}");
	       	
	        callableStatement.setString(1, request_id);
	        callableStatement.setString(2, ogranId);
	        callableStatement.setString(3, ogranName);
	        callableStatement.setInt(4, no);
	        callableStatement.setString(5, tableName);
	        callableStatement.setString(6, sender_knobstick_id);
	        callableStatement.setString(7, esbSystemCode);
	        callableStatement.registerOutParameter(8,java.sql.Types.VARCHAR);
    		
    		log.info(logStr);

	        callableStatement.executeUpdate();    	    		
	        String p_err_code = callableStatement.getString(8);
	         
	        log.info(logStr + "|| p_err_code:" + p_err_code);
    		 
    	 } finally {
        	 try {
        		 if (callableStatement != null) {
        			 callableStatement.close();
        		 }
		     } catch (SQLException e) {						 
		    	 e.printStackTrace();
		    	 log.info(logStr+"||Error:"+e.getMessage());
		     }
    	 }
    }
	
	/**
	 * Same seven inputs and logging as save_sender_receiver, but calls SP_SAVE_RECEIVER. The OUT
	 * code is only logged, so the caller learns of a failure only through a SQLException.
	 */
	public void save_receiver(Connection conn, String request_id, String ogranId, String ogranName,int no, String tableName, String sender_knobstick_id, String esbSystemCode) 
    		throws java.sql.SQLException 
    {
		String logStr = "";
    	java.sql.CallableStatement callableStatement = null;
    	 logStr = "store parametter - |  VNPT_ESB_KNOBSTICK.SP_SAVE_RECEIVER |  request_id: " + request_id
                 + "|  tableName: " + tableName
                 + "|  ogranId " + ogranId;
		
    	 try {
	        callableStatement = conn.prepareCall("{ call VNPT_ESB_KNOBSTICK.SP_SAVE_RECEIVER(?,?,?,?,?,?,?,?)}");
	       	
	        callableStatement.setString(1, request_id);
	        callableStatement.setString(2, ogranId);
	        callableStatement.setString(3, ogranName);
	        callableStatement.setInt(4, no);
	        callableStatement.setString(5, tableName);
	        callableStatement.setString(6, sender_knobstick_id);
	        callableStatement.setString(7, esbSystemCode);
	        callableStatement.registerOutParameter(8,java.sql.Types.VARCHAR);
    		
    		log.info(logStr);

	        callableStatement.executeUpdate();    	    		
	        String p_err_code = callableStatement.getString(8);
	         
	        log.info(logStr + "|| p_err_code:" + p_err_code);
    		 
    	 } finally {
        	 try {
        		 if (callableStatement != null) {
        			 callableStatement.close();
        		 }
		     } catch (SQLException e) {						 
		    	 e.printStackTrace();
		    	 log.info(logStr+"||Error:"+e.getMessage());
		     }
    	 }
    }

	/**
	 * Inserts one trace-header row for a sent record, the counterpart of
	 * save_rknobsticks_trace_headers, with its id from the sent trace-header sequence. no is
	 * stored as the header number and organId as the organ; a null timestamp is stored as SQL
	 * NULL. Exceptions from prepare or execute propagate.
	 */
	public void save_sknbstk_trace_headers(Connection conn, String request_id, int no, String organId, Date timestamp) 
    		throws java.sql.SQLException 
    {
		java.sql.PreparedStatement preparedStatement = null;
		String logStr = "store parametter - |  VNPT_ESB_KNOBSTICK.SQL_INS_SKNBSTK_TRACE_HEADERS |  request_id: " + request_id;
    	 try {
            preparedStatement = conn.prepareStatement("INSERT INTO VNPT_ESB_SKNBSTK_TRACE_HEADERS (ID,SKNOBSTICKS_ID,SKNBSTK_TRACE_HEADER_NO,ORGAN_ID,TIMESTAMP) VALUES (?,?,?,?,?)");
            preparedStatement.setLong(1, getSequence(conn, "VNPT_ESB_SKNBSTK_TRACE_HEA_SQC"));
            preparedStatement.setString(2, request_id);
            preparedStatement.setInt(3, no);
            preparedStatement.setString(4, organId);
            if(timestamp != null)
                preparedStatement.setDate(5,new java.sql.Date( timestamp.getTime()));
            else 
                preparedStatement.setDate(5, null);		                      
            
            preparedStatement.execute();    	
    	 } finally {
        	 try {
        		 if (preparedStatement != null) {
        			 preparedStatement.close();
        		 }
		     } catch (SQLException e) {						 
		    	 e.printStackTrace();
		    	 logStr = "store parametter - |  VNPT_ESB_KNOBSTICK.SQL_INS_SKNBSTK_TRACE_HEADERS |  request_id: " + request_id+"||Error:"+e.getMessage();
		     }
    	 }
    }
	
	/**
	 * Looks up a unit's name by code in the units table, without the DELETED filter that
	 * checkUnitCode applies, and takes the first row if several match. Returns the empty string
	 * when no unit has that code, null for a SQL NULL name, and null on SQLException.
	 */
	public String getNamebyID(Connection conn,String organID){
		java.sql.PreparedStatement preparedStatement = null;
		String name = "";
		try {
			preparedStatement = conn.prepareStatement("SELECT NAME FROM VNPT_ESB_UNITS WHERE CODE=?");
			preparedStatement.setString(1, organID);
			
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next()) {	
				name = rs.getString("NAME");
			}
			rs.close();
			
		} catch (SQLException sel) {
			log.info(sel.getMessage());
			sel.printStackTrace();		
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
	 * Finds the target row for a history entry matching sign number, source id and target id
	 * across the history, source and target tables. Ordering by the history row's creation date,
	 * newest first, makes the first row the most recent match, and only that row is read. The
	 * value is the target table's ID despite the EDHISTORY_ID alias, returned as text: the empty
	 * string when nothing matches, and null on SQLException.
	 */
	public String getEdhistoryTargetsById(Connection conn, String signNumber, String sourceId, String targetId){
		java.sql.PreparedStatement preparedStatement = null;
		String edhistoryTargetsId = "";
		log.info("SQLCommon.SQL_SEL_EDHISTORY_TARGETS_BY_ID: "+"SELECT C.ID AS EDHISTORY_ID FROM VNPT_ESB_EDHISTORY A, VNPT_ESB_EDHISTORY_SOURCE B, VNPT_ESB_EDHISTORY_TARGETS C WHERE A.ID = B.EDHISTORY_ID  AND A.ID = C.EDHISTORY_ID  AND A.SIGN_NUMBER = ?  AND B.SOURCE_ID = ?  AND C.TARGET_ID = ? ORDER BY A.CREATE_DATE DESC ");
		log.info("SQLCommon.SQL_SEL_EDHISTORY_TARGETS_BY_ID: "+"SELECT C.ID AS EDHISTORY_ID FROM VNPT_ESB_EDHISTORY A, VNPT_ESB_EDHISTORY_SOURCE B, VNPT_ESB_EDHISTORY_TARGETS C WHERE A.ID = B.EDHISTORY_ID  AND A.ID = C.EDHISTORY_ID  AND A.SIGN_NUMBER = ?  AND B.SOURCE_ID = ?  AND C.TARGET_ID = ? ORDER BY A.CREATE_DATE DESC "+";;;;"+"signNumber: "+signNumber+", sourceId: "+ sourceId+ ", targetId:"+ targetId);
		try {
			preparedStatement = conn.prepareStatement("SELECT C.ID AS EDHISTORY_ID FROM VNPT_ESB_EDHISTORY A, VNPT_ESB_EDHISTORY_SOURCE B, VNPT_ESB_EDHISTORY_TARGETS C WHERE A.ID = B.EDHISTORY_ID  AND A.ID = C.EDHISTORY_ID  AND A.SIGN_NUMBER = ?  AND B.SOURCE_ID = ?  AND C.TARGET_ID = ? ORDER BY A.CREATE_DATE DESC ");
			preparedStatement.setString(1, signNumber);
			preparedStatement.setString(2, sourceId);
			preparedStatement.setString(3, targetId);
			
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next()) {	
				edhistoryTargetsId = rs.getString("EDHISTORY_ID");
			}
			rs.close();
			
		} catch (SQLException sel) {
			log.info(sel.getMessage());
			sel.printStackTrace();		
			return null;
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}				
			} catch (SQLException e) {						 
				e.printStackTrace();
				log.info("SQLCommon.SQL_SEL_EDHISTORY_TARGETS_BY_ID: "+"SELECT C.ID AS EDHISTORY_ID FROM VNPT_ESB_EDHISTORY A, VNPT_ESB_EDHISTORY_SOURCE B, VNPT_ESB_EDHISTORY_TARGETS C WHERE A.ID = B.EDHISTORY_ID  AND A.ID = C.EDHISTORY_ID  AND A.SIGN_NUMBER = ?  AND B.SOURCE_ID = ?  AND C.TARGET_ID = ? ORDER BY A.CREATE_DATE DESC "+";;;;"+"signNumber: "+signNumber+", sourceId: "+ sourceId+ ", targetId:"+ targetId+"||Error:"+e.getMessage());
			}
		}
		return edhistoryTargetsId;
	}
	
	/**
	 * Reports whether a history entry already exists for the sign number, source id, recipient
	 * codes and promulgation date. The SQL comes from
	 * SQLCommon.SQL_CHECK_EDHISTORY_UNIQUE(toCodeArr) and must expose a column named count and
	 * three markers bound in the order below. Returns true for a count of 1 or more, false for 0
	 * or no row, and null on SQLException, so the result has three states. Example: a count of 2
	 * gives true.
	 */
	public Boolean existEdhistoryUnique(Connection conn, String signNumber, String sourceId, String toCodeArr, String request_id,Date promDate){
		java.sql.PreparedStatement preparedStatement = null;
		String promDateString = "";
		
		Boolean result = false;
		try {
			try
			{
				// The date is bound as dd/MM/yyyy text. If formatting throws, as with a null date,
				// the empty string is bound instead of failing the whole check.
				promDateString =  new SimpleDateFormat("dd/MM/yyyy").format(promDate);
			}
			catch(Exception ex)
			{
				promDateString = "";
			}
			
			preparedStatement = conn.prepareStatement(SQLCommon.SQL_CHECK_EDHISTORY_UNIQUE(toCodeArr));
			preparedStatement.setString(1, signNumber);
			preparedStatement.setString(2, sourceId);
			preparedStatement.setString(3, promDateString);
			log.info(" existEdhistoryUnique "+SQLCommon.SQL_CHECK_EDHISTORY_UNIQUE(toCodeArr)+"; signNumber: "+signNumber+"; sourceId: "+ sourceId+";toCodeArr:"+ toCodeArr+"; request_id:"+ request_id+";promdate:"+promDateString);
			ResultSet rs = preparedStatement.executeQuery();
			
			int rsCount = 0;
			if (rs.next()) {	
				rsCount = rs.getInt("count");
			}
			rs.close();
			
			log.info("count edHistory for request_id: "+request_id + "; count="+rsCount);
			
			// Any count of one or more means a matching entry already exists.
			if(rsCount >= 1)
				result = true;
			
		} catch (SQLException sel) {
			log.info(" existEdhistoryUnique "+SQLCommon.SQL_CHECK_EDHISTORY_UNIQUE(toCodeArr)+"; signNumber: "+signNumber+"; sourceId: "+ sourceId+";toCodeArr:"+ toCodeArr+"; request_id:"+ request_id+"||Error:"+sel.getMessage());
			log.info(request_id +"; "+ sel.toString());
			sel.printStackTrace();		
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
	 * Reads REQUIRED_ATT_EDOC from the first row of the configuration table, ignoring any further
	 * rows. Returns the empty string when the table has no rows, the column's value (null for SQL
	 * NULL) otherwise, and null on SQLException.
	 */
	public String getAttAdConfig(Connection conn)
	{
		java.sql.PreparedStatement preparedStatement = null;		
		String result = ""; 
		try {
			preparedStatement = conn.prepareStatement(" SELECT  * FROM VNPT_ESB_CONFIG_AD_CONFIG ");
			ResultSet rs = preparedStatement.executeQuery();

			if (rs.next()) {								
				result = rs.getString("REQUIRED_ATT_EDOC");
			}
			rs.close();
			
		} catch (SQLException sel) {
			log.info(sel.getMessage());
			sel.printStackTrace();			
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
	 * Reads VALIDATE_DOC_DATE from the first row of the same configuration table. getInt turns SQL
	 * NULL into 0, so a row with no value gives 0, while an empty table or a SQLException gives
	 * null.
	 */
	public Integer getValidDocDateConfig(Connection conn)
	{
		java.sql.PreparedStatement preparedStatement = null;		
		Integer result = null; 
		try {
			preparedStatement = conn.prepareStatement(" SELECT  * FROM VNPT_ESB_CONFIG_AD_CONFIG ");
			ResultSet rs = preparedStatement.executeQuery();

			if (rs.next()) {								
				result = rs.getInt("VALIDATE_DOC_DATE");
			}
			rs.close();
			
		} catch (SQLException sel) {
			log.info(sel.getMessage());
			sel.printStackTrace();			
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
}
