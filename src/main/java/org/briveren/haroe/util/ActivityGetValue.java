/*
 * Fills an ActivityObject with request details for activity logging and returns the same object it
 * was given. The AuthMessage overload first resolves the caller's account through getAccount and
 * then the organisation: a center if one is linked, otherwise an agency. Lookup failures become
 * error fields on the object instead of being thrown. Both overloads take the client address from
 * the x-real-ip header and keep only its first comma-separated entry. The AuthMessage overload
 * also records the version prefix and request id, and the servlet overload records the request id
 * header.
 */
package org.briveren.haroe.util;

import com.esotericsoftware.minlog.Log;
import com.briveren.bussiness.api.object.account.Account;
import com.briveren.bussiness.core.object.FullAgency;
import com.briveren.bussiness.core.object.center.Center;
import com.briveren.esb.service.horae.SigningAlgorithm;
import com.briveren.esb.service.horae.auth.AuthMessage;
import com.briveren.esb.service.horae.auth.AuthServiceException;
import com.briveren.esb.service.horae.auth.ErrorType;

import javax.servlet.http.HttpServletRequest;

import org.briveren.haroe.db.DBUtils;
import org.briveren.haroe.soap.model.ActivityObject;
import org.briveren.haroe.soap.util.VnptEsbRedisCommon;

public class ActivityGetValue {

  /**
   * The address, version and request id are set after the lookup block whether it succeeded,
   * failed or was skipped, so a failed lookup still yields a usable log record.
   */
  public  ActivityObject GetAllInforInMesage(ActivityObject activityObject,AuthMessage message){
        // The action "SendKnobstick" skips the account and organisation lookup entirely, leaving
        // account and organ fields as the caller supplied them.
        if(!message.getAction().equals("SendKnobstick"))
        {
            try {
                // getAccount wraps every failure in an AuthServiceException, so the first catch
                // below handles all errors raised there.
                Account account = getAccount(message);
                activityObject.setAccountName(account.getUsername());
                activityObject.setAccountId(account.getId());
                activityObject.setSlotType(message.getParameter("type"));
                //lay thong tin tu don vi
                com.briveren.bussiness.core.object.center.Center center = new Center();
                com.briveren.bussiness.core.object.FullAgency agency = new FullAgency();
                // The literal text "null" is treated the same as a missing id, so either sends the
                // account down the agency branch.
                String centerId = VnptEsbRedisCommon.centerServiceFindByAccount(account.getId());
                System.out.println("GetAllInforInMesage: CENTERID *****************************" + centerId);
                if (centerId == null || centerId.equals("null")) {
                    System.out.println("start get for log activity agencyId");
                    // When no center is linked, the organ code and name come from the agency found
                    // for the account id.
                    String agencyId = VnptEsbRedisCommon.agencyServiceFindByAccountId(account.getId());
                    System.out.println("agency " + agencyId);
                    agency = VnptEsbRedisCommon.agencyServiceFindById(agencyId);
                    activityObject.setOrganCode(agency.getCode());
                    activityObject.setOrganName(agency.getName());
                    System.out.println("end get for log activity agencyId");
                } else {
                    System.out.println("start get for log activity centerId");
                    // When a center is linked, the organ code and name come from that center
                    // record.
                    center = VnptEsbRedisCommon.centerServiceFindByCenterId(centerId);
                    activityObject.setOrganCode(center.getCode());
                    activityObject.setOrganName(center.getName());
                    System.out.println("end get for log activity centerId");
                }
            } catch (AuthServiceException auex) {
                activityObject.setErrorCode(auex.getErrorCode());
                activityObject.setErrorType(auex.getErrorType().name());
                // The error text is appended to any existing message; for example "login" and "bad
                // key" give "login : bad key", and a null existing message gives "null : bad key"
                // through string concatenation.
                activityObject.setMessage(activityObject.getMessage() + " : " + auex.getMsg());
            } catch (Exception ex) {
                // Any other exception is recorded as code "100" with the Service error type.
                activityObject.setErrorCode("100");
                activityObject.setMessage(activityObject.getMessage() + " : " + ex.getMessage());
                activityObject.setErrorType(ErrorType.Service.name());
            }
        }
        final String address = message.getHeader("x-real-ip");
        Log.info("address :" + address);
        String url = address;
        if (url == null || url.equals("")) {
            url = message.getHeader("x-real-ip");
        }
        // keep only the first address of a comma-separated list
        if (url != null && url.indexOf(",") > 0) {
            url = url.substring(0, url.indexOf(","));
        }

        Log.info("address :" + url);
     
        // An empty version or the text "null" leaves the version unset; otherwise the part before
        // the first slash is kept, so "2.1/android" gives "2.1".
        if (message.getVersion() != null && !message.getVersion().equals("") && !message.getVersion().equals("null")) {
            String[] temp = message.getVersion().split("/");
            if (temp.length > 0) {
                activityObject.setVersion(temp[0]);
            } else {
                // split drops trailing empty strings, so only a version made solely of slashes,
                // such as "/", gives an empty array; there the raw version is kept.
                activityObject.setVersion(message.getVersion());
            }
        }
        activityObject.setRequestId(message.getRequestId());
        activityObject.setRequestIp(url);
        return activityObject;
        
    }
   /**
    * This overload does no account lookup. The request id comes from the "request-id" header, and
    * the address follows the same first-entry rule as above.
    */
   public  ActivityObject GetAllInforInMesage(ActivityObject activityObject,HttpServletRequest message,String version){       
            String url = message.getHeader("x-real-ip");
            
        Log.info("address :" + url);
        if (url == null || url.equals("")) {
            url = message.getHeader("x-real-ip");
        }
        if (url != null && url.indexOf(",") > 0) {
            url = url.substring(0, url.indexOf(","));
        }
        Log.info("address :" + url);
        activityObject.setRequestId(message.getHeader("request-id"));
        activityObject.setRequestIp(url);
        return activityObject;
        
    }
   
    /**
     * Requires an application name. It resolves the access key to an account id through the RSA or
     * HMAC key store, loads that account and returns a new Account built from five of its fields.
     * Every exception in the try is caught and rethrown with code InternalError and type Service,
     * including the two thrown here, so callers see those codes with the original message text.
     */
    Account getAccount(AuthMessage message) throws AuthServiceException {
    
    try {
        if (message.getAppName() == null) {
            throw new AuthServiceException("The application name must be specified")
                    .withErrorCode("InvalidArgument").withErrorType(ErrorType.Client)
                    .withServiceName(message.getServiceName());
        }
        String accountId;
        // SHA1withRSA signatures look up an RSA key record, and any other signature method looks
        // up an HMAC key record.
        if(message.getSignatureMethod().equals(SigningAlgorithm.SHA1withRSA)){
            accountId = DBUtils.resolveStorableRsaSecurity(message.getAccessKeyId())
                .getAccountId();
        }
        else{
            accountId = DBUtils.resolveStorableHmacSecurity(message.getAccessKeyId())
                    .getAccountId();
        }
        
        if (accountId == null) {
            throw new AuthServiceException("The accesskey you provided does not exist in our record")
                    .withErrorCode("InvalidSecurity").withErrorType(ErrorType.Client)
                    .withServiceName(message.getServiceName());
        }
         com.briveren.bussiness.api.object.account.Account acc=VnptEsbRedisCommon.accountServiceFindByAccountId(accountId);
         com.briveren.bussiness.api.object.account.Account ret = new com.briveren.bussiness.api.object.account.Account(acc.getId(),
                 acc.getCanonicalId(),acc.getUsername(),acc.getMail(),
                 acc.getDisplayName());
         return ret;
    
    } catch (Exception e) {
        e.printStackTrace();
        throw new AuthServiceException(e.getMessage())
                .withErrorCode("InternalError").withErrorType(ErrorType.Service)
                .withServiceName(message.getServiceName());
    }
}
}
