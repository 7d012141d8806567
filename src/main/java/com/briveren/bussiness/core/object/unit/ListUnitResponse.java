/*
 * Response that adds a list of units to the common AbstractMessageResponse fields. JSON writes the
 * list under "list_unit_result", and XML writes a "ListUnitResult" wrapper around one "Unit"
 * element per item.
 */
package com.briveren.bussiness.core.object.unit;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.briveren.bussiness.api.object.response.AbstractMessageResponse;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ListUnitResponse")
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ListUnitResponse extends AbstractMessageResponse {

    /**
     * With no import, Unit resolves to the type in this package, not the package-private Unit one
     * level up. A null list is left out of JSON, while an empty list is still written as [].
     */
    @JsonProperty(value = "list_unit_result")
    @XmlElementWrapper(name = "ListUnitResult")
    @XmlElement(name = "Unit")
    List<Unit> units;

    public ListUnitResponse() {
    }

    public List<Unit> getUnits() {
        return units;
    }

    public void setUnits(List<Unit> units) {
        this.units = units;
    }
}
