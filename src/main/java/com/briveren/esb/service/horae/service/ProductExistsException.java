/*
 * Service exception for a product name that is already taken. The message embeds the name, for
 * example [shop], and getName returns the name unchanged.
 */
package com.briveren.esb.service.horae.service;

public class ProductExistsException extends ServiceException {

	private static final long serialVersionUID = 4543222717696193843L;

	public ProductExistsException(final String name) {
        super(new StringBuilder("The product has the name: [").append(name).append("] had exists").toString());
        
        this.name = name;
    }
    
    public String getName() {
        return name;
    }
    
    private final String name;
}
