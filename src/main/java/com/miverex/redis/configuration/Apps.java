package com.miverex.redis.configuration;

public class Apps {

    /**
     * Constant that uniquely identifies the 'Horae' system.
     * This constant is considered immutable for a designated version of the
     * 'Horae' system and must be considered as part of the versioning strategy. 
     */
    private static final String APP_ID = "iHorae";

    private static final String APP_NAME = "VNPT";
    /**
     * Throws instead of returning, so even reflective construction fails. Every member is static.
     */
    private Apps() {
        throw new java.lang.AssertionError("The Apps utility must not be instantiated.");
    }
    /**
     * Gets the application identifier identifying the 'Horae' system.
     * This identifier must be part of key fields and must be able to ensure
     * SHA/MD5 generation consistency for identifiers.
     *
     * @return the application identifier relative to the 'Horae' system.
     */
    public static String getAppId(){
        return APP_ID;
    }
    /**
     * Gets the application name.
     *
     * @return the application name of the application.
     */
    public static String getAppName() {
        return APP_NAME;
    }
    /**
     * Gets the version string about the 'Horae' system.
     *
     * @return the version about the 'Horae' system.
     */
    public static String getVersion(){
        return "2013-07-01";
    }
    
    /**
     * Returns a fixed database name. Unlike the other values it has no backing constant.
     */
    public static String getDb() {
        return "horae";
    }

    
}
