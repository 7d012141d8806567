/*
 * Holds database connection and pool settings as public static strings with built-in defaults,
 * which loadProperties overwrites from a properties file. The same loaded Properties object also
 * backs the package-level typed getters. Nothing loads the file automatically, so callers must
 * call loadProperties before reading the fields if they want the file's values.
 */
package com.briveren.esb.dao;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBConfig {
  private static final Log log = LogFactory.getLog( DBConfig.class );

  /**
   * These defaults stay in effect when loadProperties is never called or when the file lacks the
   * matching key.
   */
  public static String db_driver_service  = "oracle.jdbc.driver.OracleDriver";
  public static String db_url_service     = "jdbc:oracle:thin:@//10.12.11.1:1521/esbvpcp";
  public static String db_user_service    = "db_user";
  public static String db_pass_service    = "<db-password>";


  /**
   * Pool sizes, the test flag and the millisecond intervals are all held as text, so any reader
   * must parse them.
   */
  public static String db_max_active      = "500";
  public static String db_min_active      = "50";
  public static String db_initial_size    = "50";
  public static String db_setTestWhileIdle = "true";
  public static String db_setTimeBetweenEvictionRunsMillis = "30000";
  public static String db_setMinEvictableIdleTimeMillis    = "60000";

  /**
   * Shared by loadProperties and both getters. Each load adds to or overwrites this same map, so
   * keys from an earlier load persist.
   */
  private static Properties properties = new Properties();
  
  /**
   * If the file cannot be opened, the IOException is thrown before any field changes and every
   * default stays in place. The path is relative to the working directory. The stream is closed in
   * finally even when parsing fails. Only the driver uses an underscore key; every other setting
   * uses a db. key.
   */
  public static void loadProperties() throws IOException {
    FileInputStream propsFile = new FileInputStream("./conf/dbpool.properties");
    try {
      properties.load(propsFile);
    } finally {
      propsFile.close();
    }
    db_driver_service = properties.getProperty("db_driver_service", db_driver_service);
    db_url_service = properties.getProperty("db.url", db_url_service);
    db_user_service = properties.getProperty("db.user", db_user_service);
    db_pass_service = properties.getProperty("db.pass", db_pass_service);
    db_initial_size = properties.getProperty("db.initialPoolSize", db_initial_size);
    db_min_active   = properties.getProperty("db.minPoolSize", db_min_active);
    db_max_active   = properties.getProperty("db.maxPoolSize", db_max_active);
    
    db_setTestWhileIdle   = properties.getProperty("db.setTestWhileIdle", db_setTestWhileIdle);
    db_setTimeBetweenEvictionRunsMillis  = properties.getProperty("db.setTimeBetweenEvictionRunsMillis", db_setTimeBetweenEvictionRunsMillis);
    db_setMinEvictableIdleTimeMillis  = properties.getProperty("db.setMinEvictableIdleTimeMillis", db_setMinEvictableIdleTimeMillis);
    
    log.info( "DBConfig---------->"+ db_url_service );
    log.info( "DBConfig---------->"+ db_user_service );
    // A fixed mask is logged in place of the password value.
    log.info( "DBConfig---------->"+ "******" );

  }
  /**
   * Same lookup as getIntProperty but parsed as a byte, so a value outside -128..127 throws
   * NumberFormatException.
   */
  static byte getByteProperty(String propName, byte defaultValue) {
      return Byte.parseByte(properties.getProperty(propName, Byte.toString(defaultValue)).trim());
  }

  /**
   * The default is converted to text and used when the key is absent, so getIntProperty("x", 5)
   * with no x gives "5" and then 5. A non-numeric value throws NumberFormatException. Before
   * loadProperties the map is empty, so the default always comes back.
   */
  static int getIntProperty(String propName, int defaultValue) {
      return Integer.parseInt(properties.getProperty(propName, Integer.toString(defaultValue)).trim());
  }

}
