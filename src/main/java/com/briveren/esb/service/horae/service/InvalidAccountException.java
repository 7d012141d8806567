/*
 * Service exception for bad account information. It carries the offending account string, readable
 * through getAccount, along with the message passed to the superclass.
 */
package com.briveren.esb.service.horae.service;

/**
 * Thrown when an account information is wrong.
 * 
 *
 */
public final class InvalidAccountException extends ServiceException {

    private static final long serialVersionUID = -8606165891535392196L;

    public InvalidAccountException(final String msg, final String account) {
        super(msg);
        
        this.account = account;
    }
    
    public String getAccount() {
        return account;
    }
    
    private final String account;
    
}
