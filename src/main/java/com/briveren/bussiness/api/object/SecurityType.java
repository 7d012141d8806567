package com.briveren.bussiness.api.object;

enum SecurityType {
	/**
	 * use algorithm HmacSHA1
	 */
	HmacSHA1,
	/**
	 * use algorithm HmacSHA256
	 */
	HmacSHA256,
	
	
}
