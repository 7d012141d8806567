/*
 * A unit ready to apply to a target center, tagged with a Type and a released flag.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class UnitSynTarget extends Unit {

    enum Type {
        UPDATE,
        ADD,
        DELETE,
        NOCHANGE,
        CONFLICT
    }

    String centerSyn;

    boolean released = false;

    Type type;

    /**
     * Copies the unit with type left null.
     */
    public UnitSynTarget create(UnitSyn unit) {
        return create(unit, null);
    }

    /**
     * Overwrites this instance in place and returns it, so reusing one object replaces earlier
     * values; released is reset to false on every call.
     */
    public UnitSynTarget create(UnitSyn unit, Type type) {
        this.id = unit.id;
        this.pid = unit.pid;
        this.code = unit.code;
        this.name = unit.name;
        this.mail = unit.mail;
        this.centerCode = unit.centerCode;
        this.version = unit.version;
        this.deleted = unit.deleted;
        this.centerSyn = unit.centerSyn;
        this.type = type;
        this.released = false;
        return this;
    }
}
