package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Objects;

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
     * ignored. Null fields compare as equal to null, and a null unit is not equal.
     */
    @Override
    Boolean equals(Unit o) {
        if (o != null && Objects.equals(this.id, o.id) && Objects.equals(this.pid, o.pid) && Objects.equals(this.code, o.code)
                && Objects.equals(this.name, o.name) && Objects.equals(this.mail, o.mail)
                && this.version == o.version && Objects.equals(this.centerCode, o.centerCode))
            return true;
        return false;
    }
}
