/*
 * Unit subclass that adds a center code, a released flag and a type string. The four-argument
 * constructor copies a given Unit's state, while the no-arg constructor leaves everything for the
 * setters.
 */
package com.briveren.esb.model;

public class UnitSynTarget extends Unit {
    private String centerSyn;
    private boolean released;
    private String type;
    /**
     * Copies centerCode, id, code, deleted, mail, isAgency, modifyDate, name, pid and version from
     * unit, which must be non-null; the parameter spelled relesed sets released.
     */
    public UnitSynTarget(String centerSyn,boolean relesed, String type, Unit unit){
        this.centerSyn = centerSyn;
        this.released = relesed;
        this.type = type;
        this.centerCode = unit.centerCode;
        this.id= unit.id;
        this.code = unit.code;
        this.deleted = unit.deleted;
        this.mail = unit.mail;
        this.isAgency = unit.isAgency;
        this.modifyDate = unit.modifyDate;
        this.name = unit.name;
        this.pid = unit.pid;
        this.version = unit.version;
    }

    public UnitSynTarget(){}
    
    public String getCenterSyn() {
        return centerSyn;
    }

    public void setCenterSyn(String centerSyn) {
        this.centerSyn = centerSyn;
    }

    public boolean isReleased() {
        return released;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
