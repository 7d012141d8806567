/*
 * Collects the knobstick service's shared string constants: receiver data directories, a path
 * separator, message and knobstick type names, version identifiers and a system organisation ID.
 */
package com.briveren.esb.service.knobstick;

public class Constants {

    public static final String FILEPATH_RECEIVER_2013_old = "/opt/wso2ei/data/2013/";
    public static final String FILEPATH_RECEIVER_2016_old = "/opt/wso2ei/data/2016/";

    public static final String PATH = "/";
    public static final String MSG_TYPE_EDOC = "edoc";
    public static final String MSG_TYPE_STATUS = "status";

    /**
     * These match the MSG_TYPE values, so a string from either set compares equal to its
     * counterpart.
     */
    public static final String KNOBSTICK_TYPE_EDC = "edoc";
    public static final String KNOBSTICK_TYPE_STS = "status";

    public static final String VERSION_2013 = "2013-08-01";
    public static final String VERSION_2016 = "3.0.201608";
    public static final String VERSION_2018 = "28_27.7.2018";

    public static final String SYSTEM_ORGANID =  "00.38.W00";

}
