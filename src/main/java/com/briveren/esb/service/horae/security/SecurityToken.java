/*
 * Builds a token bound to one client (its address, user agent, session id, expiry time and an auth
 * flag) and checks later requests against it. The constructor derives the public token string as a
 * SHA-1 hash of the address, the agent fields and a unique id. encode packs every field into
 * Base64 JSON for the client, and decode rebuilds an instance from that text, recomputing the
 * hash. The validate methods then compare a request with the decoded token and throw a
 * SecurityTokenException subtype at the first mismatch.
 */
package com.briveren.esb.service.horae.security;

import com.google.common.base.Charsets;
import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.hash.Hashing;
import com.google.gson.JsonObject;
import com.briveren.esb.service.horae.domain.StorableUserAgent;
import com.briveren.esb.service.horae.util.Encoders;
import com.briveren.esb.service.horae.util.UniqueKeys;
import com.briveren.esb.service.horae.util.key.UniqueKeyException;
import com.briveren.esb.service.horae.web.util.Servlets;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class SecurityToken
{
  private String clientAddress;
  private StorableUserAgent userAgent;
  private Date expirationDate;
  private String id;
  private String sessionId;
  /**
   * Whether the token is authenticated; validate requires it to equal the validAuth argument.
   */
  private Boolean auth;
  /**
   * Lowercase hex SHA-1 digest of 40 characters, set in the constructor; toString returns it and
   * the exceptions report it.
   */
  public String token;
  
  private SecurityToken(String id, String sessionId, String clientAddress, StorableUserAgent userAgent, Date expirationDate, Boolean auth)
  {
    this.clientAddress = clientAddress;
    this.userAgent = userAgent;
    this.expirationDate = expirationDate;
    this.id = id;
    this.sessionId = sessionId;
    this.auth = auth;
    // Expiry, session id and the auth flag are not hashed, so tokens that differ only in those
    // share the same string, and renewing through create(token, timeout) keeps the string
    // unchanged.
    this.token = Hashing.sha1().newHasher()
      .putString(clientAddress, Charsets.UTF_8)
      .putString(userAgent.userAgent, Charsets.UTF_8)
      .putString(userAgent.platform, Charsets.UTF_8)
      .putString(userAgent.device, Charsets.UTF_8)
      .putString(id, Charsets.UTF_8).hash().toString();
  }
  
  /**
   * Runs the checks in a fixed order (expiry, user agent, session id, client address, auth flag),
   * and the first failure throws. An expired token is therefore reported as expired even if
   * nothing else matches. Returns true only when no check throws.
   */
  Boolean validate(HttpServletRequest request, boolean validAuth, boolean validateSessionId, boolean validateClient)
    throws SecurityTokenException
  {
    DateTime tokenTime = new DateTime(this.expirationDate.getTime());
    if (tokenTime.isBeforeNow()) {
      throw new SecurityTokenExpirationException(DateTime.now().toDate(), this.token, "The security token is expired.");
    }
    StorableUserAgent userAgent = Servlets.getUserAgent(request);
    if (!userAgent.equals(this.userAgent)) {
      throw new InvalidUserAgentException(userAgent, this.token, "The user agent does not match.");
    }
    // Only when validateSessionId is set, compares the stored id null-safely with the session id
    // the request names; the exception reports the stored id.
    if ((validateSessionId) && (!Objects.equal(request.getRequestedSessionId(), this.sessionId))) {
      throw new InvalidSessionIdException(this.sessionId, this.token, "The session id is invalid.");
    }
    String clientAddr = Servlets.getClientAddr(request);
    if ((validateClient) && (!clientAddr.equals(this.clientAddress))) {
      throw new InvalidClientAddressException(clientAddr, this.token, "The client address does not match.");
    }
    // Together the two auth checks require this.auth to equal validAuth: true against a false flag
    // fails as not authenticated, and false against a true flag fails as already authenticated.
    if ((validAuth) && (!this.auth.booleanValue())) {
      throw new InvalidSecurityTokenException(this.token, "The token does not authenticate.");
    }
    if ((!validAuth) && (this.auth.booleanValue())) {
      throw new InvalidSecurityTokenException(this.token, "The token has authenticated.");
    }
    return Boolean.valueOf(true);
  }
  
  
  /**
   * Same order of checks as the package-private variant, but the session id comes from the caller
   * and the check is skipped when it is null; a mismatch reports the supplied id.
   */
  public Boolean validate( HttpServletRequest request,String sessionId, boolean validAuth, boolean validateClient)
  	    throws SecurityTokenException
  	  {
  	    DateTime tokenTime = new DateTime(this.expirationDate.getTime());
  	    if (tokenTime.isBeforeNow()) {
  	      throw new SecurityTokenExpirationException(DateTime.now().toDate(), this.token, "The security token is expired.");
  	    }
  	    
  	    StorableUserAgent userAgent = Servlets.getUserAgent(request);
  	    if (!userAgent.equals(this.userAgent)) {
  	      throw new InvalidUserAgentException(userAgent, this.token, "The user agent does not match.");
  	    }
  	    
  	    if ((sessionId!=null && (!this.sessionId.equals(sessionId)))) {
  	      throw new InvalidSessionIdException(sessionId, this.token, "The session id is invalid.");
  	    }
  	    String clientAddr = Servlets.getClientAddr(request);
  	    System.out.println("clientAddr:"+clientAddr);
	    if ((validateClient) && (!clientAddr.equals(this.clientAddress))) {
	      throw new InvalidClientAddressException(clientAddr, this.token, "The client address does not match.");
	    }
  	    if ((validAuth) && (!this.auth.booleanValue())) {
  	      throw new InvalidSecurityTokenException(this.token, "The token does not authenticate.");
  	    }
  	    if ((!validAuth) && (this.auth.booleanValue())) {
  	      throw new InvalidSecurityTokenException(this.token, "The token has authenticated.");
  	    }
  	    return Boolean.valueOf(true);
  	  }
  	  
  
  
  /**
   * The timeout is in milliseconds added to now, so 1800000 expires the token 30 minutes later. If
   * UniqueKeys.generate throws, the stack trace is printed and null is returned, so callers must
   * handle null.
   */
  public static SecurityToken create(HttpServletRequest request, Boolean auth, int timeout) {
    SecurityToken securityToken = null;
	try {
		securityToken = new SecurityToken(UniqueKeys.generate().toString(), request.getRequestedSessionId(), Servlets.getClientAddr(request), Servlets.getUserAgent(request), DateTime.now().plusMillis(timeout).toDate(), auth);
	} catch (UniqueKeyException e) {
		e.printStackTrace();
	}
	return securityToken;
  }
  
  /**
   * Like the request-based factory above, but stores the given session id instead of the one the
   * request names; it also returns null on UniqueKeyException.
   */
  public static SecurityToken create(HttpServletRequest request,String sessionId, Boolean auth, int timeout) {
	    SecurityToken securityToken = null;
		try {
			securityToken = new SecurityToken(UniqueKeys.generate().toString(), sessionId , Servlets.getClientAddr(request), Servlets.getUserAgent(request), DateTime.now().plusMillis(timeout).toDate(), auth);
		} catch (UniqueKeyException e) {
			e.printStackTrace();
		}
		return securityToken;
	  }
  
  
  /**
   * Renews an existing token: every field is copied and only the expiry moves to now plus the
   * timeout, so the token string stays the same.
   */
  public static SecurityToken create(SecurityToken token , int timeout)
  {
    SecurityToken securityToken = null;
    securityToken = new SecurityToken(token.id, token.sessionId, token.clientAddress, token.userAgent, DateTime.now().plusMillis(timeout).toDate(), token.auth);
    return securityToken;
  }
  
  /**
   * Builds a token without a request: the session id is a second freshly generated unique key,
   * auth is false, and null is returned on UniqueKeyException.
   */
  public static SecurityToken create(String clientAddress, StorableUserAgent userAgent, int timeout) {
    SecurityToken securityToken = null;
	try {
		securityToken = new SecurityToken(UniqueKeys.generate().toString(),UniqueKeys.generate().toString(), clientAddress, userAgent, DateTime.now().plusMillis(timeout).toDate(), false);
	} catch (UniqueKeyException e) {
		e.printStackTrace();
	}
    return securityToken;
  }
  
  /**
   * The JSON uses short keys: k is the id, sid the session id, a the auth flag, ca the client
   * address, and ua a nested object with u, p and d for agent, platform and device. The top-level
   * d is the expiry in epoch milliseconds. The token hash is not included, because decode
   * recomputes it.
   */
  public String encode()
  {
    JsonObject json1 = new JsonObject();
    json1.addProperty("u", this.userAgent.userAgent);
    json1.addProperty("p", this.userAgent.platform);
    json1.addProperty("d", this.userAgent.device);
    
    JsonObject json = new JsonObject();
    json.addProperty("k", this.id);
    json.addProperty("sid", this.sessionId);
    json.addProperty("a", this.auth);
    json.addProperty("ca", this.clientAddress);
    json.add("ua", json1);
    json.addProperty("d", Long.valueOf(this.expirationDate.getTime()));
    // The JSON text goes through utf8encode and then base64EncodeText; decode applies the reverse
    // calls in the reverse order.
    return Encoders.base64EncodeText(Encoders.utf8encode(json.toString()));
  }
  
  public static SecurityToken decode(String base64) throws InvalidSecurityTokenException
  {
    if (Strings.isNullOrEmpty(base64)) {
		throw new InvalidSecurityTokenException("The security token must not be null or empty.");
    }
    // Undoes encode: base64DecodeText, then utf8decode, then JSON parsing.
    JSONObject jsonObject = new JSONObject(Encoders.utf8decode(Encoders.base64DecodeText(base64)));
    
    if (jsonObject.get("ua") == null) {
		throw new InvalidSecurityTokenException("Invalidate the security token: ${base64}");
    }
    
    JSONObject jsonObject1 = jsonObject.getJSONObject("ua");

    // Going through the constructor recomputes the token hash from the decoded values instead of
    // reading it. The two d keys are read at their own levels: the device inside ua, the expiry at
    // the top.
    return new SecurityToken(

      jsonObject.get("k").toString(), 
      jsonObject.get("sid").toString(), 
      jsonObject.get("ca").toString(), 
      new StorableUserAgent(jsonObject1.get("u").toString(), jsonObject1.get("p").toString(), jsonObject1.get("d").toString()),
      new Date(Long.parseLong(jsonObject.get("d").toString())), 
      (Boolean)jsonObject.get("a"));
  }
  
  /**
   * Returns the hash string, not the encode() form, so its result cannot be passed to decode.
   */
  public String toString()
  {
    return this.token;
  }
}
