/*
 * Stand-in for the client library of the central exchange, com.vpcp.services (not public): one unit
 * of the exchange's unit registry, as listed by AgencyServiceImp.getSynchronizeUnit.
 */
package com.vpcp.services.model;

public class UnitSynchronize {

    private final String id;
    private final String pid;
    private final String code;
    private final String name;
    private final String mail;
    private final String centerCode;
    private final String oldCode;
    private final int version;

    public UnitSynchronize(String id, String pid, String code, String name, String mail, String centerCode,
                           String oldCode, int version) {
        this.id = id;
        this.pid = pid;
        this.code = code;
        this.name = name;
        this.mail = mail;
        this.centerCode = centerCode;
        this.oldCode = oldCode;
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getMail() {
        return mail;
    }

    public String getCenterCode() {
        return centerCode;
    }

    public String getOldCode() {
        return oldCode;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "UnitSynchronize{id=" + id + ", pid=" + pid + ", code=" + code + ", name=" + name + ", mail=" + mail
                + ", centerCode=" + centerCode + ", oldCode=" + oldCode + ", version=" + version + "}";
    }
}
