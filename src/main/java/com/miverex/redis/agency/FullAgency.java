/*
 * Holds one agency's data as plain strings, including its flag fields and version, together with a
 * SmallAgency parent and a SmallAccount account reference. Each field is read and written only
 * through its getter and setter, with no checks, so any field may be null. toString renders all
 * eleven fields in declaration order.
 */
package com.miverex.redis.agency;

public class FullAgency {

    private String id;
    private String name;
    private String code;
    private String oldCode;
    private String mail;
    /**
     * Flag values such as this one are kept as text, so callers compare strings rather than
     * booleans.
     */
    private String communicateViaMail;
    private String showInReport;
    private String showInStatistic;
    private String version;

    /**
     * Parent and account are nested objects rather than ids; they stay null until their setters
     * are called.
     */
    private SmallAgency parent;
    private SmallAccount account;

    @Override
    public String toString() {
        // Nested parent and account are printed through their own toString, and null fields appear
        // as the word null because string concatenation converts them.
        return "FullAgency [id=" + id + ", name=" + name + ", code=" + code + ", oldCode=" + oldCode + ", mail=" + mail 
                + ", communicateViaMail=" + communicateViaMail + ", showInReport=" + showInReport + ", showInStatistic=" + showInStatistic 
                + ", version=" + version + ", parent=" + parent + ", account=" + account + "]";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOldCode() {
        return oldCode;
    }

    public void setOldCode(String oldCode) {
        this.oldCode = oldCode;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getCommunicateViaMail() {
        return communicateViaMail;
    }

    public void setCommunicateViaMail(String communicateViaMail) {
        this.communicateViaMail = communicateViaMail;
    }

    public String getShowInReport() {
        return showInReport;
    }

    public void setShowInReport(String showInReport) {
        this.showInReport = showInReport;
    }

    public String getShowInStatistic() {
        return showInStatistic;
    }

    public void setShowInStatistic(String showInStatistic) {
        this.showInStatistic = showInStatistic;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public SmallAgency getParent() {
        return parent;
    }

    public void setParent(SmallAgency parent) {
        this.parent = parent;
    }

    public SmallAccount getAccount() {
        return account;
    }

    public void setAccount(SmallAccount account) {
        this.account = account;
    }

}
