/*
 * Wraps a single FullUnit so that it appears as a Unit element in XML and a unit key in JSON
 * inside GetUnitResponse.
 */
package com.briveren.bussiness.core.object.unit;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetUnitResult")
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetUnitResult {
    /**
     * The unit is null until it is set, and a null unit is dropped from JSON by NON_NULL.
     */
    @XmlElement(name = "Unit")
    @JsonProperty(value = "unit")
    FullUnit unit;

    public GetUnitResult() {
    }

    public FullUnit getUnit() {
        return unit;
    }

    public void setUnit(FullUnit unit) {
        this.unit = unit;
    }
}
