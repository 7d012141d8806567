/*
 * Whether a login session came through the web interface or a REST client. BaseLoginSession stores
 * this value and defaults it to web.
 */
package com.briveren.bussiness.api.object;

enum SessionType {
	web,
	rest
}
