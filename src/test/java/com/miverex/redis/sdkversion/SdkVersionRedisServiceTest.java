/*
 * Saves an SDK version for client `t-cl` and slot type `edoc` by posting a SOAP envelope to the
 * save endpoint, then posts the same envelope to the get endpoint. It expects version 2.1 in the
 * reply.
 */
package com.miverex.redis.sdkversion;

import static org.junit.Assert.assertTrue;

import com.miverex.redis.EsbHost;

import org.junit.Test;

public class SdkVersionRedisServiceTest {

	@Test
	public void versionSavedByTheRestServiceIsReadBack() throws Exception {
		EsbHost.start();
		// The `%s` slot takes the Version element on save and nothing on get, so both requests
		// name the same client and slot type.
		String env = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:n=\"urn:x\"><s:Body><n:Sdk>"
				+ "<n:ClientId>t-cl</n:ClientId><n:SlotType>edoc</n:SlotType>%s</n:Sdk></s:Body></s:Envelope>";
		assertTrue(EsbHost.post("vnptEsbSdkIntHandleSave", "text/xml", String.format(env, "<n:Version>2.1</n:Version>"))
				.contains("<ngspSpec:ReturnCode>0<"));
		assertTrue(EsbHost.post("vnptEsbSdkIntHandleGet", "text/xml", String.format(env, ""))
				.contains("<ngspSpec:Sdk><ngspSpec:Version>2.1</ngspSpec:Version></ngspSpec:Sdk>"));
	}
}
