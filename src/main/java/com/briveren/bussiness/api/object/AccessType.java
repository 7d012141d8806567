package com.briveren.bussiness.api.object;

enum AccessType {
    /**
	 * Account internal permission
	 */
    OWNED_ACCOUNT,
    FULL_ACCOUNTS,

    /**
	 * App internal permission
	 */
    OWNED_APPS,
    FULL_APPS,
    SECURITY_CHECK
}
