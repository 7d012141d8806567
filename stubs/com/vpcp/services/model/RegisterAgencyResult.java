/*
 * Stand-in for the client library of the central exchange, com.vpcp.services (not public): answer
 * of AgencyServiceImp.registerAgency ("OK" or "FAIL" with a description).
 */
package com.vpcp.services.model;

public class RegisterAgencyResult {

    private final String status;
    private final String errorDesc;

    public RegisterAgencyResult(String status, String errorDesc) {
        this.status = status;
        this.errorDesc = errorDesc;
    }

    public String getStatus() {
        return status;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
