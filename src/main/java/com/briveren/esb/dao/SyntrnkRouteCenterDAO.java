/*
 * Inserts, updates and looks up rows of VNPT_ESB_SYNTRK_ROUTE_CENTER, which link a
 * SYNCHTRACKING_ID to a next hop and a version number. Each method takes a connection from the
 * ConnectionPool singleton and returns it through ConnectionPool.closeConnection in finally. The
 * database fills CREATED_AT and MODIFIED_AT with CURRENT_TIMESTAMP, so callers supply only the
 * tracking id, next hop, version and, for updates, the id. Each SQLException is logged and turned
 * into a 0, false or null result, and no rollback is issued anywhere in this class.
 */
package com.briveren.esb.dao;

import org.briveren.haroe.db.ConnectionPool;
import com.briveren.esb.model.SyntrkRouteCenter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SyntrnkRouteCenterDAO
{
  private static final Log log = LogFactory.getLog(TrackingDAO.class);



  /**
   * Reads the next VNPT_ESB_SYNTRK_ROUTE_CENT_SQC value, inserts the row under it and returns that
   * id. A result of 0 means nothing was inserted or a SQLException occurred.
   */
  public long insertSyntrkRouteCenter(SyntrkRouteCenter unit){
	  ConnectionPool connectionPool = ConnectionPool.getInstance();
	    Connection conn = null;
        PreparedStatement preparedStatement = null;
	    PreparedStatement pst = null;
	    long myId = 0;
	    long id = 0;
	    try
	    {
	      conn = connectionPool.getConnection();
	      String sqlIdentifier = "select VNPT_ESB_SYNTRK_ROUTE_CENT_SQC.NEXTVAL from dual";
	      pst = conn.prepareStatement(sqlIdentifier);

	      // Synchronizing on this serializes the sequence read and the insert only among callers
	      // that share this instance.
	      synchronized (this) {
	        conn.setAutoCommit(false);
	        ResultSet rs = pst.executeQuery();
	        if (rs.next()) {
	          myId = rs.getLong(1);
	        }
	        String sql = "INSERT INTO VNPT_ESB_SYNTRK_ROUTE_CENTER (ID,SYNCHTRACKING_ID,NEXT_HOP,VERSION,CREATED_AT,MODIFIED_AT) ";
	        sql = sql + " VALUES(?,?,?,?,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP) ";
	        preparedStatement = conn.prepareStatement(sql);

	        preparedStatement.setLong(1, myId);
	        preparedStatement.setString(2, unit.getSyntrk_id());
	        preparedStatement.setString(3, unit.getNext_hop());
	        preparedStatement.setInt(4, unit.getVersion());
	        
	        int sl = preparedStatement.executeUpdate();
	        conn.commit();
	        if (sl > 0) {
	          id = myId;
	        }
	        conn.setAutoCommit(true);
	      }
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
			try {
				if (pst != null)
					pst.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			ConnectionPool.closeConnection(conn);
		}
	    return id;

  }
  /**
   * Finds the row by unit.getId(), overwrites next hop and version, and refreshes MODIFIED_AT; the
   * tracking id is left unchanged. Returns true only when at least one row matched, so id 44 with
   * no such row gives false.
   */
  public boolean updateSyntrkRouteCenter(SyntrkRouteCenter unit) {
	    ConnectionPool connectionPool = ConnectionPool.getInstance();
	    Connection conn = null;
        PreparedStatement preparedStatement = null;
	    boolean kq = false;
	    try
	    {
	      conn = connectionPool.getConnection();
	      conn.setAutoCommit(false);

	      String sql = "UPDATE  VNPT_ESB_SYNTRK_ROUTE_CENTER SET NEXT_HOP = ? , VERSION = ?,MODIFIED_AT = CURRENT_TIMESTAMP " + " WHERE ID = ? ";

	      preparedStatement = conn.prepareStatement(sql);

	      preparedStatement.setString(1, unit.getNext_hop());
	      preparedStatement.setInt(2, unit.getVersion());
	      preparedStatement.setInt(3, unit.getId());	      
	      int sl = preparedStatement.executeUpdate();
	      if (sl > 0) {
	        kq = true;
	      }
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
   * Returns only the first matching row, or null when no row matches or the query fails. Without
   * an ORDER BY, the database decides which row comes first when several share the tracking id.
   */
  public SyntrkRouteCenter findBySyntrkId(String syntrk_id) {
	  ConnectionPool connectionPool = ConnectionPool.getInstance();
		Connection conn = null;
        PreparedStatement preparedStatement = null;
		SyntrkRouteCenter unit = null;
		try {
			conn = connectionPool.getConnection();
			String sql = "select  ID,SYNCHTRACKING_ID,NEXT_HOP,VERSION "
					+ "From VNPT_ESB_SYNTRK_ROUTE_CENTER where SYNCHTRACKING_ID = ?  ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, syntrk_id);
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next()) {
				unit  = new SyntrkRouteCenter();
				unit.setId(	rs.getInt("ID"));
				unit.setSyntrk_id(rs.getString("SYNCHTRACKING_ID"));
				unit.setNext_hop(rs.getString("NEXT_HOP"));
				unit.setVersion(rs.getInt("VERSION"));
			}
			// Returning here still runs the finally block, so the statement and connection are
			// released before the caller receives the unit.
			return unit;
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

		return unit;

	}
  /**
   * Demo: the first SyntrkRouteCenter is replaced before it is used, so only the update of row 44
   * and the lookup by tracking id 61 run. getNext_hop throws NullPointerException if no row has
   * that tracking id.
   */
  public static void main(String[] args) {
	  SyntrnkRouteCenterDAO centerDAO = new SyntrnkRouteCenterDAO();
	  SyntrkRouteCenter center = new SyntrkRouteCenter();
	  center.setNext_hop("1.2.4.4.1");
	  center.setSyntrk_id("1cxc");
	  center.setVersion(1);
      center = new SyntrkRouteCenter();
      center.setNext_hop("1.2.4.4.2");
      center.setSyntrk_id("61");
      center.setVersion(2);
      center.setId(44);
      centerDAO.updateSyntrkRouteCenter(center);
      System.out.println(centerDAO.findBySyntrkId("61").getNext_hop());
  }
}
