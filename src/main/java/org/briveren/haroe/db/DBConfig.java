/*
 * Holds the database settings as public static strings with built-in defaults, and loadProperties
 * replaces each one that the properties file defines. ConnectionPool reads these fields after
 * calling loadProperties; numeric settings stay strings here and are parsed there.
 */
package org.briveren.haroe.db;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBConfig {
	private static final Log log = LogFactory.getLog(DBConfig.class);
	/**
	 * These defaults hold only until loadProperties runs, and afterwards only for keys the file
	 * omits.
	 */
	public static String db_driver_service = "oracle.jdbc.driver.OracleDriver";
	public static String db_url_service = "jdbc:oracle:thin:@//10.12.11.1:1521/esbvpcp";
	public static String db_user_service = "vnptesb";
	public static String db_pass_service = "CHANGE_ME";
	public static String db_max_active = "500";
	public static String db_min_active = "50";
	public static String db_initial_size = "50";
	public static String db_setTestWhileIdle = "true";
	public static String db_setTimeBetweenEvictionRunsMillis = "30000";
	public static String db_setMinEvictableIdleTimeMillis = "60000";

	/**
	 * Shared across calls; loading again adds to and overwrites earlier keys rather than starting
	 * empty.
	 */
	private static Properties properties = new Properties();

	public static void loadProperties() throws IOException {
		// Resolved against the process working directory; a missing file throws and leaves every
		// field at its previous value.
		FileInputStream propsFile = new FileInputStream("./conf/dbpool.properties");
		try {
			properties.load(propsFile);
		} finally {
			propsFile.close();
		}
		// Each key falls back to the field's current value, for example a file with no
		// db.maxPoolSize entry keeps db_max_active at 500; this first key uses underscores while
		// the rest use dots.
		db_driver_service = properties.getProperty("db_driver_service", db_driver_service);
		db_url_service =  properties.getProperty("db.url", db_url_service);
		db_user_service = properties.getProperty("db.user", db_user_service);
		db_pass_service = properties.getProperty("db.pass", db_pass_service);
		db_initial_size =  properties.getProperty("db.initialPoolSize", db_initial_size);	
		db_min_active =  properties.getProperty("db.minPoolSize", db_min_active);
		db_max_active =  properties.getProperty("db.maxPoolSize", db_max_active);
		db_setTestWhileIdle = properties.getProperty("db.setTestWhileIdle", db_setTestWhileIdle);
		db_setTimeBetweenEvictionRunsMillis = properties.getProperty("db.setTimeBetweenEvictionRunsMillis", db_setTimeBetweenEvictionRunsMillis);
		db_setMinEvictableIdleTimeMillis = properties.getProperty("db.setMinEvictableIdleTimeMillis", db_setMinEvictableIdleTimeMillis);	
		
		
		log.info("DBConfig---------->"+db_url_service);			
		log.info("DBConfig---------->"+db_user_service);
		// Only a mask is logged for the password.
		log.info("DBConfig---------->"+"******");
	}

	/**
	 * Trims the value before parsing; a non-numeric value, or one outside -128..127 such as 200,
	 * throws NumberFormatException.
	 */
	static byte getByteProperty(String propName, byte defaultValue) {
		return Byte.parseByte(properties.getProperty(propName, Byte.toString(defaultValue)).trim());
	}

	/**
	 * Same lookup and trimming as getByteProperty, but parsed over the int range.
	 */
	static int getIntProperty(String propName, int defaultValue) {
		return Integer.parseInt(properties.getProperty(propName, Integer.toString(defaultValue)).trim());
	}
}
