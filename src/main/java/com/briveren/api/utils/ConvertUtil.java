/*
 * Turns the service's XML reply strings into SDK results by unmarshalling each reply into its JAXB
 * response class and then picking out or copying the part callers want. Every parser goes through
 * unmarshal, which builds a new JAXBContext for the target class on each call. Parsers for a
 * single object return null when the reply lacks its result element, while the list parsers return
 * an empty list in place of null.
 */
package com.briveren.api.utils;

import com.briveren.api.model.CheckSendKnobstickStatusResult;
import com.briveren.api.model.UnsubscribeAgencyResult;
import com.briveren.bussiness.core.object.RegisterAgencyResult;
import com.briveren.bussiness.core.object.knobstick.CheckSendKnobstickStatusResponse;
import com.briveren.bussiness.core.object.knobstick.Knobstick;
import com.briveren.bussiness.core.object.knobstick.ReceiveKnobstickResponse;
import com.briveren.bussiness.core.object.knobstick.SendKnobstickResponse;
import com.briveren.bussiness.core.object.slot.RequestSlotResponse;
import com.briveren.bussiness.core.object.slot.Slot;
import com.briveren.bussiness.core.object.unit.FullUnit;
import com.briveren.bussiness.core.object.unit.GetUnitResponse;
import com.briveren.bussiness.core.object.unit.ListUnitResponse;
import com.briveren.bussiness.core.object.unit.RegistUnitResponse;
import com.briveren.bussiness.core.object.unit.Unit;
import com.briveren.bussiness.core.object.unit.UnsubcribeUnitResponse;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Reads the XML replies of the service into the SDK's results. A reply of another kind (an error
 * reply, for one) fails with a JAXBException that names its root element.
 */
public final class ConvertUtil {

    private ConvertUtil() {
    }

    /**
     * Trims the text first, because XML allows no characters before an XML declaration and leading
     * whitespace would fail the parse; a null xml throws a NullPointerException at trim.
     */
    static <T> T unmarshal(String xml, Class<T> type) throws JAXBException {
        Object value = JAXBContext.newInstance(type).createUnmarshaller().unmarshal(new StringReader(xml.trim()));
        return type.cast(value);
    }

    public static Knobstick parserKnobstick(String xml) throws JAXBException {
        SendKnobstickResponse response = unmarshal(xml, SendKnobstickResponse.class);
        // Null when the reply has no knobstick result, so callers must check before use.
        return response.getKnobstickResult() == null ? null : response.getKnobstickResult().getKnobstick();
    }

    public static List<Knobstick> parserReceiveKnobstick(String xml) throws JAXBException {
        List<Knobstick> knobsticks = unmarshal(xml, ReceiveKnobstickResponse.class).getKnobsticks();
        // A reply with no knobstick list gives a new empty ArrayList, so callers get size 0 in
        // place of null.
        return knobsticks == null ? new ArrayList<Knobstick>() : knobsticks;
    }

    public static CheckSendKnobstickStatusResult parserCheckSendKnobstickStatusResult(String xml) throws JAXBException {
        // The reply's fields are copied one by one into the SDK's own result type; the receiver
        // list is passed on as it is, null included.
        CheckSendKnobstickStatusResponse response = unmarshal(xml, CheckSendKnobstickStatusResponse.class);
        CheckSendKnobstickStatusResult result = new CheckSendKnobstickStatusResult();
        result.setId(response.getId());
        result.setNotation(response.getNotation());
        result.setTitle(response.getTitle());
        result.setReceiverAgencyStatus(response.getReceiverAgencyStatus());
        return result;
    }

    public static Slot parserSlot(String xml) throws JAXBException {
        RequestSlotResponse response = unmarshal(xml, RequestSlotResponse.class);
        return response.getSlotResult() == null ? null : response.getSlotResult().getSlot();
    }

    public static RegisterAgencyResult parserRegisterAgencyResult(String xml) throws JAXBException {
        // Only the reply's message is kept, wrapped in a new RegisterAgencyResult.
        return new RegisterAgencyResult(unmarshal(xml, RegistUnitResponse.class).getMessage());
    }

    public static UnsubscribeAgencyResult parserUnsubscribeAgencyResult(String xml) throws JAXBException {
        UnsubscribeAgencyResult result = new UnsubscribeAgencyResult();
        result.setMessage(unmarshal(xml, UnsubcribeUnitResponse.class).getMessage());
        return result;
    }

    public static FullUnit parserUnit(String xml) throws JAXBException {
        GetUnitResponse response = unmarshal(xml, GetUnitResponse.class);
        // Null when the reply has no unit result, as with parserKnobstick.
        return response.getUnitResult() == null ? null : response.getUnitResult().getUnit();
    }

    public static List<Unit> parserListUnit(String xml) throws JAXBException {
        List<Unit> units = unmarshal(xml, ListUnitResponse.class).getUnits();
        // As with parserReceiveKnobstick, a missing list becomes an empty one.
        return units == null ? new ArrayList<Unit>() : units;
    }
}
