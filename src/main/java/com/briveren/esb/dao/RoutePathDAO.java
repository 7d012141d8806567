/*
 * Reads and writes rows of the VNPT_ESB_ROUTEPATHS table, each mapped to a RoutePath of id, next
 * hop, destination and max hop. Each public method takes its own connection from the
 * ConnectionPool singleton and hands it back through ConnectionPool.closeConnection in a finally
 * block, so calls share no connection state. The write methods turn auto-commit off, commit once,
 * and call rollback on SQLException. Errors are logged and show up only in the return value: an
 * empty list, false or 0.
 */
package com.briveren.esb.dao;

import org.briveren.haroe.db.ConnectionPool;
import com.briveren.esb.model.RoutePath;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RoutePathDAO {
    private static final Log log = LogFactory.getLog(RoutePathDAO.class);
	/**
	 * Matching ignores case because both the column and the argument are upper-cased, so "abc"
	 * finds a row stored as "ABC". A null nextHop throws NullPointerException, which is not caught
	 * here. The list is empty when nothing matches or a SQLException occurs.
	 */
	public List<RoutePath> findByNextHop(String nextHop) {
		
		ConnectionPool connectionPool = ConnectionPool.getInstance();
		Connection conn = null;
        PreparedStatement preparedStatement = null;
		RoutePath routePath = null;
		List<RoutePath> list = new ArrayList<RoutePath>();
		try {
			conn = connectionPool.getConnection();
			String sql = " SELECT ID,NEXT_HOP, DESTINATION, MAX_HOP FROM VNPT_ESB_ROUTEPATHS WHERE UPPER(NEXT_HOP) = ? ";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, nextHop.toUpperCase());
			ResultSet rs = preparedStatement.executeQuery();
			while (rs.next()) {
				routePath = new RoutePath(rs.getString("ID"), rs.getString("NEXT_HOP"), rs.getString("DESTINATION"),
						rs.getInt("MAX_HOP"));
			  list.add(routePath);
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

		return list;

	}
	/**
	 * Compares NEXT_HOP exactly, without the upper-casing that findByNextHop uses. Returns true
	 * only if at least one row was deleted; zero matches and errors both give false.
	 */
	public boolean deleteByNextHOp(String nextHop) {
		Connection conn = null;
        PreparedStatement preparedStatement = null;
		boolean kq = false;
		ConnectionPool connectionPool = ConnectionPool.getInstance();
		try {
			conn = connectionPool.getConnection();
			// Auto-commit is turned off so the catch block can still roll the delete back if
			// execution or commit fails.
			conn.setAutoCommit(false);
			String sql = "DELETE FROM  VNPT_ESB_ROUTEPATHS WHERE NEXT_HOP = ?";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, nextHop);
			int sl = preparedStatement.executeUpdate();
			conn.commit();
			if (sl > 0) {
				kq = true;
			}
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			rollback(conn);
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
	 * Takes the next value of VNPT_ESB_ROUTEPATHS_SQC first and then inserts the row under that
	 * id, so the caller learns the new key. Returns that id, or 0 if no row was inserted or a
	 * SQLException occurred.
	 */
	public long insertRoutePath(RoutePath routePath) {
		ConnectionPool connectionPool = ConnectionPool.getInstance();
		Connection conn = null;
        PreparedStatement preparedStatement = null;
		long myId = 0;
		long id = 0;
		PreparedStatement pst = null;
		try {
			conn = connectionPool.getConnection();
			String sqlIdentifier = "select VNPT_ESB_ROUTEPATHS_SQC.NEXTVAL from dual";
			pst = conn.prepareStatement(sqlIdentifier);
			// The lock is on this DAO instance, so it serializes the sequence read and the insert
			// only among callers that share the same object.
			synchronized (this) {
				conn.setAutoCommit(false);
				ResultSet rs = pst.executeQuery();
				if (rs.next()) {
					myId = rs.getLong(1);
				}
				String sql = "INSERT INTO  VNPT_ESB_ROUTEPATHS (ID,NEXT_HOP,DESTINATION,MAX_HOP) VALUES(?,?,?,?)";
				preparedStatement = conn.prepareStatement(sql);
				preparedStatement.setLong(1, myId);
				preparedStatement.setString(2, routePath.getNext_hop());
				preparedStatement.setString(3, routePath.getDestination());
				// A negative max hop is stored as 1: -3 becomes 1, while 0 and 5 are stored
				// unchanged.
				preparedStatement.setInt(4, routePath.getMax_hop() < 0 ? 1 : routePath.getMax_hop());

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
			rollback(conn);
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
	 * Does the same insert as insertRoutePath, but the sequence value is taken inside the INSERT
	 * itself, so the new id is not returned. The result is true when a row was inserted.
	 */
	public boolean save(RoutePath routePath) {
		ConnectionPool connectionPool = ConnectionPool.getInstance();
		Connection conn = null;
        PreparedStatement preparedStatement = null;
		boolean kq = false;
		try {
			conn = connectionPool.getConnection();
			conn.setAutoCommit(false);
			String sql = "INSERT INTO  VNPT_ESB_ROUTEPATHS (ID,NEXT_HOP,DESTINATION,MAX_HOP) VALUES(VNPT_ESB_ROUTEPATHS_SQC.NEXTVAL,?,?,?)";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, routePath.getNext_hop());
			preparedStatement.setString(2, routePath.getDestination());
			preparedStatement.setInt(3, (routePath.getMax_hop() < 0 ? 1 : routePath.getMax_hop()));

			int sl = preparedStatement.executeUpdate();

			conn.commit();
			if (sl > 0) {
				kq = true;
			}
			conn.setAutoCommit(true);
		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			rollback(conn);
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
	 * Does nothing when conn is null, which happens when getConnection failed before any statement
	 * ran. Errors from the rollback itself are only printed.
	 */
	private static void rollback(Connection conn) {
		if (conn == null)
			return;
		try {
			conn.rollback();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Demo run: inserts a route with next hop 12.3.4, prints the new id, reads back its max hop,
	 * then deletes every row with that next hop.
	 */
	public static void main(String[] args) {
		RoutePathDAO routePathDAO = new RoutePathDAO();
		RoutePath routePath = new RoutePath();
		routePath.setMax_hop(1);
		routePath.setNext_hop("12.3.4");
		routePath.setDestination("abc");
		System.out.println(routePathDAO.insertRoutePath(routePath));
		System.out.println(routePathDAO.findByNextHop("12.3.4").get(0).getMax_hop());
		System.out.println(routePathDAO.deleteByNextHOp("12.3.4"));
	}
}
