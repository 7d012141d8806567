/*
 * Describes one client access entry: id, owning account, client kind, address with its kind, an
 * online flag and a last date. Annotated fields map to snake_case JSON keys. toString renders the
 * fields as single-quoted key/value text.
 */
package com.briveren.bussiness.api.object.clientaccess;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.bussiness.core.object.TypeAddress;
import com.briveren.esb.service.horae.domain.serializer.Iso8601DateDeserializer;
import com.briveren.esb.service.horae.domain.serializer.JavascriptDateSerializer;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClientAccess {
    String id;
    @JsonProperty(value = "account_id")
    String accountId;
    /**
     * An unqualified TypeClient resolves to the enum in this same package, not the one in
     * com.briveren.bussiness.api.object.
     */
    TypeClient type;
    String address;
    @JsonProperty(value = "type_address")
    TypeAddress typeAddress;
    boolean online;
    @JsonProperty(value = "lasted_date")
    @JsonDeserialize(using = Iso8601DateDeserializer.class)
    @JsonSerialize(using = JavascriptDateSerializer.class)
    Date lastedDate;

    @Override
    public String toString () {
        // Each value is wrapped in quotes, a null one as 'null', and the date appears in
        // Date.toString form rather than the serializer's form.
        return "{" +
                "'id': '" + id + "'" + ", " +
                "'accountId': '" + accountId + "'" + ", " +
                "'type': '" + type + "'" + ", " +
                "address: '" + address + "'" + ", " +
                "'typeAddress': '" + typeAddress + "'" + ", " +
                "'online' : '" + online + "'" + ", " +
                "'lastedDate': '" + lastedDate + "'" +
                " }";
    }
}
