/*
 * Loads a Properties file from the path in the redis.dir system property into a static field
 * shared by every instance. The constructor and each lookup trigger the load until it succeeds.
 * Read failures are printed and leave prop null.
 */
package com.briveren.esb.redis.pool;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class RedisConfig {

	public static Properties prop;
 
    public RedisConfig(){
        if(prop == null){
        	getConfigurationProperties();
        }
    }
    public Properties getConfigurationProperties(){
    	if(prop != null){
    		return prop;
    	}
    	Properties loaded = new Properties();
		InputStream input = null;
		try {
                    System.out.println("000-------000/redis.properties");
                    // prop is assigned only after a successful read, so later calls retry
                    // instead of getting an empty set.
                    String redisDir = System.getProperty("redis.dir");
                    if (redisDir == null) {
                        throw new FileNotFoundException("System property redis.dir is not set");
                    }
                    input = new FileInputStream(redisDir);
				// load a properties file
				loaded.load(input);
				prop = loaded;

			} catch (IOException io) {
				io.printStackTrace();
		    } finally{
		    	if(input != null){
		    		try {
		    			input.close();
		    		} catch (IOException e) {
		    			e.printStackTrace();
		    		}
		    	}
		    }
		return prop;
	}
    
    public String getRegistryResourceString(String key){
    	// replaceAll reads its first argument as a regex, but conf:/test/ contains no special
    	// characters, so every occurrence is removed; conf:/test/redis.host becomes redis.host.
    	key = key.replaceAll("conf:/test/", "");
    	getConfigurationProperties();
    	System.out.println(key);
    	// If loading failed, prop is still null here and this lookup throws NullPointerException.
    	String registryResourceContent = prop.getProperty(key);
    	return registryResourceContent;
    }
}
