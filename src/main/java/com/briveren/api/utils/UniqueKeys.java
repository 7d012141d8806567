package com.briveren.api.utils;

import com.briveren.api.httpauth.Identifier;
import com.briveren.api.httpauth.BaseAuthException;
import com.briveren.api.httpauth.IdGenerator;
import com.briveren.api.httpauth.ObjectIdGenerator;

public final class UniqueKeys {
    
    /**
     * One generator instance is shared by every call in the process.
     */
    private static final IdGenerator generator = new ObjectIdGenerator();
    
    private UniqueKeys(){
        throw new AssertionError("The UniqueKey utilities must not be instantiated.");
    }
    
    /**
     * Creates an unique key.
     * 
     * @return an unique key.
     */
    public static Identifier generate() throws BaseAuthException{
        return generator.generate();
    }

    /**
     * Creates an unique nonce.
     * 
     * @return a string that contains unique nonce.
     */
    public static String generateNonce(){
        // The nonce is the text form of a freshly generated identifier.
        return generator.generate().toString();
    }
    public static void main(String[] args) {
    	System.out.println(generateNonce());
	}
}
