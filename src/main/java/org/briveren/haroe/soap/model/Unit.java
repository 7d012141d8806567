package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Unit of the unit get reply, with the Redis field names the unit service emits; every value stays raw text
 * (deleted "true"/"false", version a number, modifyDate in Date.toString() form).
 */
@XmlAccessorType(XmlAccessType.NONE)
public class Unit {

    @XmlElement(name = "id")
    private String id;

    @XmlElement(name = "pid")
    private String pid;

    @XmlElement(name = "name")
    private String name;

    @XmlElement(name = "code")
    private String code;

    @XmlElement(name = "mail")
    private String mail;

    @XmlElement(name = "centerCode")
    private String centerCode;

    @XmlElement(name = "deleted")
    private String deleted;

    @XmlElement(name = "version")
    private String version;

    @XmlElement(name = "modifyDate")
    private String modifyDate;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getMail() {
        return mail;
    }

    public String getCenterCode() {
        return centerCode;
    }

    public String getDeleted() {
        return deleted;
    }

    public String getVersion() {
        return version;
    }

    public String getModifyDate() {
        return modifyDate;
    }
}
