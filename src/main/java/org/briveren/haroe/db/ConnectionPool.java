/*
 * Builds one process-wide Apache Commons DBCP connection pool for an Oracle database and hands out
 * connections from it. The private constructor first loads settings through DBConfig, then sizes a
 * GenericObjectPool, attaches a DriverManager-based connection factory to it and exposes it as a
 * PoolingDataSource. getInstance creates that object once and caches it. Callers borrow through
 * getConnection and must close what they get so the connection goes back to the pool; main starts
 * batches of threads to exercise the pool.
 */
package org.briveren.haroe.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.pool.impl.GenericObjectPool;

public class ConnectionPool {
	final static String JDBC_DRIVER = "oracle.jdbc.driver.OracleDriver";

	private static GenericObjectPool gPool = null;
	private static ConnectionPool connectionPool = null;
	private DataSource dataSource;
	private static final Log log = LogFactory.getLog(ConnectionPool.class);

	private ConnectionPool() throws Exception {
		// Must run before any DBConfig field is read below, so values from the properties file
		// replace the built-in defaults; if the file cannot be read, the IOException leaves the
		// constructor and no pool is built.
		DBConfig.loadProperties();
		log.info("Khoi tao pool");
		// Loading the driver class registers it with DriverManager, which
		// DriverManagerConnectionFactory uses to open each physical connection.
		Class.forName(JDBC_DRIVER);
		// Creates an Instance of GenericObjectPool That Holds Our Pool of
		// Connections Object!
		gPool = new GenericObjectPool();
		gPool.setMaxActive(Integer.parseInt(DBConfig.db_max_active));
		gPool.setMinIdle(Integer.parseInt(DBConfig.db_min_active));
		// Once maxActive connections are checked out, a borrower waits up to 30000 ms (30 s) for
		// one to come back before the borrow fails.
		gPool.setMaxWait(Long.parseLong("30000"));

		// Creates a ConnectionFactory Object Which Will Be Use by the Pool to
		// Create the Connection Object!
		ConnectionFactory cf = new DriverManagerConnectionFactory(DBConfig.db_url_service, DBConfig.db_user_service, DBConfig.db_pass_service);

		// Creates a PoolableConnectionFactory That Will Wraps the Connection
		// Object Created by the ConnectionFactory to Add Object Pooling
		// Functionality!
		PoolableConnectionFactory pcf = new PoolableConnectionFactory(cf, gPool, null, null, false, true);
		// Creating the PoolableConnectionFactory registers it as gPool's factory, with auto-commit
		// on and read-only off; this query uses Oracle's one-row DUAL table and is what the idle
		// test enabled next runs on each eviction pass.
		pcf.setValidationQuery("select 1 from dual");
		// Truong test idle
		gPool.setTestWhileIdle(Boolean.valueOf(DBConfig.db_setTestWhileIdle));
		// chu ky test idle
		gPool.setTimeBetweenEvictionRunsMillis(Integer.parseInt(DBConfig.db_setTimeBetweenEvictionRunsMillis));
		// Giai phong cac ket noi idle sau
		gPool.setMinEvictableIdleTimeMillis(Integer.parseInt(DBConfig.db_setMinEvictableIdleTimeMillis));
		// Each getConnection on this data source borrows from gPool, and closing the returned
		// connection gives it back instead of closing the physical connection.
		dataSource = new PoolingDataSource(gPool);
	}

	/**
	 * Synchronized so concurrent first calls build only one pool; if construction throws, the
	 * field stays null, null is returned and the next call tries again.
	 */
	public static synchronized ConnectionPool getInstance() {
		if (connectionPool == null) {
			try {
				connectionPool = new ConnectionPool();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return connectionPool;
		} else {
			return connectionPool;
		}
	}

	/**
	 * Returns null rather than throwing when the borrow fails, including a wait that runs past
	 * maxWait, so callers must check for null.
	 */
	public Connection getConnection() {
		Connection con = null;
		try {
			con = this.dataSource.getConnection();
			printDbStatus();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return con;
	}

	public GenericObjectPool getConnectionPool() {
		return gPool;
	}

	// This Methods Prints the Number Of Active Connection, Idle Connection
	// and Max. Number Of Active Connection Instance!
	public void printDbStatus() {
		System.out.println("Max.: " + getConnectionPool().getMaxActive() + "; Active: " + getConnectionPool().getNumActive() + "; Idle: " + getConnectionPool().getNumIdle());
		log.info("Max.: " + getConnectionPool().getMaxActive() + "; Active: " + getConnectionPool().getNumActive() + "; Idle: " + getConnectionPool().getNumIdle());
	}

	/**
	 * Null-safe; for a pooled connection close returns it to the pool, and any error is only
	 * printed.
	 */
	public static void closeConnection(Connection con) {
		try {
			if (con != null) {
				con.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Load test: five batches of 200 threads, 5 s apart, each run one query, for 1000 borrows in
	 * total against the configured maxActive.
	 */
	public static void main(String[] args) {
		ResultSet rsObj = null;
		final ConnectionPool connectionPool = ConnectionPool.getInstance();

		Runnable r = new Runnable() {

			@Override
			public void run() {
				Connection connObj = null;
				PreparedStatement pstmtObj = null;
				try {
					System.out.println("\n=====Making A New Connection Object For Db Transaction=====\n");
					connObj = connectionPool.getConnection();
					connectionPool.printDbStatus();

					pstmtObj = connObj.prepareStatement("SELECT * FROM VNPT_ESB_AGENCIES");
					ResultSet rsObj = pstmtObj.executeQuery();
					while (rsObj.next()) {
						System.out.println("Username: " + rsObj.getString("id"));
					}
					System.out.println("\n=====Releasing Connection Object To Pool=====\n");
					rsObj.close();
				} catch (Exception sqlException) {
					sqlException.printStackTrace();
				} finally {
					try {

						// The statement is closed before its connection, and closing the
						// connection hands it back to the pool.
						if (pstmtObj != null) {
							pstmtObj.close();
						}
						if (connObj != null) {
							connObj.close();
						}
					} catch (Exception sqlException) {
						sqlException.printStackTrace();
					}
				}
			}
		};
		try {
			int c = 200;
			while (c > 0) {
				c--;
				Thread t = new Thread(r);
				t.start();
			}
			Thread.sleep(5000);
			c = 200;
			while (c > 0) {
				c--;
				Thread t = new Thread(r);
				t.start();
			}
			Thread.sleep(5000);
			c = 200;
			while (c > 0) {
				c--;
				Thread t = new Thread(r);
				t.start();
			}
			Thread.sleep(5000);
			c = 200;
			while (c > 0) {
				c--;
				Thread t = new Thread(r);
				t.start();
			}
			Thread.sleep(5000);
			c = 200;
			while (c > 0) {
				c--;
				Thread t = new Thread(r);
				t.start();
			}
		} catch (Exception e) {
		}

		// Runs right after the last batch is started, without joining the threads, so Active may
		// still count connections in use.
		connectionPool.printDbStatus();
	}
}
