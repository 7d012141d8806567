/*
 * Declares two JAX-RS endpoints under the root path, one to send and one to deliver. Each takes
 * the raw servlet request, so the implementation reads every input as a request parameter.
 */
package com.briveren.esb.service.knobstick;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/")
public interface KnobstickRestService {

	@Path("/sendKnobstick2803")
	@POST
	@GET
	@Consumes({ MediaType.TEXT_XML, MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON, MediaType.TEXT_XML })
	public Response sendKnobstick2803(@Context HttpServletRequest request);

	@Path("/deliverKnobstick2803")
	@POST
	@GET
	@Consumes({ MediaType.TEXT_XML, MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON, MediaType.TEXT_XML })
	public Response deliverKnobstick2803(@Context HttpServletRequest request);

}
