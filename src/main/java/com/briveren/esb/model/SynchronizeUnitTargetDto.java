/*
 * Mutable pair of a synchronization id string and the UnitSynTarget it refers to; the constructor
 * sets both, and setters can replace either one.
 */
package com.briveren.esb.model;

public class SynchronizeUnitTargetDto {
    private String synId;
    private UnitSynTarget unit;

    public SynchronizeUnitTargetDto(String synId, UnitSynTarget unit) {
        this.synId = synId;
        this.unit = unit;
    }

    public String getSynId() {
        return synId;
    }

    public void setSynId(String synId) {
        this.synId = synId;
    }

    public UnitSynTarget getUnit() {
        return unit;
    }

    public void setUnit(UnitSynTarget unit) {
        this.unit = unit;
    }

}
