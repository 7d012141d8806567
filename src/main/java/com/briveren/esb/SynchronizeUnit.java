/*
 * Registers local agencies with a remote agency service, then pulls the remote unit list back into
 * the local database. The first pass reads every local agency not yet requested and not this
 * system's own code, resolves its parent code, calls registerAgency and sets sync_request to 1.
 * The second pass fetches the unit list with getSynchronizeUnit, then inserts units missing
 * locally or updates those whose remote version is newer. A last pass adds a center row for each
 * root entry with no parent that has no center row yet. The static agencyService is built once and
 * shared by later calls.
 */
package com.briveren.esb;

import com.briveren.esb.job.db.DBUtils;
import com.briveren.esb.job.db.OraConnection;
import com.vpcp.services.AgencyServiceImp;
import com.vpcp.services.FileConfig;
import com.vpcp.services.VnptProperties;
import com.vpcp.services.model.GetSynchronizeUnit;
import com.vpcp.services.model.RegisterAgencyResult;
import com.vpcp.services.model.UnitSynchronize;
import com.miverex.knobstick.model.Unit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SynchronizeUnit {

	private static final Log log = LogFactory.getLog(SynchronizeUnit.class);
	/**
	 * Built in synchronizeAll only while null, so a service assigned here beforehand is used as
	 * is.
	 */
	public static AgencyServiceImp agencyService = null;

	public static void main(String[] args) throws Exception {

		// Keeps an ESB.SYSTEM.CODE given on the command line and sets the default otherwise, so
		// the property is always set when synchronizeAll reads it.
		System.setProperty("ESB.SYSTEM.CODE", System.getProperty("ESB.SYSTEM.CODE", "02.48.W00"));

		synchronizeAll(System.getProperty("ESB.SYSTEM.CODE"));

	}

	/**
	 * centerCode is only logged; every filter below compares against the ESB.SYSTEM.CODE property
	 * instead.
	 */
	public static void synchronizeAll(String centerCode) throws Exception {

		if (agencyService == null) {
			FileConfig.setFileConfig("./resources/collaboration.properties");// collaboration.properties
			VnptProperties vnptProperties = new VnptProperties(FileConfig.getCollaborationPF());
			agencyService = new AgencyServiceImp(vnptProperties);
		}

		DBUtils dBUtils = new DBUtils();
		Connection con = null;
		Statement stmt = null;
		// Overwritten for each agency read, so getSynchronizeUnit later receives the last agency's
		// code, or "{}" when the query returned no rows.
		String json = "{}";
		try {
			con = OraConnection.getConnection();
			stmt = con.createStatement();
			try {
				log.info("$$$$$$$$$$$$$$$$$ synchronizeAll " + centerCode + "       " + System.getProperty("ESB.SYSTEM.CODE"));
				// Both statements are reused for every row: the first maps a parent id to its
				// code, the second marks an agency as requested.
				PreparedStatement stmt_int = con.prepareStatement("select code from vnpt_esb_agencies where id=? ");
				PreparedStatement stmt_update = con.prepareStatement("update vnpt_esb_agencies set sync_request =1 where code=?");
				// Rows marked with sync_request 1 further down are left out of later runs.
				String sqllist = "Select id,pid,code,name,mail from vnpt_esb_agencies where code!='" + System.getProperty("ESB.SYSTEM.CODE") + "' and (sync_request=0 or sync_request is null)";
				ResultSet resultlist = stmt.executeQuery(sqllist);
				log.info("___sql: " + sqllist);
				while (resultlist.next()) {
					try {
						String code = resultlist.getString("code"), name = resultlist.getString("name"), id = resultlist.getString("id"), pid = resultlist.getString("pid"),
								mail = resultlist.getString("mail");
						System.out.println("code " + code);
						stmt_int.setString(1, String.valueOf(pid));
						ResultSet rs = stmt_int.executeQuery();
						// Stays empty when no row has that id; a null pid is sent as the text
						// "null" by String.valueOf.
						String pcode = "";
						if (rs.next()) {
							pcode = rs.getString("code");
						}
						rs.close();

						// The id field is always sent empty; only name and mail are escaped, and a
						// null name or mail becomes the text null inside the quotes.
						String dataPost = "{" + "\"id\":\"" + "\"," + "\"pcode\":\"" + pcode + "\"," + "\"code\":\"" + code + "\"," + "\"name\":\"" + jsonEscape(name) + "\"," + "\"mail\":\""
								+ jsonEscape(mail) + "\"," + "\"mobile\":\"\"," + "\"fax\":\"\"" + "}";
						json = "{\"AgencyCode\":\"" + code + "\"}";
						System.out.print(dataPost);

						RegisterAgencyResult registerAgencyResult = agencyService.registerAgency(json, dataPost);
						if (registerAgencyResult != null) {
							log.info("status register " + code + ":" + registerAgencyResult.getStatus());
						}
						// The row is marked even when the result is null; only an exception thrown
						// earlier in the row leaves it unmarked for the next run.
						stmt_update.setString(1, String.valueOf(code));
						stmt_update.execute();
					} catch (Exception e) {
						log.error(e.getMessage());
					}
				}
				resultlist.close();
				stmt_int.close();
				stmt_update.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The first connection is closed here; the center pass further down opens a new
				// one.
				try {
					if (con != null) {
						con.close();
					}
				} catch (Exception e) {
				}
			}

			log.info("___before getSynchronizeUnit");
			GetSynchronizeUnit getAgenciesResult = agencyService.getSynchronizeUnit(json);
			if (getAgenciesResult != null) {
				log.info("___end getSynchronizeUnit " + getAgenciesResult.getStatus()+"   ;  "+getAgenciesResult.getErrorDesc());
				System.out.println("___end getSynchronizeUnit " + getAgenciesResult.getStatus()+"   ;  "+getAgenciesResult.getErrorDesc());
				List<UnitSynchronize> agencyList = new ArrayList<UnitSynchronize>();
				if (getAgenciesResult.getUnitSynchronize() == null) {
					log.error("Khong list danh sach don vi khong thay doi");
					// A missing list ends the method, so the center pass is skipped too.
					return;
				}
				agencyList.addAll(getAgenciesResult.getUnitSynchronize());

				log.info("____ json to agencyList size:" + agencyList.size());

				for (UnitSynchronize agencyCheck : agencyList) {
					try {
						// Units of this system's own center are never inserted or updated here.
						if (agencyCheck.getCenterCode().equals(System.getProperty("ESB.SYSTEM.CODE"))) {
							continue;
						}
						// tim xem trong db ban tin don vi co ton tai hay khong?
						Unit unitCheck = dBUtils.findByCodeAndCenterCode(agencyCheck.getCode(),agencyCheck.getCenterCode());
						// A unit unknown for this code and center pair gets updateCode then
						// insertUnit, with no version check.
						if (unitCheck == null) {
							dBUtils.updateCode(agencyCheck.getCode());
							if (dBUtils.insertUnit(agencyCheck)) {
								log.info("add ok for " + agencyCheck.toString());
							}
							continue;
						}

						// du lieu khac nhau thi update
						boolean needUpdate = false;
						try {
							// Updates only when the remote version is strictly greater: remote 3
							// against stored "2" updates; stored "abc" or null throws, leaving
							// needUpdate false.
							if (agencyCheck.getVersion() > Integer.parseInt(unitCheck.getVersion())) {
								needUpdate = true;
							}
						} catch (Exception ex) {
							needUpdate = false;
						}
						if (needUpdate) {
							log.info("Update Unit " + agencyCheck.getCode() + "|" + agencyCheck.getCenterCode() + "|" + agencyCheck.getVersion());
							dBUtils.updateUnit(unitCheck.getId(), agencyCheck);
						}

					} catch (Exception esb) {
						log.error(esb.getMessage());
					}
				}
			} else {
				log.error("___ get list form vpcp null ");
				return;
			}

			try {
				con = OraConnection.getConnection();

				log.info("#### SYNC CENTER");
				String sql_create_center = "";
				// Walks the whole remote list again, including the own-center entries skipped
				// above.
				for (UnitSynchronize agencyCheck : getAgenciesResult.getUnitSynchronize()) {
					try {
						// Only entries whose pid is null, empty, "null" or "0" count as centers;
						// any other pid is skipped.
						if ((agencyCheck.getPid() != null) && (!agencyCheck.getPid().equals("") && !agencyCheck.getPid().equals("null") && !agencyCheck.getPid().equals("0"))) {
							continue;
						}
						sql_create_center = "select count(*) from vnpt_esb_centers where code=?";
						PreparedStatement countStmt = con.prepareStatement(sql_create_center);
						// Assigned so the finally block closes this iteration's count statement.
						stmt = countStmt;
						countStmt.setString(1, String.valueOf(agencyCheck.getCode()));
						ResultSet rs = countStmt.executeQuery();

						if (rs.next()) {
							// Inserts when no center row has this code and the code is not this
							// system's own, with comm_via_mail 'false' and type POLL_CENTER.
							if (rs.getInt(1) <= 0 && !agencyCheck.getCode().equals(System.getProperty("ESB.SYSTEM.CODE"))) {
								// will create center record
								log.info(" Insert center code:" + agencyCheck.getCode() + ",    " + agencyCheck.getName());
								sql_create_center = "insert into vnpt_esb_centers(id,name, code, comm_via_mail,type) values(?,?,?,'false','POLL_CENTER')";
								PreparedStatement insertStmt = con.prepareStatement(sql_create_center);
								insertStmt.setString(1, String.valueOf(agencyCheck.getId()));
								insertStmt.setString(2, String.valueOf(agencyCheck.getName()));
								insertStmt.setString(3, String.valueOf(agencyCheck.getCode()));
								insertStmt.execute();
								insertStmt.close();
							}
						}
						rs.close();
					} catch (Exception e) {
						// Holds whichever query was prepared last, so the log shows the count or
						// insert text that failed.
						log.error("___ERROR sql:" + sql_create_center);
						e.printStackTrace();
					} finally {
						try {
							if (stmt != null) {
								stmt.close();
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (SQLException e) {
				log.error(e.getMessage());
				e.printStackTrace();
			} finally {
				try {
					if (stmt != null) {
						stmt.close();
					}
					if (con != null) {
						con.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			log.error(ex.getMessage());
		}
	}

	private static String jsonEscape(String s) {
		// Backslashes are doubled before quotes are escaped, so the added backslashes are not
		// doubled again: a"b\ becomes a\"b\\. Null is returned as null.
		return s == null ? null : s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

}
