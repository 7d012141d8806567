/*
 * Declares the client calls for moving knobsticks between parties: send, deliver (plain or by
 * center), check send status, receive (plain or by center), update status and fetch. Each of the
 * eight service calls takes its own request object, returns a result model or nothing, and
 * declares AuthServiceException. The last three members set up or end the client rather than
 * calling the service.
 */
package com.briveren.api.service.knobstick;

import com.briveren.api.exception.AuthServiceException;
import com.briveren.api.model.CheckSendKnobstickStatusResult;
import com.briveren.api.model.GetKnobstickResult;
import com.briveren.api.model.ReceiveKnobstickResult;
import com.briveren.api.model.SendKnobstickResult;
import com.briveren.api.request.CheckSendKnobstickStatusRequest;
import com.briveren.api.request.DeliverKnobstickRequest;
import com.briveren.api.request.GetKnobstickRequest;
import com.briveren.api.request.ReceiveKnobstickRequest;
import com.briveren.api.request.SendKnobstickRequest;
import com.briveren.api.request.UpdateKnobstickStatusRequest;

/**
 * Chuyển file dữ liệu phiên bản XML tới người nhận
 */
public interface KnobstickService {
    SendKnobstickResult sendKnobstick(SendKnobstickRequest sendKnobstickRequest)throws AuthServiceException;
	void deliverKnobstick(DeliverKnobstickRequest deliverKnobstickRequest) throws AuthServiceException;
	/**
	 * Takes the same request type as deliverKnobstick. In the shown client the difference is that
	 * this variant keeps the resource path already on the request instead of building one from the
	 * knobstick id.
	 */
	void deliverKnobstickByCenter(DeliverKnobstickRequest deliverKnobstickRequest) throws AuthServiceException;
	CheckSendKnobstickStatusResult checkSendKnobstickStatus(CheckSendKnobstickStatusRequest checkSendKnobstickStatusRequest) throws AuthServiceException;
	ReceiveKnobstickResult receiveKnobsticks(ReceiveKnobstickRequest receiveKnobstickRequest) throws AuthServiceException;
	/**
	 * Shares its request and result types with receiveKnobsticks, so callers get the same result
	 * shape from either.
	 */
	ReceiveKnobstickResult receiveKnobsticksByCenter(ReceiveKnobstickRequest receiveKnobstickRequest) throws AuthServiceException;
	void updateKnobstickStatus(UpdateKnobstickStatusRequest updateKnobstickStatusRequest) throws AuthServiceException;
	GetKnobstickResult getKnobstick(GetKnobstickRequest getKnobstickRequest) throws AuthServiceException;

    /**
     * IllegalArgumentException is unchecked, so callers need not catch it. The shown client
     * implements this and the next two members as empty methods.
     */
    void setEndpoint(String endpoint) throws IllegalArgumentException;
    void setApplication(String applicationName);
    void shutdown();
}
