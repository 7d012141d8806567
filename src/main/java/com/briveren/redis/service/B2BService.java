/*
 * Creates and reads slot records stored as string hashes through RedisService, each under the key
 * KeySpaces.slot(id). get rebuilds a Slot from a stored hash. The four request methods first find
 * whom the new slot belongs to: either an agency looked up from the account, or a unit mapped from
 * a center or agency code. They then generate a fresh id and write the slot's fields with an
 * "expire" option taken from the instance's duration. Rejected input and storage failures both
 * surface as AuthServiceException for "SlotService", split into Client and Service error types.
 */
package com.briveren.redis.service;

import com.google.common.base.Strings;
import com.briveren.bussiness.api.object.account.Account;
import com.briveren.bussiness.core.object.FullAgency;
import com.briveren.bussiness.core.object.slot.Slot;
import com.briveren.esb.service.horae.auth.AuthServiceException;
import com.briveren.esb.service.horae.auth.ErrorType;
import com.briveren.esb.service.horae.util.UniqueKeys;
import com.briveren.esb.service.horae.util.key.UniqueKeyException;
import com.briveren.redis.KeySpaces;
import com.briveren.redis.RedisService;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.briveren.haroe.db.DBUtils;
import org.briveren.haroe.soap.util.VnptEsbRedisCommon;

public class B2BService {
	/**
	 * Read at write time by every request method and sent as its decimal string, e.g. "86400000",
	 * so a change affects only slots created afterward.
	 */
	int duration =	86400000;
    private final Logger log = Logger.getLogger(B2BService.class.getName());
    /**
     * Same plain assignment as setDuration; neither checks the value, so zero or negative numbers
     * reach the "expire" option unchanged.
     */
    public void initDuration(int duration) {
	this.duration = duration;
    }

    public void setDuration(int duration) {
	this.duration = duration;
    }

    /**
     * Static, so it never uses duration; each call builds its own RedisService rather than sharing
     * one.
     */
    public static Slot get(String id) throws AuthServiceException {
        try {
            RedisService redisService = new RedisService();
            Map<String, String> slotMap = redisService.memoizeHash(KeySpaces.slot(id));
            System.out.println("SLOT ID:" + id);
            System.out.println("slotMap: "+(slotMap == null ? 0 : slotMap.size()));
            // A null map and an empty map both count as no stored slot and are reported as a
            // client error.
            if (slotMap == null || slotMap.isEmpty()) {
                throw new AuthServiceException("The slot you provided does not exist in our records")
                        .withErrorCode("InvalidSecurity")
                        .withErrorType(ErrorType.Client)
                        .withServiceName("SlotService");
            } else {
                // Reads back the field names the request methods write; slots written without
                // centerId (requestSlot, requestSlotByAgencyXroad) get whatever the map yields for
                // that absent field.
                Slot slot = new Slot();
                slot.setId(id);
                slot.setType(slotMap.get("type"));
                slot.setOwnerId(slotMap.get("ownerId"));
                slot.setAgencyId(slotMap.get("agencyId"));
                slot.setCenterId(slotMap.get("centerId"));
                slot.setBucket(slotMap.get("bucket"));
                return slot;
            }
        } catch (AuthServiceException ex) {
            // Rethrown unchanged so the client error above is not caught by the generic handler
            // and rewrapped as an InternalError.
            throw ex;
        } catch (Exception ex) {
            // Any other failure, including one from the hash lookup, becomes a service-side
            // InternalError with the original exception as its cause.
            throw new AuthServiceException("Unable to get the slot information", ex)
                    .withErrorCode("InternalError")
                    .withErrorType(ErrorType.Service)
                    .withServiceName("SlotService");
        }
    }

    /**
     * The agency lookup and id generation run outside the try, so their exceptions, including
     * UniqueKeyException, propagate unwrapped; only the write is converted to InternalError.
     */
    public Slot requestSlot(String type, Account account) throws AuthServiceException, UniqueKeyException {
        // Step 1: Loading agency information
        String agencyId = VnptEsbRedisCommon.agencyServiceFindByAccountId(account.getId());
        System.out.println("AgencyId:" + agencyId);
        log.info(account.toString()+";AgencyID: "+agencyId+";type:"+type);
        System.out.println(account.toString()+";AgencyID: "+agencyId+";type:"+type);

        // Besides null and empty, the literal string "null" is treated as no agency linked.
        if (agencyId == null||agencyId.equals("")||agencyId.equals("null")) {
            throw new AuthServiceException("There is no agency link to this account")
                    .withErrorCode("InvalidArgument")
                    .withErrorType(ErrorType.Client)
				    .withServiceName("SlotService");
        }

        // The bucket is always the requested type itself.
        String bucket = type;

        Slot s = new Slot();
        // A new id on each call, so repeated requests create separate slots rather than reusing
        // one.
        s.setId(UniqueKeys.generate().toString());
        s.setType(type);
        s.setOwnerId(account.getId());
        s.setAgencyId(agencyId);
        s.setBucket(bucket);
        log.info("Slot Information:"+s.toString());
        // Step5: Create Slot

        try {
            RedisService redisService = new RedisService();
            // Field names match those get reads; this variant stores no centerId.
            Map<String, String> map = new HashMap<>();
            map.put("type", s.getType());
            map.put("ownerId", s.getOwnerId());
            map.put("agencyId", s.getAgencyId());
            map.put("bucket", s.getBucket());

            Map<String, String> options = new HashMap<>();
            // The only option passed is the instance's current duration as a string.
            options.put("expire", String.valueOf(duration));

            redisService.hmHash(KeySpaces.slot(s.getId()), options, map);

            return s;
        } catch (Exception ex) {
            throw new AuthServiceException("Unable to create the bucket", ex)
                    .withErrorCode("InternalError")
                    .withErrorType(ErrorType.Service)
				    .withServiceName("SlotService");
        }
    }

    /**
     * The code used for the unit lookup comes from the given center when centerId is set,
     * otherwise from the account's agency, which must match centerCode.
     */
    public Slot requestSlotByCenter(String centerCode, String type, Account account, String centerId) throws AuthServiceException, UniqueKeyException {
        // Step 1: Loading agency information
	String code = "";
        log.info(account.toString()+";centerCode: "+centerCode+"; centerId: "+centerId+"; type:"+type);
        // Example: centerId empty, centerCode "C1" and an agency coded "C1" sets code to "C1"; an
        // agency coded "C2" throws "There is no center link to this account".
        if(Strings.isNullOrEmpty(centerId)){
		String agencyId = VnptEsbRedisCommon.agencyServiceFindByAccountId(account.getId());
		FullAgency agency = VnptEsbRedisCommon.agencyServiceFindById(agencyId);
		if (Strings.isNullOrEmpty(agencyId) || agencyId.equals("null") || !centerCode.equals(agency.getCode())) {
			if(Strings.isNullOrEmpty(centerId)){
				throw new AuthServiceException("There is no center link to this account")
		                	    .withErrorCode("InvalidArgument")
		                	    .withErrorType(ErrorType.Client)
					    .withServiceName("SlotService");
			}
		}else{
			code = agency.getCode();
		}
	}else{
		// With a centerId, the code comes from that center and centerCode is not compared at all.
		code = VnptEsbRedisCommon.centerServiceFindByCenterId(centerId).getCode();
	}

	String unitId = DBUtils.unitServiceFindByCode(code);
	System.out.println("WHY THAT: "+unitId);
	log.info(account.toString()+";centerCode: "+centerCode+"; centerId: "+centerId+"; type:"+type+";unitId:"+unitId);
        // The slot is refused unless the code maps to a non-empty unit id; the message echoes
        // centerCode to show which center failed.
        if (unitId == null||unitId.equals("")) {
            throw new AuthServiceException("There is no unit mapping with center :"+centerCode+", unitId:"+unitId)
                    .withErrorCode("InvalidArgument")
                    .withErrorType(ErrorType.Client)
				    .withServiceName("SlotService");
        }

        String bucket = type;

        Slot s = new Slot();
        s.setId(UniqueKeys.generate().toString());
        s.setType(type);
        s.setOwnerId(account.getId());
        // The agencyId field holds the unit id here, not the agency id, so get later returns the
        // unit id as the slot's agency.
        s.setAgencyId(unitId);
        // centerId is stored exactly as passed, so on the agency path it is null or empty.
        s.setCenterId(centerId);
        s.setBucket(bucket);

        // Step5: Create Slot
        try {
            RedisService redisService = new RedisService();
            Map<String, String> map = new HashMap<>();
            map.put("type", s.getType());
            map.put("ownerId", s.getOwnerId());
            map.put("agencyId", s.getAgencyId());
            // Unlike requestSlot, the center variant also writes centerId into the hash.
            map.put("centerId", s.getCenterId());
            map.put("bucket", s.getBucket());
            Map<String, String> options = new HashMap<>();
            options.put("expire", String.valueOf(duration));
            redisService.hmHash(KeySpaces.slot(s.getId()), options, map);

            return s;
        } catch (Exception ex) {
            throw new AuthServiceException("Unable to create the bucket", ex)
                    .withErrorCode("InternalError")
                    .withErrorType(ErrorType.Service)
				    .withServiceName("SlotService");
        }
    }

    /**
     * Same checks, generated fields and stored hash as requestSlot; only the logging differs.
     */
    public Slot requestSlotByAgencyXroad(String type, Account account) throws AuthServiceException, UniqueKeyException {
        // Step 1: Loading agency information
        String agencyId = VnptEsbRedisCommon.agencyServiceFindByAccountId(account.getId());
        System.out.println("AgencyId:" + agencyId);
        log.info(account.toString()+";agencyId: "+agencyId);
        // Null, empty and the literal "null" all mean no agency, as in requestSlot.
        if (agencyId == null||agencyId.equals("")||agencyId.equals("null")) {
            throw new AuthServiceException("There is no agency link to this account")
                    .withErrorCode("InvalidArgument")
                    .withErrorType(ErrorType.Client)
				    .withServiceName("SlotService");
        }

        String bucket = type;

        Slot s = new Slot();
        s.setId(UniqueKeys.generate().toString());
        s.setType(type);
        s.setOwnerId(account.getId());
        s.setAgencyId(agencyId);
        s.setBucket(bucket);
        log.info("Slot Information:"+s.toString());
        // Step5: Create Slot

        try {
            RedisService redisService = new RedisService();
            Map<String, String> map = new HashMap<>();
            map.put("type", s.getType());
            map.put("ownerId", s.getOwnerId());
            map.put("agencyId", s.getAgencyId());
            map.put("bucket", s.getBucket());

            Map<String, String> options = new HashMap<>();
            options.put("expire", String.valueOf(duration));

            redisService.hmHash(KeySpaces.slot(s.getId()), options, map);

            return s;
        } catch (Exception ex) {
            throw new AuthServiceException("Unable to create the bucket", ex)
                    .withErrorCode("InternalError")
                    .withErrorType(ErrorType.Service)
				    .withServiceName("SlotService");
        }
    }

    /**
     * Same code resolution, unit check and stored fields as requestSlotByCenter, without its info
     * logging.
     */
    public Slot requestSlotByCenterXroad(String centerCode, String type, Account account, String centerId) throws AuthServiceException, UniqueKeyException {
        // Step 1: Loading agency information
	String code = "";
        // Empty centerId means the account's agency code must equal centerCode; otherwise the
        // center's own code is used.
        if(Strings.isNullOrEmpty(centerId)){
		String agencyId = VnptEsbRedisCommon.agencyServiceFindByAccountId(account.getId());
		FullAgency agency = VnptEsbRedisCommon.agencyServiceFindById(agencyId);
		if (Strings.isNullOrEmpty(agencyId) || agencyId.equals("null") || !centerCode.equals(agency.getCode())) {
			if(Strings.isNullOrEmpty(centerId)){
				throw new AuthServiceException("There is no center link to this account")
		                	    .withErrorCode("InvalidArgument")
		                	    .withErrorType(ErrorType.Client)
					    .withServiceName("SlotService");
			}
		}else{
			code = agency.getCode();
		}
	}else{
		code = VnptEsbRedisCommon.centerServiceFindByCenterId(centerId).getCode();
	}
	

	// The unit id found here replaces the agency id in the stored slot, as in requestSlotByCenter.
	String unitId = DBUtils.unitServiceFindByCode(code);
	System.out.println("WHY THAT: "+unitId);
        if (unitId == null||unitId.equals("")) {
            throw new AuthServiceException("There is no unit mapping with center :"+centerCode+", unitId:"+unitId)
                    .withErrorCode("InvalidArgument")
                    .withErrorType(ErrorType.Client)
				    .withServiceName("SlotService");
        }

        String bucket = type;

        Slot s = new Slot();
        s.setId(UniqueKeys.generate().toString());
        s.setType(type);
        s.setOwnerId(account.getId());
        // Stored under agencyId, so readers of the hash see the unit id there.
        s.setAgencyId(unitId);
        s.setCenterId(centerId);
        s.setBucket(bucket);

        // Step5: Create Slot
        try {
            RedisService redisService = new RedisService();
            Map<String, String> map = new HashMap<>();
            map.put("type", s.getType());
            map.put("ownerId", s.getOwnerId());
            map.put("agencyId", s.getAgencyId());
            map.put("centerId", s.getCenterId());
            map.put("bucket", s.getBucket());
            Map<String, String> options = new HashMap<>();
            options.put("expire", String.valueOf(duration));
            // Written with the instance's duration as "expire"; any failure here becomes an
            // InternalError.
            redisService.hmHash(KeySpaces.slot(s.getId()), options, map);

            return s;
        } catch (Exception ex) {
            throw new AuthServiceException("Unable to create the bucket", ex)
                    .withErrorCode("InternalError")
                    .withErrorType(ErrorType.Service)
				    .withServiceName("SlotService");
        }
    }
}
