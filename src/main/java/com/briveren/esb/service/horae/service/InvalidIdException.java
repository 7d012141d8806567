/*
 * Service exception for an invalid id. The message is built from the id, so "x1" gives "The given
 * id: [x1] is invalid.", and getId returns the id unchanged.
 */
package com.briveren.esb.service.horae.service;

/**
 * Thrown to indicates that an Id is invalid.
 * 
 *
 */
public class InvalidIdException extends ServiceException {
    
    private static final long serialVersionUID = -3255890966379105211L;

    public InvalidIdException(final String id) {
        super(new StringBuilder("The given id: [").append(id).append("] is invalid.").toString());
        
        this.id = id;
    }
    
    public String getId() {
        return id;
    }
    
    private final String id;
}
