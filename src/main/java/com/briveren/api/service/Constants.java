/*
 * Holds the string values that the request classes place into HTTP methods, content types, and the
 * Action and ServiceName parameters. Each request pairs one action with one service name, such as
 * SendKnobstick with KnobstickService or RegistAgency with UnitService.
 */
package com.briveren.api.service;

public class Constants {
    /**
     * The request constructors pass these method names to setHttpMethod.
     */
    public static final String HTTP_METHOD_GET = "GET";
    public static final String HTTP_METHOD_POST = "POST";
    public static final String HTTP_METHOD_DELETE = "DELETE";
    public static final String HTTP_METHOD_PUT = "PUT";
    public static final String HTTP_METHOD_PATH = "PATCH";

    /**
     * These are standard MIME strings for form, binary, multipart and JSON bodies.
     */
    public static final String CONTENT_TYPE_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_APPLICATIONOCTET_STREAM = "application/octet-stream";
    public static final String CONTENT_TYPE_MULTIPARTFORM_DATA = "multipart/form-data";
    public static final String CONTENT_TYPE_APPLICATION_JSON = "application/json";


    //actions
    public final static String SERVICE_ACTION_GETFULLUNIT = "GetFullUnit";
    /**
     * Action values are sent verbatim as the Action parameter, so changing one, such as
     * RegistAgency, changes what every request using it sends.
     */
    public final static String SERVICE_ACTION_REGISTAGENCY = "RegistAgency";
    public final static String SERVICE_ACTION_UNSUBSCRIBEAGENCY = "UnsubscribeAgency";
    public final static String SERVICE_ACTION_REQUESTSLOT= "RequestSlot";
    public final static String SERVICE_ACTION_SENDKNOBSTICK = "SendKnobstick";
    public final static String SERVICE_ACTION_DELIVERKNOBSTICK = "DeliverKnobstick";
    public final static String SERVICE_ACTION_UPDATEKNOBSTICKSTATUS = "UpdateKnobstickStatus";
    public final static String SERVICE_ACTION_GETKNOBSTICK = "GetKnobstick";
    public final static String SERVICE_ACTION_RECEIVEKNOBSTICKS = "ReceiveKnobsticks";
    public final static String SERVICE_ACTION_LISTAGENCY = "ListAgency";
    public final static String SERVICE_ACTION_GETAGENCY = "GetAgency";
    public final static String SERVICE_ACTION_GETSESSIONTOKEN = "GetSessionToken";
    public final static String SERVICE_ACTION_CHECKSENDKNOBSTICKSTATUS = "CheckSendKnobstickStatus";

    //Service names
    public static final String SERVICE_NAME_UNIT = "UnitService";
    /**
     * Service names go into the ServiceName parameter; both the unit listing and the registration
     * request use UnitService.
     */
    public static final String SERVICE_NAME_SLOT = "SlotService";
    public static final String SERVICE_NAME_KNOBSTICK = "KnobstickService";
    public static final String SERVICE_NAME_AGENCYSERVICE = "AgencyService";
    public static final String SERVICE_NAME_SECURITYTOKENSERVICE = "SecurityTokenService";
}
