/*
 * Builds one shared c3p0 connection pool from ./conf/dbpool.properties, resolved against the
 * working directory, and hands out its connections. The static initializer tries the build when
 * the class loads. If that fails with an I/O or property-veto error, the field stays null and
 * getConnection repeats the same build under a class lock on its first call. Both paths apply
 * identical settings, so a change to one must be copied to the other. getDataSource returns the
 * field as it is, which is null until a build succeeds.
 */
package com.briveren.esb.db;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

public class OraConnection
{
  /**
   * These are the property keys looked up in the file; getProperty returns null for any key the
   * file lacks.
   */
  private static final String DB_USERNAME = "db.user";
  private static final String DB_PASSWORD = "db.pass";
  private static final String DB_URL = "db.url";
  private static final String DB_MIN_IDLE = "db.min_idle";
  private static final String DB_MIN_ACTIVE = "db.min_active";
  private static final String DB_MAX_ACTIVE = "db.max_active";
  private static final String DB_DRIVER_CLASS = "db.driver.class.name";
  private static Properties properties = null;
  /**
   * The field is volatile so that a pool published inside the lock is seen fully configured by
   * threads taking the unlocked fast path.
   */
  private static volatile ComboPooledDataSource dataSource;

  static
  {
    try
    {
      properties = new Properties();
      try (FileInputStream in = new FileInputStream("./conf/dbpool.properties"))
      {
        properties.load(in);
      }

      // This local variable shadows the field, and the field is assigned only after every setting
      // has been applied.
      ComboPooledDataSource dataSource = new ComboPooledDataSource();
      dataSource.setDriverClass(properties.getProperty(DB_DRIVER_CLASS));

      dataSource.setJdbcUrl(properties.getProperty(DB_URL));
      dataSource.setUser(properties.getProperty(DB_USERNAME));
      dataSource.setPassword(properties.getProperty(DB_PASSWORD));

      // the settings below are optional -- c3p0 can work with defaults
      dataSource.setMinPoolSize(Integer.parseInt(properties
          .getProperty(DB_MIN_IDLE)));
      // Integer.parseInt throws NumberFormatException when either pool-size key is missing or not
      // a number, and neither catch covers that exception.
      dataSource.setMaxPoolSize(Integer.parseInt(properties
          .getProperty(DB_MAX_ACTIVE)));
      // The pool grows one connection at a time, tests idle connections every 300 seconds with the
      // configured query, and closes connections above the minimum after 240 idle seconds.
      dataSource.setAcquireIncrement(1);
      dataSource.setIdleConnectionTestPeriod(300);
      dataSource
          .setPreferredTestQuery(properties.getProperty("db.PreferredTestQuery"));
      dataSource.setMaxIdleTimeExcessConnections(240);
      dataSource.setMaxAdministrativeTaskTime(30);
      dataSource.setNumHelperThreads(1);
      OraConnection.dataSource = dataSource;
    }
    catch (IOException | PropertyVetoException e)
    {
      // A failure here leaves the field null, so getConnection retries the build later.
      e.printStackTrace();
    }

  }

  public static DataSource getDataSource()
  {
    return dataSource;
  }

  public static Connection getConnection() throws SQLException
  {
    if (dataSource != null)
    {
      return dataSource.getConnection();
    }

    synchronized (OraConnection.class)
    {
    // The field is checked again because another thread may have built the pool while this one
    // waited for the lock.
    if (dataSource != null)
    {
      return dataSource.getConnection();
    }

    try
    {
      properties = new Properties();
      try (FileInputStream in = new FileInputStream("./conf/dbpool.properties"))
      {
        properties.load(in);
      }

      ComboPooledDataSource dataSource = new ComboPooledDataSource();
      dataSource.setDriverClass(properties.getProperty(DB_DRIVER_CLASS));

      dataSource.setJdbcUrl(properties.getProperty(DB_URL));

      dataSource.setUser(properties.getProperty(DB_USERNAME));
      dataSource.setPassword(properties.getProperty(DB_PASSWORD));

      // the settings below are optional -- c3p0 can work with defaults
      dataSource.setMinPoolSize(Integer.parseInt(properties
          .getProperty(DB_MIN_IDLE)));
      dataSource.setMaxPoolSize(Integer.parseInt(properties
          .getProperty(DB_MAX_ACTIVE)));
      dataSource.setAcquireIncrement(1);
      dataSource.setIdleConnectionTestPeriod(300);
      dataSource
          .setPreferredTestQuery(properties.getProperty("db.PreferredTestQuery"));
      dataSource.setMaxIdleTimeExcessConnections(240);
      dataSource.setMaxAdministrativeTaskTime(30);
      dataSource.setNumHelperThreads(1);
      OraConnection.dataSource = dataSource;
      return dataSource.getConnection();
    }
    catch (IOException | PropertyVetoException e)
    {
      e.printStackTrace();
    }
    }
    // This is reached only when the retried build failed, so callers get null rather than an
    // exception.
    return null;
  }
}
