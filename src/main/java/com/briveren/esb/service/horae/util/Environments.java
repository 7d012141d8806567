package com.briveren.esb.service.horae.util;

import com.briveren.esb.service.horae.context.Bootstrap;

import java.util.Properties;

/**
 * Using persist the environment configuration of the server.
 * 
 * 
 */
public final class Environments {

    private Environments() {
    }

    private static final Environments _INSTANCE = new Environments();

    /**
     * Get the environment's property which load from the configuration file
     * which specify in the application context.
     * 
     * @param name
     *            the key name.
     * 
     * @return the property value, or {@code null} if not found.
     */
    public static String getProperty(final String name) {

       return getProperty(name, null);
    }

    
    /**
     * Get the environment's property which load from the configuration file
     * which specify in the application context.
     * 
     * @param name
     *            the name of the key
     * @param defaultValue the default value.
     * 
     * @return the property value, or the default value if not found.
     */
    public static String getProperty(final String name, final String defaultValue) {
    	final Properties environment = _INSTANCE._getEnvironment();
    	
    	return environment == null ? defaultValue : environment.getProperty(name, defaultValue);
    }
    private Properties environment;

    /**
     * Get the environment's properties bean from the application context,
     * loading it lazily.
     * 
     * @return the environment's properties.
     * 
     */
    private Properties _getEnvironment() {
        if (environment == null) {
            environment = Bootstrap.getBean("env", Properties.class);
        }
        return environment;
    }
}
