/*
 * Turns a sender's status file into both supported status formats and records each as a delivery
 * target for a request. deliverKnobstick parses the sender's file according to its SDK version and
 * converts it to the other format. PackingExchangeEdService then packs each format into the slot's
 * directory. Each packed file is copied into a dated transform directory while its SHA-256 is
 * taken, and the hash is saved with the packed path through DBUtils. Only after the targets are
 * saved is the request row set to done, and success and each handled failure are saved as a
 * service activity.
 */
package com.briveren.esb.service.knobstick;

import com.google.common.io.ByteStreams;
import com.briveren.bussiness.core.object.util.Sha256CalculatingOutputStream;
import com.briveren.edxml.builder.BuildException;
import com.briveren.esb.service.horae.util.Encoders;
import com.briveren.xml.base.parser.ParserException;
import com.briveren.xml.status.Status;
import com.briveren.xml.status.parser.StatusXmlParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.briveren.haroe.db.OraConnection;
import org.briveren.haroe.soap.model.ActivityObject;
import com.briveren.esb.model.Unit;

/**
 * Instances keep per-call state in their fields, so getInstance hands out a fresh object rather
 * than a shared one.
 */
public class DeliverKnobstickProcessStatus {

	private static final Logger log = Logger.getLogger(DeliverKnobstickProcessStatus.class.getName());
	/**
	 * Filled from the caller's activity and the request id, then given a message and error code on
	 * success or on a handled failure before it is saved; reusing one instance across calls would
	 * carry those values over.
	 */
	private ActivityObject activityObject = new ActivityObject();
	private DBUtils util = new DBUtils();

	public static DeliverKnobstickProcessStatus getInstance() {
		return new DeliverKnobstickProcessStatus();
	}

	/**
	 * Returns Utils.returnSucess() on success, and a Utils.returnFail string for an unsupported
	 * sender version, an SQL failure or a build failure. A null sender gets a plain message
	 * instead. Parse errors and I/O errors, including a failure to open a transform file, are not
	 * caught here and propagate after the connection is closed.
	 */
	public String deliverKnobstick(String request_id, Sender sender, List<Unit> receiverList,
			ActivityObject iActivityObject) throws ParserException, BuildException,
			com.briveren.edxml.parser.ParserException, IOException {
		
		// Stays "0" on the early returns, since those return their own string, so the finally
		// block logs output:0 for them.
		String output = "0";
		Connection con = null;
		String ver2013 = "0";
		String ver2016 = "0";
		String filename2013 = "";
		String filename2016 = "";
		// Selects what the 2016 target records: the packed copy when true, or the sender's own
		// file name and location when false.
		boolean needTransform = true;
		try {
			con = OraConnection.getConnection();
			// Nothing in this method rolls back, so if saving the 2016 target fails, an already
			// saved 2013 target is not undone.
			con.setAutoCommit(true);
			activityObject.setRequestId(request_id);
			activityObject.setSlotType(iActivityObject.getSlotType());
			activityObject.setKnobstickId(iActivityObject.getKnobstickId());
			// Sign number and subject are blanked rather than copied from the caller.
			activityObject.setSignNumber("");
			activityObject.setSubject("");
			activityObject.setService(iActivityObject.getService());
			log.info(activityObject.toString());
			// A null or empty list goes to the else branch, which logs the list and enables both
			// formats.
			if(null!=receiverList && receiverList.size()!=0){
				// Every branch below sets ver2013 to "2013-08-01" and ver2016 to "3.0.201608". Any
				// receiver enables both formats, whatever its SDK version, including a null one.
				for (int i = 0; i < receiverList.size(); i++) {
					Unit unit = new Unit();
					unit = receiverList.get(i);
					String sdkVersion = unit.getSdkVersion();
					
					if((null!=sdkVersion) && sdkVersion.equalsIgnoreCase("3.0.201608")){
						ver2016 = "3.0.201608";
						ver2013 = "2013-08-01";
					}else if((null!=sdkVersion) && sdkVersion.equalsIgnoreCase("28_27.7.2018")){
						ver2016 = "3.0.201608";
						ver2013 = "2013-08-01";
					}else if((null!=sdkVersion) && sdkVersion.equalsIgnoreCase("2013-08-01")){
						ver2013 = "2013-08-01";
						ver2016 = "3.0.201608";
					}else{
						ver2013 = "2013-08-01";
						ver2016 = "3.0.201608";
					}
				}
			}else{
				log.info("==================================receiverList:"+receiverList);
				ver2016 = "3.0.201608";
				ver2013 = "2013-08-01";
			}

			// A missing sender is saved with code 544107 and answered with a bare message rather
			// than a returnFail string; the finally block still closes the connection.
			if (sender == null) {
				activityObject.setMessage("Edoc file is not exits in database");
				activityObject.setErrorCode("544107");
				activityObject.setErrorType("Client");
				try {
					DBUtils.saveServiceActivity(con, activityObject);
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
				return "Edoc file is not exits in database";
			}
			String sender_sdk = sender.getSdkVersion();
			long length = 0;
			// Both packed files are written to this slot directory and later read back from path +
			// "/" + filename.
			String path = PackingExchangeEdService.getFilePath(iActivityObject.getSlotType(), "");
	        PackingExchangeEdService packing = new PackingExchangeEdService();
			// The sender's version picks the parser. A 2016 file uses the xml.status parser and is
			// converted down; a 2013 file uses the edxml parser and is converted up. The
			// comparison ignores case, and a null version falls to the unsupported branch.
			if ("3.0.201608".equalsIgnoreCase(sender_sdk)) {
				File file = new File(sender.getFileLocation());
				InputStream is = new FileInputStream(file);
				Status status;
				// The stream is closed in finally so that a parse failure does not leave the file
				// open.
				try {
					status = StatusXmlParser.parse(is);
				} finally {
					is.close();
				}
				log.info("Status 2016 : " + status.getHeader().getMessageHeader());
				
				if(!ver2013.equalsIgnoreCase("0")){
					com.briveren.edxml.Status newStatus2013 = StatusExchangeDataUtils.createStatus2013(status);
					log.info("New Status 2013 : " + newStatus2013.getHeader().getMessageStatus().getStatusCode());
					
					filename2013 = packing.handlePackingStatus2803(newStatus2013,path);
					log.info("NewFile is " + filename2013);
				}
				
				// The 2016 status is packed on every pass through this branch, whether or not the
				// 2013 copy was made.
				filename2016 = packing.handlePackingStatus102(status,path);
				log.info("NewFile is " + filename2016);
				
			} else if ("2013-08-01".equalsIgnoreCase(sender_sdk)) {
				File file = new File(sender.getFileLocation());
				InputStream is = new FileInputStream(file);
				com.briveren.edxml.Status status;
				try {
					status = com.briveren.edxml.parser.StatusXmlParser.parse(is);
				} finally {
					is.close();
				}
				log.info("Status 2013 : " + status.getHeader().getMessageStatus().getStatusCode());

				if(ver2016.equalsIgnoreCase("0")){
					
				}else{
					Status newStatus2016 = StatusExchangeDataUtils.createStatus2016(status);
					log.info("New Status 2016 : " + newStatus2016.getHeader().getMessageHeader());
					
					filename2016 = packing.handlePackingStatus102(newStatus2016,path);
					log.info("NewFile is " + filename2016);
				}
				
				// The parsed 2013 status is packed as it is; only the 2016 copy depends on
				// ver2016.
				filename2013 = packing.handlePackingStatus2803(status,path);
				log.info("NewFile is " + filename2013);
			} else {
				activityObject.setMessage("Unsupported sender sdk version: " + sender_sdk);
				activityObject.setErrorCode("544107");
				activityObject.setErrorType("Client");
				try {
					DBUtils.saveServiceActivity(con, activityObject);
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
				// Unlike the null-sender case, this failure returns a returnFail string carrying
				// the same code 544107.
				return Utils.returnFail("544107", "Unsupported sender sdk version: " + sender_sdk);
			}

			// Transform copies go into one subdirectory per calendar day, in yyyyMMdd form, under
			// <Dir.DataFile>/data/transform, as for documents.
			String originalDir = String.valueOf(System.getProperty("Dir.DataFile")) + "/" + "data" + "/" + "transform"
					+ "/" + new SimpleDateFormat("yyyyMMdd").format(new Date());
			// If Dir.DataFile is unset, String.valueOf yields the text "null" as the first path
			// segment. A failed mkdirs is only logged; the FileOutputStream below then throws an
			// IOException that leaves this method before any target is saved.
			File files = new File(originalDir);
			if (!files.exists()) {
				if (files.mkdirs()) {
					log.info("Multiple directories are created!");
					log.info("Multiple directories are created!");
				} else {
					log.info("Failed to create multiple directories!");
					log.info("Failed to create multiple directories!");
				}
			}
			
			if(ver2013.equalsIgnoreCase("0")){
				
			}else{
				// copy the packed file into the transform dir while hashing its content
				FileOutputStream fos = new FileOutputStream(new File(originalDir, filename2013));
				// Bytes written through this wrapper go to the transform file and also feed the
				// SHA-256 read below.
				Sha256CalculatingOutputStream output5 = new Sha256CalculatingOutputStream(fos);
				String receivedContentSha256;
				try {
		
					// The file is read and written back as UTF-8.
					// The hash covers exactly the UTF-8 bytes written to the transform copy.
					String tmp = FileUtils.readFileToString(new File(path + "/" + filename2013), "UTF-8");
					InputStream inputStream = new ByteArrayInputStream(tmp.getBytes("UTF-8"));
					ByteStreams.copy(inputStream, output5);
					inputStream.close();
					output5.flush();
					// Encoders.bytesToHex turns the digest into hex text, which is the value
					// stored with the target.
					receivedContentSha256 = Encoders.bytesToHex(output5.getContentSha256());
				} finally {
					output5.close();
				}
				log.info("*****************************************");
				log.info("contentSha256: " + receivedContentSha256);
				log.info("***********************************************");			
				try {
					// A failure to save the target is printed and rethrown, so the request is not
					// marked done. The stored path is the packed file in path, not the
					// transform copy.
					util.save_target(con, request_id, "2013-08-01", filename2013,path + "/" + filename2013, receivedContentSha256);
					
				} catch (Exception ex) {
					System.out.println(ex.getMessage());
					// Wrapping the failure in an SQLException sends it to the outer SQLException
					// handler, which returns code 544105 and saves the activity.
					throw new SQLException(ex);
				}				
			}
			
			if(ver2016.equalsIgnoreCase("0")){
				
			}else{
				// tao file transform
				FileOutputStream fos = new FileOutputStream(new File(originalDir, filename2016));
				Sha256CalculatingOutputStream output5 = new Sha256CalculatingOutputStream(fos);
				String receivedContentSha256;
				try {
		
					String tmp = FileUtils.readFileToString(new File(path + "/" + filename2016), "UTF-8");
					InputStream inputStream = new ByteArrayInputStream(tmp.getBytes("UTF-8"));
					ByteStreams.copy(inputStream, output5);
					inputStream.close();
					output5.flush();
					receivedContentSha256 = Encoders.bytesToHex(output5.getContentSha256());
				} finally {
					output5.close();
				}
				log.info("*****************************************");
				log.info("contentSha256: " + receivedContentSha256);
				log.info("***********************************************");
				
				log.info(request_id+":AAAA: "+ver2016+","+filename2016+","+path+"/"+filename2016+";receivedContentSha256:"+receivedContentSha256);
				log.info("AAAA: "+"3.0.201608"+","+filename2016+","+path+"/"+filename2016+";receivedContentSha256:"+receivedContentSha256);
				
				try {
					if (!needTransform) {
						// Here the recorded file and location are the sender's originals, while
						// the hash is still that of the packed 2016 copy.
						util.save_target(con, request_id, "3.0.201608", sender.getFileName(),sender.getFileLocation(), receivedContentSha256);
					} else {
						util.save_target(con, request_id, "3.0.201608", filename2016,path + "/" + filename2016, receivedContentSha256);
					}
				} catch (Exception ex) {
					System.out.println(ex.getMessage());
					throw new SQLException(ex);
				}
			}
			
			// Reached only when every enabled target was saved, because a save failure jumps to
			// the SQLException handler.
			util.updateStatus(con, "UPDATE VNPT_ESB_SKNOBSTICKS SET STATUS = ? where ID=?", "done", request_id);
			
			log.info("Deliver Knobstick Status sucessfully!" + request_id);
			output = Utils.returnSucess();
			activityObject.setMessage("done");
			activityObject.setErrorCode("done");
			activityObject.setErrorType("Client");	
			// Saved outside a local try, so an SQLException here reaches the handler below. The
			// result then becomes a 544105 failure even though the request is already marked done.
			DBUtils.saveServiceActivity(con, activityObject);
			
		} catch (com.briveren.xml.base.builder.BuildException e) {
			e.printStackTrace();
			log.throwing(getClass().getName(), "", e);
			log.info(e.toString());
			output = Utils.returnFail("544104","BuildException " + e.toString());
			activityObject.setMessage(e.toString());
			activityObject.setErrorCode("544104");
			activityObject.setErrorType("Client");
			try {
				DBUtils.saveServiceActivity(con, activityObject);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
			e.printStackTrace();
			log.info(e.getMessage());
		} catch (SQLException e) {
			log.throwing(getClass().getName(), "", e);
			log.info(e.toString());
			output = Utils.returnFail("544105","SQLException " + e.toString());
			activityObject.setMessage(e.toString());
			activityObject.setErrorCode("544105");
			activityObject.setErrorType("Client");
			try {
				DBUtils.saveServiceActivity(con, activityObject);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			log.info(String.valueOf(sender));
			log.info("request_id:" + request_id + ",output:" + output);
			try {		
				// Errors while closing are swallowed so they never replace the result or an
				// exception already propagating.
				try {
					if (con != null) {
						con.close();
					}
				} catch (SQLException e) {
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return output;
	}

}
