/*
 * Extends BaseResponse with the pre-authorization id and its order number.
 */
package de.mibetix.reservation.api.model;

import com.google.gson.annotations.SerializedName;

public class PaymentOrderResponse extends BaseResponse {

    @SerializedName("preauth-id")
    public String paymentId;

    @SerializedName("preauth-order-id")
    public int orderId;

}
