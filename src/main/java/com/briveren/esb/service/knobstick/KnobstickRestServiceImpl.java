/*
 * Implements both endpoints and returns every outcome with status 201. The send endpoint routes on
 * messageType and sdkVersion to the document or status sender and returns that sender's text. The
 * deliver endpoint opens a database connection and fills the shared ActivityObject from the
 * request before passing it to the delivery process. On failure or a missing request_id it records
 * the error on that object, saves it through DBUtils and returns a failure body. The connection is
 * closed at the end of both branches, and both endpoints echo the incoming request-id header.
 */
package com.briveren.esb.service.knobstick;

import com.esotericsoftware.minlog.Log;
import com.briveren.edxml.builder.BuildException;
import com.briveren.xml.base.parser.ParserException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.briveren.haroe.db.OraConnection;
import org.briveren.haroe.soap.model.ActivityObject;

public class KnobstickRestServiceImpl implements KnobstickRestService, ServletContextListener {

	private static final Logger LOG = Logger.getLogger(KnobstickRestServiceImpl.class.getName());
	/**
	 * Held for the life of the instance and refilled by each deliver call before it is passed on
	 * or saved.
	 */
	private ActivityObject activityObject = new ActivityObject();
	private DBUtils util = new DBUtils();

	@Override
	public Response sendKnobstick2803(HttpServletRequest request) {
		Response.ResponseBuilder rb = Response.ok().entity("new").type(MediaType.APPLICATION_XML);
		try {
			String filePath = request.getParameter("FileLocation");
			String request_id = request.getParameter("requestId");
			String sdk_version = request.getParameter("sdkVersion");
			String content_sha = request.getParameter("ContentSha256");
			String messageType = request.getParameter("messageType");
			String slot_type = request.getParameter("slot_type");
			// An absent or empty slot_type falls back to messageType; for example, slot_type ""
			// with messageType "edoc" passes "edoc" on.
			if (slot_type == null || slot_type.equals("")) {
				slot_type = messageType;
			}
			String knobstick_id = request.getParameter("knobstick_id");
			String service = request.getParameter("service");
			String activity_id = request.getParameter("activity_id");
			String centerCode = request.getParameter("centerCode");
			String agencyCode = request.getParameter("agencyCode");
			String autoDeliver = request.getParameter("autoDeliver");

			LOG.info("RequestId:" + request_id);
			LOG.info("fileLocation:" + filePath);
			LOG.info("sdkVersion:" + sdk_version);
			LOG.info("contentSha256:" + content_sha);
			LOG.info("messageType:" + messageType);
			LOG.info("centerCode:" + centerCode);
			LOG.info("agencyCode:" + agencyCode);

			String output = "";
			// messageType must be present: a missing parameter throws NullPointerException here,
			// which the catch below turns into the 544104 failure body.
			if (messageType.equalsIgnoreCase("edoc")) {
				// Exactly "2013-08-01" (any case) goes to the sender. "3.0.201608" skips both
				// inner branches and leaves output empty. Any other value, including an absent
				// one, yields "SdkVersion is not valid.".
				if (sdk_version == null || !sdk_version.equalsIgnoreCase("3.0.201608")) {
					if (sdk_version != null && sdk_version.equalsIgnoreCase("2013-08-01")) {
						output = SendKnobstickProcess2803.getInstance().sendKnobstick(request_id, sdk_version,
								filePath, content_sha,
								slot_type, knobstick_id, service, activity_id, centerCode, agencyCode, autoDeliver);
					} else {
						output = "SdkVersion is not valid.";
					}
				}
			} else if (messageType.equalsIgnoreCase("status")) {
				if (sdk_version == null || !sdk_version.equalsIgnoreCase("3.0.201608")) {
					if (sdk_version != null && sdk_version.equalsIgnoreCase("2013-08-01")) {
						output = SendKnobstickStatus2803.getInstance().sendKnobstick(request_id, sdk_version,
								filePath, content_sha,
								slot_type, knobstick_id, service, activity_id, centerCode, agencyCode, autoDeliver);
					} else {
						output = "SdkVersion is not valid.";
					}
				}
			}

			// Every outcome is returned as 201 Created, including the invalid-version text and the
			// empty output from an unmatched messageType, so callers must read the body to tell
			// success from rejection.
			rb = Response.status(Response.Status.CREATED).entity(output).type(MediaType.APPLICATION_XML);

			// The caller's request-id header is echoed back; if it is absent, the builder gets
			// null and the response carries no such header.
			String resolveRequestId = request.getHeader("x-horae-request-id");
			Response response = rb.header("x-horae-request-id", resolveRequestId).build();
			LOG.info(output);

			System.out.println("=======================response:" + output);
			return response;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception from parameter handling or either sender becomes the 544104 failure
			// body, also with status 201 but without the request-id header.
			return Response.status(Response.Status.CREATED).entity(Utils.returnFail("544104", "Exception")).type(MediaType.APPLICATION_XML).build();
		}
	}

	@Override
	public Response deliverKnobstick2803(HttpServletRequest request) {
		Response.ResponseBuilder rb = Response.ok().entity("new").type(MediaType.APPLICATION_XML);
		System.out.println("deliverKnobstick2803=======");
		LOG.info("deliverKnobstick2803=======request_id:" + request.getParameter("request_id") + "; knobstick_id:"
				+ request.getParameter("knobstick_id"));
		// This endpoint reads request_id, whereas the send endpoint reads requestId.
		String request_id = request.getParameter("request_id");
		String slot_type = request.getParameter("slot_type");
		System.out.println("CHECK PARAM IN deliverKnobstick2803: slot_type:" + slot_type + ":messageType:"
				+ request.getParameter("messageType"));

		String knobstick_id = request.getParameter("knobstick_id");
		String service = request.getParameter("service");

		String activity_id = request.getParameter("activity_id");
		System.out.println("RequestId:" + request_id);
		LOG.info("RequestId:" + request_id);

		Connection con = null;
		try {
			// A failed connection only prints the stack trace: con stays null, the request still
			// proceeds, and the later saves receive null.
			con = OraConnection.getConnection();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// activity_id, not request_id, goes into the activity record's request id, and sign number
		// and subject are reset to empty on each call.
		activityObject.setRequestId(activity_id);
		activityObject.setSlotType(slot_type);
		activityObject.setKnobstickId(knobstick_id);
		activityObject.setSignNumber("");
		activityObject.setSubject("");
		activityObject.setService(service);

		String output = "";
		// A request_id that is null, empty or only whitespace takes the else branch and is
		// recorded as error 544107.
		if (request_id != null && !request_id.trim().equalsIgnoreCase("")) {
			try {

				output = DeliverKnobstickProcess.getInstance().deliverKnobstick(request_id, activityObject);
				LOG.info("Deliver infor: knobstick_id:" + request_id + ";output:" + output);

			} catch (ParserException e) {
				// Each failure type gets its own code: 544101 for this parser family, 544102 for
				// build errors, 544103 for the other parser family and 544104 for anything else.
				// Each catch stores the exception text on the activity record, saves it and
				// returns the failure body. The general Exception catch must stay last.
				output = Utils.returnFail("544101", "ParserException");
				activityObject.setMessage(e.toString());
				activityObject.setErrorCode("544101");
				activityObject.setErrorType("Client");
				try {
					// A failed save is only printed, so the failure body is still returned.
					DBUtils.saveServiceActivity(con, activityObject);
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
				e.printStackTrace();
			} catch (BuildException e) {
				output = Utils.returnFail("544102", "BuildException");
				activityObject.setMessage(e.toString());
				activityObject.setErrorCode("544102");
				activityObject.setErrorType("Client");
				try {
					DBUtils.saveServiceActivity(con, activityObject);
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
				e.printStackTrace();
			} catch (com.briveren.edxml.parser.ParserException e) {
				output = Utils.returnFail("544103", "ParserException");
				activityObject.setMessage(e.toString());
				activityObject.setErrorCode("544103");
				activityObject.setErrorType("Client");
				try {
					DBUtils.saveServiceActivity(con, activityObject);
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
				e.printStackTrace();
			} catch (Exception e) {
				output = Utils.returnFail("544104", "Exception");
				activityObject.setMessage(e.toString());
				activityObject.setErrorCode("544104");
				activityObject.setErrorType("Client");
				try {
					DBUtils.saveServiceActivity(con, activityObject);
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
				e.printStackTrace();
			} finally {
				// Because this finally covers the success path and every catch, the connection is
				// closed whatever the delivery outcome.
				if (con != null) {
					try {
						con.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			// As in the send endpoint, success and failure both return 201, with output as the
			// body.
			rb = Response.status(Response.Status.CREATED).entity(output).type(MediaType.APPLICATION_XML);

			String resolveRequestId = request.getHeader("x-horae-request-id");
			Response response = rb.header("x-horae-request-id", resolveRequestId).entity(output).build();
			System.out.println(
					"========" + request_id + "==============response:" + response.getStatus() + ";output:" + output);
			LOG.info(output);
			return response;

		} else {
			// The client gets a short text, while the activity record gets a message naming
			// request_id.
			output = "Parameter is null or empty.";
			// Log here is the minlog class, not the java.util.logging LOG field used elsewhere in
			// this class.
			Log.info(output);
			activityObject.setMessage("Parameter request_id is null or empty.");
			activityObject.setErrorCode("544107");
			activityObject.setErrorType("Client");
			try {
				DBUtils.saveServiceActivity(con, activityObject);
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (con != null) {
					try {
						con.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			rb = Response.status(Response.Status.CREATED).entity(output).type(MediaType.APPLICATION_XML);
			String resolveRequestId = request.getHeader("x-horae-request-id");
			return rb.header("x-horae-request-id", resolveRequestId).build();
		}

	}

	/**
	 * Registered as a servlet context listener, but neither shutdown nor startup does any work
	 * here.
	 */
	@Override
	public void contextDestroyed(ServletContextEvent arg0) {

	}

	@Override
	public void contextInitialized(ServletContextEvent arg0) {

	}

}
