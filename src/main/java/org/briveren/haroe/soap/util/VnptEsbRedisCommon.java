/*
 * Wraps calls to remote SOAP endpoints. Each method builds two lists in step, one of child element
 * names and one of their values, and hands them to SOAPRequest.connectSoapWsdl with an endpoint
 * constant. It then binds the single element in the response body to a JAXB model class, and
 * either returns that object, returns one of its fields, or copies fields into a business object
 * such as Center, Unit, FullAgency or Account. Instance methods share the one soapRequest field,
 * while each static method builds its own SOAPRequest, so no call depends on another having run
 * first. Failures are logged and turned into null, 0, false or a status array instead of being
 * thrown, with the exceptions noted per method.
 */
package org.briveren.haroe.soap.util;

import com.briveren.bussiness.api.object.SmallAccount;
import com.briveren.bussiness.api.object.account.Account;
import com.briveren.bussiness.api.object.clientaccess.TypeClient;
import com.briveren.bussiness.core.object.FullAgency;
import com.briveren.bussiness.core.object.SmallAgency;
import com.briveren.bussiness.core.object.center.Center;
import com.briveren.bussiness.core.object.unit.FullUnit;
import com.briveren.bussiness.core.object.unit.Unit;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.briveren.haroe.soap.model.ActivityObject;
import org.briveren.haroe.soap.model.Elements;
import org.briveren.haroe.soap.model.RequestMessage;
import org.briveren.haroe.soap.model.ResultFormID;
import org.briveren.haroe.soap.model.VnptEsbAccIntHandleFindSmallAccountById;
import org.briveren.haroe.soap.model.VnptEsbAccIntHandleResolveAccountId;
import org.briveren.haroe.soap.model.VnptEsbAgency;
import org.briveren.haroe.soap.model.VnptEsbAgencyIntHandleFindBy;
import org.briveren.haroe.soap.model.VnptEsbAgencyIntHandleGetFull;
import org.briveren.haroe.soap.model.VnptEsbClnAcsHandleGetTypeClient;
import org.briveren.haroe.soap.model.VnptEsbClnAcsHandleMatchIPAccess;
import org.briveren.haroe.soap.model.VnptEsbCntIntHandleFindBy;
import org.briveren.haroe.soap.model.VnptEsbCntIntHandleGet;
import org.briveren.haroe.soap.model.VnptEsbIntSvcResolveAgency;
import org.briveren.haroe.soap.model.VnptEsbPrdIntHandleDelete;
import org.briveren.haroe.soap.model.VnptEsbPrdIntHandleDeleteMappingId;
import org.briveren.haroe.soap.model.VnptEsbPrdIntHandleExists;
import org.briveren.haroe.soap.model.VnptEsbPrdIntHandleFindByAccount;
import org.briveren.haroe.soap.model.VnptEsbPrdIntHandleFindByHmac;
import org.briveren.haroe.soap.model.VnptEsbPrdIntHandleGet;
import org.briveren.haroe.soap.model.VnptEsbPrdIntHandleLinkOrUnlinkToAccount;
import org.briveren.haroe.soap.model.VnptEsbPrdIntHandleLinkOrUnlinkToHmac;
import org.briveren.haroe.soap.model.VnptEsbPrdIntHandleLinkToAccount;
import org.briveren.haroe.soap.model.VnptEsbPrdIntHandleLinkToHmac;
import org.briveren.haroe.soap.model.VnptEsbPrdIntHandleSave;
import org.briveren.haroe.soap.model.VnptEsbRteIntHandleDeleteDestination;
import org.briveren.haroe.soap.model.VnptEsbSdkIntHandleGet;
import org.briveren.haroe.soap.model.VnptEsbSdkIntHandleSave;
import org.briveren.haroe.soap.model.VnptEsbSlotTypeIntHandleExists;
import org.briveren.haroe.soap.model.VnptEsbSynTrkRedHandleGetRouteVersion;
import org.briveren.haroe.soap.model.VnptEsbUntIntHandleGet;

/**
 * Holds two groups of methods. The instance methods catch every Exception, and the static ones
 * catch only SOAPException and JAXBException, so runtime errors such as NullPointerException or
 * NumberFormatException escape from the static group but not from the instance group.
 */
public class VnptEsbRedisCommon {

	/**
	 * Shared by both the static and the instance methods; every caught failure is written here at
	 * SEVERE level together with its stack trace.
	 */
	final static Logger log = Logger.getLogger(VnptEsbRedisCommon.class.getName());
	/**
	 * Used only by the instance methods, so they can reuse one SOAPRequest; each static method
	 * creates its own SOAPRequest and does not read this field.
	 */
	private SOAPRequest soapRequest = new SOAPRequest();

	/**
	 * <b>redisCheckAgenciesFindBy</b>
	 * 
	 * @param impDatasAgencyCode
	 * @return
	 * @throws SOAPException 
	 */
	public VnptEsbAgencyIntHandleFindBy redisCheckAgenciesFindBy(String impDatasAgencyCode) throws SOAPException {
		// The names list and the values list are filled in the same order so that each name sits
		// at the same index as its value. Here index 0 pairs Type with "code" and index 1 pairs
		// Term with the agency code.
		List<String> elementChildName = new ArrayList<>();
		elementChildName.add("Type");
		elementChildName.add("Term");
		
		List<String> elementChildValue = new ArrayList<>();
		// Uses the search type "code". agencyFindByAccount calls the same endpoint constant with
		// the type "account", so the type value is the only thing that sets the two requests
		// apart.
		elementChildValue.add("code");
		elementChildValue.add(impDatasAgencyCode);

		// --- Marshal
		VnptEsbAgencyIntHandleFindBy result = null;
		try {
			// Nothing is sent when the call throws; control jumps to the catch and the method
			// returns null.
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_GET_VNPTESB_AGENCY_HANDLE_FINDBY, "Agency", elementChildName, elementChildValue);
			// ---Unmarshal
			JAXBContext jc = JAXBContext.newInstance(VnptEsbAgencyIntHandleFindBy.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			// SAAJ's extractContentAsDocument requires exactly one child element in the body and
			// throws SOAPException otherwise; that exception lands in the catch below. It also
			// detaches that element from the message.
			JAXBElement<VnptEsbAgencyIntHandleFindBy> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbAgencyIntHandleFindBy.class);
			result = je.getValue();

		} catch (Exception e) {
			log.log(Level.SEVERE, "Exception", e);
		}
		return result;
	}
	
	/**
	 * Sends the given user name as UserName to the account endpoint and returns the bound
	 * response, or null on any exception.
	 */
	public VnptEsbAccIntHandleResolveAccountId redisResolveAccountId(String Account) throws SOAPException {
		List<String> elementChildName = new ArrayList<>();
		List<String> elementChildValue = new ArrayList<>();

		// Resolve account id
		elementChildName.clear();
		elementChildValue.clear();
		elementChildName.add("UserName");
		elementChildValue.add(Account);

		VnptEsbAccIntHandleResolveAccountId resultAcc = null;
		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_GET_VNPTESB_ACCOUNT_HANDLE_RESOLVE_ACCOUNT_ID, "Account", elementChildName, elementChildValue);
			// ---Unmarshal
			JAXBContext jcAcc = JAXBContext.newInstance(VnptEsbAccIntHandleResolveAccountId.class);
			Unmarshaller unmarshallerAcc = jcAcc.createUnmarshaller();
			JAXBElement<VnptEsbAccIntHandleResolveAccountId> jeAcc = unmarshallerAcc.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbAccIntHandleResolveAccountId.class);
			resultAcc = jeAcc.getValue();

		} catch (Exception e) {
			log.log(Level.SEVERE, "Exception", e);
		}
		return resultAcc;
	}
	
	/**
	 * Sends the route path id as Id to the delete-destination endpoint. It returns the bound
	 * response and logs the service's return message.
	 */
	public VnptEsbRteIntHandleDeleteDestination redisRoutePathDelDes(String routePathID) {
		List<String> elementChildName = new ArrayList<>();
		List<String> elementChildValue = new ArrayList<>();
		
		// find and delete route path by id
		elementChildName.add("Id");
		elementChildValue.add(routePathID);

		// --- Marshal
		VnptEsbRteIntHandleDeleteDestination resultRoute = null;
		try {
			SOAPMessage soapResponseRoute = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_GET_VNPTESB_ROUTE_HANDLE_DEL_DES, "RoutePath", elementChildName, elementChildValue);
			// ---Unmarshal
			JAXBContext jcRoute = JAXBContext.newInstance(VnptEsbRteIntHandleDeleteDestination.class);
			Unmarshaller unmarshallerRoute = jcRoute.createUnmarshaller();
			JAXBElement<VnptEsbRteIntHandleDeleteDestination> jeRoute = unmarshallerRoute.unmarshal(soapResponseRoute.getSOAPBody().extractContentAsDocument(), VnptEsbRteIntHandleDeleteDestination.class);
			resultRoute = jeRoute.getValue();
			// The result is assigned before this log line runs, so it is returned even if building
			// the log text throws; the exception is then only logged.
			log.info(new StringBuilder("Message: ").append(resultRoute.getReturnMessage()).toString());
		} catch (Exception e) {
			log.log(Level.SEVERE, "Exception", e);
		}
		return resultRoute;
	}
	
	/**
	 * Asks the product endpoint whether a product named by Term exists. An empty string is passed
	 * where other methods pass a type name such as "Product". Returns the bound response, or null
	 * on any exception.
	 */
	public VnptEsbPrdIntHandleExists redisProductExists(String productName) throws SOAPException {
		List<String> elementChildName = new ArrayList<>();
		List<String> elementChildValue = new ArrayList<>();
		elementChildName.add("Term");
		elementChildValue.add(productName);

		// --- Marshal
		VnptEsbPrdIntHandleExists result = null;
		try {
			SOAPMessage soapResponseRoute = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_GET_VNPTESB_PRODUCT_HANDLE_EXISTS, "", elementChildName, elementChildValue);
			// ---Unmarshal
			JAXBContext jcRoute = JAXBContext.newInstance(VnptEsbPrdIntHandleExists.class);
			Unmarshaller unmarshallerRoute = jcRoute.createUnmarshaller();
			JAXBElement<VnptEsbPrdIntHandleExists> jeRoute = unmarshallerRoute.unmarshal(soapResponseRoute.getSOAPBody().extractContentAsDocument(), VnptEsbPrdIntHandleExists.class);
			// Writes the response message to standard output after binding; this happens only on
			// the success path.
			soapResponseRoute.writeTo(System.out);
			result = jeRoute.getValue();
		} catch (Exception e) {
			e.printStackTrace();
			log.log(Level.SEVERE, "Exception", e);
		}
		return result;
	}

	/**
	 * Saves a product using connectSoapWsdl_SaveProduct rather than connectSoapWsdl. It sends
	 * three fixed fields, Id, Name and Publisher, and passes listTypeNo and listTypeValue through
	 * unchanged as two further lists. Returns the bound response, or null on any exception.
	 */
	public VnptEsbPrdIntHandleSave redisProductSave(String productId, String productName, String publisher, List<String> listTypeNo, List<String> listTypeValue) {
		List<String> elementChildName = new ArrayList<>();
		List<String> elementChildValue = new ArrayList<>();
		elementChildName.add("Id");
		elementChildName.add("Name");
		elementChildName.add("Publisher");
		
		elementChildValue.add(productId);
		elementChildValue.add(productName);
		elementChildValue.add(publisher);

		// --- Marshal
		VnptEsbPrdIntHandleSave resultProType = null;
		try {
			// The fixed fields travel in the usual name and value lists, and the two type lists
			// are passed on beside them; how they are laid out in the request is decided inside
			// SOAPRequest.
			SOAPMessage soapResponseProType = soapRequest.connectSoapWsdl_SaveProduct(VnptEsbEndpointConstant.URL_GET_VNPTESB_PRODUCT_HANDLE_SAVE, "", elementChildName, elementChildValue, listTypeNo, listTypeValue);
			// ---Unmarshal
			JAXBContext jcProType = JAXBContext.newInstance(VnptEsbPrdIntHandleSave.class);
			Unmarshaller unmarshallerProType = jcProType.createUnmarshaller();
			JAXBElement<VnptEsbPrdIntHandleSave> jeProType = unmarshallerProType.unmarshal(soapResponseProType.getSOAPBody().extractContentAsDocument(), VnptEsbPrdIntHandleSave.class);
			resultProType = jeProType.getValue();
			log.info(resultProType.getReturnMessage());
		} catch (Exception e) {
			log.log(Level.SEVERE, "Exception", e);
		}
		return resultProType;
	}
	
	/**
	 * Looks up products linked to an HMAC id by sending it as HmacId. Returns the bound response
	 * after logging its return message, or null on any exception.
	 */
	public VnptEsbPrdIntHandleFindByHmac redisProductFindByHmac(String hmacId) {
		List<String> elementChildName = new ArrayList<>();
		List<String> elementChildValue = new ArrayList<>();
		elementChildName.add("HmacId");
		elementChildValue.add(hmacId);

		// --- Marshal
		VnptEsbPrdIntHandleFindByHmac result = null;
		try {
			SOAPMessage soapResponseProType = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_GET_VNPTESB_PRODUCT_HANDLE_FIND_BY_HMAC, "", elementChildName, elementChildValue);
			// ---Unmarshal
			JAXBContext jcProType = JAXBContext.newInstance(VnptEsbPrdIntHandleFindByHmac.class);
			Unmarshaller unmarshallerProType = jcProType.createUnmarshaller();
			JAXBElement<VnptEsbPrdIntHandleFindByHmac> jeProType = unmarshallerProType.unmarshal(soapResponseProType.getSOAPBody().extractContentAsDocument(), VnptEsbPrdIntHandleFindByHmac.class);
			result = jeProType.getValue();
			log.info(result.getReturnMessage());
		} catch (Exception e) {
			log.log(Level.SEVERE, "Exception", e);
		}
		return result;
	}
	
	/**
	 * Looks up products for an account by sending the id under the child name exactly as written
	 * in the next line. Returns the bound response, or null on any exception.
	 */
	public VnptEsbPrdIntHandleFindByAccount redisProductFindByAccount(String accountId) {
		List<String> elementChildName = new ArrayList<>();
		List<String> elementChildValue = new ArrayList<>();
		elementChildName.add("AcountId");
		elementChildValue.add(accountId);

		// --- Marshal
		VnptEsbPrdIntHandleFindByAccount result = null;
		try {
			SOAPMessage soapResponseProType = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_GET_VNPTESB_PRODUCT_HANDLE_FIND_BY_ACCOUNT, "", elementChildName, elementChildValue);
			// ---Unmarshal
			JAXBContext jcProType = JAXBContext.newInstance(VnptEsbPrdIntHandleFindByAccount.class);
			Unmarshaller unmarshallerProType = jcProType.createUnmarshaller();
			JAXBElement<VnptEsbPrdIntHandleFindByAccount> jeProType = unmarshallerProType.unmarshal(soapResponseProType.getSOAPBody().extractContentAsDocument(), VnptEsbPrdIntHandleFindByAccount.class);
			result = jeProType.getValue();
			log.info(result.getReturnMessage());
		} catch (Exception e) {
			log.log(Level.SEVERE, "Exception", e);
		}
		return result;
	}
	
	/**
	 * Fetches one product by sending its id as Id with the "Product" type name. Returns the bound
	 * response after logging its return message.
	 */
	public VnptEsbPrdIntHandleGet redisProductGet(String productId) {
		List<String> elementChildName = new ArrayList<>();
		List<String> elementChildValue = new ArrayList<>();
		elementChildName.add("Id");
		elementChildValue.add(productId);

		// --- Marshal
		VnptEsbPrdIntHandleGet result = null;
		try {
			SOAPMessage soapResponseProType = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_GET_VNPTESB_PRODUCT_HANDLE_GET, "Product", elementChildName, elementChildValue);
			// ---Unmarshal
			JAXBContext jcProType = JAXBContext.newInstance(VnptEsbPrdIntHandleGet.class);
			Unmarshaller unmarshallerProType = jcProType.createUnmarshaller();
			JAXBElement<VnptEsbPrdIntHandleGet> jeProType = unmarshallerProType.unmarshal(soapResponseProType.getSOAPBody().extractContentAsDocument(), VnptEsbPrdIntHandleGet.class);
			result = jeProType.getValue();
			log.info(result.getReturnMessage());
		} catch (Exception e) {
			log.log(Level.SEVERE, "Exception", e);
		}
		return result;
	}
	
	/**
	 * Deletes a product by id; the request has the same shape as redisProductGet and only the
	 * endpoint constant and response class differ.
	 */
	public VnptEsbPrdIntHandleDelete redisProductDelete(String productId) {
		List<String> elementChildName = new ArrayList<>();
		List<String> elementChildValue = new ArrayList<>();
		elementChildName.add("Id");
		elementChildValue.add(productId);

		// --- Marshal
		VnptEsbPrdIntHandleDelete result = null;
		try {
			SOAPMessage soapResponseProType = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_GET_VNPTESB_PRODUCT_HANDLE_DELETE, "Product", elementChildName, elementChildValue);
			// ---Unmarshal
			JAXBContext jcProType = JAXBContext.newInstance(VnptEsbPrdIntHandleDelete.class);
			Unmarshaller unmarshallerProType = jcProType.createUnmarshaller();
			JAXBElement<VnptEsbPrdIntHandleDelete> jeProType = unmarshallerProType.unmarshal(soapResponseProType.getSOAPBody().extractContentAsDocument(), VnptEsbPrdIntHandleDelete.class);
			result = jeProType.getValue();
			log.info(result.getReturnMessage());
		} catch (Exception e) {
			log.log(Level.SEVERE, "Exception", e);
		}
		return result;
	}
	
	/**
	 * Sends the product id as Id to the delete-mapping endpoint; the request has the same shape as
	 * redisProductDelete, aimed at a different endpoint.
	 */
	public VnptEsbPrdIntHandleDeleteMappingId redisProductDeleteMappingId(String productId) {
		List<String> elementChildName = new ArrayList<>();
		List<String> elementChildValue = new ArrayList<>();
		elementChildName.add("Id");
		elementChildValue.add(productId);

		// --- Marshal
		VnptEsbPrdIntHandleDeleteMappingId result = null;
		try {
			SOAPMessage soapResponseProType = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_GET_VNPTESB_PRODUCT_HANDLE_DELETE_MAPPING_ID, "Product", elementChildName, elementChildValue);
			// ---Unmarshal
			JAXBContext jcProType = JAXBContext.newInstance(VnptEsbPrdIntHandleDeleteMappingId.class);
			Unmarshaller unmarshallerProType = jcProType.createUnmarshaller();
			JAXBElement<VnptEsbPrdIntHandleDeleteMappingId> jeProType = unmarshallerProType.unmarshal(soapResponseProType.getSOAPBody().extractContentAsDocument(), VnptEsbPrdIntHandleDeleteMappingId.class);
			result = jeProType.getValue();
			log.info(result.getReturnMessage());
		} catch (Exception e) {
			log.log(Level.SEVERE, "Exception", e);
		}
		return result;
	}
	
	/**
	 * Sends ProductId, Link and AccountId in that order. The boolean is turned into text, so link
	 * set to true goes out as "true" and false as "false".
	 */
	public VnptEsbPrdIntHandleLinkOrUnlinkToAccount redisProductLinkOrUnlinkToAccount(String productId, boolean link, String accountId) {
		List<String> elementChildName = new ArrayList<>();
		List<String> elementChildValue = new ArrayList<>();
		elementChildName.add("ProductId");
		elementChildValue.add(productId);
		elementChildName.add("Link");
		elementChildValue.add(String.valueOf(link));
		elementChildName.add("AccountId");
		elementChildValue.add(accountId);

		// --- Marshal
		VnptEsbPrdIntHandleLinkOrUnlinkToAccount result = null;
		try {
			SOAPMessage soapResponseProType = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_GET_VNPTESB_PRODUCT_HANDLE_LINK_OR_UNLINK_TO_ACCOUNT, "", elementChildName, elementChildValue);
			// ---Unmarshal
			JAXBContext jcProType = JAXBContext.newInstance(VnptEsbPrdIntHandleLinkOrUnlinkToAccount.class);
			Unmarshaller unmarshallerProType = jcProType.createUnmarshaller();
			JAXBElement<VnptEsbPrdIntHandleLinkOrUnlinkToAccount> jeProType = unmarshallerProType.unmarshal(soapResponseProType.getSOAPBody().extractContentAsDocument(), VnptEsbPrdIntHandleLinkOrUnlinkToAccount.class);
			result = jeProType.getValue();
			log.info(result.getReturnMessage());
		} catch (Exception e) {
			log.log(Level.SEVERE, "Exception", e);
		}
		return result;
	}
	
	/**
	 * Builds the same three-pair request as redisProductLinkOrUnlinkToAccount but with HmacId in
	 * place of AccountId, and calls the HMAC link endpoint.
	 */
	public VnptEsbPrdIntHandleLinkOrUnlinkToHmac redisProductLinkOrUnlinkToHmac(String productId, boolean link, String hmacId) {
		List<String> elementChildName = new ArrayList<>();
		List<String> elementChildValue = new ArrayList<>();
		
		elementChildName.add("ProductId");
		elementChildValue.add(productId);
		
		elementChildName.add("Link");
		elementChildValue.add(String.valueOf(link));
		
		elementChildName.add("HmacId");
		elementChildValue.add(hmacId);

		// --- Marshal
		VnptEsbPrdIntHandleLinkOrUnlinkToHmac result = null;
		try {
			SOAPMessage soapResponseProType = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_GET_VNPTESB_PRODUCT_HANDLE_LINK_OR_UNLINK_TO_HMAC, "", elementChildName, elementChildValue);
			// ---Unmarshal
			JAXBContext jcProType = JAXBContext.newInstance(VnptEsbPrdIntHandleLinkOrUnlinkToHmac.class);
			Unmarshaller unmarshallerProType = jcProType.createUnmarshaller();
			JAXBElement<VnptEsbPrdIntHandleLinkOrUnlinkToHmac> jeProType = unmarshallerProType.unmarshal(soapResponseProType.getSOAPBody().extractContentAsDocument(), VnptEsbPrdIntHandleLinkOrUnlinkToHmac.class);
			result = jeProType.getValue();
			log.info(result.getReturnMessage());
		} catch (Exception e) {
			log.log(Level.SEVERE, "Exception", e);
		}
		return result;
	}

	/**
	 * get type client
	 * 
	 * @param client_id
	 * @param client_aid
	 * @return
	 */
	public String clientGetTypeClient(String client_id, String client_aid) {

		// Returns the service's return value as raw text, unlike
		// clientAccessServiceGetTypeClientById, which maps that text to a TypeClient and calls a
		// different endpoint constant.
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();

		childName.add("client_id");
		childValue.add(client_id);
		childName.add("client_aid");
		childValue.add(client_aid);

		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_CLIENT_HANDLE_GET_TYPE_CLIENT, "Client", childName, childValue);
			// ---Unmarshal
			JAXBContext jc = JAXBContext.newInstance(VnptEsbClnAcsHandleGetTypeClient.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<VnptEsbClnAcsHandleGetTypeClient> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbClnAcsHandleGetTypeClient.class);
			// Returning from inside the try means the null below is reached only when an exception
			// was caught.
			return je.getValue().getReturnValue();
		} catch (Exception e) {
			log.log(Level.SEVERE, "Exception", e);
		}
		return null;
	}
	
	/**
	 * find by account<br/>
	 * find_type: account<br/>
	 * find_term: account id
	 * 
	 * @param accountId
	 * @return
	 */
	public String centerFindByAccount(String accountId) {
		// Returns the raw return value. Unlike centerServiceFindByAccount, it does not turn the
		// text "null" into a Java null, so callers may receive the string "null".
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();

		childName.add("find_type");
		childValue.add("account");
		childName.add("find_term");
		childValue.add(accountId);
		
		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_CENTER_HANDLE_FIND_BY, "Center", childName, childValue);
			// ---Unmarshal
			JAXBContext jc = JAXBContext.newInstance(VnptEsbCntIntHandleFindBy.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<VnptEsbCntIntHandleFindBy> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbCntIntHandleFindBy.class);

			return je.getValue().getReturnValue();
		} catch (Exception e) {
			log.log(Level.SEVERE, "Exception", e);
		}

		return null;
	}
	
	/**
	 * Returns the whole bound response for a center id, or null on any exception.
	 * centerServiceFindByCenterId calls a center-get endpoint constant as well but copies the
	 * fields into a Center.
	 */
	public VnptEsbCntIntHandleGet centerGet(String centerId) {
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();

		childName.add("center_id");
		childValue.add(centerId);
		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_CENTER_HANDLE_GET, "Center", childName, childValue);

			JAXBContext jc = JAXBContext.newInstance(VnptEsbCntIntHandleGet.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<VnptEsbCntIntHandleGet> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbCntIntHandleGet.class);

			return je.getValue();

		} catch (Exception ex) {
			log.log(Level.SEVERE, "Exception", ex);
		}

		return null;
	}
	
	/**
	 * Sends Type "account" and Term set to the account id to the agency find endpoint, and returns
	 * only the agency-account field of the response, or null on any exception.
	 */
	public String agencyFindByAccount(String accountId) {
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();

		childName.add("Type");
		childValue.add("account");
		childName.add("Term");
		childValue.add(accountId);
		
		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_GET_VNPTESB_AGENCY_HANDLE_FINDBY, "Agency", childName, childValue);
			// ---Unmarshal
			JAXBContext jc = JAXBContext.newInstance(VnptEsbAgencyIntHandleFindBy.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();

			JAXBElement<VnptEsbAgencyIntHandleFindBy> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbAgencyIntHandleFindBy.class);

			return je.getValue().getAgencyAccount();
		} catch (Exception e) {
			log.log(Level.SEVERE, "Exception", e);
		}

		return null;
	}
	
	/**
	 * Calls the full-agency endpoint with Id and returns the nested agency object from the
	 * response. agencyServiceFindById reads the full-agency part of the same response class and
	 * copies it field by field.
	 */
	public VnptEsbAgency agencyGet(String agencyId) {
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();

		childName.add("Id");
		childValue.add(agencyId);
		
		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_GET_VNPTESB_AGENCY_HANDLE_GETFULL, "Agency", childName, childValue);

			JAXBContext jc = JAXBContext.newInstance(VnptEsbAgencyIntHandleGetFull.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<VnptEsbAgencyIntHandleGetFull> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbAgencyIntHandleGetFull.class);

			return je.getValue().getVnptEsbAgency();

		} catch (Exception ex) {
			ex.printStackTrace();
			log.log(Level.SEVERE, "Exception", ex);
		}

		return null;
	}
	
	/**
	 * Returns the service's return code parsed as an int, or 0 when a SOAPException or
	 * JAXBException occurs. A code that is not a whole number makes parseInt throw
	 * NumberFormatException, which is not caught here.
	 */
	public static int productServiceLinkToAccount(String accountId, String appName) {
		SOAPRequest soapRequest = new SOAPRequest();
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();

		childName.add("ProductName");
		childValue.add(appName);
		childName.add("AccountId");
		childValue.add(accountId);

		try {
			// The app name is sent as ProductName and the account id as AccountId, with "Product"
			// as the type name.
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESB_PRD_INT_HANDLE_LINK_TO_ACCOUNT, "Product", childName, childValue);
			
			JAXBContext jc = JAXBContext.newInstance(VnptEsbPrdIntHandleLinkToAccount.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<VnptEsbPrdIntHandleLinkToAccount> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbPrdIntHandleLinkToAccount.class);
			
			return (Integer.parseInt(je.getValue().getReturnCode()));

		} catch (SOAPException | JAXBException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * The value passed in as accountId is sent under the child name HmacId, next to ProductName.
	 * The return-code handling matches productServiceLinkToAccount: a parsed int, or 0 on SOAP or
	 * JAXB failure.
	 */
	public static int productServiceLinkToHmac(String accountId, String appName) {
		SOAPRequest soapRequest = new SOAPRequest();
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();

		childName.add("ProductName");
		childValue.add(appName);
		childName.add("HmacId");
		childValue.add(accountId);

		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESB_PRD_INT_HANDLE_LINK_TO_HMAC, "", childName, childValue);
			
			JAXBContext jc = JAXBContext.newInstance(VnptEsbPrdIntHandleLinkToHmac.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();

			JAXBElement<VnptEsbPrdIntHandleLinkToHmac> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbPrdIntHandleLinkToHmac.class);

			return (Integer.parseInt(je.getValue().getReturnCode()));

		} catch (SOAPException | JAXBException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Returns true only when the service's return value equals "true"; on a SOAP or JAXB failure
	 * it returns false, so false covers both a non-match and a failed call.
	 */
	public static boolean clientAccessServiceMatchIPAddress(String accountId, String addressIP) {
		SOAPRequest soapRequest = new SOAPRequest();
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();
		
		// add child(s) into method
		childName.add("client_id");
		// client_id and client_type_address go out as empty strings, and only client_address and
		// client_aid carry the caller's values.
		childValue.add("");
		childName.add("client_address");
		childValue.add(addressIP);
		childName.add("client_aid");
		childValue.add(accountId);
		childName.add("client_type_address");
		childValue.add("");

		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESB_CLN_ACS_HANDLE_MATCH_IP_ACCESS, "Client", childName, childValue);
			// ---Unmarshal
			JAXBContext jc = JAXBContext.newInstance(VnptEsbClnAcsHandleMatchIPAccess.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<VnptEsbClnAcsHandleMatchIPAccess> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbClnAcsHandleMatchIPAccess.class);
			
			String result = je.getValue().getReturnValue();
			// Only the exact lowercase "true" counts as a match. A missing return value throws
			// NullPointerException, which is not caught here.
			if (!result.equals("true")) {
				return false;
			}
			return true;


		} catch (SOAPException | JAXBException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Reads the "aid" entry from the raw map and sends it as agency_aid; the map is only read. A
	 * value that is not a String throws ClassCastException before any request is made, and a
	 * missing key sends null.
	 */
	public static void integrationServiceResolveAgency(Map status) {
		SOAPRequest soapRequest = new SOAPRequest();
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();

		// add child(s) into method
		childName.add("agency_aid");
		// The cast comes before the try, so its ClassCastException always reaches the caller.
		String aid = (String) status.get("aid");
		childValue.add(aid);

		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESB_INT_SVC_RESOLVE_AGENCY, "IntSvc", childName, childValue);
			// ---Unmarshal
			JAXBContext jc = JAXBContext.newInstance(VnptEsbIntSvcResolveAgency.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<VnptEsbIntSvcResolveAgency> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbIntSvcResolveAgency.class);

			String result = je.getValue().getReturnCode();

		} catch (SOAPException | JAXBException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the same single agency_aid request as integrationServiceResolveAgency, aimed at the
	 * resolve-center endpoint constant, and binds the reply with the same response class.
	 */
	public static void integrationServiceResolveCenter(Map status) {
		SOAPRequest soapRequest = new SOAPRequest();
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();

		// add child(s) into method
		childName.add("agency_aid");
		String aid = (String) status.get("aid");
		childValue.add(aid);

		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESB_INT_SVC_RESOLVE_CENTER, "IntSvc", childName, childValue);

			JAXBContext jc = JAXBContext.newInstance(VnptEsbIntSvcResolveAgency.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<VnptEsbIntSvcResolveAgency> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbIntSvcResolveAgency.class);

			String result = je.getValue().getReturnCode();

		} catch (SOAPException | JAXBException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the Elements block of the center response into a new Center, or returns null on a
	 * SOAP or JAXB failure. A response without an Elements block throws NullPointerException on
	 * the first getter, which is not caught.
	 */
	public static Center centerServiceFindByCenterId(String centerId) {
		SOAPRequest soapRequest = new SOAPRequest();

		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();

		// add child(s) into method
		childName.add("center_id");
		childValue.add(centerId);

		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESB_CNT_INT_HANDLE_GET, "Center", childName, childValue);
			// ---Unmarshal
			JAXBContext jc = JAXBContext.newInstance(VnptEsbCntIntHandleGet.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<VnptEsbCntIntHandleGet> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbCntIntHandleGet.class);
			

			Elements result = je.getValue().getElements();
			
			Center center = new Center();
			// Set to true unconditionally; the response has no say in this flag.
			center.setCommunicateViaMail(true);
			center.setEncryptKey(result.getEncrypt_key());
			center.setCode(result.getCode());
			center.setMail(result.getMail());
			center.setHost(result.getHost());
			center.setName(result.getName());
			center.setSecret(result.getSecret());
			center.setId(result.getId());
			center.setKey(result.getKey());

			return center;
		} catch (SOAPException | JAXBException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Static counterpart of centerFindByAccount that calls its own endpoint constant and catches
	 * only SOAP and JAXB failures, returning null for them.
	 */
	public static String centerServiceFindByAccount(String accountId){
		SOAPRequest soapRequest = new SOAPRequest();
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();
		
		// add child(s) into method
		childName.add("find_type");
		childValue.add("account");
		
		childName.add("find_term");
		childValue.add(accountId);

		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESB_CNT_INT_HANDLE_FIND_BY, "Center", childName, childValue);
			// ---Unmarshal
			JAXBContext jc = JAXBContext.newInstance(VnptEsbCntIntHandleFindBy.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<VnptEsbCntIntHandleFindBy> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbCntIntHandleFindBy.class);
			
			String result = je.getValue().getReturnValue();

			// the center service answers the text "null" for an account linked to no center
			return "null".equals(result) ? null : result;
		} catch (SOAPException | JAXBException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Builds a Unit from the unit response. It returns null when the response has no unit or when
	 * a SOAP or JAXB failure is caught; other runtime errors from the conversions below propagate.
	 */
	public static Unit unitServiceFindById (String unitId){
		SOAPRequest soapRequest= new SOAPRequest();
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();
		
		// add child(s) into method
		childName.add("Id");
		childValue.add(unitId);
		
		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESB_UNT_INT_HANDLE_GET, "Unit", childName, childValue);
			// ---Unmarshal
			JAXBContext jc = JAXBContext.newInstance(VnptEsbUntIntHandleGet.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<VnptEsbUntIntHandleGet> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbUntIntHandleGet.class);
			

			VnptEsbUntIntHandleGet result = je.getValue();
			
			if(result.getUnit() == null)
				return null;
			
			Unit unit = new Unit();
			unit.set_id(result.getUnit().getId());
			unit.setCenterCode(result.getUnit().getCenterCode());
			unit.setCode(result.getUnit().getCode());
			// Only the exact texts "true" and "false" set the flag; any other text leaves the
			// Unit's default in place. A null text throws NullPointerException.
			if(result.getUnit().getDeleted().equals("true")){
				unit.setDeleted(true);
			}else if(result.getUnit().getDeleted().equals("false")){
				unit.setDeleted(false);
			}
			unit.setMail(result.getUnit().getMail());
			// Parsed with convert below, so an unparsable date becomes the current time rather
			// than failing the lookup.
			unit.setModifyDate(VnptEsbRedisCommon.convert(result.getUnit().getModifyDate()));
			unit.setName(result.getUnit().getName());
			unit.setPid(result.getUnit().getPid());
			// The version text must be a whole number, for example "3" becomes 3; anything else
			// throws NumberFormatException to the caller.
			unit.setVersion(Integer.parseInt(result.getUnit().getVersion()));
			

			return unit;
		} catch (SOAPException | JAXBException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Calls the same endpoint as unitServiceFindById and fills a FullUnit the same way, except
	 * that modify date and pid are not copied. It returns null when the response has no unit.
	 */
	public static FullUnit unitServiceFindFullById(String unitId){
		SOAPRequest soapRequest = new SOAPRequest();
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();
		
		// add child(s) into method
		childName.add("Id");
		childValue.add(unitId);
		
		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESB_UNT_INT_HANDLE_GET, "Unit", childName, childValue);
			// ---Unmarshal
			JAXBContext jc = JAXBContext.newInstance(VnptEsbUntIntHandleGet.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<VnptEsbUntIntHandleGet> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbUntIntHandleGet.class);

			VnptEsbUntIntHandleGet result = je.getValue();
			
			FullUnit unit = new FullUnit();
			if(result.getUnit() == null)
				return null;
			unit.set_id(result.getUnit().getId());
			unit.setCenterCode(result.getUnit().getCenterCode());
			unit.setCode(result.getUnit().getCode());
			if(result.getUnit().getDeleted().equals("true")){
				unit.setDeleted(true);
			}else if(result.getUnit().getDeleted().equals("false")){
				unit.setDeleted(false);
			}
			unit.setMail(result.getUnit().getMail());
			unit.setName(result.getUnit().getName());
			unit.setVersion(Integer.parseInt(result.getUnit().getVersion()));
			

			return unit;
		} catch (SOAPException | JAXBException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Sends ClientId and SlotType to the SDK endpoint and returns the version text of the nested
	 * SDK object. A SOAP or JAXB failure gives null, and a response without an SDK object throws
	 * NullPointerException.
	 */
	public static String sdkVersionGet(String clientId, String slotType) {
		SOAPRequest soapRequest = new SOAPRequest();
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();

		// add child(s) into method
		childName.add("ClientId");
		childValue.add(clientId);

		childName.add("SlotType");
		childValue.add(slotType);
		
		
		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESB_SDK_INT_HANDLE_GET, "Sdk", childName, childValue);
			// Runs on the response before its body content is extracted below, so it sees the
			// message with the body still in place.
			soapRequest.getSOAPResponse(soapResponse);
			// ---Unmarshal
			JAXBContext jc = JAXBContext.newInstance(VnptEsbSdkIntHandleGet.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<VnptEsbSdkIntHandleGet> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbSdkIntHandleGet.class);

			String result = je.getValue().getSdk().getVersion();

			return result;
		} catch (SOAPException | JAXBException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Turns the full-agency response into a FullAgency with a SmallAccount and a SmallAgency
	 * parent attached. It returns null on SOAP or JAXB failure. A response without an account or
	 * parent block throws NullPointerException, which is not caught.
	 */
	public static FullAgency agencyServiceFindById(String agencyId){
		SOAPRequest soapRequest = new SOAPRequest();
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();
		
		// add child(s) into method
		childName.add("Id");
		childValue.add(agencyId);
		
		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESB_AGENCY_INT_HANDLE_GET_FULL, "Agency", childName, childValue);
			// ---Unmarshal
			JAXBContext jc = JAXBContext.newInstance(VnptEsbAgencyIntHandleGetFull.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<VnptEsbAgencyIntHandleGetFull> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbAgencyIntHandleGetFull.class);
			
			VnptEsbAgencyIntHandleGetFull result = je.getValue();

			FullAgency fullAgency = new FullAgency();
			SmallAccount account = new SmallAccount();
			SmallAgency smallAgency = new SmallAgency();
			
			account.setId(result.getFullAgency().getAccount().getId());
			account.setUsername(result.getFullAgency().getAccount().getUserName());
			account.setDisplayName(result.getFullAgency().getAccount().getDisplayName());
			
			smallAgency.setId(result.getFullAgency().getParent().getId());
			smallAgency.setName(result.getFullAgency().getParent().getName());
			
			fullAgency.setAccount(account);
			fullAgency.setParent(smallAgency);
			
			fullAgency.setId(result.getFullAgency().getId());
			fullAgency.setCode(result.getFullAgency().getCode());
			
			fullAgency.setOldCode(result.getFullAgency().getOldCode());
			fullAgency.setMail(result.getFullAgency().getMail());
			fullAgency.setName(result.getFullAgency().getName());
			// The three flags below each accept only "yes" or "no"; for example "Yes" matches
			// neither and leaves the FullAgency default. A null text throws NullPointerException.
			if(result.getFullAgency().getCommunicateViaEmail().equals("yes")){
				fullAgency.setCommunicateViaMail(true);
			}else if(result.getFullAgency().getCommunicateViaEmail().equals("no")){
				fullAgency.setCommunicateViaMail(false);
			}
			if(result.getFullAgency().getShowInReport().equals("yes")){
				fullAgency.setShowInReport(true);
			}else if(result.getFullAgency().getShowInReport().equals("no")){
				fullAgency.setShowInReport(false);
			}
			if(result.getFullAgency().getShowInStatistic().equals("yes")){
				fullAgency.setShowInStatistic(true);
			}else if(result.getFullAgency().getShowInStatistic().equals("no")){
				fullAgency.setShowInStatistic(false);
			}
			
			return fullAgency;
		} catch (SOAPException | JAXBException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Static counterpart of agencyFindByAccount with the same Type "account" and Term pair, sent
	 * to its own endpoint constant. Returns the agency-account field, or null on SOAP or JAXB
	 * failure.
	 */
	public static String agencyServiceFindByAccountId(String accountId){
		SOAPRequest soapRequest = new SOAPRequest();
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();
		childName.add("Type");
		childValue.add("account");
		childName.add("Term");
		childValue.add(accountId);
		
		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESB_AGENCY_INT_HANDLE_FIND_BY, "Agency", childName, childValue);
			// ---Unmarshal
			JAXBContext jc = JAXBContext.newInstance(VnptEsbAgencyIntHandleFindBy.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<VnptEsbAgencyIntHandleFindBy> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbAgencyIntHandleFindBy.class);

			String result = je.getValue().getAgencyAccount();

			return result;
		} catch (SOAPException | JAXBException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Asks whether a slot type with the given name exists. Only an exact "true" counts, so "TRUE"
	 * or "yes" give false, a SOAP or JAXB failure gives false, and a null status throws
	 * NullPointerException.
	 */
	public static boolean slotServiceCheckSlotExist(String type){
		SOAPRequest soapRequest = new SOAPRequest();
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();

		// add child(s) into method
		childName.add("Name");
		childValue.add(type);

		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESB_SLOT_TYPE_INT_HANDLE_EXISTS, "SlotType", childName, childValue);
			// ---Unmarshal
			JAXBContext jc = JAXBContext.newInstance(VnptEsbSlotTypeIntHandleExists.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<VnptEsbSlotTypeIntHandleExists> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbSlotTypeIntHandleExists.class);

			String result = je.getValue().getExistStatus();
			if (!result.equals("true")) {
				return false;
			}
			return true;
		} catch (SOAPException | JAXBException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Sends the center code under the child name CenterCode, the same text used as the type name,
	 * and returns the bound route-version response, or null on SOAP or JAXB failure.
	 */
	public static VnptEsbSynTrkRedHandleGetRouteVersion getVersionByCenterCode(String centerCode) {
		SOAPRequest soapRequest = new SOAPRequest();
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();

		// add child(s) into method
		childName.add("CenterCode");
		childValue.add(centerCode);

		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESB_GET_VERSION_ROUTE_PATH, "CenterCode", childName, childValue);
			
			// ---Unmarshal
			JAXBContext jc = JAXBContext.newInstance(VnptEsbSynTrkRedHandleGetRouteVersion.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<VnptEsbSynTrkRedHandleGetRouteVersion> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbSynTrkRedHandleGetRouteVersion.class);

			return je.getValue();
		} catch (SOAPException | JAXBException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Maps the service's text to TypeClient. "AGENCY" gives AGENCY and "CENTER" gives CENTER; any
	 * other text, such as lowercase "center", gives null, as does a SOAP or JAXB failure. A null
	 * reply throws NullPointerException.
	 */
	public static TypeClient clientAccessServiceGetTypeClientById(String clientId, String aId) {
		SOAPRequest soapRequest = new SOAPRequest();
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();

		// add child(s) into method
		childName.add("client_id");
		childValue.add(clientId);
		childName.add("client_aid");
		childValue.add(aId);

		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESBC_LNACS_HANDLE_GET_TYPE_CLIENT, "Client", childName, childValue);
			// ---Unmarshal
			JAXBContext jc = JAXBContext.newInstance(VnptEsbClnAcsHandleGetTypeClient.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<VnptEsbClnAcsHandleGetTypeClient> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbClnAcsHandleGetTypeClient.class);

			String result = je.getValue().getReturnValue();
			// Prints the raw reply to standard output before it is mapped, so an unexpected value
			// can be seen even when the method returns null.
			System.out.println(new StringBuilder("RESULT_CHECK_clientAccessServiceGetTypeClientById: ").append(result).toString());
			if (result.equals("AGENCY")) {
				return TypeClient.AGENCY;
			} else if (!result.equals("CENTER")) {
				return null;
			}

			return TypeClient.CENTER;
		} catch (SOAPException | JAXBException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Sends ClientId, SlotType and Version to the SDK save endpoint. The method returns nothing,
	 * so callers cannot see the outcome; a failure is only logged.
	 */
	public static void sdkVersionServiceSave(String clientId, String slotType, String version) {
		SOAPRequest soapRequest = new SOAPRequest();
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();

		// add child(s) into method
		childName.add("ClientId");
		childValue.add(clientId);

		childName.add("SlotType");
		childValue.add(slotType);

		childName.add("Version");
		childValue.add(version);

		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESB_SDK_INT_HANDLE_SAVE, "Sdk", childName, childValue);
			// ---Unmarshal
			JAXBContext jc = JAXBContext.newInstance(VnptEsbSdkIntHandleSave.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<VnptEsbSdkIntHandleSave> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbSdkIntHandleSave.class);
			je.getValue().getReturnCode();

		} catch (SOAPException | JAXBException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends thirteen fields of the request message, in a fixed order, to the send endpoint. The
	 * response is never read, so {"0", "success"} only means connectSoapWsdl returned without a
	 * SOAPException, and {"-1", message} means it threw one.
	 */
	public static String[] initializeSendKnobstick(RequestMessage req) {
		SOAPRequest soapRequest = new SOAPRequest();
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();

		childName.add("id");
		childValue.add(req.getId());
		childName.add("messageType");
		childValue.add(req.getMessageType());
		childName.add("serviceName");
		childValue.add(req.getServiceName());
		childName.add("sdkVersion");
		childValue.add(req.getSdkVersion());
		childName.add("resourceName");
		childValue.add(req.getResourceName());
		childName.add("resourceLocation");
		childValue.add(req.getResourceLocation());
		childName.add("objectId");
		childValue.add(req.getObjectId());
		childName.add("requestTime");
		childValue.add(req.getRequestTime());
		childName.add("action");
		childValue.add(req.getAction());
		childName.add("contentSha256");
		// The object's content_sha value is sent under the child name contentSha256.
		childValue.add(req.getContent_sha());
		childName.add("centerCode");
		childValue.add(req.getCenterCode());
		childName.add("agencyCode");
		childValue.add(req.getAgencyCode());
		childName.add("autoDeliver");
		childValue.add(req.getAutoDeliver());

		try {
			soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESB_SEND_KNOBSTICK, "requestMessage", childName, childValue);
			System.out.println("ok...");
			return new String[] { "0", "success" };
		} catch (SOAPException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
			return new String[] { "-1", e.getMessage() };
		}
	}
	
	/**
	 * Sends the first ten fields that initializeSendKnobstick sends, leaving out centerCode,
	 * agencyCode and autoDeliver, to the send-data endpoint. It returns the same two-element
	 * status arrays.
	 */
	public static String[] initializeSendData(RequestMessage req) {
		SOAPRequest soapRequest = new SOAPRequest();
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();
		
		childName.add("id");
		childValue.add(req.getId());
		childName.add("messageType");
		childValue.add(req.getMessageType());
		childName.add("serviceName");
		childValue.add(req.getServiceName());
		childName.add("sdkVersion");
		childValue.add(req.getSdkVersion());
		childName.add("resourceName");
		childValue.add(req.getResourceName());
		childName.add("resourceLocation");
		childValue.add(req.getResourceLocation());
		childName.add("objectId");
		childValue.add(req.getObjectId());
		childName.add("requestTime");
		childValue.add(req.getRequestTime());
		childName.add("action");
		childValue.add(req.getAction());
		childName.add("contentSha256");
		childValue.add(req.getContent_sha());
		
		try {
			soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESB_SEND_DATA, "requestMessage", childName, childValue);
			System.out.println("ok...");
			return new String[] { "0", "success" };
		} catch (SOAPException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
			return new String[] { "-1", e.getMessage() };
		}
	}
	
	/**
	 * Sends eighteen activity fields to the activity-log endpoint without reading the reply. The
	 * first array element is "0" on success and on SOAPException alike, so only the second element
	 * ("success" or the exception message) tells the two apart.
	 */
	public static String[] ActivityLogQueueProxy(ActivityObject req) {
		SOAPRequest soapRequest = new SOAPRequest();
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();
		
		childName.add("RequestId");
		childValue.add(req.getRequestId());
		childName.add("RequestIp");
		childValue.add(req.getRequestIp());
		childName.add("OrganCode");
		childValue.add(req.getOrganCode());
		childName.add("OrganName");
		childValue.add(req.getOrganName());
		childName.add("AccountId");
		childValue.add(req.getAccountId());
		childName.add("AccountName");
		childValue.add(req.getAccountName());
		childName.add("Timestamp");
		childValue.add(req.getTimestamp());
		childName.add("Action");
		childValue.add(req.getAction());
		childName.add("Version");
		childValue.add(req.getVersion());
		childName.add("Service");
		childValue.add(req.getService());
		childName.add("Message");
		childValue.add(req.getMessage());
		childName.add("Status");
		childValue.add(req.getStatus());
		childName.add("ErrorCode");
		childValue.add(req.getErrorCode());
		childName.add("ErrorType");
		childValue.add(req.getErrorType());
		childName.add("SlotType");
		childValue.add(req.getSlotType());
		childName.add("KnobstickId");
		childValue.add(req.getKnobstickId());
		childName.add("SignNumber");
		childValue.add(req.getSignNumber());
		childName.add("Subject");
		childValue.add(req.getSubject());
		
		try {
			soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESB_ACTIVITY_LOG, "ActivityRequest", childName, childValue);
			System.out.println("ok...");
			return new String[] { "0", "success" };
		} catch (SOAPException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
			return new String[] { "0", e.getMessage() };
		}
	}
	
	/**
	 * Sends the id, slot type, service name and object id of the form result to the deliver
	 * endpoint. Like the other send methods, it reports {"0", "success"} when the call returns and
	 * {"-1", message} on SOAPException.
	 */
	public static String[] deliverKbobstick (ResultFormID knobstickId) {
		SOAPRequest soapRequest = new SOAPRequest();
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();
		
		childName.add("id");
		childValue.add(knobstickId.getId());
		childName.add("slotType");
		childValue.add(knobstickId.getSlotType());
		childName.add("serviceName");
		childValue.add(knobstickId.getServiceName());
		childName.add("objectId");
		childValue.add(knobstickId.getObjectId());
		
		try {
			soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESB_DELIVER_KNOBSTICK, "requestMessage", childName, childValue);
			System.out.println("ok...");
			return new String[] { "0", "success" };
		} catch (SOAPException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
			return new String[] { "-1", e.getMessage() };
		}
	}
	
	/**
	 * Copies id, display name and user name from the small-account part of the response into a new
	 * Account. It returns null on SOAP or JAXB failure; a response without a small account throws
	 * NullPointerException in the log line, before anything is copied.
	 */
	public static Account accountServiceFindByAccountId (String accountId){
		SOAPRequest soapRequest = new SOAPRequest();
		List<String> childName = new ArrayList<>();
		List<String> childValue = new ArrayList<>();

		// add child(s) into method
		childName.add("Id");
		childValue.add(accountId);

		try {
			SOAPMessage soapResponse = soapRequest.connectSoapWsdl(VnptEsbEndpointConstant.URL_VNPT_ESB_ACC_INT_HANDLE_FIND_SMALL_ACCOUNT_BY_ID, "Account", childName, childValue);
			// ---Unmarshal
			JAXBContext jc = JAXBContext.newInstance(VnptEsbAccIntHandleFindSmallAccountById.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			JAXBElement<VnptEsbAccIntHandleFindSmallAccountById> je = unmarshaller.unmarshal(soapResponse.getSOAPBody().extractContentAsDocument(), VnptEsbAccIntHandleFindSmallAccountById.class);
			VnptEsbAccIntHandleFindSmallAccountById result = je.getValue();
			log.info(new StringBuilder("Account redis Result ").append(result.getSmallAccount().toString()).toString());
			
			Account account = new Account();
			account.setId(result.getSmallAccount().getId());
			account.setDisplayName(result.getSmallAccount().getDisplayName());
			account.setUsername(result.getSmallAccount().getUserName());

			return account;
		} catch (SOAPException | JAXBException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Parses text laid out the way Date.toString prints a date: weekday, month, day, time, zone
	 * name and year. The weekday and month names are parsed in the JVM's default locale.
	 */
	public static Date convert(String dateString) {
		// The z field reads the zone from the text itself; the GMT zone set next applies to this
		// formatter only.
		DateFormat df = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));

		// falls back to the current time when the string can't be parsed
		Date today = new Date();
		try {
			// DateFormat.parse reads from the start of the text and may leave trailing text
			// unused. A null dateString throws NullPointerException, which this catch does not
			// handle.
			today = df.parse(dateString);
		} catch (ParseException e) {
			log.log(Level.SEVERE, "Exception", e);
			e.printStackTrace();
		}
		return today;
	}
}
