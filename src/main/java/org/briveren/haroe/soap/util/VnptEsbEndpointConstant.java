/*
 * Holds the ESB service addresses as string constants. Each one is the "service.endpoint" entry of
 * HaroeRestServiceImpl.configProps followed by a fixed path under /services/. Because they are
 * static final fields, all of them are computed once when this class is first initialized, so the
 * configuration must be loaded before any of them is first read, and later changes to it are not
 * seen. All but three end in ?wsdl.
 */
package org.briveren.haroe.soap.util;

import org.briveren.haroe.HaroeRestServiceImpl;

/**
 * If the config lookup returns null, each concatenation yields a string starting with "null"; if
 * configProps itself is null, initializing this class throws and no constant here can be read.
 */
public class VnptEsbEndpointConstant {
	/* url endpoint ESB-- service.endpoint */
	
	public static final String URL_GET_VNPTESBRULES= HaroeRestServiceImpl.configProps.get("service.endpoint")+"/services/get?wsdl";
	

	/**
	 * For a configured base B this value is B + "/services/PRODUCTS_ACCESS_TYPES_DSS?wsdl"; only
	 * the path segment differs between constants.
	 */
	public static final String URL_GET_PRODUCTS_ACCESS_TYPES_DSS=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/PRODUCTS_ACCESS_TYPES_DSS?wsdl";
			
	public static final String URL_GET_VNPTESB_CENTER_STATUS=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbCntIntHandleGetCenterStatus?wsdl";
	

	public static final String URL_GET_VNPTESB_AGENCY_HANDLE_GETFULL=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbAgencyIntHandleGetFull?wsdl";
	

	/**
	 * The path, not the GET in the name, selects the remote handler: this one targets the account
	 * save service.
	 */
	public static final String URL_GET_VNPTESB_ACCOUNT_HANDLE_SAVE=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbAccIntHandleSave?wsdl";

	

	public static final String URL_GET_VNPTESB_ACCOUNT_HANDLE_RESOLVE_ACCOUNT_ID=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbAccIntHandleResolveAccountId?wsdl";
	

	public static final String URL_GET_VNPTESB_ACCOUNT_HANDLE_EXISTS=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbAccIntHandleExists?wsdl";
	

	public static final String URL_GET_VNPTESB_AGENCY_HANDLE_FINDBY=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbAgencyIntHandleFindBy?wsdl";

	

	public static final String URL_GET_VNPTESB_AGENCY_HANDLE_SAVE=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbAgencyIntHandleSave?wsdl";
	

	public static final String URL_GET_VNPTESB_UNIT_HANDLE_SAVE=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbUntIntHandleSave?wsdl";
	 
	

	/**
	 * Same path as URL_GET_VNPTESB_CENTER_HANDLE_ROUTE_PATH_DELETE_DESTINATION, so the two resolve
	 * to the same address and editing one does not change the other.
	 */
	public static final String URL_GET_VNPTESB_ROUTE_HANDLE_DEL_DES =HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbRteIntHandleDeleteDestination?wsdl";
	

	public static final String URL_GET_VNPTESB_ROUTE_HANDLE_SAVE =HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbRteIntHandleSave?wsdl";
	 
	

	public static final String URL_GET_VNPTESB_PRODUCT_HANDLE_EXISTS=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbPrdIntHandleExists?wsdl";
	

	public static final String URL_GET_VNPTESB_PRODUCT_HANDLE_SAVE=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbPrdIntHandleSave?wsdl";
	

	public static final String URL_GET_VNPTESB_PRODUCT_HANDLE_GET=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbPrdIntHandleGet?wsdl";
	

	public static final String URL_GET_VNPTESB_PRODUCT_HANDLE_FIND_BY_ACCOUNT=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbPrdIntHandleFindByAccount?wsdl";
	

	public static final String URL_GET_VNPTESB_PRODUCT_HANDLE_DELETE=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbPrdIntHandleDelete?wsdl";
	

	public static final String URL_GET_VNPTESB_PRODUCT_HANDLE_FIND_BY_HMAC=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbPrdIntHandleFindByHmac?wsdl";
	

	public static final String URL_GET_VNPTESB_PRODUCT_HANDLE_DELETE_MAPPING_ID=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbPrdIntHandleDeleteMappingById?wsdl";
	

	public static final String URL_GET_VNPTESB_PRODUCT_HANDLE_LINK_OR_UNLINK_TO_ACCOUNT=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbPrdIntHandleLinkOrUnlinkToAccount?wsdl";
	 
	

	public static final String URL_GET_VNPTESB_PRODUCT_HANDLE_LINK_OR_UNLINK_TO_HMAC=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbPrdIntHandleLinkOrUnlinkToHmac?wsdl";
	 
	

	public static final String URL_GET_VNPTESB_CENTER_HANDLE_SAVE=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbCntIntHandleSave?wsdl";
	 
	

	/**
	 * This URL and the six below it follow "service.endpoint" like the others.
	 */
	public static final String URL_GET_VNPTESB_CENTER_HANDLE_DELETE=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbCntIntHandleDelete?wsdl"; 
	

	public static final String URL_GET_VNPTESB_CENTER_HANDLE_DELETE_MAPPING_BY=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbCntIntHandleDeleteMappingBy?wsdl"; 
	

	public static final String URL_GET_VNPTESB_CENTER_HANDLE_EXISTS=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbCntIntHandleExists?wsdl";
	

	public static final String URL_GET_VNPTESB_CENTER_HANDLE_UPDATE_CENTER_ADDRESS=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbCntIntHandleUpdateCenterAddress?wsdl";
	

	public static final String URL_GET_VNPTESB_CENTER_HANDLE_ROUTE_PATH_DELETE_DESTINATION=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbRteIntHandleDeleteDestination?wsdl";
	 

	public static final String URL_GET_VNPTESB_CENTER_HANDLE_GET_TYPE_BY_CODE=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbCntIntHandleGetTypeByCode?wsdl";
	

	public static final String URL_GET_VNPTESB_UNIT_HANDLE_MARK_FULL_DELETE=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbUntIntHandleMarkFullDelete?wsdl";
	
	
	/**
	 * One of the three addresses without the ?wsdl suffix;
	 * URL_VNPT_ESBC_LNACS_HANDLE_GET_TYPE_CLIENT holds the same path with it.
	 */
	public static final String URL_CLIENT_HANDLE_GET_TYPE_CLIENT=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbClnAcsHandleGetTypeClient";
	
	/**
	 * Same path as URL_VNPT_ESB_CNT_INT_HANDLE_FIND_BY minus the ?wsdl suffix.
	 */
	public static final String URL_CENTER_HANDLE_FIND_BY=HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbCntIntHandleFindBy";
	
	/**
	 * Same path as URL_VNPT_ESB_CNT_INT_HANDLE_GET minus the ?wsdl suffix.
	 */
	public static final String URL_CENTER_HANDLE_GET= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbCntIntHandleGet";
	
	
	/**
	 * The block from here on is built the same way; some entries repeat earlier paths under new
	 * names, such as URL_VNPT_ESB_AGENCY_INT_HANDLE_GET_FULL matching
	 * URL_GET_VNPTESB_AGENCY_HANDLE_GETFULL and URL_VNPT_ESB_AGENCY_INT_HANDLE_FIND_BY matching
	 * URL_GET_VNPTESB_AGENCY_HANDLE_FINDBY, so a path change must be made in both.
	 */
	public static final String URL_VNPT_ESB_PRD_INT_HANDLE_LINK_TO_ACCOUNT= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbPrdIntHandleLinkToAccount?wsdl";
	public static final String URL_VNPT_ESB_PRD_INT_HANDLE_LINK_TO_HMAC= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbPrdIntHandleLinkToHmac?wsdl";
	public static final String URL_VNPT_ESB_CLN_ACS_HANDLE_MATCH_IP_ACCESS= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbClnAcsHandleMatchIPAccess?wsdl";
	public static final String URL_VNPT_ESB_INT_SVC_RESOLVE_AGENCY= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbIntSvcResolveAgency?wsdl";
	public static final String URL_VNPT_ESB_INT_SVC_RESOLVE_CENTER= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbIntSvcResolveCenter?wsdl";
	public static final String URL_VNPT_ESB_CNT_INT_HANDLE_GET= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbCntIntHandleGet?wsdl";
	public static final String URL_VNPT_ESB_CNT_INT_HANDLE_FIND_BY= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbCntIntHandleFindBy?wsdl";
	public static final String URL_VNPT_ESB_UNT_INT_HANDLE_GET= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbUntIntHandleGet?wsdl";
	public static final String URL_VNPT_ESB_SDK_INT_HANDLE_GET= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbSdkIntHandleGet?wsdl";
	public static final String URL_VNPT_ESB_AGENCY_INT_HANDLE_GET_FULL= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbAgencyIntHandleGetFull?wsdl";
	public static final String URL_VNPT_ESB_AGENCY_INT_HANDLE_FIND_BY= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbAgencyIntHandleFindBy?wsdl";
	public static final String URL_VNPT_ESB_SLOT_TYPE_INT_HANDLE_EXISTS= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbSlotTypeIntHandleExists?wsdl";
	public static final String URL_VNPT_ESBC_LNACS_HANDLE_GET_TYPE_CLIENT= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbClnAcsHandleGetTypeClient?wsdl";
	public static final String URL_VNPT_ESB_SDK_INT_HANDLE_SAVE= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbSdkIntHandleSave?wsdl";
	public static final String URL_VNPT_ESB_ACC_INT_HANDLE_FIND_SMALL_ACCOUNT_BY_ID= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbAccIntHandleFindSmallAccountById?wsdl";
	public static final String URL_VNPT_ESB_GET_VERSION_ROUTE_PATH= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbTrkRedHandleGetRouteVersionByCenter?wsdl";
	/**
	 * These four point at queue proxy services rather than per-entity handlers and differ only in
	 * the service name under /services/.
	 */
	public static final String URL_VNPT_ESB_SEND_KNOBSTICK= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/SenderQueueProxy?wsdl";
	public static final String URL_VNPT_ESB_SEND_DATA= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/SenderDataQueueProxy?wsdl";
	public static final String URL_VNPT_ESB_DELIVER_KNOBSTICK= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/DeliverQueueProxy?wsdl";
	public static final String URL_VNPT_ESB_ACTIVITY_LOG= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/ActivityLogQueueProxy?wsdl";
	
	/**
	 * Like every address above, this is read during class initialization, so service.endpoint must
	 * already be in configProps by then.
	 */
	public static final String URL_VNPT_ESB_B2B_GET_FULLUNIT_DSS= HaroeRestServiceImpl.configProps.get("service.endpoint") +"/services/vnptEsbB2bGetFullUnitDss?wsdl";
}
