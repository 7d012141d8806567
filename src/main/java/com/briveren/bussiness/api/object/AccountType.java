package com.briveren.bussiness.api.object;

enum AccountType {

    /**
	 * A user that has the administrative permissions.
	 */
    ADMIN,
    /**
	 * A usual user that can be managed.
	 */
    USER,
    /**
	 * A managed app.
	 */
    APP,

    FOLLOWER
}
