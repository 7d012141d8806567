/*
 * Names the department and the staff member behind one PathTrack hop, both as free text.
 */
package com.briveren.bussiness.core.object.status;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Staff Info
 */
@XmlRootElement(name = "StaffInfo")
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
class StaffInfo {
    /**
     * Either value may be null and is then left out of JSON. There is no ignoreUnknown here, so
     * unknown JSON keys follow the mapper's own setting.
     */
    @XmlElement(name = "Department")
    @JsonProperty(value = "department")
    String department;

    @XmlElement(name = "Staff")
    @JsonProperty(value = "staff")
    String staff;

    public StaffInfo() {
    }
}
