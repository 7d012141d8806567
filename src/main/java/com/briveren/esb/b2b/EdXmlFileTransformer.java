/*
 * Passes messages through unchanged: mediate does nothing and returns true, so the sequence always
 * continues.
 */
package com.briveren.esb.b2b;

import com.briveren.esb.service.auth.AuthServiceException;

import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

public class EdXmlFileTransformer extends AbstractMediator {
  String errorCode;
  String errorDesc;
  String errorType;
  AuthServiceException exceptionObj;

  @Override
  public boolean mediate(MessageContext context) {
    return true;
  }
}
