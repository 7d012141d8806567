/*
 * Holds synchronization state, a Boolean flag and the date of the last sync, both null until set.
 */
package com.miverex.redis.configuration;

import java.util.Date;

public class Synchronize {
    private Boolean internal;

    private Date lastedSyn;

    public Date getLastedSyn() {
        return lastedSyn;
    }

    public void setLastedSyn(Date lastedSyn) {
        this.lastedSyn = lastedSyn;
    }

    public Boolean isInternal() {
        return internal;
    }

    public void setInternal(Boolean internal) {
        this.internal = internal;
    }

}
