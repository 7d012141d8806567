/*
 * Response message that carries one GetUnitResult, and through it one FullUnit, under the XML root
 * GetUnitResponse and the JSON key get_unit_result.
 */
package com.briveren.bussiness.core.object.unit;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.briveren.bussiness.api.object.response.AbstractMessageResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * No constructor is declared, so the implicit no-argument constructor is the one JAXB and Jackson
 * use when reading.
 */
@XmlRootElement(name = "GetUnitResponse")
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetUnitResponse extends AbstractMessageResponse {

    /**
     * The result is left out of JSON when it is null.
     */
    @XmlElement(name = "GetUnitResult")
    @JsonProperty(value = "get_unit_result")
    GetUnitResult unitResult;


    public GetUnitResult getUnitResult() {
        return unitResult;
    }

    public void setUnitResult(GetUnitResult unitResult) {
        this.unitResult = unitResult;
    }
}
