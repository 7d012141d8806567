/*
 * Declares the JAX-RS resource contract for a set of XML and JSON web endpoints rooted at the
 * application path. Every method takes the raw HttpServletRequest through @Context and returns a
 * Response, so JAX-RS binds no request body to a parameter and each implementation must read and
 * parse the body itself. A method's @Consumes list limits which request Content-Type values it
 * matches, and its @Produces list limits which Accept values it can answer.
 */
package org.briveren.haroe;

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
public interface HaroeRestService {
	@POST @GET @Path("/session_token") @Consumes(MediaType.TEXT_XML) @Produces(MediaType.APPLICATION_JSON)
    Response session_token(@Context HttpServletRequest request);
	
	@POST @GET @Path("/session_token_xml") @Consumes(MediaType.TEXT_XML) @Produces(MediaType.APPLICATION_XML)
    Response session_token_xml(@Context HttpServletRequest request);
	
	@POST @GET @Path("/get_full_unit") @Consumes(MediaType.TEXT_XML) @Produces(MediaType.APPLICATION_XML)
    Response get_full_unit(@Context HttpServletRequest request);
	
	@POST @GET @Path("/register") @Consumes(MediaType.TEXT_XML) @Produces(MediaType.APPLICATION_XML)
    Response register(@Context HttpServletRequest request);
	
	@POST @GET @Path("/request_slot_by_center") @Consumes(MediaType.TEXT_XML)@Produces(MediaType.APPLICATION_XML)
    Response request_slot_by_center(@Context HttpServletRequest request);
	
	@POST @GET @Path("/send_knobstick") @Produces({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON,MediaType.TEXT_XML})
    Response send_knobstick(@Context HttpServletRequest request);
	
	@POST @GET @Path("/receive_knobsticks_by_center") @Consumes({MediaType.TEXT_XML,MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML})
	@Produces ({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON,MediaType.TEXT_XML})
    Response receive_knobsticks_by_center(@Context HttpServletRequest request);
	
	/**
	 * Unlike the by_center variant above, this path is bound to POST only.
	 */
	@POST @Path("/receive_knobsticks") @Consumes({MediaType.TEXT_XML,MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML})
	@Produces ({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON,MediaType.TEXT_XML})
    Response receive_knobsticks(@Context HttpServletRequest request);
	
	/**
	 * Adds the custom media type application/edxml to both lists, next to the standard XML and
	 * JSON types.
	 */
	@POST @GET @Path("/get_knobstick")  @Consumes({MediaType.TEXT_XML,MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML,"application/edxml"})
	@Produces ({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON,MediaType.TEXT_XML,"application/edxml"})
    Response get_knobstick(@Context HttpServletRequest request);
	
	//EDocument function
	@POST @GET @Path("/getEdoc")  @Consumes({MediaType.TEXT_XML,"text/json",MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML,"application/edxml"})
	@Produces ("text/json")
    Response getEdoc(@Context HttpServletRequest request);
	
	@POST @GET @Path("/sendEdoc")  
	@Produces ("text/json")
    Response sendEdoc(@Context HttpServletRequest request);
	
	@POST @GET @Path("/registerAgency")  @Consumes({MediaType.TEXT_XML,"text/json",MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML,"application/edxml"})
	@Produces ("text/json")
    Response registerAgency(@Context HttpServletRequest request);
	
	@POST @GET @Path("/deleteAgency")  @Consumes({MediaType.TEXT_XML,"text/json",MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML,"application/edxml"})
	@Produces ("text/json")
    Response deleteAgency(@Context HttpServletRequest request);
	
	@POST @GET @Path("/updateStatus")  @Consumes({MediaType.TEXT_XML,"text/json",MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML,"application/edxml"})
	@Produces ("text/json")
    Response updateStatus(@Context HttpServletRequest request);
	
	@POST @GET @Path("/getSentEdocList")  @Consumes({MediaType.TEXT_XML,"text/json",MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML,"application/edxml"})
	@Produces ("text/json")
    Response getSentEdocList(@Context HttpServletRequest request);
	
	@POST @GET @Path("/status") @Consumes({MediaType.TEXT_XML,MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML})
	@Produces ({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON,MediaType.TEXT_XML})
    Response status(@Context HttpServletRequest request);
	
	@POST @GET @Path("/update_knobstick_status") @Consumes(MediaType.TEXT_XML)@Produces(MediaType.APPLICATION_XML)
    Response update_knobstick_status(@Context HttpServletRequest request);
	
	@POST @GET @Path("/deliver_knobstick_by_center") @Consumes(MediaType.TEXT_XML)@Produces(MediaType.APPLICATION_XML)
    Response deliver_knobstick_by_center(@Context HttpServletRequest request);
	
	/**
	 * POST only; JSON and both XML body types are accepted.
	 */
	@POST @Path("/unsubscribe")  
	@Consumes({ MediaType.TEXT_XML,MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML})
	@Produces ({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON,MediaType.TEXT_XML})
    Response unsubscribe(@Context HttpServletRequest request);
	
	/**
	 * Accepts XML or JSON input but can only answer in application/xml, so a client whose Accept
	 * header excludes XML gets 406 Not Acceptable.
	 */
	@POST @Path("/get_agency") @Consumes({MediaType.TEXT_XML, MediaType.APPLICATION_JSON}) @Produces(MediaType.APPLICATION_XML)
    Response get_agency(@Context HttpServletRequest request);
	
	@POST @Path("/list_agency") @Consumes({MediaType.TEXT_XML,MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML}) @Produces({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON,MediaType.TEXT_XML})
    Response list_agency(@Context HttpServletRequest request);

	/**
	 * The URL uses a hyphen (/list-units) while the Java name is camel case; clients must call the
	 * path string, not the method name.
	 */
	@POST @Path("/list-units")  @Consumes({MediaType.TEXT_XML,MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML})
	@Produces ({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON,MediaType.TEXT_XML})
    Response listUnits(@Context HttpServletRequest request);
	
	@POST @GET @Path("/list-route-path") @Consumes({MediaType.TEXT_XML,MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML})
	@Produces ({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON,MediaType.TEXT_XML})
    Response getListRoutePath(@Context HttpServletRequest request);
	
	/**
	 * Exposed at /get-version even though the method name mentions a route path.
	 */
	@POST @GET @Path("/get-version") @Consumes({MediaType.TEXT_XML,MediaType.APPLICATION_JSON,MediaType.APPLICATION_XML})
	@Produces ({MediaType.APPLICATION_XML,MediaType.APPLICATION_JSON,MediaType.TEXT_XML})
    Response getVersionRoutePath(@Context HttpServletRequest request);
	// end function
	
	@POST @Path("/request_slot") @Consumes(MediaType.TEXT_XML)@Produces(MediaType.APPLICATION_XML)
    Response request_slot(@Context HttpServletRequest request);
	
	
	
	/**
	 * Takes text/xml and answers in XML, like the other delivery and slot endpoints in this
	 * interface.
	 */
	@POST @GET @Path("/deliver_knobstick") @Consumes(MediaType.TEXT_XML)@Produces(MediaType.APPLICATION_XML)
    Response deliver_knobstick(@Context HttpServletRequest request);
}
