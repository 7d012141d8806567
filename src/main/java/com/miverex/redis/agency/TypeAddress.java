/*
 * Names two address kinds, DYNAMIC and STATIC, with no fields or behaviour.
 */
package com.miverex.redis.agency;

public enum TypeAddress {
	DYNAMIC, STATIC
}
