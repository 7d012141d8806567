/*
 * Stand-in for the Oracle database server (see README, "Stand-ins"): the PL/SQL package
 * VNPT_ESB_EDOC_FILES_TAPI (stored knobstick files), as a Java method registered on H2 under
 * schema VNPT_ESB_EDOC_FILES_TAPI.
 */
package dbstub;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class VnptEsbEdocFilesTapi {

	private VnptEsbEdocFilesTapi() {
	}

	/** Saves a file row; the cursor holds (code, file_location): "01" saved, "03" the id is already stored (nothing saved). */
	public static ResultSet ins(Connection c, String id, String fileName, String aliases, Long version, String uploadDate,
			Long length, String contentType, String md5, String fileLocation, String knobstickId, String messageType,
			String sdkVersion, String contentSha256, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIIIIIIIIIIIC");
		}
		Object stored = Call.value(c, "SELECT COUNT(*) FROM VNPT_ESB_EDOC_FILES WHERE id = ?", id);
		if (((Number) stored).intValue() > 0) {
			return Call.result("IIIIIIIIIIIIIC", Call.pair(c, "code", "03", "file_location", fileLocation));
		}
		Call.update(c, "INSERT INTO VNPT_ESB_EDOC_FILES (id, file_name, aliases, version, upload_date, length, content_type, md5,"
				+ " file_location, knobstick_id, message_type, sdk_version, content_sha256)"
				+ " VALUES (?,?,?,?, TO_DATE(?, 'YYYY/MM/DD HH24:MI:SS'), ?,?,?,?,?,?,?,?)", id, fileName, aliases, version,
				uploadDate, length, contentType, md5, fileLocation, knobstickId, messageType, sdkVersion, contentSha256);
		return Call.result("IIIIIIIIIIIIIC", Call.pair(c, "code", "01", "file_location", fileLocation));
	}
}
