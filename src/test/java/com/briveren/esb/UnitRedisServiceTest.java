/*
 * Registers one agency at a temporary exchange, lists all agencies, saves each one into
 * UnitRedisService and sorts them into the center root and the agency. The checks cover the parent
 * link, lookup by id, the children listing and deleting the root clearing its child as well.
 */
package com.briveren.esb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vpcp.services.AgencyServiceImp;
import com.vpcp.services.VnptProperties;
import com.vpcp.services.model.Agency;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The unit cache in Redis (UnitRedisService) filled with the exchange's agency list: each unit is
 * found by id and under its parent, and deleting the parent removes its children.
 */
public class UnitRedisServiceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void cachesTheExchangeUnitsUnderTheirParents() throws Exception {
		String center = JobDb.unique("C"), code = JobDb.unique("A");
		File props = tmp.newFile();
		try (FileWriter w = new FileWriter(props)) {
			w.write("exchange.dir=" + tmp.getRoot().getPath().replace('\\', '/') + "/exchange\nexchange.systemid=" + center + "\n");
		}
		AgencyServiceImp exchange = new AgencyServiceImp(new VnptProperties(props.getPath()));
		// After this registration the list holds the center itself and this agency. The loop keeps
		// the entry whose code equals center as root and the other one as agency.
		exchange.registerAgency("{}", "{\"code\":\"" + code + "\",\"name\":\"Agency\"}");
		UnitRedisService service = new UnitRedisService();
		Agency root = null, agency = null;
		// handleSave is called for every listed agency before anything is read back.
		for (Agency a : exchange.getAgenciesListQD20("{\"level\":\"\"}").getAgencies()) {
			service.handleSave(a);
			if (a.getCode().equals(center))
				root = a;
			else
				agency = a;
		}

		assertEquals(root.getId(), agency.getPid());
		assertTrue(service.handleGet(agency.getId()).contains(code));
		assertTrue(service.handleGetChildren(root.getId()).contains(code));
		service.handleDelete(root.getId());
		// Deleting only the root also clears the child, and an absent entry is read back as an
		// empty string.
		assertEquals("", service.handleGet(agency.getId()));
		assertEquals("", service.handleGet(root.getId()));
	}
}
