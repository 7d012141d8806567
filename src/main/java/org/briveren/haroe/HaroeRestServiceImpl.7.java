package org.briveren.haroe;

import com.briveren.bussiness.api.object.account.Account;
import com.briveren.bussiness.api.object.response.ResponseJsonMetadata;
import com.briveren.bussiness.core.object.FullAgency;
import com.briveren.bussiness.core.object.center.Center;
import com.briveren.bussiness.core.object.knobstick.Knobstick;
import com.briveren.bussiness.core.object.knobstick.SendKnobstickResponse;
import com.briveren.bussiness.core.object.knobstick.SendKnobstickResult;
import com.briveren.bussiness.core.object.slot.Slot;
import com.briveren.bussiness.core.object.util.ParserXML;
import com.briveren.edxml.header.MessageStatus;
import com.briveren.edxml.header.StatusHeader;
import com.briveren.edxml.parser.ParserException;
import com.briveren.esb.send.SendKnobstickProcess102;
import com.briveren.esb.send.SendKnobstickStatus102;
import com.briveren.esb.service.horae.api.services.token.service.HoraeSecurityTokenApiService;
import com.briveren.esb.service.horae.auth.AuthMessage;
import com.briveren.esb.service.horae.auth.AuthServiceException;
import com.briveren.esb.service.horae.auth.ErrorType;
import com.briveren.esb.service.horae.auth.HttpRequestMessage;
import com.briveren.esb.service.horae.auth.service.AuthMessageService;
import com.briveren.esb.service.knobstick.DeliverKnobstickProcessManual;
import com.briveren.esb.service.knobstick.SendKnobstickProcess2803;
import com.briveren.esb.service.knobstick.SendKnobstickStatus2803;
import com.briveren.esb.service.knobstick.Utils;
import com.briveren.esb.service.knobstick.ValidateBussiness102;
import com.briveren.esb.service.knobstick.ValidateBussiness2803;
import com.briveren.esb.service.knobstick.ValidateHeaderStatus102;
import com.briveren.esb.service.knobstick.ValidateHeaderStatus2803;
import com.briveren.redis.RedisService;
import com.briveren.redis.service.B2BService;
import com.briveren.xml.base.header.Header;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.briveren.haroe.db.DBUtils;
import org.briveren.haroe.db.OraConnection;
import org.briveren.haroe.soap.model.ActivityObject;
import org.briveren.haroe.soap.model.EdocObject;
import org.briveren.haroe.soap.model.RequestMessage;
import org.briveren.haroe.soap.util.VnptEsbRedisCommon;

@Service("horaeRestService")
public class HaroeRestServiceImpl
implements HaroeRestService, ServletContextListener {
	@Value("${configProps}")
	public static Properties configProps;
	private HoraeSecurityTokenApiService tokenApiService;
	private static final Logger log = Logger.getLogger(HaroeRestServiceImpl.class
			.getName());

	@Override
	public Response send_knobstick(HttpServletRequest request) {
		AuthMessage object = null;
		String versionSdk = "";
		BufferedWriter w = null;
		Slot knobstickSlot = null;
		Knobstick knobstick = null;
		AuthServiceException auex = new AuthServiceException("SUCCESS");
		auex.setErrorCode(HttpStatus.OK.name());
		ActivityObject activityObject = new ActivityObject();

		Response.ResponseBuilder response = Response.ok().type("application/xml");
		request.getHeader("ss-code");
		response.header("x-horae-request-id", request.getHeader("x-horae-request-id"));

		boolean logAction = true;
		try {
			if (!new File(System.getProperty("Dir.DataFile") + "/" + "log/")
					.exists()) {
				new File(System.getProperty("Dir.DataFile") + "/" + "log/").mkdir();
			}

			log.info(System.getProperty("Dir.DataFile") + "/" + "log/" + "||||");

			w = new BufferedWriter(
					new FileWriter(
							new File(System.getProperty("Dir.DataFile") + "/" + "log/"
									+ new SimpleDateFormat("yyyyMMdd")
											.format(new java.util.Date()) + ".log"),
							true));

			Date createAt = new Date();

			activityObject.setTimestamp(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
					.format(createAt));
			try {
				System.out
						.println("CreateAt:" + request.getParameter("createAt"));
				createAt = new SimpleDateFormat("yyyyMMddHHmmss")
						.parse(request.getParameter("createAt"));
			} catch (Exception ex) {
			}
			object = HttpRequestMessage.createMessage(request);
			activityObject.setRequestId(object.getRequestId());
			activityObject.setAction(object.getAction());
			activityObject
					.setMessage("Parameters:" + object.parameters.toString() + ":"
							+ "Headers:" + object.headers.toString());
			activityObject.setService(object.getServiceName());
			activityObject.setTimestamp(new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date()));

			log.severe(activityObject.toString());
			log.info("request.getParameter(ErrorCode) :"
					+ request.getParameter("ErrorCode"));
			log.info("request.getParameter(ErrorMsg) :"
					+ request.getParameter("ErrorMsg"));

			if ((request.getParameter("ErrorCode") == null)
					|| (request.getParameter("ErrorCode").equals("null"))
					|| (request.getParameter("ErrorCode").equals(""))) {
			} else {
				if (request.getParameter("ErrorType").equals("Client")) {
					auex = new AuthServiceException(request.getParameter("ErrorMsg"))
							.withErrorCode(request.getParameter("ErrorCode"))
							.withErrorType(ErrorType.Client)
							.withServiceName(object.getServiceName());
				} else {
					auex = new AuthServiceException(request.getParameter("ErrorMsg"))
							.withErrorCode(request.getParameter("ErrorCode"))
							.withErrorType(ErrorType.Service)
							.withServiceName(object.getServiceName());
				}

				throw auex;
			}

			RedisService redis = new RedisService();
			this.tokenApiService = new HoraeSecurityTokenApiService(redis);
			AuthMessageService authMessageService = new AuthMessageService(
					redis, this.tokenApiService, Integer
							.parseInt(configProps.getProperty("redis.duration")));

			authMessageService.verifyMessage(object, "KnobstickService",
					configProps.getProperty("service.docheckverify"));

			Date completeAt = new Date();

			String filePath = object.getParameter("FilePath");
			String fileName = object.getParameter("FileName");

			knobstickSlot = B2BService.get(request.getParameter("slot"));

			if (knobstickSlot == null) {
				auex = new AuthServiceException("SlotNotFound")
						.withErrorCode("InternalError")
						.withErrorType(ErrorType.Client)
						.withServiceName(object.getServiceName());
				throw auex;
			}

			activityObject.setSlotType(knobstickSlot.getType());
			Account account = getAccount(object);

			activityObject.setAccountName(account.getUsername());
			activityObject.setAccountId(account.getId());
			activityObject.setSlotType(object.getParameter("type"));

			FullAgency agency = null;
			Center center = null;
			center = new Center();
			agency = new FullAgency();

			String centerId = VnptEsbRedisCommon.centerServiceFindByAccount(account
					.getId());

			if ((centerId == null) || (centerId.equals("null"))) {
				String agencyId = VnptEsbRedisCommon
						.agencyServiceFindByAccountId(account.getId());

				agency = VnptEsbRedisCommon.agencyServiceFindById(agencyId);
				activityObject.setOrganCode(agency.getCode());
				activityObject.setOrganName(agency.getName());
				log.info("end get for log activity agencyId " + agency.getCode()
						+ " *****");
			} else {
				center = VnptEsbRedisCommon.centerServiceFindByCenterId(centerId);

				activityObject.setOrganCode(center.getCode());
				activityObject.setOrganName(center.getName());
			}

			log.severe(activityObject.toString());

			File knobstickFile = new File(filePath, fileName);
			if (!knobstickFile.exists()) {
				auex = new AuthServiceException("FileNotFoundException")
						.withErrorCode("InternalError")
						.withErrorType(ErrorType.Service)
						.withServiceName(object.getServiceName());
				throw auex;
			}

			String clientId = "";
			if ((knobstickSlot.getCenterId() == null)
					|| (knobstickSlot.getCenterId().equals(""))) {
				clientId = knobstickSlot.getAgencyId();
			} else {
				clientId = knobstickSlot.getCenterId();
			}

			versionSdk = VnptEsbRedisCommon.sdkVersionGet(clientId, knobstickSlot
					.getType());

			RequestMessage req = new RequestMessage();
			req.setContent_sha(object.getContentSha256());
			req.setId(knobstickSlot.getId());
			req.setObjectId(object.getRequestId());
			req.setRequestTime(new SimpleDateFormat("yyyyMMddHH:mm:ss")
					.format(new Date()));
			req.setAction(object.getServiceName());
			req.setSlotType(knobstickSlot.getType());
			req.setMessageType(knobstickSlot.getType());
			req.setSdkVersion(versionSdk);
			req.setResourceLocation(knobstickFile.getAbsolutePath());
			req.setResourceName(knobstickFile.getName());
			req.setAction(object.getAction());
			req.setServiceName(object.getServiceName());
			req.setCenterCode(center.getCode());
			req.setAgencyCode(agency.getCode());
			log.info(req.toString());
			if ((center.getCode() == null) || (center.getCode().equals(""))
					|| (center.getCode().equals("null"))) {
				log.info("********************88 center " + center.getCode());
				log.info("********************88 agency " + agency.getCode());
				if ((agency.getCode() == null) || (agency.getCode().equals(""))
						|| (agency.getCode().equals("null"))) {
					log.info("********************88 agency " + agency.getCode());
					auex = new AuthServiceException("Account "
							+ account.getId()
							+ " not matching with agency code or center code")
							.withErrorType(ErrorType.Client)
							.withServiceName(object.getServiceName());
					throw auex;
				}
			}

			if (configProps.getProperty("old." + knobstickSlot.getType()
					+ ".send.deliver") != null) {
				req.setAutoDeliver(configProps.getProperty(
						"old." + knobstickSlot.getType() + ".send.deliver"));
			} else {
				req.setAutoDeliver("false");
			}

			log.info("**********************************888888autoDeliver********** "
					+ configProps.getProperty("old." + knobstickSlot.getType()
							+ ".send.deliver"));
			log.info("**********************************888888autoDeliver********** "
					+ req.getAutoDeliver());

			EdocObject edoc = new EdocObject();
			edoc.setAliases("");
			edoc.setId(knobstickSlot.getId());
			edoc.setContentType(object.getContentType());
			edoc.setFileName(fileName);
			edoc.setFileLocation(knobstickFile.getAbsolutePath());
			edoc.setMessageType(knobstickSlot.getType());
			edoc.setKnobstickId(knobstickSlot.getId());
			edoc.setLength(String.valueOf(knobstickFile.length()));
			edoc.setSdkVersion(versionSdk);
			edoc.setContentSha256(object.getContentSha256());
			edoc.setUploadDate(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
					.format(createAt));
			log.info(edoc.toString());
			activityObject.setMessage(activityObject.getMessage() + ";"
					+ "EdocObject:" + edoc.toString() + ";" + "RequestMessage:"
					+ req.toString() + ";" + "FilePath:"
					+ knobstickFile.getAbsolutePath());

			String ret = DBUtils.saveEdocFile(edoc);
			try {
				String validate = "0";

				if (edoc.getSdkVersion().equals("2013-08-01")) {
					Connection con;
					if (edoc.getMessageType().equals("status")) {
						con = null;
						try {
							con = OraConnection.getConnection();

							InputStream inputStream = new FileInputStream(
									knobstickFile);

							com.briveren.edxml.Status status = com.briveren.edxml.parser.StatusXmlParser
									.parse(inputStream);

							validate = ValidateHeaderStatus2803.validate(status
									.getHeader());

							if (validate.equals("0")) {
								StatusHeader header = status.getHeader();
								MessageStatus messageStatus = header
										.getMessageStatus();

								boolean result = com.briveren.esb.service.knobstick.DBUtils.checkFromBelongAgencyOrCenter(
										con, req.getCenterCode(),
										req.getAgencyCode(), messageStatus.getFrom()
												.getOrganId());

								if (!result) {
									if ((req.getCenterCode() != null)
											&& (!req.getCenterCode().equals(""))
											&& (!req.getCenterCode()
													.equals("null"))) {
										ret = "From "
												+ messageStatus.getFrom()
														.getOrganId()
												+ " not match with center code: "
												+ req.getCenterCode();
									} else {
										ret = "From "
												+ messageStatus.getFrom()
														.getOrganId()
												+ " not match with agency code: "
												+ req.getAgencyCode();
									}
									validate = Utils.returnFail("15", ret);
									activityObject.setMessage(activityObject
											.getMessage() + ";" + "Error: "
											+ ret);
									activityObject.setErrorCode("15");
									activityObject.setErrorType("Client");
									com.briveren.esb.service.knobstick.DBUtils.saveServiceActivity(
											con, activityObject);
								}

							}

						} catch (ParserException e) {
							e.printStackTrace();
							auex = new AuthServiceException(e.getMessage())
									.withErrorType(ErrorType.Client)
									.withServiceName(object.getServiceName())
									.withErrorCode("5000");
							throw auex;
						} finally {
							if (con != null) {
								try {
									con.close();
								} catch (SQLException e) {
								}
							}
						}

					}

					if (edoc.getMessageType().equals("edoc")) {
						try {
							validate = ValidateBussiness2803.validate(
									activityObject, req.getId(),
									req.getSdkVersion(), req.getResourceLocation(),
									req.getContent_sha(), req.getSlotType(),
									req.getId(), req.getServiceName(),
									req.getObjectId(), req.getCenterCode(),
									req.getAgencyCode(), req.getAutoDeliver());
						} catch (ParserException e) {
							e.printStackTrace();
							auex = new AuthServiceException(e.getMessage())
									.withErrorType(ErrorType.Client)
									.withServiceName(object.getServiceName())
									.withErrorCode("5000");
							throw auex;
						}
					}

				} else {
					Connection con;
					if (edoc.getMessageType().equals("status")) {
						com.briveren.xml.status.Status status = null;
						con = null;
						try {
							con = OraConnection.getConnection();

							InputStream inputStream = new FileInputStream(
									knobstickFile);

							status = com.briveren.xml.status.parser.StatusXmlParser
									.parse(inputStream);

							Header header = status.getHeader();

							validate = ValidateHeaderStatus102.validate(header);

							if (validate.equals("0")) {
								com.briveren.xml.status.header.MessageStatus messageStatus = (com.briveren.xml.status.header.MessageStatus) header
										.getMessageHeader();

								boolean result = com.briveren.esb.service.knobstick.DBUtils.checkFromBelongAgencyOrCenter(
										con, req.getCenterCode(),
										req.getAgencyCode(), messageStatus.getFrom()
												.getOrganId());

								if (!result) {
									if ((req.getCenterCode() != null)
											&& (!req.getCenterCode().equals(""))
											&& (!req.getCenterCode()
													.equals("null"))) {
										ret = "From "
												+ messageStatus.getFrom()
														.getOrganId()
												+ " not match with center code: "
												+ req.getCenterCode();
									} else {
										ret = "From "
												+ messageStatus.getFrom()
														.getOrganId()
												+ " not match with agency code: "
												+ req.getAgencyCode();
									}
									validate = Utils.returnFail("15", ret);
									activityObject.setMessage(activityObject
											.getMessage() + ";" + "Error: "
											+ ret);
									activityObject.setErrorCode("15");
									activityObject.setErrorType("Client");
									com.briveren.esb.service.knobstick.DBUtils.saveServiceActivity(
											con, activityObject);
								}

							}

						} catch (com.briveren.xml.base.parser.ParserException e) {
							e.printStackTrace();
							auex = new AuthServiceException(e.getMessage())
									.withErrorType(ErrorType.Client)
									.withServiceName(object.getServiceName())
									.withErrorCode("5000");
							throw auex;
						} finally {
							if (con != null) {
								try {
									con.close();
								} catch (SQLException e) {
									e.printStackTrace();
								}
							}

						}

					}

					if (edoc.getMessageType().equals("edoc")) {
						try {
							validate = ValidateBussiness102.validate(activityObject,
									req.getId(), req.getSdkVersion(),
									req.getResourceLocation(), req.getContent_sha(),
									req.getSlotType(), req.getId(),
									req.getServiceName(), req.getObjectId(),
									req.getCenterCode(), req.getAgencyCode(),
									req.getAutoDeliver());

							log.info("Validate: " + validate);
						} catch (ParserException e) {
							e.printStackTrace();
							auex = new AuthServiceException(e.getMessage())
									.withErrorType(ErrorType.Client)
									.withServiceName(object.getServiceName())
									.withErrorCode("5000");
							throw auex;
						}
					}

				}

				if ((validate.equals("0")) || (validate.startsWith("0:"))) {

				} else {
					logAction = true;
					activityObject.setMessage(activityObject.getMessage() + ";"
							+ "Error:" + validate);
					auex = new AuthServiceException(validate)
							.withErrorType(ErrorType.Client)
							.withServiceName(object.getServiceName())
							.withErrorCode("5001");
					log.info(auex.toString());
					throw auex;
				}
			} catch (Exception e) {
				e.printStackTrace();
				activityObject.setMessage(activityObject.getMessage() + ";"
						+ "Error:" + e);
				auex = new AuthServiceException(e.getMessage())
						.withErrorType(ErrorType.Client)
						.withServiceName(object.getServiceName())
						.withErrorCode("5000");
				log.info(auex.toString());
				throw auex;
			}

			String[] soapRet = null;
			if (ret.equals("01")) {
				log.info("DAILV:111::::+" + ret);
				soapRet = new String[] { "0", "temp" };
			} else if (ret.equals("03")) {
				activityObject.setMessage(activityObject.getMessage() + ";"
						+ "Error:" + ret + ";" + "Knobstick is duplicated");
				auex = new AuthServiceException("Knobstick is duplicated")
						.withErrorType(ErrorType.Client)
						.withServiceName(object.getServiceName());
				throw auex;
			} else {
				activityObject.setMessage(activityObject.getMessage() + ";"
						+ "Error:" + ret + ";"
						+ "Fail to initializeSendKnobstick " + ret);
				auex = new AuthServiceException(
						"Fail to initializeSendKnobstick " + ret)
						.withErrorType(ErrorType.Service)
						.withServiceName(object.getServiceName());
				throw auex;
			}

			log.info("DAILV:::::+" + req.toString());
			w.write(req.toString());
			w.newLine();
			w.flush();
			w.close();

			if (req.getSlotType().equals("edoc")) {
				if (req.getSdkVersion().equals("2013-08-01")) {
					SendKnobstickProcess2803 sendEdoc = new SendKnobstickProcess2803();
					sendEdoc.sendKnobstick(req.getId(), req.getSdkVersion(),
							req.getResourceLocation(), req.getContent_sha(),
							req.getSlotType(), req.getId(), req.getServiceName(),
							req.getObjectId(), req.getCenterCode(),
							req.getAgencyCode(), "true");
				} else {
					SendKnobstickProcess102 sendEdoc = new SendKnobstickProcess102();
					sendEdoc.sendKnobstick(req.getId(), req.getSdkVersion(),
							req.getResourceLocation(), req.getContent_sha(),
							req.getSlotType(), req.getId(), req.getServiceName(),
							req.getObjectId(), req.getCenterCode(),
							req.getAgencyCode(), "true");
				}
			} else if (req.getSdkVersion().equals("2013-08-01")) {
				SendKnobstickStatus2803 sendStatus = new SendKnobstickStatus2803();
				sendStatus.sendKnobstick(req.getId(), req.getSdkVersion(),
						req.getResourceLocation(), req.getContent_sha(),
						req.getSlotType(), req.getId(), req.getServiceName(),
						req.getObjectId(), req.getCenterCode(),
						req.getAgencyCode(), "true");
			} else {
				SendKnobstickStatus102 sendStatus = new SendKnobstickStatus102();
				sendStatus.sendKnobstick(req.getId(), req.getSdkVersion(),
						req.getResourceLocation(), req.getContent_sha(),
						req.getSlotType(), req.getId(), req.getServiceName(),
						req.getObjectId(), req.getCenterCode(),
						req.getAgencyCode());
			}

			try {
				ActivityObject param = new ActivityObject();
				param.setAction("DeliverKnobstick");
				param.setKnobstickId(req.getId());
				param.setRequestId(req.getId());
				param.setService(req.getServiceName());
				param.setSlotType(req.getSlotType());
				param.setVersion(req.getSdkVersion());

				System.out.print(System.getProperty("ESB.SYSTEM.CODE"));

				DeliverKnobstickProcessManual d = new DeliverKnobstickProcessManual();
				d.deliverKnobstick(req.getId(), param);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			activityObject.setErrorCode(soapRet[0]);

			log.info("DAILV1:::::+" + ret);

			SendKnobstickResult sendKnobstickResult = new SendKnobstickResult();

			knobstick = new Knobstick();
			knobstick.setCreateAt(new Date());
			knobstick.setContentSha256(object.getContentSha256());
			knobstick.setId(knobstickSlot.getId());
			knobstick.setType(knobstickSlot.getType());
			knobstick.setCompleteAt(completeAt);
			knobstick.setLength(knobstickFile.length());

			SendKnobstickResponse sendKnobstickResponse = new SendKnobstickResponse();
			sendKnobstickResult.setKnobstick(knobstick);
			sendKnobstickResponse.setKnobstickResult(sendKnobstickResult);
			ResponseJsonMetadata metadata = new ResponseJsonMetadata();
			metadata.setRequestId(request.getHeader("x-horae-request-id"));
			sendKnobstickResponse.setResponseMetadata(metadata);
			try {
				if (ret.equals("01")) {
					response = Response.status(Response.Status.CREATED).entity(
							ParserXML.getXmlFromObject(sendKnobstickResponse));
					activityObject.setMessage(activityObject.getMessage() + ";"
							+ "Response:" + ParserXML.getXmlFromObject(req));
					return response.build();
				}

				response = Response.status(Response.Status.BAD_REQUEST).entity(
						ParserXML.getXmlFromObject(sendKnobstickResponse));
				auex = new AuthServiceException(ret).withErrorCode("InternalError")
						.withErrorType(ErrorType.Service)
						.withServiceName(object.getServiceName());
				throw auex;
			} catch (Exception ex) {
				log.log(Level.SEVERE, "Exception", ex);
				auex = new AuthServiceException(ex.getMessage())
						.withErrorCode("InvalidArgument")
						.withErrorType(ErrorType.Service)
						.withServiceName(object.getServiceName());
				throw auex;
			}
		} catch (AuthServiceException ex) {
			log.log(Level.SEVERE, "Exception", ex);
			ex.printStackTrace();
			auex = ex;
			return createErrorResponse(response, auex, object);
		} catch (Exception ex) {
			log.log(Level.SEVERE, "Exception", ex);
			ex.printStackTrace();
			auex = new AuthServiceException(ex.getMessage())
					.withErrorCode("InvalidArgument")
					.withErrorType(ErrorType.Service)
					.withServiceName(object.getServiceName());
			return createErrorResponse(response, auex, object);
		}
	}

}
