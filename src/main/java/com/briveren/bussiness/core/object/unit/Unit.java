/*
 * Carries one unit record (id, pid, code, name, mail, center code, deleted flag, version and
 * modify date) for both XML and JSON. With XmlAccessType.NONE, JAXB binds only the annotated
 * fields, each to the element name given, while Jackson uses the snake_case names from the
 * JsonProperty annotations. The getters and setters let other code fill and read the record
 * directly.
 */
package com.briveren.bussiness.core.object.unit;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.briveren.esb.service.horae.domain.serializer.XmlDateAdapter;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "Unit")
@XmlAccessorType(XmlAccessType.NONE)
public class Unit {

    /**
     * The field is _id, but the XML element is Id and the JSON key is id; the accessors keep the
     * underscore as get_id and set_id.
     */
    @XmlElement(name = "Id")
    @JsonProperty(value = "id")
    String _id;

    @XmlElement(name = "Pid")
    @JsonProperty(value = "pid")
    String pid;

    @XmlElement(name = "Code")
    @JsonProperty(value = "code")
    String code;

    @XmlElement(name = "Name")
    @JsonProperty(value = "name")
    String name;

    @XmlElement(name = "Mail")
    @JsonProperty(value = "mail")
    String mail;

    @XmlElement(name = "CenterCode")
    @JsonProperty(value = "center_code")
    String centerCode;

    /**
     * A primitive, so a record read without this element or key stays false.
     */
    @XmlElement(name = "Deleted")
    @JsonProperty(value = "deleted")
    boolean deleted;

    /**
     * Primitive int; it stays 0 when the input does not carry it.
     */
    @XmlElement(name = "Version")
    @JsonProperty(value = "version")
    int version;

    /**
     * The only field with a type adapter: JAXB converts this Date through XmlDateAdapter for the
     * ModifyDate element.
     */
    @XmlJavaTypeAdapter(XmlDateAdapter.class)
    @XmlElement(name = "ModifyDate")
    @JsonProperty(value = "modify_date")
    Date modifyDate;

    public Unit() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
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

    public String getCenterCode() {
        return centerCode;
    }

    public void setCenterCode(String centerCode) {
        this.centerCode = centerCode;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    @Override
    public String toString() {
        // Prints every field except modifyDate, and null strings print as null; version is the
        // only value not wrapped in quotes.
        return "Unit: {'_id: '" + _id + "',pid: '" + pid + "',code: '" + code + "',name: '" + name + "',mail: '" + mail
                + "',centerCode: '" + centerCode + "',deleted: '" + deleted + "',version: " + version + "} ";
    }
}
