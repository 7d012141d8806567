/*
 * Interface with no methods. Its one field is implicitly public static final.
 */
package com.briveren.esb.model;

public interface SecretKey {
	 long serialVersionUID = -4795878709595146952L;
	
}
