package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)

class UnitSyn extends Unit {

    String centerSyn;

    boolean checked = false;

    /**
     * Fills this instance in place and returns it; checked is reset so the unit counts as
     * unprocessed.
     */
    public UnitSyn create(Unit unit, String centerCode) {
        checked = false;
        this.id = unit.getId();
        this.pid = unit.getPid();
        this.code = unit.getCode();
        this.name = unit.getName();
        this.mail = unit.getMail();
        this.centerCode = unit.getCenterCode();
        this.version = unit.getVersion();
        this.deleted = unit.getDeleted();
        this.centerSyn = centerCode;
        return this;
    }

    Boolean isChecked() {
        return this.checked;
    }

    /**
     * Compares id, pid, code, name, mail, version and centerCode only; deleted and centerSyn are
     * ignored. A null compared field other than version on this side throws NullPointerException.
     */
    @Override
    Boolean equals(Unit o) {
        if (this.id.equals(o.id) && this.pid.equals(o.pid) && this.code.equals(o.code)
                && this.name.equals(o.name) && this.mail.equals(o.mail)
                && this.version == o.version && this.centerCode.equals(o.centerCode))
            return true;
        return false;
    }
}
