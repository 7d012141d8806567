/*
 * Error reply with the same five fields, JSON keys and XML names as ErrorJsonResponse, also
 * serialized under the root "Error". It also has its own static table from error code to JAX-RS
 * status; for example, "AccessDenied" maps to FORBIDDEN (403) and "KeyTooLong" maps to BAD_REQUEST
 * (400).
 */
package com.briveren.bussiness.api.object.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.Response.Status;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Error")
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ErrorResponse implements Response{
    /**
     * This public HashMap is created before the static block below runs, since static initializers
     * run in textual order. A code missing from it yields null on lookup, and keys must match
     * exactly, including case. It is independent of ErrorJsonResponse's table.
     */
    public final static Map<String, Status> ErrorCodeAndStatusMap = new HashMap<>();


    @JsonProperty(value = "code")
    @XmlElement(name = "Code")
    String code;

    @JsonProperty(value = "message")
    @XmlElement(name = "Message")
    String message;

    @JsonProperty(value = "resource")
    @XmlElement(name = "Resource")
    String resource;

    /**
     * Bound as "RequestId" in XML and "request_id" in JSON.
     */
    @XmlElement(name = "RequestId")
    @JsonProperty(value = "request_id")
    String requestId;

    @JsonProperty(value = "type")
    @XmlElement(name = "Type")
    String type;

    /**
     * Accessors only; with NONE access, XML binding relies on the field annotations, not on these
     * methods.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    static {
        // The table holds ten FORBIDDEN (403) entries and seven BAD_REQUEST (400) entries.
        // SlowDown is the only SERVICE_UNAVAILABLE (503) entry and InternalError the only
        // INTERNAL_SERVER_ERROR (500) entry.
        ErrorCodeAndStatusMap.put("AccessDenied", Status.FORBIDDEN);
        ErrorCodeAndStatusMap.put("AccountProblem", Status.FORBIDDEN);
        ErrorCodeAndStatusMap.put("BadDigest", Status.BAD_REQUEST);
        ErrorCodeAndStatusMap.put("CredentialsNotSupported", Status.FORBIDDEN);
        ErrorCodeAndStatusMap.put("ExpiredToken", Status.FORBIDDEN);
        ErrorCodeAndStatusMap.put("InvalidAccessKeyId", Status.BAD_REQUEST);
        ErrorCodeAndStatusMap.put("InvalidArgument", Status.BAD_REQUEST);
        ErrorCodeAndStatusMap.put("NullAttachment", Status.BAD_REQUEST);
        ErrorCodeAndStatusMap.put("InvalidDigest", Status.BAD_REQUEST);
        ErrorCodeAndStatusMap.put("InvalidSecurity", Status.FORBIDDEN);
        ErrorCodeAndStatusMap.put("InvalidToken", Status.FORBIDDEN);
        ErrorCodeAndStatusMap.put("KeyTooLong", Status.BAD_REQUEST);
        ErrorCodeAndStatusMap.put("SignatureDoesNotMatch", Status.FORBIDDEN);
        ErrorCodeAndStatusMap.put("SlowDown", Status.SERVICE_UNAVAILABLE);
        ErrorCodeAndStatusMap.put("RequestTimeTooSkewed", Status.FORBIDDEN);
        ErrorCodeAndStatusMap.put("RequestTimeout", Status.BAD_REQUEST);
        ErrorCodeAndStatusMap.put("InvalidSignatureMethod", Status.FORBIDDEN);
        ErrorCodeAndStatusMap.put("InvalidSignatureVersion", Status.FORBIDDEN);
        ErrorCodeAndStatusMap.put("InternalError", Status.INTERNAL_SERVER_ERROR);
    }
}
