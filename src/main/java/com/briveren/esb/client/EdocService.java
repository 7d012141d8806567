/*
 * Runs an edoc list query chosen by the edoc.type.method property through EdocDao and stores the
 * returned string under edoc.get.result. The code identifying the caller comes from the centerCode
 * or agencyCode property set during authentication, chosen by accountType. When accountType is
 * neither, it falls back to edoc.set.centerCode. Received-list queries use the date range and
 * sent-list queries use docId.
 */
package com.briveren.esb.client;

import com.briveren.esb.dao.EdocDao;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

/**
 * Holds no per-message state; all inputs and the result travel through message context properties.
 */
public class EdocService extends AbstractMediator {
    protected static final String TYPE_METHOD = "edoc.type.method";
    protected static final String MSG_RESULT = "edoc.get.result";
    protected static final String IN_RECEIVED_EDOC_CENTER_CODE = "edoc.set.centerCode";
    protected static final String IN_RECEIVED_EDOC_MESSAGE_TYPE = "edoc.set.messageType";
    protected static final String IN_RECEIVED_EDOC_SERVICE_TYPE = "edoc.set.serviceType";
    protected static final String IN_RECEIVED_EDOC_FROM_DATE = "edoc.set.fromDate";
    protected static final String IN_RECEIVED_EDOC_TO_DATE = "edoc.set.toDate";
    protected static final String IN_RECEIVED_EDOC_DOCID = "edoc.set.docId";

    private static final Log log = LogFactory.getLog(EdocService.class);

    @Override
    public boolean mediate(MessageContext messageContext) {
        String typeMethod = (String) messageContext.getProperty(TYPE_METHOD);// method to invoke
        String centerCode = (String) messageContext.getProperty(IN_RECEIVED_EDOC_CENTER_CODE);
        String accountType = (String) messageContext.getProperty("accountType");
        // An authenticated identity overrides any center code supplied in the request. For
        // example, accountType AGENCY with agencyCode A1 queries with A1.
        if ("CENTER".equals(accountType)) {
            centerCode = (String) messageContext.getProperty("centerCode");
        } else if ("AGENCY".equals(accountType)) {
            centerCode = (String) messageContext.getProperty("agencyCode");
        }
        String messageType = (String) messageContext.getProperty(IN_RECEIVED_EDOC_MESSAGE_TYPE);
        String serviceType = (String) messageContext.getProperty(IN_RECEIVED_EDOC_SERVICE_TYPE);
        String fromDate = (String) messageContext.getProperty(IN_RECEIVED_EDOC_FROM_DATE);
        String toDate = (String) messageContext.getProperty(IN_RECEIVED_EDOC_TO_DATE);
        log.info("******************accountType***************" + accountType);
        // An unrecognised method name leaves edoc.get.result unset, and mediate still returns
        // true.
        switch (typeMethod) {
            case "getReceivedEdocList":
                messageContext.setProperty(MSG_RESULT,
                        getReceivedEdocList(centerCode, messageType, serviceType, fromDate, toDate, accountType));
                break;

            case "getSentEdocList":
                // docId is read only for sent lists.
                String docId = (String) messageContext.getProperty(IN_RECEIVED_EDOC_DOCID);
                messageContext.setProperty(MSG_RESULT,
                        getSendEdocList(centerCode, messageType, serviceType, docId, accountType));
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Forwards to EdocDao's static query, passing accountType through so the DAO receives the
     * caller's type.
     */
    public String getReceivedEdocList(String centerCode, String messageType, String serviceType, String fromDate,
                                      String toDate, String accountType) {
        return EdocDao.getReceivedEdocList(centerCode, messageType, serviceType, fromDate, toDate, accountType);
    }

    public String getSendEdocList(String centerCode, String messageType, String serviceType, String docId,
                                  String accountType) {
        return EdocDao.getSendEdocList(centerCode, messageType, serviceType, docId, accountType);
    }

}
