/*
 * Authenticates an incoming signed request against key, account, nonce and session-token data read
 * through RedisService. verifyMessage runs its checks in a fixed order: required parameters,
 * presence of a date, nonce reuse, service name, clock skew, optional security token, key lookup
 * and status, and account status. It then builds credentials and hands them to the signer that the
 * message resolves. The private helpers are called only from verifyMessage. When serviceDoVerify
 * is not "true", the missing-date, nonce-reuse, skew and signature checks only log, while every
 * other failure still throws.
 */
package com.briveren.esb.service.horae.auth.service;

import com.briveren.esb.service.horae.SigningAlgorithm;
import com.briveren.esb.service.horae.api.services.token.service.HoraeSecurityTokenApiService;
import com.briveren.esb.service.horae.auth.AuthMessage;
import com.briveren.esb.service.horae.auth.AuthServiceException;
import com.briveren.esb.service.horae.auth.BasicHoraeCredentials;
import com.briveren.esb.service.horae.auth.Credentials;
import com.briveren.esb.service.horae.auth.ErrorType;
import com.briveren.esb.service.horae.auth.Signer;
import com.briveren.esb.service.horae.auth.net.UriParameterMap;
import com.briveren.esb.service.horae.service.KeySpaces;
import com.briveren.esb.service.horae.util.Encoders;
import com.briveren.esb.service.horae.util.HmacShas;
import com.briveren.redis.RedisService;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.crypto.SecretKey;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public class AuthMessageService {

	RedisService redisService;

	/**
	 * Allowed clock skew in milliseconds, applied both after and before the message date in
	 * verifyMessage.
	 */
	int messageLatencies;
	HoraeSecurityTokenApiService tokenApiService;
	private final static Logger log = Logger.getLogger(AuthMessageService.class
			.getName());
	public AuthMessageService(RedisService redisService,
			HoraeSecurityTokenApiService tokenApiService, int messageLatencies) {
		this.redisService = redisService;
		this.tokenApiService = tokenApiService;
		this.messageLatencies = messageLatencies;
	}

	/**
	 * Leaves the collaborators null and the skew at 0, so the package-private fields must be
	 * assigned before verifyMessage is called.
	 */
	public AuthMessageService() {
	}

	/**
	 * serviceName must equal the message's ServiceName parameter, and serviceDoVerify equal to
	 * "true" makes the soft checks throw; a normal return means the request was accepted.
	 */
	public void verifyMessage(AuthMessage message, String serviceName,
			String serviceDoVerify) throws AuthServiceException {
		List<String> absentParams = message.requireParameters("AccessKeyId",
				"ServiceName", "Nonce", "Signature");
		// A non-empty result means at least one of the four parameters is absent, and that rejects
		// the request whatever serviceDoVerify says.
		if (absentParams != null && absentParams.size() > 0) {
			throw new AuthServiceException(
					"This request does not support credentials.")
					.withErrorCode("CredentialsNotSupported")
					.withErrorType(ErrorType.Client)
					.withServiceName(serviceName);
		}

		UriParameterMap params = message.parameters;
		if (!params.containsKey("Timestamp") && !params.containsKey("Expires")
				&& !message.headers.containsKey("x-horae-date")
				&& serviceDoVerify.equals("true")) {
			throw new AuthServiceException(
					"One of variables: [Timestamp, Expires, x-horae-date] must exists.")
					.withErrorCode("InvalidArgument")
					.withErrorType(ErrorType.Client)
					.withServiceName(serviceName);
		}

		// The date comes from Timestamp first, then Expires, then the message's signed date, and
		// it is used both for the nonce bucket and for the skew check.
		Date messageDate = getMessageDate(message);
		// Nonces are bucketed per access key and per UTC second of the message date, so the same
		// nonce under another second lands in a different set.
		String timestamp = new DateTime(messageDate).withZone(
				DateTimeZone.UTC).toString("yyyyMMddHHmmss");
		String nonceKeyspace = KeySpaces.nonces(message.getAccessKeyId(),
				timestamp);
		log.info("nonceKeyspace:" + nonceKeyspace + ";timestamp:" + timestamp
				+ ";message.getAccessKeyId():" + message.getAccessKeyId()
				+ ";message.getNonce():" + message.getNonce());

		// A false result from sadd is treated as the nonce already being present in this bucket,
		// meaning a replayed request.
		if (!redisService.sadd(nonceKeyspace, message.getNonce())) {
			log.severe(message.toString()
					+ "; "
					+ "Error: The nonce was use for previous request."
					+ "; Header: "
					+ message.headers.toString()
					+ ";Parameters: "
					+ message.parameters.toString());
			if (serviceDoVerify.equals("true")) {
				throw new AuthServiceException(
						"The nonce was use for previous request.")
						.withErrorCode("InvalidArgument")
						.withErrorType(ErrorType.Client)
						.withServiceName(serviceName);
			}
		} else {
			// The expiry of 30 * 60 (1800) is set only when the nonce was newly added, so a replay
			// does not extend the bucket's lifetime.
			redisService.expire(nonceKeyspace, 30 * 60);
		}

		if (!serviceName.equals(message.getServiceName())) {
			throw new AuthServiceException("The service does not match")
					.withErrorCode("InvalidArgument")
					.withErrorType(ErrorType.Client)
					.withServiceName(serviceName);
		}
		log.info("*******delays time for " + message.headers.toString()
				+ "; messageDate: " + new DateTime(messageDate)
				+ ";messageLatencies:" + messageLatencies + ";D:"
				+ new DateTime(messageDate).plusMillis(messageLatencies));
		// With a skew of 900000 ms, a message dated 10:00 checked at 10:20 fails because 10:15 is
		// already past. The future-date side is skipped when only Expires is given, so an Expires
		// date ahead of the server's time is accepted.
		if (new DateTime(messageDate).plusMillis(messageLatencies)
				.isBeforeNow()
				|| ((message.getTimestamp() != null || message.getExpires() == null)
						&& new DateTime(messageDate).minusMillis(messageLatencies)
								.isAfterNow())) {
			log.severe(message.toString()
					+ "; "
					+ "Error: The difference between the request time and the server's time is too large."
					+ "; Header: " + message.headers.toString()
					+ ";Parameters: " + message.parameters.toString());
			if (serviceDoVerify.equals("true")) {
				throw new AuthServiceException(
						"The difference between the request time and the server's time is too large.")
						.withErrorCode("RequestTimeTooSkewed")
						.withErrorType(ErrorType.Client)
						.withServiceName(serviceName);
			}
		}
		Map securityTokenMap = new LinkedHashMap();
		String securityToken = message.getSecurityToken();
		// A token is first validated by the token API service, then its hash must exist in Redis,
		// and an empty or missing hash rejects the request.
		if (securityToken != null) {
			tokenApiService.validate(message);
			securityTokenMap = redisService.memoizeHash(KeySpaces.secretToken(
					message.getAccessKeyId(), securityToken));
			if (securityTokenMap == null || securityTokenMap.isEmpty()) {
				log.severe(message.toString()
						+ "; "
						+ "Error: Your socket connection to the server was not read from or written to within the timeout period."
						+ "; Header: " + message.headers.toString()
						+ ";Parameters: " + message.parameters.toString());
				throw new AuthServiceException(
						"Your socket connection to the server was not read from or written to within the timeout period.")
						.withErrorCode("RequestTimeout")
						.withErrorType(ErrorType.Client)
						.withServiceName(serviceName);
			}
		}
		// The key hash comes from the RSA or the HMAC keyspace, depending on the signature method.
		Map keyMap = resolveKey(message.getAccessKeyId(),
				message.getSignatureMethod());
		validateKey(keyMap, message);

		// accountId must be present in the key hash; validateKey has already ensured the map is
		// non-null and non-empty.
		validateAccount(keyMap.get("accountId").toString(), message);
		
		Credentials credentials;
		
		// Without a session token the stored secret is used, falling back to publicKey when the
		// secret is absent or empty.
		if (securityTokenMap == null || securityTokenMap.isEmpty()) { 
			String key = keyMap.get("secret") == null ? null : keyMap.get("secret").toString(); 
			if (key == null || key.equals("")) 
				{ key = keyMap.get("publicKey").toString(); }

			credentials = new BasicHoraeCredentials(message.getAccessKeyId(),
					key); 
		} else 
		{
	// neu Secrect token van con con han su dung
			if (message.getSignatureMethod() == SigningAlgorithm.SHA1withRSA)
			{
				credentials = new BasicHoraeCredentials(
						message.getAccessKeyId(), keyMap.get("publicKey").toString());
			}
			else
			{
				// For HMAC with a token, the key's HMAC is combined with the Base64-decoded token
				// secret; if that derivation throws, the undervied key from the key secret is used
				// instead.
				SecretKey secret = HmacShas.generateHmac(
						message.getSignatureMethod().name(), keyMap.get(
							"secret").toString()); 
				
				try { 
					secret = HmacShas.generateKey(secret, Encoders
							.base64DecodeText(securityTokenMap.get("secret").toString())); 
				} catch (Exception ex)
				{
					ex.printStackTrace();						
				}
				credentials = new BasicHoraeCredentials(
						message.getAccessKeyId(), HmacShas.toString(secret));

			}
		}

		// A null signer always rejects, whereas a failed verification rejects only when
		// serviceDoVerify is "true".
		Signer signer = message.resolveSigner();
		
		if (signer != null) {
			try { 
				signer.verify(message, credentials);
			} catch (Exception e) {
				log.severe(message.toString()
						+ "; "
						+ "Error: The request signature we calculated does not match the signature you provided. Check your Horae Secrect Access Key and signing method"
						+ "; Header: " + message.headers.toString()
						+ ";Parameters: " + message.parameters.toString());
				if (serviceDoVerify.equals("true")) {
					throw new AuthServiceException(
							"The request signature we calculated does not match the signature you provided. Check your Horae Secrect Access Key and signing method")
							.withErrorCode("InvalidSecurity")
							.withErrorType(ErrorType.Client)
							.withServiceName(serviceName);
				}
			}
		} else {			
			log.severe(message.toString()
					+ "; "
					+ "Error: The provided security credentials are not valid."
					+ "; Header: " + message.headers.toString()
					+ ";Parameters: " + message.parameters.toString());
			throw new AuthServiceException("The provided security credentials are not valid.")
					.withErrorCode("InvalidSecurity")
					.withErrorType(ErrorType.Client)
					.withServiceName(serviceName);
		}
	}

	/**
	 * SHA1withRSA reads the RSA keyspace, and every other algorithm reads the HMAC keyspace.
	 */
	private Map resolveKey(String keyId, SigningAlgorithm algorithm) {
		if (algorithm == SigningAlgorithm.SHA1withRSA) {
			return redisService.memoizeHash(KeySpaces.rsa(keyId));
		}
		return redisService.memoizeHash(KeySpaces.hmac(keyId));
	}

	private void validateKey(Map keyMap, AuthMessage message) {
		if (keyMap != null)
		for (Object name : keyMap.keySet()) {
			String key = name.toString();
			String value = keyMap.get(name).toString();
		}
		// Only the exact string "false" in "active" deactivates a key, so an absent or other value
		// passes. The key must also hold at least one of publicKey or secret.
		if (keyMap != null && !keyMap.isEmpty()) {
			if ("false".equals(keyMap.get("active"))) {
				throw new AuthServiceException(
						"The key has bean deactive yet.")
						.withErrorCode("InvalidAccessKeyId")
						.withServiceName(message.getServiceName())
						.withErrorType(ErrorType.Client);
			}
			if (keyMap.get("publicKey") == null
					&& keyMap.get("secret") == null) {
				log.severe(message.toString()
						+ "; "
						+ "Error: The Horae Access Key Id you provided does not exist in our records.1"
						+ "; Header: " + message.headers.toString()
						+ ";Parameters: " + message.parameters.toString());
				throw new AuthServiceException(
						"The Horae Access Key Id you provided does not exist in our records.1")
						.withErrorCode("InvalidAccessKeyId")
						.withServiceName(message.getServiceName())
						.withErrorType(ErrorType.Client);
			}
		} else {
			log.severe(message.toString()
					+ "; "
					+ "Error: The Horae Access Key Id you provided does not exist in our records.2"
					+ "; Header: " + message.headers.toString()
					+ ";Parameters: " + message.parameters.toString());
			throw new AuthServiceException(
					"The Horae Access Key Id you provided does not exist in our records.2")
					.withErrorCode("InvalidAccessKeyId")
					.withServiceName(message.getServiceName())
					.withErrorType(ErrorType.Client);
		}

	}

	/**
	 * A null account hash throws. "active" set to "false" or "locked" set to "true" also throws,
	 * while an empty hash passes.
	 */
	private void validateAccount(String accountId, AuthMessage message) {
		Map accMap = redisService.memoizeHash(KeySpaces.account(accountId));
		if (accMap != null) {
			if ("false".equals(accMap.get("active"))
					|| "true".equals(accMap.get("locked"))) {
				throw new AuthServiceException(
						"There is a problem with your AWS account that prevents the operation from completing successfully.")
						.withErrorCode("AccountProblem")
						.withServiceName(message.getServiceName())
						.withErrorType(ErrorType.Client);
			}
		} else {
			throw new AuthServiceException("The account does not exists.")
					.withErrorCode("AccountProblem")
					.withServiceName(message.getServiceName())
					.withErrorType(ErrorType.Client);
		}
	}

	private Date getMessageDate(AuthMessage message) {
		if (message.getTimestamp() != null) {
			return parseIso8601Date(message.getTimestamp());
		}
		if (message.getExpires() != null) {
			return parseIso8601Date(message.getExpires());
		}
		return message.getSignedDate();
	}

	/**
	 * The pattern with milliseconds is tried first. On any failure the pattern without
	 * milliseconds is tried, and a failure there propagates to the caller.
	 */
	private Date parseIso8601Date(String datetime) {
		try {
			return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
					.parseDateTime(datetime).toDate();
		} catch (Exception ex) {
			return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ")
					.parseDateTime(datetime).toDate();
		}
	}
}
