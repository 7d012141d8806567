/*
 * Outcome codes carried in RegistCenterResponse.message, which starts as SUCCESS.
 */
package com.briveren.bussiness.core.object.center;

public enum Message {

	SUCCESS, CODEEXIST, FAIL
}
