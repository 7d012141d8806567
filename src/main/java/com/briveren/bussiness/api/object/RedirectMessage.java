/*
 * Response that gives the client a redirect URI plus the request id from Message. The URI is bound
 * as redirect_uri in JSON and as RedirectUri in XML under a RedirectMessage root.
 */
package com.briveren.bussiness.api.object;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
@XmlRootElement(name = "RedirectMessage")
class RedirectMessage extends Message {

    @JsonProperty("redirect_uri")
    @XmlElement(name = "RedirectUri")
    String redirectUri;
}
