/*
 * Saves slot type `t-slot` through `call`, then asks the HTTP exists endpoint about it with a SOAP
 * envelope. It expects true, and after `HANDLE_DELETE` it expects false.
 */
package com.miverex.redis.slottype;

import static com.miverex.redis.EsbHost.call;
import static org.junit.Assert.assertTrue;

import com.miverex.redis.EsbHost;

import org.junit.Test;

public class SlotTypeRedisServiceTest {

	@Test
	public void savedTypeExistsUntilDeleted() throws Exception {
		EsbHost.start();
		call("SlotTypeRedisService", "HANDLE_SAVE", "nameParam", "t-slot");
		// The same envelope serves both exists checks, so only the delete between them changes the
		// answer.
		String env = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:n=\"urn:x\"><s:Body>"
				+ "<n:SlotType><n:Name>t-slot</n:Name></n:SlotType></s:Body></s:Envelope>";
		assertTrue(EsbHost.post("vnptEsbSlotTypeIntHandleExists", "text/xml", env).contains("<ngspSpec:ExistStatus>true<"));
		call("SlotTypeRedisService", "HANDLE_DELETE", "nameParam", "t-slot");
		assertTrue(EsbHost.post("vnptEsbSlotTypeIntHandleExists", "text/xml", env).contains("<ngspSpec:ExistStatus>false<"));
	}
}
