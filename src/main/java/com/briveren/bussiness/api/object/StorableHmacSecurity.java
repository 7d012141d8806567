/*
 * Holds an HMAC security record together with its secret key in a form Jackson can write and read
 * back. The create factories either generate a new key and stamp the current time, or build a bare
 * id/active record. toHmacSecurity copies the non-key fields into a plain HmacSecurity.
 */
package com.briveren.bussiness.api.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.esb.service.horae.domain.serializer.SecretKeyDeserializer;
import com.briveren.esb.service.horae.domain.serializer.SecretKeySerializer;
import com.briveren.esb.service.horae.util.HmacShas;

import java.util.Date;

import javax.crypto.SecretKey;

import org.joda.time.DateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class StorableHmacSecurity extends HmacSecurity {

    /**
     * Set only by the key-taking constructor; the id/active constructor leaves it null, so
     * NON_NULL drops "secret_key" from the output.
     */
    @JsonProperty(value = "secret_key")
    @JsonDeserialize(using = SecretKeyDeserializer.class)
    @JsonSerialize(using = SecretKeySerializer.class)
    SecretKey secretKey;

    public StorableHmacSecurity(String accountId, Date date, SecretKey secretKey, String algorithm, String description) {
        super(accountId, date, secretKey, algorithm, description);
        this.secretKey = secretKey;
    }

    public StorableHmacSecurity(String id, boolean active) {
        super(id, active);
    }

    static StorableHmacSecurity create(String accountId, SecurityType type) throws Exception {

        // Delegates with an empty description rather than null.
        return StorableHmacSecurity.create(accountId, type, "");
    }

    static StorableHmacSecurity create(String accountId, SecurityType type, String description) throws Exception {

        // The generator receives the enum constant's name, and the algorithm stored below is read
        // back from the resulting key.
        SecretKey secretKey = HmacShas.generateHmac(type.name());

        return new StorableHmacSecurity(accountId, DateTime.now().toDate(), secretKey, secretKey.getAlgorithm(), description);
    }

    static StorableHmacSecurity create(String id, boolean active) {

        return new StorableHmacSecurity(id, active);
    }

    HmacSecurity toHmacSecurity() {

        // The secret key is not passed on, so the returned object is built without it.
        return new HmacSecurity(id, accountId, createAt, active, algorithm);
    }
}
