/*
 * Full record of one organisational unit, with its parent in the short SmallUnit form, nested in
 * GetUnitResult. Each field has a plain getter and setter, and toString gives a quoted text form.
 * Only the annotated fields are bound in XML, so the getters play no part there.
 */
package com.briveren.bussiness.core.object.unit;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Without JsonInclude or JsonIgnoreProperties, null fields and unknown JSON keys are handled by
 * the mapper's defaults instead of being dropped or skipped.
 */
@XmlRootElement(name = "FullUnit")
@XmlAccessorType(XmlAccessType.NONE)
public class FullUnit {

    /**
     * The field is named _id but exposed as Id in XML and id in JSON. Its accessors get_id and
     * set_id match the field name, which lets Jackson join them to the same renamed property.
     */
    @XmlElement(name = "Id")
    @JsonProperty(value = "id")
    String _id;
    @XmlElement(name = "Parent")
    @JsonProperty(value = "parent")
    SmallUnit parent;
    @XmlElement(name = "Code")
    @JsonProperty(value = "code")
    String code;
    @XmlElement(name = "Name")
    @JsonProperty(value = "name")
    String name;
    @XmlElement(name = "Mail")
    @JsonProperty(value = "mail")
    String mail;
    /**
     * Version and Deleted are boxed types, so null stands for an absent value rather than 0 or
     * false.
     */
    @XmlElement(name = "Version")
    @JsonProperty(value = "version")
    Integer version;
    @XmlElement(name = "Deleted")
    @JsonProperty(value = "deleted")
    Boolean deleted;
    @XmlElement(name = "CenterCode")
    @JsonProperty(value = "center_code")
    String centerCode;
    /**
     * Exposed as paction in JSON and PAction in XML, and its accessors are spelled getpAction and
     * setpAction.
     */
    @XmlElement(name = "PAction")
    @JsonProperty(value = "paction")
    String pAction;
    @XmlElement(name = "Link")
    @JsonProperty(value = "link")
    String link;
    @XmlElement(name = "Valid")
    @JsonProperty(value = "valid")
    String valid;

    public FullUnit() {
    }

    /**
     * Lists most fields in quotes: valid is left out, version is unquoted, and null values print
     * as the word null. For an _id of u1 with every other field null, the text starts Unit: {'_id:
     * 'u1',parent: 'null',code: 'null' and ends version: null,pAction: 'null',link: 'null''}
     * followed by a trailing space. The parent is shown through its own toString.
     */
    @Override
    public String toString() {
        return "Unit: {'_id: '" + _id + "',parent: '" + parent + "',code: '" + code + "',name: '" + name + "',mail: '" + mail + "',centerCode: '" + centerCode + "'," +
                "deleted: '" + deleted + "',version: " + version + ",pAction: '" + pAction + "',link: '" + link + "''} ";
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public SmallUnit getParent() {
        return parent;
    }

    public void setParent(SmallUnit parent) {
        this.parent = parent;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getCenterCode() {
        return centerCode;
    }

    public void setCenterCode(String centerCode) {
        this.centerCode = centerCode;
    }

    public String getpAction() {
        return pAction;
    }

    public void setpAction(String pAction) {
        this.pAction = pAction;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }
}
