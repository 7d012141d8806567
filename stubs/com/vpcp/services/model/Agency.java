/*
 * Stand-in for the client library of the central exchange, com.vpcp.services (not public): one
 * agency of the exchange's list (AgencyServiceImp.getAgenciesListQD20); code102 is its former code.
 */
package com.vpcp.services.model;

public class Agency {

    private final String id;
    private final String pid;
    private final String code;
    private final String name;
    private final String mail;
    private final String code102;

    public Agency(String id, String pid, String code, String name, String mail, String code102) {
        this.id = id;
        this.pid = pid;
        this.code = code;
        this.name = name;
        this.mail = mail;
        this.code102 = code102;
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

    public String getCode102() {
        return code102;
    }
}
