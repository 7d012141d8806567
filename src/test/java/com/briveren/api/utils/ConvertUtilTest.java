/*
 * Wraps response objects with ParserXML.getXmlFromObject and reads the XML back through
 * ConvertUtil's parsers, checking that ids and dates come through. A second test feeds an Error
 * document to parserSlot and expects a JAXBException.
 */
package com.briveren.api.utils;

import static org.junit.Assert.assertEquals;

import com.briveren.bussiness.core.object.knobstick.Knobstick;
import com.briveren.bussiness.core.object.knobstick.ReceiveKnobstickResponse;
import com.briveren.bussiness.core.object.slot.RequestSlotResponse;
import com.briveren.bussiness.core.object.slot.RequestSlotResult;
import com.briveren.bussiness.core.object.slot.Slot;
import com.briveren.bussiness.core.object.util.ParserXML;

import java.util.Arrays;
import java.util.Date;

import javax.xml.bind.JAXBException;

import org.junit.Test;

/**
 * The SDK reads the replies the service writes (ParserXML on the service side).
 */
public class ConvertUtilTest {

    @Test
    public void readsTheServiceReplies() throws Exception {
        // The slot sits two levels deep, inside a RequestSlotResult inside a RequestSlotResponse,
        // so parserSlot has to unwrap both levels to return it.
        Slot slot = new Slot();
        slot.setId("slot-1");
        RequestSlotResult result = new RequestSlotResult();
        result.setSlot(slot);
        RequestSlotResponse slotResponse = new RequestSlotResponse();
        slotResponse.setSlotResult(result);
        assertEquals("slot-1", ConvertUtil.parserSlot(ParserXML.getXmlFromObject(slotResponse)).getId());

        Knobstick knobstick = new Knobstick();
        knobstick.setId("k-1");
        knobstick.setCreateAt(new Date(1500000000000L));
        ReceiveKnobstickResponse receive = new ReceiveKnobstickResponse();
        receive.setKnobsticks(Arrays.asList(knobstick));
        Knobstick read = ConvertUtil.parserReceiveKnobstick(ParserXML.getXmlFromObject(receive)).get(0);
        assertEquals("k-1", read.getId());
        assertEquals(knobstick.getCreateAt().getTime() / 1000, read.getCreateAt().getTime() / 1000);
    }

    @Test(expected = JAXBException.class)
    public void anErrorReplyIsNotReadAsAResult() throws Exception {
        // The root element here is Error rather than a response, and the test passes only if
        // parsing it throws JAXBException instead of returning a slot.
        ConvertUtil.parserSlot("<Error><Code>InvalidSecurity</Code><Message>denied</Message></Error>");
    }
}
