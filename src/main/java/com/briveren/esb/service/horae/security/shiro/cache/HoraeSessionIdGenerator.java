/*
 * Gives Shiro session ids by turning a newly generated unique key into its string form. If key
 * generation throws, the stack trace is printed and the id is null.
 */
package com.briveren.esb.service.horae.security.shiro.cache;

import com.briveren.esb.service.horae.util.UniqueKeys;
import com.briveren.esb.service.horae.util.key.UniqueKeyException;

import java.io.Serializable;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.mgt.eis.SessionIdGenerator;

/**
 * Generate an unique for the Session.
 *
 */
 class HoraeSessionIdGenerator implements SessionIdGenerator{

    public Serializable generateId(Session session) {
        try {
			return UniqueKeys.generate().toString();
		} catch (UniqueKeyException e) {
			e.printStackTrace();
		}
        
        return null;
    }

}
