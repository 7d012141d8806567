/*
 * Stand-in for the Oracle database server (see README, "Stand-ins"): the JDBC driver of the stand-in for the
 * programs, H2's own driver for jdbc:h2: addresses, registered ahead of it (META-INF/services/java.sql.Driver).
 * It answers one thing as Oracle's driver does where H2 can't: a procedure call run with executeUpdate() counts 1
 * row, as Oracle counts a PL/SQL call; H2 runs every CALL as a query and counts 0.
 */
package dbstub;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public final class StandInDriver implements Driver {

	static {
		try {
			org.h2.Driver.unload();
			DriverManager.registerDriver(new StandInDriver());
			org.h2.Driver.load();
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Hands every call on to target; a connection's prepareCall gives a call statement that counts as Oracle. */
	private static Object wrap(final Class<?> type, final Object target) {
		return Proxy.newProxyInstance(StandInDriver.class.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				Object result;
				try {
					result = method.invoke(target, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
				if (method.getName().equals("prepareCall")) {
					return wrap(CallableStatement.class, result);
				}
				return type == CallableStatement.class && method.getName().equals("executeUpdate") && args == null ? 1 : result;
			}
		});
	}

	public Connection connect(String url, Properties info) throws SQLException {
		Connection c = acceptsURL(url) ? org.h2.Driver.load().connect(url, info) : null;
		return c == null ? null : (Connection) wrap(Connection.class, c);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:h2:");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return org.h2.Driver.load().getPropertyInfo(url, info);
	}

	public int getMajorVersion() {
		return org.h2.Driver.load().getMajorVersion();
	}

	public int getMinorVersion() {
		return org.h2.Driver.load().getMinorVersion();
	}

	public boolean jdbcCompliant() {
		return true;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
