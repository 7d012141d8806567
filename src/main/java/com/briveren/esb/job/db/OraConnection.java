/*
 * Builds one shared c3p0 connection pool from ./conf/dbpool.properties and hands out connections
 * from it. The static initializer tries to build the pool when the class loads. If reading the
 * file or setting the driver fails, the pool is left null, and getConnection repeats the whole
 * setup under a class-wide lock. The volatile dataSource field is the shared state that both paths
 * write and every caller reads.
 */
package com.briveren.esb.job.db;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

public class OraConnection {
	private static final String DB_USERNAME = "db.user";
	private static final String DB_PASSWORD= "db.pass";
	private static final String DB_URL ="db.url";
	private static final String DB_MIN_IDLE ="db.min_idle";
	/**
	 * Property names read from dbpool.properties; the two pool-size values must parse as integers.
	 */
	private static final String DB_MIN_ACTIVE = "db.min_active";
	private static final String DB_MAX_ACTIVE = "db.max_active";
	private static final String DB_DRIVER_CLASS = "db.driver.class.name";
	
	private static Properties properties = null;
	
	private static volatile ComboPooledDataSource dataSource;
	
	static {
		try {
			properties = new Properties();
			// The path is resolved against the process working directory, not the classpath.
			try (FileInputStream in = new FileInputStream("./conf/dbpool.properties")) {
				properties.load(in);
			}
			dataSource = new ComboPooledDataSource();
			dataSource.setDriverClass(properties.getProperty(DB_DRIVER_CLASS));
			dataSource.setJdbcUrl(properties.getProperty(DB_URL));
			dataSource.setUser(properties.getProperty(DB_USERNAME));
			dataSource.setPassword(properties.getProperty(DB_PASSWORD));
			// Integer.parseInt throws NumberFormatException on a missing or non-numeric value;
			// that is not caught here, so it fails class initialization instead of leaving the
			// pool null.
			dataSource.setMinPoolSize(Integer.parseInt(properties.getProperty(DB_MIN_ACTIVE)));
			dataSource.setMaxPoolSize(Integer.parseInt(properties.getProperty(DB_MAX_ACTIVE)));
			// The pool grows by one connection at a time when more are needed.
			dataSource.setAcquireIncrement(1);
			//check defectous idle connection period
			dataSource.setIdleConnectionTestPeriod(300);//5 mins
			//test the connection using the query.
			dataSource.setPreferredTestQuery("select 1");
			dataSource.setMaxIdleTimeExcessConnections(240);//4 mins
			dataSource.setMaxAdministrativeTaskTime(30);//half minute (check the close connection in half minute)
			dataSource.setNumHelperThreads(20);
		} catch (IOException | PropertyVetoException e) {
			// A null pool makes getConnection attempt the setup again instead of failing at once.
			dataSource = null;
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns null while the pool has not been built, either at class load or by a later
	 * getConnection call.
	 */
	public static DataSource getDataSource() {
		return dataSource;
	}
	/**
	 * Double-checked locking: the unlocked read serves the common case, and the second check
	 * inside the lock keeps two threads that both saw null from building two pools.
	 */
	public static Connection getConnection() throws SQLException{
		if(dataSource != null) {
			return dataSource.getConnection();
		}else {
			synchronized (OraConnection.class) {
				if(dataSource != null) {
					return dataSource.getConnection();
				}
				try {
					// Replaces the shared properties object; this only happens while holding the
					// class lock.
					properties = new Properties();
					try (FileInputStream in = new FileInputStream("./conf/dbpool.properties")) {
						properties.load(in);
					}
					ComboPooledDataSource ds = new ComboPooledDataSource();
					ds.setDriverClass(properties.getProperty(DB_DRIVER_CLASS));
					ds.setJdbcUrl(properties.getProperty(DB_URL));
					ds.setUser(properties.getProperty(DB_USERNAME));
					ds.setPassword(properties.getProperty(DB_PASSWORD));
					ds.setMinPoolSize(Integer.parseInt(properties.getProperty(DB_MIN_ACTIVE)));
					ds.setMaxPoolSize(Integer.parseInt(properties.getProperty(DB_MAX_ACTIVE)));
					ds.setAcquireIncrement(1);
					//check defectous idle connection period
					ds.setIdleConnectionTestPeriod(300);//5 mins
					//test the connection using the query.
					ds.setPreferredTestQuery("select 1");
					ds.setMaxIdleTimeExcessConnections(240);//4 mins
					ds.setMaxAdministrativeTaskTime(30);//half minute (check the close connection in half minute)
					ds.setNumHelperThreads(20);
					// Assigned only after every setting above is applied, so a thread reading the
					// volatile field without the lock never sees a half-configured pool.
					dataSource = ds;
					return dataSource.getConnection();
				} catch (IOException | PropertyVetoException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only when the rebuild failed with an IO or property-veto error; callers get null
		// rather than an exception and must check for it.
		return null;
	}
}
