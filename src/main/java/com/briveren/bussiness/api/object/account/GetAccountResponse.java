/*
 * Reply to an account lookup, wrapping one GetAccountResult next to the response metadata
 * inherited from AbstractMessageResponse.
 */
package com.briveren.bussiness.api.object.account;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.briveren.bussiness.api.object.response.AbstractMessageResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "GetAccountResponse")
public class GetAccountResponse extends AbstractMessageResponse {
    /**
     * Named in snake case for JSON and in capitalized form for XML.
     */
    @JsonProperty(value = "get_account_result")
    @XmlElement(name = "GetAccountResult")
    GetAccountResult accountResult;
}
