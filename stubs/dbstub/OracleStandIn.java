/*
 * Stand-in for the Oracle database server (see README, "Stand-ins"): starts H2 as a TCP server
 * on 127.0.0.1 (Oracle mode is set by the clients' URL), creates database vnptesb with schema
 * VNPTESB from src/main/resources/db/schema.sql on first start, and registers the Java methods
 * of this package as the PL/SQL packages' procedures (CREATE ALIAS <package>.<procedure>).
 * Arguments: port, database folder, schema script. Started by bin/start-db.sh.
 */
package dbstub;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import org.h2.tools.RunScript;
import org.h2.tools.Server;

public final class OracleStandIn {

	private OracleStandIn() {
	}

	/** Each PL/SQL package and the class holding its procedures. */
	private static final Object[][] PACKAGES = { { "RKNOBSTICKS", Rknobsticks.class },
			{ "VNPT_ESB_KNOBSTICK", VnptEsbKnobstick.class }, { "VNPT_ESB_ACTIVITIES_TAPI", VnptEsbActivitiesTapi.class },
			{ "VNPT_ESB_EDOC_FILES_TAPI", VnptEsbEdocFilesTapi.class }, { "VNPT_ESB_HMACS_TAPI", VnptEsbHmacsTapi.class },
			{ "VNPT_ESB_RSAS_TAPI", VnptEsbRsasTapi.class }, { "VNPT_ESB_SKDVERS_TAPI", VnptEsbSkdversTapi.class },
			{ "VNPT_ESB_UNITS_TAPI", VnptEsbUnitsTapi.class }, { "VNPT_ESB_PUNITS_TAPI", VnptEsbPunitsTapi.class },
			{ "VNPT_ESB_CONFIG_TAPI", VnptEsbConfigTapi.class }, { "DANHMUC", Danhmuc.class } };

	public static void main(String[] args) throws Exception {
		String port = args.length > 0 ? args[0] : "9092";
		String dir = new File(args.length > 1 ? args[1] : "run/db").getAbsolutePath();
		String schema = args.length > 2 ? args[2] : "src/main/resources/db/schema.sql";
		Server server = Server.createTcpServer("-tcpPort", port, "-baseDir", dir, "-ifNotExists").start();
		try {
			load(port, schema);
		} catch (Exception e) {
			server.stop();
			throw e;
		}
		System.out.println("Oracle stand-in ready: " + server.getURL() + "/vnptesb");
	}

	/** Creates the schema on first start and (re)registers the procedures. */
	private static void load(String port, String schema) throws Exception {
		Connection c = DriverManager.getConnection("jdbc:h2:tcp://127.0.0.1:" + port + "/vnptesb;MODE=Oracle;NON_KEYWORDS=KEY,VALUE",
				"sa", "");
		Statement st = c.createStatement();
		ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = 'VNPTESB'");
		rs.next();
		if (rs.getInt(1) == 0) {
			st.execute("CREATE SCHEMA VNPTESB");
			st.execute("SET SCHEMA VNPTESB");
			Reader script = new FileReader(schema);
			RunScript.execute(c, script);
			script.close();
		}
		for (Object[] p : PACKAGES) {
			register(st, (String) p[0], (Class<?>) p[1]);
		}
		c.close();
	}

	private static void register(Statement st, String pkg, Class<?> cls) throws Exception {
		st.execute("CREATE SCHEMA IF NOT EXISTS " + pkg);
		Set<String> done = new HashSet<String>();
		for (Method m : cls.getDeclaredMethods()) {
			if (Modifier.isPublic(m.getModifiers()) && Modifier.isStatic(m.getModifiers()) && done.add(m.getName())) {
				st.execute("DROP ALIAS IF EXISTS " + pkg + "." + m.getName());
				st.execute("CREATE ALIAS " + pkg + "." + m.getName() + " FOR '" + cls.getName() + "." + m.getName() + "'");
			}
		}
	}
}
