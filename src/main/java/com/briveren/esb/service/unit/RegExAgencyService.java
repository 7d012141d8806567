/*
 * Synapse mediator that handles agency registration requests sent to remote centers. mediate reads
 * the request fields from message properties into a RegExAgency and validates them for the two
 * check methods. It then dispatches on redis.type.method and stores the reply text in the
 * redis.get.result property. Registration looks up the agency and its parent in Redis by code,
 * then finds the target center's host, key and secret in Redis, and sends a signed request through
 * UnitServiceClient. Each Redis lookup borrows its own pooled connection and returns it in a
 * finally block.
 */
package com.briveren.esb.service.unit;

import com.briveren.api.model.UnsubscribeAgencyResult;
import com.briveren.api.request.ApiServiceRequest;
import com.briveren.api.request.RegisterAgencyRequest;
import com.briveren.api.request.UnsubscribeAgencyRequest;
import com.briveren.api.service.BasicHoraeCredentials;
import com.briveren.api.service.HoraeCredentialsProvider;
import com.briveren.api.service.unit.UnitServiceClient;
import com.briveren.bussiness.core.object.RegisterAgencyResult;
import com.google.common.base.Strings;
import com.briveren.esb.dao.RegAgencyDAO;
import com.briveren.esb.model.FullUnitDto;
import com.briveren.esb.model.GetVersionResult;
import com.briveren.esb.model.RegExAgency;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.briveren.esb.service.common.KeySpaces;
import com.briveren.esb.service.common.Utils;
import com.miverex.redis.ServiceConstants;
import com.miverex.redis.agency.AgencyClassMediator;
import com.miverex.redis.agency.FullAgency;
import com.miverex.redis.configuration.UniqueKeyException;
import com.briveren.esb.model.Center;

import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.ManagedLifecycle;
import org.apache.synapse.MessageContext;
import org.apache.synapse.core.SynapseEnvironment;
import org.apache.synapse.mediators.AbstractMediator;

import redis.clients.jedis.Jedis;

/**
 * Holds no state beyond the logger, and init and destroy do nothing, so each call works only from
 * its arguments and from Redis.
 */
public class RegExAgencyService extends AbstractMediator implements ServiceConstants, ManagedLifecycle {
	private static final Log log = LogFactory.getLog(RegExAgencyService.class);

	public String handleRegistration(RegExAgency regExAgency) {
		String output_xml = "";
		Jedis jedis = null;
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			// The mercury:agency:cmap hash maps an agency code to its id. A missing code yields
			// null, which isEmpty treats like an empty string, so the reply is fail code 1.
			String agencyId = jedis.hget("mercury:agency:cmap", regExAgency.getCode());
			if (StringUtils.isEmpty(agencyId)) {
				output_xml = Utils.returnFail("1", "Can't get information Agency: " + regExAgency.getCode());
			} else {
				AgencyClassMediator agencyClassMediator = new AgencyClassMediator();
				// handleGetFull returns a map whose redis.object entry holds the loaded
				// FullAgency.
				Map<String, Object> agencyMap = agencyClassMediator.handleGetFull(jedis, agencyId);
				FullAgency agency = (FullAgency) agencyMap.get("redis.object");
				String pcode = ""; 
				// A root agency has no parent, so pcode stays the empty string. Otherwise the
				// parent is loaded by its id only to read its code.
				if (agency.getParent() != null) {
					Map<String, Object> agencyParentMap = agencyClassMediator.handleGetFull(jedis, agency.getParent().getId());
					pcode = ((FullAgency) agencyParentMap.get("redis.object")).getCode();
				} 
				
				// the success reply carries the center's message
				String message = registerAgency(regExAgency.getCenterRegOn(), 
						regExAgency.getRegCode(), 
						pcode, 
						agency.getCode(), 
						agency.getName(), 
						agency.getMail());
				output_xml = Utils.returnValue(0, "Success", message);
			}
			
		} catch (Exception e) {
			// Any failure, in Redis or in the remote call, becomes fail code 14 and is logged with
			// its stack trace.
			output_xml = Utils.returnFail("14", "Fail");
			log.error("An error orcurred during handling registration", e);
		} finally {
			// Returns this connection to the pool. registerAgency borrows two more connections,
			// through handleFindBy and handleGet, while this one is still held.
			RedisPoolConnection.closeRedis(jedis);
		}
		System.out.println("output_xml: " + output_xml);
		return output_xml;
	}
	
	
	/**
	 * Sends the unsubscribe to the center with the request code as given, without looking up the
	 * agency in Redis. An unknown center still gives a Success reply with an empty message.
	 */
	public String handleUnsubscribe(RegExAgency regExAgency) {
		String output_xml = "";
		String message = unsubscribe(regExAgency.getCenterRegOn(), regExAgency.getCode());
		output_xml = Utils.returnValue(0, "Success", message);
		System.out.println("output_xml: " + output_xml);
		return output_xml;
	}


	public String handleCheckRegistration(RegExAgency regExAgency) throws UniqueKeyException {
		String output_xml = "";
		
		System.out.println("output_xml: " + output_xml);
		return output_xml;
	}

	
	public String handleCheckStatusReg(RegExAgency regExAgency) throws UniqueKeyException {
		String output_xml = "";
		
		System.out.println("output_xml: " + output_xml);

		return output_xml;
	}
	
	/**
	 * Maps the unit's link state onto a registration status and saves the agency. A unit with no
	 * id becomes NOT_EXIST, and REGISTERED becomes REG_PEND while a pending action is set. A link
	 * value other than the three named ones keeps the status read from the request, and that
	 * status is saved as it is.
	 */
	private void handleProcessRegAgency(FullUnitDto fullUnitDto, RegExAgency regExAgency) throws UniqueKeyException {
		if (fullUnitDto.getId() != null && !"".equals(fullUnitDto.getId())) {

			if ("REGISTERED".equals(fullUnitDto.getLink())) {
				if (!isNullOrEmpty(fullUnitDto.getpAction())) {
					regExAgency.setStatus("REG_PEND");
				} else {
					regExAgency.setStatus("REGISTERED");
				}

			} else if ("PENDING".equals(fullUnitDto.getLink())) {
				regExAgency.setStatus("PENDING");
			} else if ("CONFLICT".equals(fullUnitDto.getLink())) {
				regExAgency.setStatus("CONFLICT");
			}
		} else {
			// Agency does not exist
			regExAgency.setStatus("NOT_EXIST");
		}
		RegAgencyDAO regAgencyDAO = new RegAgencyDAO();
		regAgencyDAO.save(regExAgency);

	}

	/**
	 * True for null and for "", false for any other text, blanks included.
	 */
	private boolean isNullOrEmpty(String value) {
		boolean kq = false;
		if (value == null || "".equals(value)) {
			kq = true;
		} 
		return kq;
	}
	
	/**
	 * Registers the agency at the center whose code is centerRegOn, through the client SDK with the
	 * center's host, key and secret. Returns the center's message, or "" when the center is unknown
	 * or gives no answer.
	 */
	private String registerAgency(String centerRegOn, String regCode, String pcode, String code, String name, String mail){
		String message = "";
		// When the center cannot be found, handleGet gives null and no request is sent.
		Center center = handleGet(handleFindBy("code", centerRegOn));
		if (center != null) {
			RegisterAgencyResult result = new UnitServiceClient().register(
					signedFor(center, new RegisterAgencyRequest(code, pcode, name, mail, regCode)));
			message = result == null ? "" : result.getMessage();
		}
		return message;
	}
	
	/**
	 * Follows the same path as registerAgency, with an unsubscribe request that carries only the
	 * agency code.
	 */
	private String unsubscribe(String centerRegOn, String code){
		String message = "";
		Center center = handleGet(handleFindBy("code", centerRegOn));
		if (center != null) {
			UnsubscribeAgencyResult result = new UnitServiceClient().unsubscribe(
					signedFor(center, new UnsubscribeAgencyRequest(code)));
			message = result == null ? "" : result.getMessage();
		}
		return message;
	}

	/**
	 * Points the request at the center and gives it the center's key and secret, with which the
	 * client asks that center for its session token and signs the request again.
	 */
	public static <T extends ApiServiceRequest> T signedFor(final Center center, T request) {
		request.setEndpoint(URI.create(center.getHost()));
		BasicHoraeCredentials credentials = new BasicHoraeCredentials(center.getKey(), center.getSecret());
		request.setCredentials(credentials);
		request.setCeCredentialsProvider(new HoraeCredentialsProvider(credentials, null));
		// Called last, once the endpoint and credentials are set on the request.
		request.buildHeaders();
		return request;
	}
	
	/**
	 * Reads the center hash for the id. An empty hash, meaning no such key, gives null, and each
	 * empty field is stored as null rather than "". Errors are logged and also give null.
	 */
	private Center handleGet(String centerId) {
	    Jedis jedis = null;
	    try {
	      jedis = RedisPoolConnection.getRedisPool().getResource();
          Map<String, String> center = jedis.hgetAll(KeySpaces.center(centerId));
          if (center.isEmpty()) { 
        	  return null; 
          } else {
        	  Center centerObj = new Center();
        	  centerObj.setKey(Strings.isNullOrEmpty(center.get("key")) ? null : center.get("key"));
        	  centerObj.setSecret(Strings.isNullOrEmpty(center.get("secret")) ? null : center.get("secret"));
        	  centerObj.setHost(Strings.isNullOrEmpty(center.get("host")) ? null : center.get("host"));
        	  return centerObj;
          }
	    } catch (Exception ex) {
	      ex.printStackTrace();
	      log.error("An error occurs during getting the center: ${id}", ex);
	      return null;
        } finally {
          RedisPoolConnection.closeRedis(jedis);
        }
	}
	
	/**
	 * Resolves a center id from a code through mercury:center:cmap or from an account through
	 * mercury:center:amap. Any other type gives "", an unknown term gives the null that hget
	 * returns, and errors give "".
	 */
	private String handleFindBy(String type, String term) {
		    String centerId = "";
			Jedis jedis = null;
		    try {
		      jedis = RedisPoolConnection.getRedisPool().getResource();
		      if (log.isInfoEnabled()) {
		        log.info("Handle find center to storage redis by : '${findBy}'");
		      }

		      if ("code".equals(type)) { // CODE
		        centerId = jedis.hget("mercury:center:cmap", term);
		
		      } else if ("account".equals(type)) { // ACCOUNT
		    	centerId = jedis.hget("mercury:center:amap", term);
		      } else {
		    	centerId = "";
		      }
	        return centerId;
	    } catch (Exception ex) {
	      log.error("An error occurs during finding the center: ${findBy.term} and type: ${findBy.type}", ex);
	      return "";
	    } finally {
	        RedisPoolConnection.closeRedis(jedis);
	    }
	}
	
	/**
	 * The version property must be decimal text: "3" gives 3, while null or "v3" makes parseInt
	 * throw NumberFormatException to the caller.
	 */
	public GetVersionResult buildGetVersionResult(MessageContext msgContext) {
		String version = (String) msgContext.getProperty("version");
		String next_hop = (String) msgContext.getProperty("next_hop");
		int iVersion = Integer.parseInt(version);
		GetVersionResult result = new GetVersionResult(iVersion, next_hop);
		return result;
	}
	
	/**
	 * Copies the eight request properties into a new RegExAgency without checking them. Absent
	 * properties stay null.
	 */
	public RegExAgency buildRegExAgencyObject(MessageContext messageContext){
		
		String id = (String)messageContext.getProperty("id");
        String code = (String)messageContext.getProperty("code");
        String regCode = (String)messageContext.getProperty("reg_code");
        String action = (String)messageContext.getProperty("action");
        String modified = (String)messageContext.getProperty("modified");
        String regDate = (String)messageContext.getProperty("reg_date");
        String centerRegOn = (String)messageContext.getProperty("center_reg_on");
        String status = (String)messageContext.getProperty("status");

        System.out.println("id:" + id);
        System.out.println("code:" + code);
        System.out.println("regDate:" + regDate);
        System.out.println("centerRegOn:" + centerRegOn);
        System.out.println("status:" + status);
        System.out.println("action:" + action);
        System.out.println("modified:" + modified);
        
        RegExAgency u = new RegExAgency();
        u.setAction(action);
        u.setId(id);
        u.setCode(code);
        u.setRegCode(regCode);
        u.setModified(modified);
        u.setRegDate(regDate);
        u.setCenterRegOn(centerRegOn);
        u.setStatus(status);
        
        return u;
	}
	
	/**
	 * Returns "" when the fields pass, or else the fail reply for the first failed check, in the
	 * order date, status, modified, action. Only the two check methods are validated, and every
	 * other method passes with "".
	 */
	private String validate(MessageContext messageContext, String typeMethod){
		String action = (String) messageContext.getProperty("action");
		String modified = (String) messageContext.getProperty("modified");
		String regDate = (String) messageContext.getProperty("reg_date");
		String status = (String) messageContext.getProperty("status");
		String output_xml = "";
		
		if(StringUtils.equals("HANDLE_CHECK_REGISTRATION", typeMethod)||StringUtils.equals("HANDLE_CHECK_STATUS_REG", typeMethod)){
			
			// A null date becomes "", which cannot be parsed and so fails. The format is lenient
			// by default, so out-of-range parts such as month 13 roll over instead of failing.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			try {
				sdf.parse(StringUtils.defaultString(regDate));
			} catch (ParseException e) {
				output_xml = Utils.returnFail("1", "RegDate is not valid. The valid pattern is dd/MM/yyyy HH:mm:ss");
				return output_xml;
			}
			Pattern statusP = Pattern.compile("REGISTERED|PENDING|REG_PEND|CONFLICT|NOT_EXIST");
			// find() accepts the word anywhere in the value, so CONFLICT_X passes as well as
			// CONFLICT. The same holds for the modified and action checks below.
			Matcher matcher = statusP.matcher(StringUtils.defaultString(status));
			if(!matcher.find()){
				output_xml = Utils.returnFail("1", "Status is not valid. It should be one of following values (REGISTERED|PENDING|REG_PEND|CONFLICT|NOT_EXIST)");
				return output_xml;
			}
			
			statusP = Pattern.compile("CHANGED|NO_CHANGE");
			matcher = statusP.matcher(StringUtils.defaultString(modified));
			if(!matcher.find()){
				output_xml = Utils.returnFail("1", "Modified is not valid. It should be one of following values (CHANGED|NO_CHANGE)");
				return output_xml;
			}
			statusP = Pattern.compile("LINK|UNLINK");
			matcher = statusP.matcher(StringUtils.defaultString(action));
			if(!matcher.find()){
				output_xml = Utils.returnFail("1", "Action is not valid. It should be one of following values (LINK|UNLINK)");
				return output_xml;
			}

		}
		
		return output_xml;
	}

	@Override
	public boolean mediate(MessageContext messageContext) {
		String typeMethod = (String) messageContext.getProperty("redis.type.method");
		// Gan ket qua
		String output = "";

		RegExAgency regExAgency = null;
		regExAgency = buildRegExAgencyObject(messageContext);
		System.out.println("typeMethod: " + typeMethod);
		System.out.println(regExAgency);
		
		// Validation runs before dispatch, so a check request with bad fields gets the fail reply
		// and no handler runs.
		String validate = validate(messageContext, typeMethod);
		System.out.println(validate);
		
		if(!isNullOrEmpty(validate)){
			output = validate;
		}else{
			System.out.println("Data is valid!!!!!!!!");
			
			// The name is upper-cased, so handle_registration matches HANDLE_REGISTRATION. An
			// unknown name leaves output as "".
			switch (typeMethod.toUpperCase()) {
				case "HANDLE_REGISTRATION":
					output = handleRegistration(regExAgency);
				break;
				case "HANDLE_UNSUBSCRIBE":
					output = handleUnsubscribe(regExAgency);
				break;
				case "HANDLE_CHECK_REGISTRATION":
					try {
						output = handleCheckRegistration(regExAgency);
					} catch (UniqueKeyException e) {
						// A UniqueKeyException is printed and output keeps its earlier value of
						// "".
						e.printStackTrace();
					}
				break;
				case "HANDLE_CHECK_STATUS_REG":
					try {
						output = handleCheckStatusReg(regExAgency);
					} catch (UniqueKeyException e) {
						e.printStackTrace();
					}
				break;
				default:
					
				break;
			}
		}
		
		// Every path stores a reply here, which is empty when nothing matched.
		messageContext.setProperty("redis.get.result", output);
		
		// Returning true lets the Synapse sequence go on to the next mediator.
		return true;
	}

	@Override
	public void init(SynapseEnvironment se) {
		
	}

	@Override
	public void destroy() {
		
	}

	/**
	 * Runs a local registration with sample center and agency codes. It needs the Redis pool to be
	 * reachable.
	 */
	public static void main(String[] args) {
		RegExAgencyService obj = new RegExAgencyService();
		RegExAgency reg = new RegExAgency();
		reg.setCenterRegOn("centerRegOn001");
		reg.setCode("000.01.01.H41");
		obj.handleRegistrationLocal(reg);
	}
	
	
	/**
	 * Follows the same flow as handleRegistration, without the console print, and returns the fail
	 * reply from inside the catch block.
	 */
	public String handleRegistrationLocal(RegExAgency regExAgency) {
		String output_xml = "";
		Jedis jedis = null;
		try {
			jedis = RedisPoolConnection.getRedisPool().getResource();
			String agencyId = jedis.hget("mercury:agency:cmap", regExAgency.getCode());
			if (StringUtils.isEmpty(agencyId)) {
				output_xml = Utils.returnFail("1", "Can't get information Agency: " + regExAgency.getCode());
			} else {
				AgencyClassMediator agencyClassMediator = new AgencyClassMediator();
				Map<String, Object> agencyMap = agencyClassMediator.handleGetFull(jedis, agencyId);
				FullAgency agency = (FullAgency) agencyMap.get("redis.object");
				String pcode = ""; 
				if (agency.getParent() != null) {
					Map<String, Object> agencyParentMap = agencyClassMediator.handleGetFull(jedis, agency.getParent().getId());
					pcode = ((FullAgency) agencyParentMap.get("redis.object")).getCode();
				} 
				
				String message = registerAgency(regExAgency.getCenterRegOn(), 
						regExAgency.getRegCode(), 
						pcode, 
						agency.getCode(), 
						agency.getName(), 
						agency.getMail());
				output_xml = Utils.returnValue(0, "Success", message);
			}
			jedis.close();
		} catch (Exception e) {
			output_xml = Utils.returnFail("14", "Fail");
			log.error("An error orcurred during handling registration", e);
            return output_xml;
		} finally {
			RedisPoolConnection.closeRedis(jedis);
		}
		return output_xml;
	}	
}
