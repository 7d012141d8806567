/*
 * Exercises the agency registry through the AgencyClassMediator proxy and two SOAP proxies, all
 * sharing one fixture. The class setup removes each test id's :a and :c hashes and its membership
 * in mercury:as:0:c. It then saves two roots with parent "0", r1 and r2, each with one child. Only
 * r1 is saved with account t-acc, which the find-by-account check relies on. Tests read the tree,
 * update status and address, and delete a separate d1/d2 subtree, so the shared four agencies stay
 * intact.
 */
package com.miverex.redis.agency;

import static com.miverex.redis.EsbHost.call;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miverex.redis.EsbHost;

import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/** The agency registry through its proxies, against the local Redis. */
public class AgencyClassMediatorTest {
	private static final String P = "AgencyClassMediator";

	@BeforeClass
	public static void host() throws Exception {
		EsbHost.start();
		try (Jedis j = EsbHost.redis()) {
			// Removing both keys and the root-set entry for every id keeps leftovers from an
			// earlier run out of the tree and the existence checks.
			for (String id : new String[] { "r1", "c1", "r2", "c2", "d1", "d2" }) {
				j.del("mercury:as:" + id + ":a", "mercury:as:" + id + ":c");
				j.srem("mercury:as:0:c", id);
			}
			// The account that r1 is saved with.
			j.hset("horae:accounts:t-acc:acc", "username", "u1");
			j.hset("horae:accounts:t-acc:acc", "name", "User One");
		}
		save("r1", "0", "t-acc", "Root A", "RA");
		save("c1", "r1", "0", "Child A", "CA");
		save("r2", "0", "0", "Root B", "RB");
		save("c2", "r2", "0", "Child B", "CB");
	}

	private static String save(String id, String pid, String aid, String name, String code) throws Exception {
		return call(P, "HANDLE_SAVE", "idParam", id, "pidParam", pid, "accountIdParam", aid, "nameParam", name,
				"codeParam", code, "oldCodeParam", code + "0", "mailParam", id + "@x", "versionParam", "1",
				"showInReportParam", "true", "showInStatisticParam", "true", "communicateViaEmailParam", "false");
	}

	@Test
	public void savedAgencyIsFoundByTheRestServicesSoapCalls() throws Exception {
		String full = EsbHost.post("vnptEsbAgencyIntHandleGetFull", "text/xml", soap("<n:Agency><n:Id>c1</n:Id></n:Agency>"));
		assertTrue(full, full.contains("<ngspSpec:FullAgency><ngspSpec:Id>c1</ngspSpec:Id><ngspSpec:Name>Child A</ngspSpec:Name>"));
		assertTrue(full, full.contains("<ngspSpec:Parent><ngspSpec:Id>r1</ngspSpec:Id><ngspSpec:Name>Root A</ngspSpec:Name></ngspSpec:Parent>"));
		String byAccount = EsbHost.post("vnptEsbAgencyIntHandleFindBy", "text/xml",
				soap("<n:Agency><n:Type>account</n:Type><n:Term>t-acc</n:Term></n:Agency>"));
		assertTrue(byAccount, byAccount.contains("<ngspSpec:AgencyAccount>r1</ngspSpec:AgencyAccount>"));
		// CB is c2's code, saved in the class setup.
		assertTrue(call(P, "HANDLE_CODE_EXISTS", "codeParam", "CB").contains("<ngspSpec:ExistStatus>true<"));
	}

	@Test
	public void treeHoldsTheChildrenOfEveryRootAndTheStoredAddressType() throws Exception {
		// Stores address type STATIC for c1; the tree must echo it, and it makes IS_DYNAMIC_IP
		// answer false.
		call(P, "HANDLE_UPDATE_AGENCY_ADDRESS", "idParam", "c1", "typeParam", "STATIC", "addressParam", "10.0.0.1");
		try (Jedis j = EsbHost.redis()) {
			// A last-access time for r2 in day/month/year form; the tree shows it as a Date's
			// toString, which the regex matches up to the seconds, leaving the zone and year free.
			j.hset("horae:clients:r2:access", "l_date", "02/03/2024 10:11:12");
		}
		String tree = call(P, "HANDLE_BUILD_TREE");
		assertTrue(tree, tree.contains("<ngspSpec:Id>c1</ngspSpec:Id>") && tree.contains("<ngspSpec:Id>c2</ngspSpec:Id>"));
		// The lazy .*? keeps each match near the Id it follows, but a later Type or LastedDate
		// element can still satisfy it.
		assertTrue(tree, tree.matches(".*<ngspSpec:Id>c1</ngspSpec:Id>.*?<ngspSpec:Type>STATIC</ngspSpec:Type>.*"));
		assertTrue(tree, tree.matches(".*<ngspSpec:Id>r2</ngspSpec:Id>.*?<ngspSpec:LastedDate>Sat Mar 02 10:11:12 .*"));
		assertTrue(call(P, "IS_DYNAMIC_IP", "idParam", "c1").contains("<ngspSpec:IsDynamicIP>false<"));
	}

	@Test
	public void deleteRemovesTheAgencyAndItsSubtree() throws Exception {
		// A separate root d1 with child d2, so deleting it leaves r1/c1 and r2/c2 for the other
		// tests.
		save("d1", "0", "0", "Gone", "GD");
		save("d2", "d1", "0", "Gone child", "GD2");
		// Deleting d1 must also remove its child d2's hash and d1's entry in the root set, and it
		// must free the derived old code GD0.
		assertTrue(call(P, "HANDLE_DELETE", "idParam", "d1").contains("<ngspSpec:ReturnCode>0<"));
		try (Jedis j = EsbHost.redis()) {
			assertFalse(j.exists("mercury:as:d2:a"));
			assertFalse(j.sismember("mercury:as:0:c", "d1"));
		}
		assertTrue(call(P, "HANDLE_EXISTS", "idParam", "d2").contains("<ngspSpec:ExistStatus>false<"));
		assertTrue(call(P, "HANDLE_CODE_EXISTS", "codeParam", "GD0").contains("<ngspSpec:ExistStatus>false<"));
	}

	@Test
	public void statusUpdateIsReadBack() throws Exception {
		// Marks r2 online with an address, then reads the flag back.
		call(P, "HANDLE_UPDATE_AGENCY_STATUS", "idParam", "r2", "onlineParam", "true", "addressParam", "10.0.0.2");
		assertTrue(call(P, "IS_ONLINE", "idParam", "r2").contains("<ngspSpec:IsOnline>true<"));
	}

	@Test
	public void noMethodAnswersWithoutRunningTheMediator() throws Exception {
		// An empty method gets an empty ReturnCode element.
		assertTrue(call(P, "").contains("<ngspSpec:ReturnCode/>"));
	}

	/**
	 * Wraps a body in a SOAP 1.1 envelope, with the prefix n bound to a placeholder namespace.
	 */
	static String soap(String body) {
		return "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:n=\"urn:x\"><s:Body>" + body
				+ "</s:Body></s:Envelope>";
	}
}
