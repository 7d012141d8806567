/*
 * Stores an uploaded body as a file and checks it against the SHA-256 digest sent with the
 * request. mediate copies query parameters of Orig_Request_Uri into context properties, writes
 * DecodeBody to FilePath/slot/key through a digest-computing stream, and deletes the file on
 * mismatch. Failures are caught and reported through ErrorMsg, ErrorCode and ErrorType, and
 * mediate returns true either way.
 */
package com.briveren.esb.b2b;

import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;
import com.briveren.bussiness.core.object.util.Sha256CalculatingOutputStream;
import com.briveren.esb.service.auth.AuthServiceException;
import com.briveren.esb.service.auth.ErrorType;
import com.briveren.esb.service.horae.util.Encoders;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

public class GetFilePreProcessor extends AbstractMediator {
  String errorCode;
  String errorDesc;
  String errorType;
  AuthServiceException exceptionObj;
  private static final Log log = LogFactory.getLog(GetFilePreProcessor.class);

  @Override
public boolean mediate(MessageContext context) {
    try {
    	String toUri = context.getProperty("Orig_Request_Uri").toString();
        // With no "?", indexOf gives -1 and the whole URI is parsed. "a=1&b=x%2Fy" yields a=1 and
        // b=x/y; split with limit 2 keeps later "=" in the value, and pairs without "=" are
        // skipped.
        toUri = toUri.substring(toUri.indexOf("?") + 1);
    	System.out.println("toUri:" +toUri);
        String[] params = toUri.split("\\&");
    	for (String keyName : params) {
    	      System.out.println("keyName:"+keyName);
    	      String[] split = keyName.split("=", 2);
    	      // the folder and the digest come from the request, not from its URI's query
    	      if (split != null && split.length >= 2 && !split[0].equals("FilePath") && !split[0].equals("x-horae-content-sha256")) {
    	        context.setProperty(split[0], URLDecoder.decode(split[1], "UTF-8"));
    	      }
    	    }
        String contentSha256 = (String) context.getProperty("x-horae-content-sha256");
        String serviceName = context.getProperty("ServiceName").toString();
        String action = context.getProperty("Action").toString();
        String key = "";
        if(context.getProperty("key")!=null) key=context.getProperty("key").toString();
        String filePath = "";
        if(context.getProperty("FilePath")!=null) filePath = context.getProperty("FilePath").toString();
        System.out.println("contentSha256:" +contentSha256);
        System.out.println("action:" +action);
        System.out.println("filePath:" +filePath);
        // A missing digest is only stored in exceptionObj, not thrown. The comparison below then
        // fails because equals(null) is false, so the file is deleted and InvalidDigest is raised.
        if (Strings.isNullOrEmpty(contentSha256)) {
          exceptionObj = new AuthServiceException("Missing the ContentSha256 value")
          .withErrorCode("InvalidDigest")
          .withErrorType(ErrorType.Client)
          .withServiceName(serviceName);
        }
        if(Strings.isNullOrEmpty(key)) {
          throw new AuthServiceException("Missing knobstick key")
          .withErrorCode("InvalidArgument")
          .withErrorType(ErrorType.Client)
          .withServiceName(serviceName);
        }

        String slot = context.getProperty("slot").toString();
        // slot and key become the folder and file names, so each must be a single path segment.
        if (!isPlainName(slot) || !isPlainName(key)) {
          throw new AuthServiceException("Invalid knobstick key")
          .withErrorCode("InvalidArgument")
          .withErrorType(ErrorType.Client)
          .withServiceName(serviceName);
        }

        File knobstickFolder = new File(filePath, slot);
        if (!knobstickFolder.exists()) {
          knobstickFolder.mkdirs();
        }

        FileOutputStream output = null;
        try{
        	
          output = new FileOutputStream(new File(knobstickFolder, key));
          Sha256CalculatingOutputStream sha256Output =
              new Sha256CalculatingOutputStream(output);
          String tmp="";
          // For type edoc with Version 3.0.201608 a CRLF is appended before writing, so the client
          // digest must cover those two extra bytes.
          if(context.getProperty("type").toString().equals("edoc") && context.getProperty("Version").equals("3.0.201608")){
        	  tmp=context.getProperty("DecodeBody").toString()+"\r\n";
          }else{       
          tmp=context.getProperty("DecodeBody").toString();
          }
          InputStream in = new ByteArrayInputStream(tmp.getBytes("UTF-8"));
          ByteStreams.copy(in, sha256Output);
          in.close();
          sha256Output.flush();
          String receivedContentSha256 =
          Encoders.bytesToHex(sha256Output.getContentSha256());
          System.out.println("receivedContentSha256:" +receivedContentSha256);
          // This is an exact string comparison. On mismatch the stream is closed before the file
          // is deleted, and the exception passes through the finally block to the outer catch.
          if (!receivedContentSha256.equals(contentSha256)) {
            output.close();
            new File(knobstickFolder, key).delete();
            throw new AuthServiceException("The digest does not matched")
            .withErrorCode("InvalidDigest")
            .withErrorType(ErrorType.Client)
            .withServiceName(serviceName);
          }
          System.out.println("ACtionAAAAAAAAAAA:" +context.getProperty("Action"));
        } 
        catch(IOException e){
            log.error(e);
            throw new AuthServiceException("Could not write the knobstick to folder " + knobstickFolder)
            .withErrorCode("InternalError")
            .withErrorType(ErrorType.Service)
            .withServiceName(serviceName);
        } finally {
         // Runs whether or not the write succeeded: FilePath becomes the absolute slot folder,
         // FileName the key, and DecodeBody is emptied.
         context.setProperty("FilePath",knobstickFolder.getAbsolutePath());
          context.setProperty("Action",context.getProperty("Action").toString());
          context.setProperty("Action1",context.getProperty("Action").toString());
          context.setProperty("FileName",key);
          context.setProperty("DecodeBody","");
          System.out.println("ACtionAAAAAAAAAAA1:" +context.getProperty("Action"));
          try {
              if(output!=null) output.close();
          } catch(Throwable e) {
          }
        }
    } catch(Exception ex) {
    	log.error(ex);
    	ex.printStackTrace();
    	context.setProperty("ErrorMsg", ex.getMessage());
    	// An AuthServiceException keeps its own code and type; any other exception is reported as
    	// InternalError with type Service.
    	context.setProperty("ErrorCode", ex instanceof AuthServiceException ? ((AuthServiceException) ex).getErrorCode() : "InternalError");
    	context.setProperty("ErrorType", ex instanceof AuthServiceException ? ((AuthServiceException) ex).getErrorType().name() : ErrorType.Service.name());
    }
    
    return true;
  }

  private static boolean isPlainName(String name) {
    return name != null && !name.isEmpty() && !".".equals(name) && !"..".equals(name)
        && new File(name).getName().equals(name);
  }
}
