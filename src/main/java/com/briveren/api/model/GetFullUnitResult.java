/*
 * Holds the FullUnit returned by a get-full-unit call. It is filled after construction through the
 * no-argument constructor and setUnit, and toString prints whatever unit it holds.
 */
package com.briveren.api.model;

import com.briveren.bussiness.core.object.unit.FullUnit;

public class GetFullUnitResult {

    private FullUnit unit;

    public GetFullUnitResult() {
    }

    public FullUnit getUnit() {
        return unit;
    }

    public void setUnit(FullUnit unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetFullUnitResult{");
        sb.append("unit=").append(unit);
        sb.append('}');
        return sb.toString();
    }
}
