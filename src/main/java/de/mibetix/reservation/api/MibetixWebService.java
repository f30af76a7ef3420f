/*
 * Declares the backend calls as a Retrofit interface, whose implementation Retrofit builds at
 * runtime. Every call except getPrivacy is a form-encoded POST to the same relative path
 * "service", resolved against the Retrofit base URL. The server can therefore tell these calls
 * apart only by the func field, while the request data travels as a string in the json field. Each
 * return type only tells the converter how to read the reply. The returned Call does nothing until
 * execute() or enqueue() runs it, and each Call can run only once.
 */
package de.mibetix.reservation.api;

import de.mibetix.reservation.api.model.AppointmentsListResponse;
import de.mibetix.reservation.api.model.BaseResponse;
import de.mibetix.reservation.api.model.EmployeeList;
import de.mibetix.reservation.api.model.Link;
import de.mibetix.reservation.api.model.ListResponse;
import de.mibetix.reservation.api.model.NewsEntry;
import de.mibetix.reservation.api.model.OrderItemsListResponse;
import de.mibetix.reservation.api.model.PastAppointment;
import de.mibetix.reservation.api.model.PastAppointmentListResponse;
import de.mibetix.reservation.api.model.PaymentOrderResponse;
import de.mibetix.reservation.api.model.PriceListResponse;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.api.model.User;
import de.mibetix.reservation.api.model.UserSession;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface MibetixWebService {

    /**
     * Retrofit URL-encodes the field values, and a null func or json is left out of the form.
     */
    @FormUrlEncoded
    @POST("service")
    Call<BaseResponse> registerDevice(
            @Field("func") String func,
            @Field("json") String json
    );

    @FormUrlEncoded
    @POST("service")
    Call<PriceListResponse> loadPriceList(
            @Field("func") String func,
            @Field("json") String json
    );

    /**
     * login, isLoggedIn and register all parse their replies into UserSession, so one model has to
     * fit all three answers.
     */
    @FormUrlEncoded
    @POST("service")
    Call<UserSession> login(
            @Field("func") String func,
            @Field("json") String json
    );

    @FormUrlEncoded
    @POST("service")
    Call<UserSession> isLoggedIn(
            @Field("func") String func,
            @Field("json") String json
    );

    @FormUrlEncoded
    @POST("service")
    Call<UserSession> register(
            @Field("func") String func,
            @Field("json") String json
    );


    @FormUrlEncoded
    @POST("service")
    Call<BaseResponse> resetPassword(
            @Field("func") String func,
            @Field("json") String json
    );

    @FormUrlEncoded
    @POST("service")
    Call<BaseResponse> updatePassword(
            @Field("func") String func,
            @Field("json") String json
    );

    @FormUrlEncoded
    @POST("service")
    Call<BaseResponse> updateProfile(
            @Field("func") String func,
            @Field("json") String json
    );

    /**
     * Both salon calls parse into ListResponse<Salon>, so a single salon's details also arrive
     * wrapped in a list.
     */
    @FormUrlEncoded
    @POST("service")
    Call<ListResponse<Salon>> getSaloonsList(
            @Field("func") String func,
            @Field("json") String json
    );

    @FormUrlEncoded
    @POST("service")
    Call<ListResponse<Salon>> getSalonDetails(
            @Field("func") String func,
            @Field("json") String json
    );

    @FormUrlEncoded
    @POST("service")
    Call<ListResponse<NewsEntry>> loadNews(
            @Field("func") String func,
            @Field("json") String json
    );

    @FormUrlEncoded
    @POST("service")
    Call<ListResponse<Link>> loadLinks(
            @Field("func") String func,
            @Field("json") String json
    );

    @FormUrlEncoded
    @POST("service")
    Call<AppointmentsListResponse> getAppointmentSuggestions(
            @Field("func") String func,
            @Field("json") String json
    );

    @FormUrlEncoded
    @POST("service")
    Call<ListResponse<User>> getUsersAccount(
            @Field("func") String func,
            @Field("json") String json
    );

    @FormUrlEncoded
    @POST("service")
    Call<ListResponse<PastAppointment>> checkOrder(
            @Field("func") String func,
            @Field("json") String json
    );

    /**
     * The BaseResponse reply can report an error even with a 2xx status; PrivacyActivity checks
     * its tagName against "error" before treating a privacy answer as stored.
     */
    @FormUrlEncoded
    @POST("service")
    Call<BaseResponse> confirmPrivacy(
            @Field("func") String func,
            @Field("json") String json
    );

    @FormUrlEncoded
    @POST("service")
    Call<BaseResponse> makeReservation(
            @Field("func") String func,
            @Field("json") String json
    );

    /**
     * Same request shape as makeReservation, but the reply parses into PaymentOrderResponse
     * instead of BaseResponse.
     */
    @FormUrlEncoded
    @POST("service")
    Call<PaymentOrderResponse> makeReservationForPayment(
            @Field("func") String func,
            @Field("json") String json
    );

    @FormUrlEncoded
    @POST("service")
    Call<BaseResponse> sendFeedbackForAppointment(
        @Field("func") String func,
        @Field("json") String json
    );

    /**
     * Active appointments parse into PastAppointmentListResponse, while checkOrder returns
     * PastAppointment items inside a ListResponse.
     */
    @FormUrlEncoded
    @POST("service")
    Call<PastAppointmentListResponse> getActiveAppointments(
            @Field("func") String func,
            @Field("json") String json
    );

    @FormUrlEncoded
    @POST("service")
    Call<BaseResponse> sendFeedback(
            @Field("func") String func,
            @Field("json") String json
    );

     @FormUrlEncoded
    @POST("service")
    Call<ListResponse<EmployeeList>> getEmployeesForItems(
            @Field("func") String func,
            @Field("json") String json
    );

    /**
     * As with the other POSTs, the caller chooses the func value; nothing in this interface ties
     * the method name to a server action.
     */
    @FormUrlEncoded
    @POST("service")
    Call<BaseResponse> cancelAppointment (
            @Field("func") String func,
            @Field("json") String json
    );

    @FormUrlEncoded
    @POST("service")
    Call<OrderItemsListResponse> getOrderItems(
            @Field("func") String func,
            @Field("json") String json
    );

    @GET
    Call<String> getPrivacy (
            @Url String url
    );




}
