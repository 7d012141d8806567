/*
 * Describes an agency registration entry in JSON, with its registration code and date and the
 * center it is registered on. It also declares the Status, Modified and Action enums that
 * FullRegExAgency reuses. Unknown keys are ignored on read.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.esb.service.horae.domain.serializer.Iso8601DateDeserializer;
import com.briveren.esb.service.horae.domain.serializer.JavascriptDateSerializer;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegExAgency {
    String                      id;
    String                      code;
    
    @JsonProperty("reg_code")
    String                      regCode;
    
    @JsonProperty("reg_date")
    @JsonDeserialize(using = Iso8601DateDeserializer.class)
    @JsonSerialize(using = JavascriptDateSerializer.class)
    Date                        regDate;
    
    @JsonProperty("center_reg_on")
    String                      centerRegOn;
    Status                      status;
    Modified                    modified;
    Action                      action;
    
    /**
     * Constants are read and written by name, so renaming one changes the accepted JSON text for
     * both this class and FullRegExAgency.
     */
    public enum Status {
        REGISTERED, PENDING, REG_PEND, CONFLICT, NOT_EXIST
    }
    
    public enum Modified {
        CHANGED, NO_CHANGE
    }
    
    public enum Action {
        LINK, UNLINK
    }
  
    @Override
    public String toString() {
        // Leaves out id, regCode and action.
        return "{'code': '" + code + "', 'regDate': '" + regDate + "', 'centerRegOn': '" + centerRegOn + "', status: '" + status + "', modified: '" + modified + "'}";
    }
    
   
    
}
