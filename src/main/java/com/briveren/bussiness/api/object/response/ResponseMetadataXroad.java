/*
 * Holds the status and error fields of a response for JSON mapping, and leaves fields that are
 * null out of the output; SendEdocResponse extends it with a document id.
 */
package com.briveren.bussiness.api.object.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResponseMetadataXroad {

    @JsonProperty("status")
    String status;

    /**
     * The JSON keys differ in case: "status" is lowercase while "ErrorCode" and "ErrorDesc" are
     * capitalized, so under Jackson's default case-sensitive matching, input must use these exact
     * spellings to bind.
     */
    @JsonProperty("ErrorCode")
    String errorCode;

    @JsonProperty("ErrorDesc")
    String errorDesc;

    public ResponseMetadataXroad() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }
}
