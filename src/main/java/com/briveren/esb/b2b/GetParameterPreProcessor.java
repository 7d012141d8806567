/*
 * Copies the query parameters of a non-POST request into context properties, mirroring Action into
 * Action1 and Action2 for later mediators.
 */
package com.briveren.esb.b2b;

import java.net.URLDecoder;

import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

public class GetParameterPreProcessor extends AbstractMediator {

  @Override
public boolean mediate(MessageContext context) {
    try {
    	if(context.getProperty("Orig_Http_Method")!=null){
	    	String reqType = context.getProperty("Orig_Http_Method").toString();
	        if(reqType.equals("POST"))
	        {
	        	//bo qua truong hop request la POST
	        	return true;
	        }
    	}
    	String toUri = context.getProperty("Orig_Request_Uri").toString();
        // With no "?", the whole URI is parsed. "Action=send&x=a%2Bb" sets Action and Action1 to
        // send and x to a+b; URLDecoder turns a plain "+" into a space.
        toUri = toUri.substring(toUri.indexOf("?") + 1);
    	System.out.println("toUri:" +toUri);
        String[] params = toUri.split("\\&");
    	for (String keyName : params) {
    	      System.out.println("keyName:"+keyName);
    	      String[] split = keyName.split("=", 2);
    	      if (split != null && split.length >= 2) {
    	        String value = URLDecoder.decode(split[1], "UTF-8");
    	        context.setProperty(split[0], value);
    	        if(split[0].equals("Action")){
    	        	context.setProperty("Action1",value);
    	        }
    	      }
    	    }
        
    } catch(Exception ex) {
    	log.error(ex);
    	ex.printStackTrace();
    }
    finally{
    	// A finally block also runs after the early POST return and after a failure, so Action2
    	// always mirrors Action, even when Action is null.
    	context.setProperty("Action2",context.getProperty("Action"));
    }
    return true;
  }
}
