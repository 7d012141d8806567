/*
 * Issues and checks session credentials backed by Redis hashes. generate checks the application
 * name and its links to the caller's account and access key, builds a SecurityToken, and creates
 * an HMAC secret and an AES key. For HTTP requests it also enforces the production IP rule and
 * records the caller's center or agency online status, then stores the token hash under the access
 * key and token. validate later finds that hash from the access key and security token carried in
 * a message, then decodes and checks the stored token. The two methods meet only through the
 * keyspace built by KeySpaces.secretToken.
 */
package com.briveren.esb.service.horae.api.services.token.service;

import com.briveren.bussiness.api.object.token.Credentials;
import com.briveren.esb.service.horae.SigningAlgorithm;
import com.briveren.esb.service.horae.auth.AuthMessage;
import com.briveren.esb.service.horae.auth.AuthServiceException;
import com.briveren.esb.service.horae.auth.ErrorType;
import com.briveren.esb.service.horae.auth.HttpRequestMessage;
import com.briveren.esb.service.horae.security.SecurityToken;
import com.briveren.esb.service.horae.security.SecurityTokenException;
import com.briveren.esb.service.horae.service.KeySpaces;
import com.briveren.esb.service.horae.util.HmacShas;
import com.briveren.esb.service.horae.util.KeyException;
import com.miverex.rsa.KeyGenerators;
import com.briveren.esb.service.horae.web.util.Servlets;
import com.briveren.redis.RedisService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.joda.time.DateTime;
import org.briveren.haroe.HaroeRestServiceImpl;
import org.briveren.haroe.soap.util.VnptEsbRedisCommon;

/**
 * A Java implementation of the service to support the Security Token Service.
 * <p/>
 * Each issued token is stored in a hash keyed by access key id and token:
 * app = <application_id> secret = <hex-encoded mac-secret> encrypt = <hex-encoded encryption key> encode =
 * <encoded-security-token>
 */
public class HoraeSecurityTokenApiService {

	private static final Logger log = Logger.getLogger(HoraeSecurityTokenApiService.class.getName());

	/**
	 * Token lifetime in seconds, used when Duration is missing, unparsable, non-positive or too
	 * large.
	 */
	private static final Integer DEFAULT_DURATION = 3600;

	private RedisService redisService;

	private Integer defaultDuration = DEFAULT_DURATION;

	/**
	 * Used for product existence and center lookups; the link and IP checks call static methods of
	 * the same class.
	 */
	private VnptEsbRedisCommon redisCommonService;

	public HoraeSecurityTokenApiService(RedisService redisService) {
		this.redisService = redisService;
		this.redisCommonService = new VnptEsbRedisCommon();
	}

	/**
	 * The checks run in order and the first failure throws before anything is written to Redis.
	 * Returns the token, the secret, the access key id, and an expiry of now plus the duration in
	 * seconds.
	 */
	public Credentials generate(AuthMessage message) throws KeyException {
		String appName = message.getAppName();
		if (appName == null || appName.equals("")) {
			throw new AuthServiceException("The application name must be specified")
					.withErrorCode("InvalidArgument").withErrorType(ErrorType.Client)
					.withServiceName(message.getServiceName());
		}
		
		String exists = "";
		// Any failure of the product lookup is reported as the same unknown-application client
		// error as an empty result.
		try {
			exists = redisCommonService.redisProductExists(appName).getReturnValue();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new AuthServiceException("The application name you provided does not exists in our records.")
					.withErrorCode("InvalidArgument").withErrorType(ErrorType.Client)
					.withServiceName(message.getServiceName());
		}
		
		if (exists == null || exists.equals("")) {
			throw new AuthServiceException("The application name you provided does not exists in our records.")
					.withErrorCode("InvalidArgument").withErrorType(ErrorType.Client)
					.withServiceName(message.getServiceName());
		}
				
		String durationAsString = message.getParameter("Duration");
		Integer duration = DEFAULT_DURATION;
		// Example: Duration 7200 stays 7200, while 0, -5 or 3000000 fall back to 3600, because
		// values above Integer.MAX_VALUE / 1000 (2147483) would overflow duration * 1000. A
		// non-numeric value throws before the assignment, so the default also stands.
		if (durationAsString != null) {
			try {
				duration = Integer.parseInt(durationAsString);
				if (duration <= 0 || duration > Integer.MAX_VALUE / 1000) {
					duration = DEFAULT_DURATION;
				}
			} catch (NumberFormatException nfex) {
				nfex.printStackTrace();
				log.severe("An error occurs during parsing the duration: " + durationAsString + ";" + "Exception: " + nfex.getMessage());
			}
		}

		String aid;
		// RSA-signed requests read the account id from the RSA key hash, and every other method
		// reads it from the HMAC key hash.
		if (message.getSignatureMethod().toString().equals(SigningAlgorithm.SHA1withRSA.name())) {
			aid = redisService.memoizeHashField(KeySpaces.rsa(message.getAccessKeyId()), "accountId");
		} else {
			aid = redisService.memoizeHashField(KeySpaces.hmac(message.getAccessKeyId()), "accountId");
		}
		log.info("aid: " + aid);
		// the application must be linked to both the account and the hmac key
		int result = VnptEsbRedisCommon.productServiceLinkToAccount(aid, appName);
		
		// A link check result of 4 rejects the application; any other value lets the request
		// continue.
		if (result == 4) {
			throw new AuthServiceException("The application name you provided is unlinked to account.").withErrorCode("InvalidSecurity")
			.withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
		
		}
		
		result = VnptEsbRedisCommon.productServiceLinkToHmac(message.getAccessKeyId(), appName);
		
		if (result == 4) {
			throw new AuthServiceException("The application name you provided is unlinked to hmac.").withErrorCode("InvalidSecurity")
			.withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
		
		}
		
		// The lifetime is passed as duration * 1000, which the range check above keeps within int.
		SecurityToken token = SecurityToken.create(
				((HttpRequestMessage) message).request, appName, Boolean.TRUE, duration * 1000);
		
		// The secret key is generated from the request's signing method name and is returned to
		// the client in the credentials.
		String secret = HmacShas.toString(HmacShas.generateHmac(message.getSignatureMethod().name()));
		
		String encrypt = HmacShas.toString(KeyGenerators.generateAes());
		// cache the result into a hash
		String keyspace = KeySpaces.secretToken(message.getAccessKeyId(), token.token);
		// The field layout must stay in step with validate, which reads the encode field back.
		Map<String, String> map = new HashMap<String, String>();
		map.put("app", appName);
		map.put("secret", secret);
		map.put("encrypt", encrypt);
		map.put("encode", token.encode());
		
		if (message instanceof HttpRequestMessage) {
			// Falls back to the socket address when the helper yields null, empty or the text
			// null. It then keeps only the first entry of a comma list, so "a, b" becomes "a".
			String address = Servlets.getClientAddr(((HttpRequestMessage) message).request);

			if (address == null || address.equals("") || address.equals("null")) {
				address = ((HttpRequestMessage) message).request.getRemoteAddr();
			}
			if (address != null && address.indexOf(",") >= 0) {
				address = address.substring(0, address.indexOf(",")).trim();
			}

			System.out.println("Address IP----------------0000000000000--------------------:" + address);

			// in production the client address must match the static IP configured for the account
			boolean match = VnptEsbRedisCommon.clientAccessServiceMatchIPAddress(aid, address);
			
			// The IP must match only when environment.production is "true"; in any other
			// environment a mismatch is let through.
			if(HaroeRestServiceImpl.configProps.get("environment.production").equals("true") && !match) {
				
				throw new AuthServiceException("The IPRemote from client accessed is not match with IP static had set on Server.").withErrorCode("InvalidSecurity")
				.withErrorType(ErrorType.Client).withServiceName(message.getServiceName());
			} 
			
			// This block is best effort: any exception is printed and swallowed, so a failed
			// status update never blocks token issue.
			try {
				String obj = redisCommonService.centerFindByAccount(aid);
				
				String type = "";
				// The client is a center when the center lookup finds it, otherwise an agency when
				// the agency map holds the account. If neither matches, type stays empty and no
				// status is written.
				if (obj == null || obj.equals("") || obj.equals("null")) {
					obj = redisService.hget("mercury:agency:amap", aid);
					log.info("aid=" + aid + ";" + "000000000000:type=" + type + " agencyId=" + obj);
					if (obj != null && !obj.equals("null") && !obj.equals("")) {
						type = "AGENCY";
					}
				} else {
					type = "CENTER";
				}
				log.info("aid=" + aid + ";" + "000000000000:type=" + type + " clientId=" + obj);

				Map<String, String> status = new HashMap<String, String>();
				status.put("address", address);
				status.put("online", "true");
				status.put("duration", String.valueOf(duration));
				status.put("id", obj);

				// cstatus: online, center_addr or address
				Map<String, String> cstatus = new HashMap<>();
				if (Boolean.valueOf(status.get("online"))) {
				    // Lay thong tin trong Hmap 'status' voi field 'online'
					cstatus.put("online", status.get("online"));
				} else {
				    // hoac tao moi 'false'
					cstatus.put("online", String.valueOf(false));
				}

				// A center records its address as center_addr and an agency as address, each in
				// its own keyspace keyed by the found id.
				if (type.equals("CENTER")) {                        // center client
					if (status.get("address") != null) {
					    // Lay dia chi IP TT
						cstatus.put("center_addr", status.get("address"));
					}
					// save the center's online status to redis
					String ret_hmset = redisService.hmset(com.briveren.redis.KeySpaces.center(status.get("id")), cstatus);
					log.info("centerId: " + status.get("id") + ";" + "MapOnline:" + cstatus.toString() + ";result:" + ret_hmset);
				} else if (type.equals("AGENCY")) {                 // agency client
				    // Lay dia chi luu trong Hmap 'status' vs field = 'address'
					if (status.get("address") != null) {
						cstatus.put("address", status.get("address"));
					}
					redisService.hmset(com.briveren.redis.KeySpaces.agency(status.get("id")), cstatus);
				}

                String id = obj;
				status.put("id", id);
				status.put("online", "true");
				status.put("address", address);
                String ldate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
                status.put("l_date", ldate);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		log.info("Stored session token for app: " + appName);
		// Stored last, after every check has passed, so a rejected request leaves no token hash
		// behind; the duration is passed along with the fields.
		redisService.memoizeHash(keyspace, duration, map);

		return new Credentials(token.token, secret, message.getAccessKeyId(), DateTime.now()
				.plusSeconds(duration).toDate());
	}

	/**
	 * Validate a token using the redis cache
	 * 
	 * @param authMessage
	 *            the authenticated message carrying the security token
	 * @throws AuthServiceException
	 */
	public void validate(AuthMessage authMessage) throws AuthServiceException {
		// Must build the same keyspace that generate used, from the access key id and the token
		// the client sends back.
		String keyspace = KeySpaces.secretToken(authMessage.getAccessKeyId(), authMessage.getSecurityToken());
		System.out.println("KeySpace:" + keyspace);
		// the encoded security token stored for this key
		String encode = redisService.memoizeHashField(keyspace, "encode");
		System.out.println("encode:" + encode);
		// An unknown or no longer stored token has no encode field and is reported as a
		// RequestTimeout client error, not as an invalid token.
		if (encode == null || encode.equals("")) {
			throw new AuthServiceException(
					"Your socket connection to the server was not read from or written to within the timeout period.")
					.withErrorCode("RequestTimeout").withErrorType(ErrorType.Client)
					.withServiceName(authMessage.getServiceName());
		}

		try {
			SecurityToken securityToken = SecurityToken.decode(encode);
			securityToken.validate(((HttpRequestMessage) authMessage).request, authMessage.getAppName(), true, true);
		} catch (SecurityTokenException stex) {
			throw new AuthServiceException(stex.getMessage()).withErrorCode("InvalidSecurity")
					.withErrorType(ErrorType.Client).withServiceName(authMessage.getServiceName());
		}
	}
}
