/*
 * Unit subclass that adds a center code string and a checked flag. The static create factory
 * copies a Unit's fields into a new instance and resets checked to false.
 */
package com.briveren.esb.model;

public class UnitSyn extends Unit {

    String centerSyn;
    boolean checked = false;

    /**
     * Copies id, pid, code, name, mail, centerCode, version and deleted, but not isAgency or
     * modifyDate. The unit argument must be non-null.
     */
    public static UnitSyn create(Unit unit, String centerCode) {
        UnitSyn unitSyn = new UnitSyn();
        unitSyn.checked = false;
        unitSyn.id = unit.id;
        unitSyn.pid = unit.pid;
        unitSyn.code = unit.code;
        unitSyn.name = unit.name;
        unitSyn.mail = unit.mail;
        unitSyn.centerCode = unit.centerCode;
        unitSyn.version = unit.version;
        unitSyn.deleted = unit.deleted;
        unitSyn.centerSyn = centerCode;

        return unitSyn;
    }
    
    public String getCenterSyn() {
        return centerSyn;
    }

    public void setCenterSyn(String centerSyn) {
        this.centerSyn = centerSyn;
    }

    
    
    
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Boolean isChecked() {
        return checked;
    }

    /**
     * This overloads Object.equals rather than overriding it, so hash-based collections never call
     * it. The deleted flag is not compared, and a null field on this object throws
     * NullPointerException.
     */
    Boolean equals(Unit other) {
        return this.id.equals(other.id) && this.pid.equals(other.pid) && this.code.equals(other.code)
                && this.name.equals(other.name) && this.mail.equals(other.mail) && this.version == other.version
                && this.centerCode.equals(other.centerCode);

    }
}
