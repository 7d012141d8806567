/*
 * Holds one agency record that JAXB reads from and writes to XML. Each annotated field maps to the
 * child element named in its annotation, such as Id or Code, and the getters and setters only read
 * and write those fields. The Account element nests a VnptEsbAccount. The response class in this
 * package that returns a full agency embeds this type under its Agency element.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class VnptEsbAgency {
    @XmlElement(name = "Id")
    protected String id;
    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "Code")
    protected String code;
    @XmlElement(name = "OldCode")
    protected String oldCode;
    @XmlElement(name = "Mail")
    protected String mail;
    /**
     * This flag and the Show and Exist fields below are kept as raw strings, so unmarshalling does
     * no boolean or number conversion and passes whatever text the XML holds through unchanged.
     */
    @XmlElement(name = "CommunicateViaEmail")
    protected String communicateViaEmail;
    @XmlElement(name = "ShowInReport")
    protected String showInReport;
    @XmlElement(name = "ExistStatus")
    protected String existStatus;
    @XmlElement(name = "ShowInStatistic")
    protected String showInStatistic;
    /**
     * Parent is a plain string rather than a nested agency, so only its text value is read.
     */
    @XmlElement(name = "Parent")
    protected String parent;
    @XmlElement(name = "Account")
    protected VnptEsbAccount account;


    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }


    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }


    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        this.code = value;
    }

    public String getOldCode() {
        return oldCode;
    }


    public void setOldCode(String value) {
        this.oldCode = value;
    }


    public String getMail() {
        return mail;
    }

    public void setMail(String value) {
        this.mail = value;
    }

    public String getCommunicateViaEmail() {
        return communicateViaEmail;
    }


    public void setCommunicateViaEmail(String value) {
        this.communicateViaEmail = value;
    }

    public String getShowInReport() {
        return showInReport;
    }

    public void setShowInReport(String value) {
        this.showInReport = value;
    }

    public String getExistStatus() {
        return existStatus;
    }

    public void setExistStatus(String value) {
        this.existStatus = value;
    }


    public String getShowInStatistic() {
        return showInStatistic;
    }


    public void setShowInStatistic(String value) {
        this.showInStatistic = value;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String value) {
        this.parent = value;
    }


    public VnptEsbAccount getAccount() {
        return account;
    }


    public void setAccount(VnptEsbAccount value) {
        this.account = value;
    }

}
