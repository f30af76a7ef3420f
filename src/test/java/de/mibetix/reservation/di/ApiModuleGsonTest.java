/*
 * Checks the Gson that ApiModule provides by parsing sample replies. The tagName value decides
 * isSuccess, begin-ts is read as epoch milliseconds into a date, and an error reply keeps its
 * message and numeric code.
 */
package de.mibetix.reservation.di;

import com.google.gson.Gson;

import de.mibetix.reservation.api.model.AppointmentsListResponse;
import de.mibetix.reservation.api.model.BaseResponse;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ApiModuleGsonTest {

    private final Gson gson = new ApiModule(null).provideGson();

    @Test
    public void resultReplyIsSuccessAndReadsBeginAsEpochMillis() {
        AppointmentsListResponse reply = gson.fromJson(
                "{\"tagName\":\"result\",\"childNodes\":[{\"begin-ts\":1700000000000,\"order-price\":45.5}]}",
                AppointmentsListResponse.class);

        assertTrue(reply.isSuccess());
        assertEquals(1700000000000L, reply.childNodes.get(0).begin.getTime());
        assertEquals(45.5, reply.childNodes.get(0).orderPrice, 0.0);
    }

    @Test
    public void errorReplyIsNoSuccessAndKeepsItsCode() {
        BaseResponse reply = gson.fromJson(
                "{\"tagName\":\"error\",\"message\":\"Termin vergeben\",\"code\":19}", BaseResponse.class);

        assertFalse(reply.isSuccess());
        assertEquals(19, reply.code);
        assertEquals("Termin vergeben", reply.message);
    }
}
