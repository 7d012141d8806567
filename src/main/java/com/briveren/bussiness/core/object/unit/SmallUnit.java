/*
 * Minimal unit view with id and name, mapped from the field _id to "id" in JSON and "Id" in XML.
 * It has no XmlRootElement, so JAXB writes it only inside another element or a JAXBElement
 * wrapper, and it carries no JsonInclude setting of its own.
 */
package com.briveren.bussiness.core.object.unit;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class SmallUnit {

    @XmlElement(name = "Id")
    @JsonProperty(value = "id")
    String _id;

    @XmlElement(name = "Name")
    @JsonProperty(value = "name")
    String name;

    public SmallUnit() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prints id and name as quoted values, and a null field appears as null.
     */
    @Override
    public String toString() {
        return "SmallUnit: {'_id: '" + _id + "',name: '" + name + "'}";
    }
}
