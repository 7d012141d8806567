package com.briveren.bussiness.api.object;

enum AuthMode {
/**
 * Authenticated by an internal password
 */
INTERNAL,

/**
 * Authenticated by the LDAP
 */
LDAP,

/**
 * Authenticated by the HORAE service
 */
HORAE
}
