/*
 * Stand-in for the client library of the central exchange, com.vpcp.services (not public): answer
 * of AgencyServiceImp.getSynchronizeUnit, the units of the exchange's registry.
 */
package com.vpcp.services.model;

import java.util.List;

public class GetSynchronizeUnit {

    private final String status;
    private final String errorDesc;
    private final List<UnitSynchronize> unitSynchronize;

    public GetSynchronizeUnit(String status, String errorDesc, List<UnitSynchronize> unitSynchronize) {
        this.status = status;
        this.errorDesc = errorDesc;
        this.unitSynchronize = unitSynchronize;
    }

    public String getStatus() {
        return status;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public List<UnitSynchronize> getUnitSynchronize() {
        return unitSynchronize;
    }
}
