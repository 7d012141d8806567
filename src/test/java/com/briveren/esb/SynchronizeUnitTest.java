/*
 * Runs SynchronizeUnit.synchronizeAll with AgencyServiceImp instances that share one exchange
 * folder under different system ids, one for this center and one for another. The checks cover the
 * local agency being pushed and flagged, the other center's unit and center type being stored, no
 * units of this center being pulled, and a second registration replacing the stored name and
 * raising the version to 2.
 */
package com.briveren.esb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vpcp.services.AgencyServiceImp;
import com.vpcp.services.VnptProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The unit registry sync (SynchronizeUnit) against the database stand-in and the central exchange
 * stand-in: local agencies are pushed once, other centers' units are pulled, updated by version,
 * and their centers added as POLL_CENTER.
 */
public class SynchronizeUnitTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void reset() {
		// Runs after each test to clear the static service and the system code, so later tests
		// start from the same state.
		SynchronizeUnit.agencyService = null;
		System.clearProperty("ESB.SYSTEM.CODE");
	}

	/**
	 * Every VnptProperties made here points at the same exchange folder, so services with
	 * different system ids can see each other's registrations.
	 */
	private VnptProperties exchange(String systemId) throws IOException {
		File f = tmp.newFile();
		try (FileWriter w = new FileWriter(f)) {
			w.write("exchange.dir=" + new File(tmp.getRoot(), "exchange").getPath().replace('\\', '/') + "\n");
			w.write("exchange.systemid=" + systemId + "\n");
		}
		return new VnptProperties(f.getPath());
	}

	@Test
	public void pushesAgenciesAndPullsUnitsOfOtherCenters() throws Exception {
		String own = JobDb.unique("C"), other = JobDb.unique("O"), agency = JobDb.unique("A"), unit = JobDb.unique("U");
		System.setProperty("ESB.SYSTEM.CODE", own);
		JobDb.exec("insert into vnpt_esb_agencies(id, code, name, mail) values(?,?,?,?)", agency, agency, "Agency", "a@mailhost.example");
		AgencyServiceImp otherCenter = new AgencyServiceImp(exchange(other));
		// The unit is registered under the other center's id, so it is the unit the sync is
		// expected to pull.
		otherCenter.registerAgency("{}", "{\"code\":\"" + unit + "\",\"name\":\"Unit\",\"mail\":\"u@mailhost.example\"}");
		SynchronizeUnit.agencyService = new AgencyServiceImp(exchange(own));

		SynchronizeUnit.synchronizeAll(own);

		// Pushing the agency leaves units/<code>.json in the exchange folder and sets its
		// sync_request to 1.
		assertTrue(new File(tmp.getRoot(), "exchange/units/" + agency + ".json").exists());
		assertEquals("1", JobDb.first("select sync_request from vnpt_esb_agencies where code=?", agency));
		assertEquals("Unit", JobDb.first("select name from vnpt_esb_units where code=? and center_code=?", unit, other));
		assertEquals("POLL_CENTER", JobDb.first("select type from vnpt_esb_centers where code=?", other));
		// A count of 0 for this center's own code shows that pulling skips units of this center.
		assertEquals("0", JobDb.first("select count(*) from vnpt_esb_units where center_code=?", own));

		// a newer version at the exchange replaces the local row
		otherCenter.registerAgency("{}", "{\"code\":\"" + unit + "\",\"name\":\"Renamed\",\"mail\":\"u@mailhost.example\"}");
		// The unit was registered a second time under the same code, and after this sync the row
		// holds the new name and version 2.
		SynchronizeUnit.synchronizeAll(own);
		assertEquals("Renamed", JobDb.first("select name from vnpt_esb_units where code=? and center_code=?", unit, other));
		assertEquals("2", JobDb.first("select version from vnpt_esb_units where code=? and center_code=?", unit, other));
	}
}
