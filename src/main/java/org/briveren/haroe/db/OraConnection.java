/*
 * Sets up a c3p0 ComboPooledDataSource from ./conf/dbpool.properties, once in a static initializer
 * and again lazily in getConnection if that first attempt left the field null. Both paths apply
 * the same settings: driver, URL and credentials from the file, pool bounds from db.min_active and
 * db.max_active, and fixed values for growth, idle testing and helper threads. These pool-size
 * keys differ from the ones DBConfig reads, though both classes load the same file.
 */
package org.briveren.haroe.db;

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
	private static final String DB_PASSWORD = "db.pass";
	private static final String DB_URL = "db.url";
	private static final String DB_MIN_IDLE = "db.min_idle";
	private static final String DB_MIN_ACTIVE = "db.min_active";
	private static final String DB_MAX_ACTIVE = "db.max_active";
	private static final String DB_DRIVER_CLASS = "db.driver.class.name";
	
	private static Properties properties = null;
	/**
	 * Volatile so the unlocked null check in getConnection sees a data source only after it is
	 * fully configured and published.
	 */
	private static volatile ComboPooledDataSource dataSource;
    
	static {
		// On an IOException or PropertyVetoException the partly built source is closed and the
		// field reset to null, so getConnection retries later; a missing pool-size key instead
		// makes parseInt throw NumberFormatException, which escapes the initializer and fails
		// class loading.
		try {
			properties = new Properties();
			try (FileInputStream in = new FileInputStream("./conf/dbpool.properties")) {
				properties.load(in);
			}
	        dataSource = new ComboPooledDataSource();
	        dataSource.setDriverClass(properties.getProperty(DB_DRIVER_CLASS)); //loads the jdbc driver
	        dataSource.setJdbcUrl(properties.getProperty(DB_URL));
	        dataSource.setUser(properties.getProperty(DB_USERNAME));
	        dataSource.setPassword(properties.getProperty(DB_PASSWORD));	        

	        // the settings below are optional -- c3p0 can work with defaults
	        dataSource.setMinPoolSize(Integer.parseInt(properties.getProperty(DB_MIN_ACTIVE)));
	        dataSource.setMaxPoolSize(Integer.parseInt(properties.getProperty(DB_MAX_ACTIVE)));
	        // New connections are acquired one at a time, and idle ones are tested every 300 s
	        // with the query named by db.PreferredTestQuery.
	        dataSource.setAcquireIncrement(1);
	        dataSource.setIdleConnectionTestPeriod(300);	        
	        dataSource.setPreferredTestQuery(properties.getProperty("db.PreferredTestQuery"));
	        
	        // Connections above the minimum pool size are closed after 240 s idle, and a stuck
	        // helper task is interrupted after 30 s.
	        dataSource.setMaxIdleTimeExcessConnections(240);
	        dataSource.setMaxAdministrativeTaskTime(30);
	        dataSource.setNumHelperThreads(1);
		} catch (IOException | PropertyVetoException e) {
			e.printStackTrace();
			if (dataSource != null) {
				dataSource.close();
				dataSource = null;
			}
		}
	    
	}
    
    /**
     * May return null when neither setup attempt succeeded.
     */
    public static DataSource getDataSource() {
        return dataSource;
    }
    
    public static Connection getConnection() throws SQLException {
        if (dataSource != null) {
        	// Every borrow on this path prints the pool's connection count to standard error.
        	System.err.println("num_connections: "+ dataSource.getNumConnectionsDefaultUser());
        	System.err.println();	
            return dataSource.getConnection();
        } else {
        	synchronized (OraConnection.class) {
        	// Rechecked under the lock so that, of several threads that saw null, only the first
        	// builds the pool.
        	if (dataSource != null) {
        		return dataSource.getConnection();
        	}
        	// Built in a local variable and published to the field only once fully set, so no
        	// other thread sees a half-configured source.
        	ComboPooledDataSource dataSource = null;
        	try {
        			properties = new Properties();
        			try (FileInputStream in = new FileInputStream("./conf/dbpool.properties")) {
        				properties.load(in);
        			}
        			dataSource = new ComboPooledDataSource();
        			dataSource.setDriverClass(properties.getProperty(DB_DRIVER_CLASS)); //loads the jdbc driver
        			dataSource.setJdbcUrl(properties.getProperty(DB_URL));
        			dataSource.setUser(properties.getProperty(DB_USERNAME));
        			dataSource.setPassword(properties.getProperty(DB_PASSWORD));	        

        			// the settings below are optional -- c3p0 can work with defaults
        			dataSource.setMinPoolSize(Integer.parseInt(properties.getProperty(DB_MIN_ACTIVE)));
        			dataSource.setMaxPoolSize(Integer.parseInt(properties.getProperty(DB_MAX_ACTIVE)));
        			dataSource.setAcquireIncrement(1);
        			dataSource.setIdleConnectionTestPeriod(300);	        
        			dataSource.setPreferredTestQuery(properties.getProperty("db.PreferredTestQuery"));
        	        dataSource.setMaxIdleTimeExcessConnections(240);
        	        dataSource.setMaxAdministrativeTaskTime(30);
        	        dataSource.setNumHelperThreads(1);
        	        
        			OraConnection.dataSource = dataSource;
        			return dataSource.getConnection();
        		} catch (IOException | PropertyVetoException e) {
        			e.printStackTrace();
        			// On failure the local source is closed and the field stays null, so the
        			// method falls through to return null.
        			if (dataSource != null) {
        				dataSource.close();
        			}
        		}
        	}
            return null;
        }
    }
}
