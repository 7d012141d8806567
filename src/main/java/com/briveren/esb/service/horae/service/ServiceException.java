package com.briveren.esb.service.horae.service;

/**
 * Base of the service-level failures (invalid account, invalid id, existing product). Unchecked,
 * as the business objects throw them without declaring them.
 */
public class ServiceException extends RuntimeException {

    private static final long serialVersionUID = -2313306455812914381L;

    public ServiceException(final String msg) {
        super(msg);
    }
}
