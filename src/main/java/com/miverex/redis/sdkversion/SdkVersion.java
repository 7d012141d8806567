/*
 * Holds one SDK version record as three mutable strings; the Redis service stores the version
 * under the slot type in a hash keyed by the client id.
 */
package com.miverex.redis.sdkversion;

public class SdkVersion {
    private String clientId;
    private String slotType;
    private String version;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getSlotType() {
        return slotType;
    }

    public void setSlotType(String slotType) {
        this.slotType = slotType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Assigns the arguments as given, with no null or empty check.
     */
    public SdkVersion(String clientId, String slotType, String version) {
        this.clientId = clientId;
        this.slotType = slotType;
        this.version = version;
    }
}
