/*
 * Pairs an RSA security record with its private and public keys for JSON storage. create generates
 * a new key pair and stamps the current time, while the four-argument constructor rebuilds a
 * keyless record. toRsaSecurity copies id, account, active flag and creation time into a plain
 * RsaSecurity without either key.
 */
package com.briveren.bussiness.api.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.esb.service.horae.domain.serializer.PrivateKeyDeserializer;
import com.briveren.esb.service.horae.domain.serializer.PrivateKeySerializer;
import com.briveren.esb.service.horae.domain.serializer.PublicKeyDeserializer;
import com.briveren.esb.service.horae.domain.serializer.PublicKeySerializer;
import com.miverex.rsa.KeyPairs;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;

import org.joda.time.DateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class StorableRsaSecurity extends RsaSecurity {

    /**
     * Both keys go through their own serializer pairs; the keyless constructor leaves them null,
     * so NON_NULL omits "private_key" and "public_key".
     */
    @JsonProperty(value = "private_key")
    @JsonDeserialize(using = PrivateKeyDeserializer.class)
    @JsonSerialize(using = PrivateKeySerializer.class)
    PrivateKey privateKey;
    @JsonProperty(value = "public_key")
    @JsonDeserialize(using = PublicKeyDeserializer.class)
    @JsonSerialize(using = PublicKeySerializer.class)
    PublicKey publicKey;

    public StorableRsaSecurity(String id, String accountId, Boolean active, Date createAt) {
        super(id, accountId, active, createAt);
    }

    public StorableRsaSecurity(String accountId, Date date, PrivateKey privateKey, PublicKey publicKey) {
        super(accountId, date, privateKey, publicKey);
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    static StorableRsaSecurity create(String accountId) throws Exception {
        // Any failure from the key pair generator propagates through the declared throws
        // Exception.
        KeyPair keyPair = KeyPairs.generateKeyPair();

        // Both halves of the pair go to the superclass and also into this class's own annotated
        // fields.
        return new StorableRsaSecurity(accountId, DateTime.now().toDate(), keyPair.getPrivate(), keyPair.getPublic());

    }

    RsaSecurity toRsaSecurity() {

        return new RsaSecurity(this.id, this.accountId, this.active, this.createAt);
    }
}
