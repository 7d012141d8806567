/*
 * Stand-in for the client library of the central exchange, com.vpcp.services (not public): answer
 * of AgencyServiceImp.getAgenciesListQD20, the agencies of one level of the registry.
 */
package com.vpcp.services.model;

import java.util.List;

public class GetAgenciesResult {

    private final String status;
    private final String errorDesc;
    private final List<Agency> agencies;

    public GetAgenciesResult(String status, String errorDesc, List<Agency> agencies) {
        this.status = status;
        this.errorDesc = errorDesc;
        this.agencies = agencies;
    }

    public String getStatus() {
        return status;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public List<Agency> getAgencies() {
        return agencies;
    }
}
