/*
 * Saves a RegExAgency into VNPT_ESB_REG_AGENCIES as a replace-by-id, using a connection from
 * ConnectionPool. Inside one transaction it deletes any row with the same id and then inserts the
 * new values. The main method runs save once on a sample record.
 */
package com.briveren.esb.dao;

import org.briveren.haroe.db.ConnectionPool;
import com.briveren.esb.model.RegExAgency;
import com.miverex.redis.configuration.UniqueKeyException;
import com.miverex.redis.configuration.UniqueKeys;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RegAgencyDAO {

	private static final Log log = LogFactory.getLog(RegAgencyDAO.class);

	public RegAgencyDAO() {

	}



	/**
	 * Returns true only when the insert affected a row and the commit succeeded. An SQLException
	 * is logged and gives false. UniqueKeyException is not caught here, so it reaches the caller.
	 */
	public boolean save(RegExAgency regExAgency) throws UniqueKeyException {
		Connection conn = null;
		PreparedStatement preparedStatement = null;
		ConnectionPool connectionPool = ConnectionPool.getInstance();

		boolean kq = false;

		// A null or empty id gets a generated key, which is written back into the passed object so
		// the caller can read it afterwards.
		if (StringUtils.isEmpty(regExAgency.getId()))
			regExAgency.setId(UniqueKeys.generate().toString());

		try {
			conn = connectionPool.getConnection();
			// With autocommit off, the delete and the insert are committed together by the single
			// commit below.
			conn.setAutoCommit(false);

			preparedStatement = conn
					.prepareStatement("Delete from VNPT_ESB_REG_AGENCIES where id = ?");
			preparedStatement.setString(1, regExAgency.getId());
			preparedStatement.executeUpdate();
			preparedStatement.close();

			/*
			 * insert new record
			 */

			String sql = "INSERT INTO VNPT_ESB_REG_AGENCIES (ID, CODE, REG_DATE, CENTER_REG_ON, STATUS, ACTION, MODIFIED) VALUES(?, ?, to_date(?,'DD/MM/YYYY HH24:MI:SS'), ?, ?, ?, ?)";
			preparedStatement = conn.prepareStatement(sql);

			preparedStatement.setString(1, regExAgency.getId());
			preparedStatement.setString(2, regExAgency.getCode()); // code
			// REG_DATE is sent as text and parsed by to_date with DD/MM/YYYY HH24:MI:SS. A string
			// in any other layout makes the insert throw, and save returns false.
			preparedStatement.setString(3, regExAgency.getRegDate()); // REG_DATE
			preparedStatement.setString(4, regExAgency.getCenterRegOn()); // CENTER_REG_ON
			preparedStatement.setString(5, regExAgency.getStatus()); // status
			preparedStatement.setString(6, regExAgency.getAction()); // action
			preparedStatement.setString(7, regExAgency.getModified()); // modified
			int sl = preparedStatement.executeUpdate();
			if (sl > 0)
				kq = true;
			conn.commit();
			conn.setAutoCommit(true);

		} catch (SQLException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (preparedStatement != null)
					preparedStatement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// The connection goes back through the pool's static close helper on both the success
			// and the failure paths.
			ConnectionPool.closeConnection(conn);

		}

		return kq;
	}



	/**
	 * Builds one sample record and passes it to save. The result is not checked.
	 */
	public static void main(String[] s) throws UniqueKeyException {
		RegAgencyDAO mAgencyDAO = new RegAgencyDAO();

		RegExAgency regExAgency = new RegExAgency(
				"",
				"c2",
				"15/06/2018 15:15:25",
				"\u1eederwer",
				"s",
				"a",
				"m",
				"");
	
		mAgencyDAO.save(regExAgency);
	}
}
