package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Unit element of the unit service; every value stays raw text (Deleted "true"/"false", Version a number, ModifiedDate in Date.toString() form).
 */
@XmlAccessorType(XmlAccessType.NONE)
public class Unit {

    @XmlElement(name = "Id")
    private String Id;

    @XmlElement(name = "Pid")
    private String Pid;

    @XmlElement(name = "Name")
    private String Name;

    @XmlElement(name = "Code")
    private String Code;

    @XmlElement(name = "Mail")
    private String Mail;

    @XmlElement(name = "CenterCode")
    private String CenterCode;

    @XmlElement(name = "Deleted")
    private String Deleted;

    @XmlElement(name = "Version")
    private String Version;

    @XmlElement(name = "ModifiedDate")
    private String ModifiedDate;

    public String getId() {
        return Id;
    }

    public String getPid() {
        return Pid;
    }

    public String getName() {
        return Name;
    }

    public String getCode() {
        return Code;
    }

    public String getMail() {
        return Mail;
    }

    public String getCenterCode() {
        return CenterCode;
    }

    public String getDeleted() {
        return Deleted;
    }

    public String getVersion() {
        return Version;
    }

    public String getModifyDate() {
        return ModifiedDate;
    }
}
