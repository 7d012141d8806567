/*
 * Handles session token requests made over a servlet request. getSessionToken first runs
 * validateRequest, which wraps the request in an AuthMessage and has AuthMessageService verify it
 * for the named service. It then requires the GetSessionToken action and asks
 * HoraeSecurityTokenApiService to issue credentials. The constructor creates one RedisService and
 * shares it between the token service and the message verifier, which also receives the token
 * service. The credentials come back in a GetSessionTokenResponse with HTTP 200.
 */
package com.briveren.esb.service.horae.api.services.token;

import com.briveren.bussiness.api.object.response.Response;
import com.briveren.bussiness.api.object.response.ResponseJsonMetadata;
import com.briveren.bussiness.api.object.token.Credentials;
import com.briveren.bussiness.api.object.token.GetSessionTokenResponse;
import com.briveren.bussiness.api.object.token.GetSessionTokenResult;
import com.briveren.esb.service.horae.api.services.token.service.HoraeSecurityTokenApiService;
import com.briveren.esb.service.horae.auth.AuthMessage;
import com.briveren.esb.service.horae.auth.AuthServiceException;
import com.briveren.esb.service.horae.auth.ErrorType;
import com.briveren.esb.service.horae.auth.HttpRequestMessage;
import com.briveren.esb.service.horae.auth.service.AuthMessageService;
import com.briveren.esb.service.horae.util.KeyException;
import com.briveren.redis.RedisService;

import javax.servlet.http.HttpServletRequest;

import org.briveren.haroe.HaroeRestServiceImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Entry-point of the Security Token Service: a client posts a signed GetSessionToken request and receives
 * session credentials, which are stored in Redis for later validation.
 */
public class HoraeSecurityTokenApiController {

	Logger LOG;

	private AuthMessageService authMessageService;

	private HoraeSecurityTokenApiService tokenApiService;

	/**
	 * Reads redis.duration from the shared config properties; Integer.parseInt throws
	 * NumberFormatException when the property is absent or not an integer, so construction fails.
	 */
	public HoraeSecurityTokenApiController() {
		RedisService redis = new RedisService();
		LOG = LoggerFactory.getLogger(HoraeSecurityTokenApiController.class);
		tokenApiService = new HoraeSecurityTokenApiService(redis);
		authMessageService = new AuthMessageService(redis, tokenApiService,
				Integer.parseInt(HaroeRestServiceImpl.configProps.getProperty("redis.duration")));
	}

	/**
	 * Returns the parsed message only after verifyMessage accepts it; any rejection reaches the
	 * caller as AuthServiceException.
	 */
	public AuthMessage validateRequest(HttpServletRequest request, String serviceName) throws AuthServiceException {
		AuthMessage message = HttpRequestMessage.createMessage(request);
		if (LOG.isDebugEnabled()) {
			LOG.debug("Validate message:\n {}", message);
		}
		
		authMessageService.verifyMessage(message, serviceName, "true");
		return message;
	}

	ResponseEntity<Response> getSessionToken(HttpServletRequest request) {
		AuthMessage message = validateRequest(request, "SecurityTokenService");
		// A message that passes verification may still name another action; anything other than
		// GetSessionToken is rejected as a client InvalidAction error.
		if (!message.getAction().equals("GetSessionToken")) {
			throw new AuthServiceException("The specified action is not valid.").withErrorCode("InvalidAction")
					.withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
		}
		Credentials credentials = null;
		try {
			credentials = tokenApiService.generate(message);
		} catch (KeyException ex) {
			ex.printStackTrace();
			throw new IllegalStateException("Unable to generate session credentials.", ex);
		}
		GetSessionTokenResponse tokenResponse = new GetSessionTokenResponse();
		GetSessionTokenResult sessionTokenResult = new GetSessionTokenResult();
		sessionTokenResult.setCredentials(credentials);
		// Echoes the caller's request id header into the response metadata; without the header the
		// id is null.
		String resolveRequestId = request.getHeader("x-horae-request-id");
		ResponseJsonMetadata responseMetadata = new ResponseJsonMetadata();
		responseMetadata.setRequestId(resolveRequestId);
		tokenResponse.setSessionTokenResult(sessionTokenResult);
		tokenResponse.setResponseMetadata(responseMetadata);

		return new ResponseEntity<Response>(tokenResponse, HttpStatus.OK);

	}
}
