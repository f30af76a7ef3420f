/*
 * Builds the request payloads for the salon reservation web service and hands them to the injected
 * MibetixWebService, returning Retrofit Calls that have not yet run. Each request method assembles
 * a {"request":{"name":...,"p":[{"name":...,"value":...},...]}} text by hand in a StringBuffer and
 * passes free-text values through quoteString. It then Base64-encodes the whole text with
 * getBase64EncodedString and passes it to the service with the format argument "json". Callers
 * must enqueue or execute the returned Call themselves, except in setMarketingFlagOnUserAccount,
 * which chains an account load into a profile update and posts ReloadSession on the event bus. The
 * only state is the two injected references, which no method changes after construction.
 */
package de.mibetix.reservation.api;

import android.text.TextUtils;
import android.util.Base64;

import com.squareup.otto.Bus;

import de.mibetix.reservation.api.model.AppointmentsListResponse;
import de.mibetix.reservation.api.model.BaseResponse;
import de.mibetix.reservation.api.model.EmployeeList;
import de.mibetix.reservation.api.model.Link;
import de.mibetix.reservation.api.model.ListResponse;
import de.mibetix.reservation.api.model.NewsEntry;
import de.mibetix.reservation.api.model.OrderItem;
import de.mibetix.reservation.api.model.OrderItemsListResponse;
import de.mibetix.reservation.api.model.PastAppointment;
import de.mibetix.reservation.api.model.PastAppointmentListResponse;
import de.mibetix.reservation.api.model.PaymentOrderResponse;
import de.mibetix.reservation.api.model.PriceListResponse;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.api.model.User;
import de.mibetix.reservation.api.model.UserSession;
import de.mibetix.reservation.events.ReloadSession;
import de.mibetix.reservation.utils.Strings;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MibetixServiceController {

    /**
     * Target of every request method. Each method calls exactly one of its endpoints and returns
     * that Call unchanged.
     */
    private MibetixWebService service;
    /**
     * Link type codes available to callers. loadLinks writes whatever int it receives as the
     * link_type value, so passing SHOP_LINK sends "1".
     */
    public static final int SHOP_LINK = 1;
    public static final int SOCIAL_LINK = 2;
    /**
     * Used only by setMarketingFlagOnUserAccount, which posts ReloadSession after a successful
     * profile update.
     */
    private Bus bus;


    /**
     * Both collaborators come from dependency injection and are stored once; the class holds no
     * other state.
     */
    @Inject
    public MibetixServiceController(MibetixWebService webService, Bus bus) {
        service = webService;
        this.bus = bus;
    }

    /**
     * Sends no parameters, so the payload is only the request name. Unlike most requests it needs
     * no session, which makes it usable before login.
     */
    public Call<ListResponse<Salon>> getSaloonsList() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\": ");
        buffer.append("{ \"name\":\"load_saloons\"}");
        buffer.append("}");
        return service.getSaloonsList("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * The numeric id is turned into text and quoted, so salon 7 is sent as "value":"7". Because it
     * is an int, it needs no escaping.
     */
    public Call<ListResponse<Salon>> loadSalonDetails(int saloonId) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\":");
        buffer.append("{ \"name\":\"load_saloon\" ");
        buffer.append(" ,\"p\":[");
        buffer.append("{ \"name\":\"_crs_saloon\",\"value\":\"" + String.valueOf(saloonId) + "\" } ");
        buffer.append("]");
        buffer.append("}");
        buffer.append("}");
        return service.getSalonDetails("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * saloonId is written into the payload as given, without quoteString, so it must already be
     * plain text with no quote characters. loginName is escaped.
     */
    public Call<UserSession> login(String saloonId, String loginName, String password) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"login\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"_crs_saloon\",\"value\":\"" + saloonId + "\"}");
        buffer.append(",{ \"name\":\"login_nm\",\"value\":\"" + quoteString(loginName) + "\"}");
        // The clear password never leaves this method. Its SHA-256 digest is Base64-encoded
        // without line breaks and then escaped, although Base64 output contains none of the
        // characters quoteString replaces. If hashing fails, an empty value is sent.
        buffer.append(",{ \"name\":\"login_pwd_hash\",\"value\":\"" + quoteString(sha256Base64(password)) + "\"}");
        buffer.append("]");
        buffer.append("}");
        buffer.append("}");
        return service.login("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * The session id is escaped, but saloonId is inserted raw, as in login.
     */
    public Call<OrderItemsListResponse> getOrderItems(String sessionId, String saloonId) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"item_list\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"session_id\",\"value\":\"" + quoteString(sessionId) + "\"}");
        buffer.append(",{ \"name\":\"_crs_saloon\",\"value\":\"" + saloonId + "\"}");
        buffer.append("]");
        buffer.append("}");
        buffer.append("}");
        return service.getOrderItems("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * Parameters are written in the order confirm_url, _crs_saloon, login_nm. The URL is escaped,
     * so any '&' in a query string becomes "&amp;" inside the payload.
     */
    public Call<BaseResponse> resetPassword(String loginName, int saloonId, String  url) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"request_new_password\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"confirm_url\",\"value\":\"" + quoteString(url) + "\"}");
        buffer.append(",{ \"name\":\"_crs_saloon\",\"value\":\"" + String.valueOf(saloonId) + "\"}");
        buffer.append(",{ \"name\":\"login_nm\",\"value\":\"" + quoteString(loginName) + "\"}");
        buffer.append("]");
        buffer.append("}");
        buffer.append("}");
        return service.resetPassword("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * The boolean becomes "1" or "0" in the value field.
     */
    public Call<BaseResponse> confirmPrivacy(String sessionId, boolean confirmPrivacy) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"update-data-protection\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"session_id\",\"value\":\"" + quoteString(sessionId )+ "\"}");
        buffer.append(",{ \"name\":\"accepted_data_protection\",\"value\":\"" + (confirmPrivacy ? 1 : 0) + "\"}");
        buffer.append("]");
        buffer.append("}");
        buffer.append("}");
        return service.confirmPrivacy("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * This is the only request that skips the JSON envelope. The URL goes straight to the service,
     * and the response body is typed as a String.
     */
    public Call<String> getPrivacy(String url) {
        return service.getPrivacy(url);
    }

    /**
     * Sends request name "check" through the service's isLoggedIn endpoint. The answer is parsed
     * as a UserSession, the same type login returns.
     */
    public Call<UserSession> checkSessionValidity(String sessionId, String saloonId) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"check\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"session_id\",\"value\":\"" + quoteString(sessionId)+ "\"}");
        buffer.append(",{ \"name\":\"_crs_saloon\",\"value\":\"" + saloonId + "\"}");
        buffer.append("]");
        buffer.append("}");
        buffer.append("}");
        return service.isLoggedIn("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * Sends the password escaped but unhashed as login_pwd, unlike login, which sends only a hash.
     * Both flags become "1" or "0". Parameters appear in the fixed order below, not in the order
     * of the method's arguments. saloonId is inserted without escaping.
     */
    public Call<UserSession> register(String saloonId, String url, String salutation,
                                      String title, String lastName, String firstName,
                                      String street, String countryCode, String postalCode,
                                      String city, String mobile, String phone, String loginName,
                                      String password, String unused,
                                      boolean newc, boolean marketing) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"registration_request\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"_crs_saloon\",\"value\":\"" + saloonId + "\"}");
        buffer.append(",{ \"name\":\"confirm_url\",\"value\":\"" + quoteString(url) + "\"}");
        buffer.append(",{ \"name\":\"login_nm\",\"value\":\"" + quoteString(loginName) + "\"}");
        buffer.append(",{ \"name\":\"login_pwd\",\"value\":\"" + quoteString(password) + "\"}");
        buffer.append(",{ \"name\":\"title\",\"value\":\"" + quoteString(title) + "\"}");
        buffer.append(",{ \"name\":\"salutation\",\"value\":\"" + quoteString(salutation) + "\"}");
        buffer.append(",{ \"name\":\"last_nm\",\"value\":\"" + quoteString(lastName) + "\"}");
        buffer.append(",{ \"name\":\"first_nm\",\"value\":\"" + quoteString(firstName) + "\"}");
        buffer.append(",{ \"name\":\"street\",\"value\":\"" + quoteString(street) + "\"}");
        buffer.append(",{ \"name\":\"country_code\",\"value\":\"" + quoteString(countryCode) + "\"}");
        buffer.append(",{ \"name\":\"postal_code\",\"value\":\"" + quoteString(postalCode) + "\"}");
        buffer.append(",{ \"name\":\"city\",\"value\":\"" + quoteString(city) + "\"}");
        buffer.append(",{ \"name\":\"mobile\",\"value\":\"" + quoteString(mobile) + "\"}");
        buffer.append(",{ \"name\":\"phone\",\"value\":\"" + quoteString(phone) + "\"}");
        buffer.append(",{ \"name\":\"marketing\",\"value\":\"" + (marketing ? 1 : 0) + "\"}");
        buffer.append(",{ \"name\":\"newc\",\"value\":\"" + (newc ? 1 : 0) + "\"}");
        buffer.append("]");
        buffer.append("}");
        buffer.append("}");

        return service.register("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * The payload has the usual "p" array followed by a sibling "item" array inside the same
     * request object. Example: session S, salon 3, week 12, and two items with ids 5 and 9, where
     * only item 9 has employee 2. The end of the payload reads ...{"name":"week","value":"12"}],
     * "item": [{"no":"5"},{"no":"9","employee-id":"2"}]}}.
     */
    public Call<AppointmentsListResponse> getAppointmentSuggestions(String sessionId, String saloonId, List<OrderItem> orderItems, Integer week) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"get_suggestions\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"session_id\",\"value\":\"" + quoteString(sessionId)+ "\"}");
        buffer.append(",{ \"name\":\"_crs_saloon\",\"value\":\"" + saloonId + "\"}");

        // Always sends filterlevel 4, whatever the caller's input.
        buffer.append(",{ \"name\":\"filterlevel\",\"value\":\"4\"}");
        // A null week omits the parameter completely instead of sending an empty value.
        if (week != null) {
            buffer.append(",{ \"name\":\"week\",\"value\":\"" + week + "\"}");
        }

        // The "p" array closes here, before the optional "item" array, so items never become
        // name/value pairs.
        buffer.append("]");

        // orderItems must not be null, because size() is called on it. An empty list leaves out
        // the "item" key entirely.
        if (orderItems.size() > 0) {
            List<String> itemEntries = new ArrayList<>();
            buffer.append(", \"item\": [");
            for (OrderItem item : orderItems) {
                // An employee id is attached only when it is neither null nor empty. Item and
                // employee ids go in without quoteString.
                if (!Strings.isNullOrEmpty(item.employeeId)) {
                    itemEntries.add("{\"no\":\"" + item.itemId + "\",\"employee-id\":\"" + item.employeeId + "\"}");
                } else {
                    itemEntries.add("{\"no\":\"" + item.itemId + "\"}");
                }
            }
            // join puts commas only between entries, so the array never has a trailing comma.
            buffer.append(TextUtils.join(",", itemEntries));
            buffer.append("]");
        }
        buffer.append("}");
        buffer.append("}");
        return service.getAppointmentSuggestions("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * Same layout as getAppointmentSuggestions, but with no filterlevel parameter, and item
     * entries carry only "no". Employee choices on the items are therefore ignored here.
     * orderItems must not be null.
     */
    public Call<ListResponse<EmployeeList>> getEmployeesForItems(String sessionId, int saloonId, List<OrderItem> orderItems, Integer week) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"get-item-employees\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"session_id\",\"value\":\"" + quoteString(sessionId) + "\"}");
        buffer.append(",{ \"name\":\"_crs_saloon\",\"value\":\"" +  String.valueOf(saloonId) + "\"}");
        // As in the suggestions request, a null week leaves the parameter out.
        if (week != null) {
        buffer.append(",{ \"name\":\"week\",\"value\":\"" +  week + "\"}");
        }

        buffer.append("]");

        if (orderItems.size() > 0) {
            buffer.append(", \"item\": [");
            List<String> itemEntries = new ArrayList<>();
            for (OrderItem item : orderItems) {
                itemEntries.add("{\"no\":\"" + item.itemId + "\"}");
            }
            buffer.append(TextUtils.join(",", itemEntries));
            buffer.append("]");
        }
        buffer.append("}");
        buffer.append("}");
        return service.getEmployeesForItems("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * The reply is a list of User nodes. setMarketingFlagOnUserAccount reads only the first one.
     */
    public Call<ListResponse<User>> getUsersAccount(String sessionId, int saloonId) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"load_account\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"session_id\",\"value\":\"" + quoteString(sessionId) + "\"}");
        buffer.append(",{ \"name\":\"_crs_saloon\",\"value\":\"" + String.valueOf(saloonId) + "\"}");
        buffer.append("]");
        buffer.append("}");
        buffer.append("}");
        return service.getUsersAccount("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * The order of _crs_saloon and session_id is swapped compared with the other session requests.
     * The order is irrelevant to a JSON array of name/value objects only if the server looks
     * parameters up by name.
     */
    public Call<PastAppointmentListResponse>getActiveAppointments(String sessionId, int saloonId) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"order_list\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"_crs_saloon\",\"value\":\"" + String.valueOf(saloonId) + "\"}");
        buffer.append(",{ \"name\":\"session_id\",\"value\":\"" + quoteString(sessionId) + "\"}");

        buffer.append("]");
        buffer.append("}");
        buffer.append("}");
        return service.getActiveAppointments("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * The appointment id is sent escaped under the name "reservation".
     */
    public Call<BaseResponse>cancelAppointment(String sessionId, int saloonId, String appointmentId) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"cancel_reservation\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"session_id\",\"value\":\"" + quoteString(sessionId) + "\"}");
        buffer.append(",{ \"name\":\"_crs_saloon\",\"value\":\"" + String.valueOf(saloonId) + "\"}");
        buffer.append(",{ \"name\":\"reservation\",\"value\":\"" + quoteString(appointmentId) + "\"}");
        buffer.append("]");
        buffer.append("}");
        buffer.append("}");
        return service.cancelAppointment("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * The reservation description is passed in already built and is escaped like free text. Its
     * '<' and '>' become "&lt;" and "&gt;", and quotes become entities. Each reminder flag is sent
     * as "on" or "off", not as 1/0.
     */
    public Call<BaseResponse> makeReservation(String sessionId, int saloonId, String appointmentsXML, String comment, boolean reminderSMS, boolean reminderEmail) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"store_reservation\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"session_id\",\"value\":\"" + quoteString(sessionId) + "\"}");
        buffer.append(",{ \"name\":\"_crs_saloon\",\"value\":\"" + String.valueOf(saloonId) + "\"}");
        buffer.append(",{ \"name\":\"reservation\",\"value\":\"" + quoteString(appointmentsXML) + "\"}");
        // quoteString leaves "on" and "off" unchanged, because they contain no characters it
        // replaces.
        if (reminderSMS) {
            buffer.append(",{ \"name\":\"reminder-sms\",\"value\":\"" + quoteString("on") + "\"}");
        } else {
            buffer.append(",{ \"name\":\"reminder-sms\",\"value\":\"" + quoteString("off") + "\"}");
        }
        if (reminderEmail) {
            buffer.append(",{ \"name\":\"reminder-email\",\"value\":\"" + quoteString("on") + "\"}");
        } else {
            buffer.append(",{ \"name\":\"reminder-email\",\"value\":\"" + quoteString("off") + "\"}");
        }
        buffer.append(",{ \"name\":\"online-comment\",\"value\":\"" + quoteString(comment) + "\"}");
        buffer.append("]");
        buffer.append("}");
        buffer.append("}");
        return service.makeReservation("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * Builds the same parameters as makeReservation under the name store_temp_reservation and
     * returns a PaymentOrderResponse instead of a BaseResponse. The related commit and abort
     * requests refer to a temporary reservation by an int order_id.
     */
    public Call<PaymentOrderResponse> makeTemporalReservationForPayment(String sessionId, int saloonId, String appointmentsXML, String comment, boolean reminderSMS, boolean reminderEmail) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"store_temp_reservation\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"session_id\",\"value\":\"" + quoteString(sessionId) + "\"}");
        buffer.append(",{ \"name\":\"_crs_saloon\",\"value\":\"" + String.valueOf(saloonId) + "\"}");
        buffer.append(",{ \"name\":\"reservation\",\"value\":\"" + quoteString(appointmentsXML) + "\"}");
        if (reminderSMS) {
            buffer.append(",{ \"name\":\"reminder-sms\",\"value\":\"" + quoteString("on") + "\"}");
        } else {
            buffer.append(",{ \"name\":\"reminder-sms\",\"value\":\"" + quoteString("off") + "\"}");
        }
        if (reminderEmail) {
            buffer.append(",{ \"name\":\"reminder-email\",\"value\":\"" + quoteString("on") + "\"}");
        } else {
            buffer.append(",{ \"name\":\"reminder-email\",\"value\":\"" + quoteString("off") + "\"}");
        }
        buffer.append(",{ \"name\":\"online-comment\",\"value\":\"" + quoteString(comment) + "\"}");
        buffer.append("]");
        buffer.append("}");
        buffer.append("}");
        return service.makeReservationForPayment("json", getBase64EncodedString(buffer.toString()));
    }


    /**
     * Sends only session, salon and order number. The order number is an int, so it is written as
     * plain digits in quotes.
     */
    public Call<BaseResponse>cancelTemporalReservation(String sessionId, int saloonId, int orderNo) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"abort_temp_reservation\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"session_id\",\"value\":\"" + quoteString(sessionId) + "\"}");
        buffer.append(",{ \"name\":\"_crs_saloon\",\"value\":\"" + saloonId + "\"}");
        buffer.append(",{ \"name\":\"order_id\",\"value\":\"" + String.valueOf(orderNo) + "\"}");

        buffer.append("]");
        buffer.append("}");
        buffer.append("}");
        return service.makeReservation("json", getBase64EncodedString(buffer.toString()));
    }


    /**
     * Repeats the reminder and comment parameters of store_temp_reservation but identifies the
     * reservation by order_id instead of by the reservation text.
     */
    public Call<BaseResponse> commitTemporalReservation(String sessionId, int saloonId, int  orderNo, String comment, boolean reminderSMS, boolean reminderEmail) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"commit_temp_reservation\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"session_id\",\"value\":\"" + quoteString(sessionId) + "\"}");
        buffer.append(",{ \"name\":\"_crs_saloon\",\"value\":\"" + saloonId + "\"}");
        buffer.append(",{ \"name\":\"order_id\",\"value\":\"" + String.valueOf(orderNo) + "\"}");
        if (reminderSMS) {
            buffer.append(",{ \"name\":\"reminder-sms\",\"value\":\"" + quoteString("on") + "\"}");
        } else {
            buffer.append(",{ \"name\":\"reminder-sms\",\"value\":\"" + quoteString("off") + "\"}");
        }
        if (reminderEmail) {
            buffer.append(",{ \"name\":\"reminder-email\",\"value\":\"" + quoteString("on") + "\"}");
        } else {
            buffer.append(",{ \"name\":\"reminder-email\",\"value\":\"" + quoteString("off") + "\"}");
        }
        buffer.append(",{ \"name\":\"online-comment\",\"value\":\"" + quoteString(comment) + "\"}");
        buffer.append("]");
        buffer.append("}");
        buffer.append("}");
        return service.makeReservation("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * Carries no session or salon. The device is identified by its instance id together with an
     * email address, both escaped.
     */
    public Call<BaseResponse> registerDevice(String deviceId, String email) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"register_fcm_instance\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"instance_id\",\"value\":\"" + quoteString(deviceId) + "\"}");
        buffer.append(",{ \"name\":\"email\",\"value\":\"" + quoteString(email) + "\"}");
        buffer.append("]");
        buffer.append("}");
        buffer.append("}");
        return service.registerDevice("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * Every profile field is sent on each update. setMarketingFlagOnUserAccount relies on this by
     * resending the values it has just loaded.
     */
    public Call<BaseResponse> updateProfile(String sessionId, int saloonId, String salutation,
                                            String title, String lastName, String firstName,
                                            String mobile, String phone, boolean marketingChange) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"update_account\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"session_id\",\"value\":\"" + quoteString(sessionId) + "\"}");
        buffer.append(",{ \"name\":\"_crs_saloon\",\"value\":\"" + String.valueOf(saloonId) + "\"}");
        buffer.append(",{ \"name\":\"title\",\"value\":\"" + quoteString(title) + "\"}");
        buffer.append(",{ \"name\":\"salutation\",\"value\":\"" + quoteString(salutation) + "\"}");
        buffer.append(",{ \"name\":\"last_nm\",\"value\":\"" + quoteString(lastName) + "\"}");
        buffer.append(",{ \"name\":\"first_nm\",\"value\":\"" + quoteString(firstName) + "\"}");
        buffer.append(",{ \"name\":\"mobile\",\"value\":\"" + quoteString(mobile) + "\"}");
        buffer.append(",{ \"name\":\"phone\",\"value\":\"" + quoteString(phone) + "\"}");
        // The boolean is concatenated directly, so the value is "true" or "false", not the 1/0
        // form the other flags in this class use.
        buffer.append(",{ \"name\":\"marketing_request\",\"value\":\"" + (marketingChange) + "\"}");
        buffer.append("]");
        buffer.append("}");
        buffer.append("}");
        return service.updateProfile("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * The new password is sent escaped under login_pwd, without hashing.
     */
    public Call<BaseResponse> updatePassword(String sessionId, int saloonId, String password) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"update_password\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"session_id\",\"value\":\"" + quoteString(sessionId) + "\"}");
        buffer.append(",{ \"name\":\"_crs_saloon\",\"value\":\"" + String.valueOf(saloonId) + "\"}");
        buffer.append(",{ \"name\":\"login_pwd\",\"value\":\"" + quoteString(password) + "\"}");
        buffer.append("]");
        buffer.append("}");
        buffer.append("}");
        return service.updatePassword("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * No salon parameter is sent here; only the session and the escaped message.
     */
    public Call<BaseResponse>sendFeedback(String sessionId, String message) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"customer_msg\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"session_id\",\"value\":\"" + quoteString(sessionId) + "\"}");
        buffer.append(",{ \"name\":\"message\",\"value\":\"" + quoteString(message) + "\"}");
        buffer.append("]");
        buffer.append("}");
        buffer.append("}");
        return service.sendFeedback("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * rating goes out as its decimal digits under "points", and the order is referenced by
     * order_id.
     */
    public Call<BaseResponse> sendFeedbackForOrder(String sessionId, int saloonId, int orderId, int rating, String message) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"customer_order_feedback\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"session_id\",\"value\":\"" + quoteString(sessionId) + "\"}");
        buffer.append(",{ \"name\":\"_crs_saloon\",\"value\":\"" + String.valueOf(saloonId) + "\"}");
        buffer.append(",{ \"name\":\"order_id\",\"value\":\"" + String.valueOf(orderId) + "\"}");
        buffer.append(",{ \"name\":\"points\",\"value\":\"" + String.valueOf(rating) + "\"}");
        buffer.append(",{ \"name\":\"message\",\"value\":\"" + quoteString(message) + "\"}");
        buffer.append("]");
        buffer.append("}");
        buffer.append("}");
        return service.sendFeedbackForAppointment("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * Sends get_today_customers_done_orders through the service's checkOrder endpoint and reads
     * the reply as a list of PastAppointment.
     */
    public Call<ListResponse<PastAppointment>> getLastOrders(String sessionId, int saloonId) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"get_today_customers_done_orders\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"session_id\",\"value\":\"" + quoteString(sessionId) + "\"}");
        buffer.append(",{ \"name\":\"_crs_saloon\",\"value\":\"" + String.valueOf(saloonId) + "\"}");
        buffer.append("]");
        buffer.append("}");
        buffer.append("}");

        return service.checkOrder("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * The only request whose parameter needs no escaping, because it is built from an int.
     */
    public Call<ListResponse<Link>> loadLinks(int linkType) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"load_links\"");
        buffer.append(",\"p\":[");
        buffer.append("{ \"name\":\"link_type\",\"value\":\"" + String.valueOf(linkType) + "\"}");
        buffer.append("]");
        buffer.append("}");
        buffer.append("}");
        return service.loadLinks("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * Has no session or salon, like getSaloonsList. The price list comes back as a dedicated
     * response type.
     */
    public Call<PriceListResponse> loadPriceList() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"load_pricelist\"}");
        buffer.append("}");
        return service.loadPriceList("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * Has no parameters, like loadPriceList.
     */
    public Call<ListResponse<NewsEntry>> loadNews() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{\"request\" : ");
        buffer.append("{ \"name\":\"load_news_pages\"}");
        buffer.append("}");
        return service.loadNews("json", getBase64EncodedString(buffer.toString()));
    }

    /**
     * Returns the SHA-256 of the UTF-8 bytes as Base64 with NO_WRAP, so there is no line
     * break inside the value.
     */
    private String sha256Base64(String text) {
        // Starts empty, so any failure inside the try falls through and returns "".
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // reset() clears the new digest object before the input is added.
            digest.reset();
            digest.update(text.getBytes(StandardCharsets.UTF_8));
            result = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
        } catch (Throwable e) {
            // on failure an empty hash is sent
        }
        return result;
    }

    /**
     * Every request payload passes through here before it reaches the service. A failed conversion
     * returns "", so the service would receive an empty data argument.
     */
    private String getBase64EncodedString(String s) {
        String result = "";
        try {
            // DEFAULT wraps the output with line breaks at fixed widths, unlike the
            // NO_WRAP form used for the password hash.
            result = Base64.encodeToString(s.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            // The failure is only printed, and the empty result is still returned to the caller.
            e.printStackTrace();
        }
        return result;
    }

    // Replaces XML special characters and line breaks with their entities, and escapes backslash
    // and tab for the JSON string.
    private String quoteString(String text) {
        // A null input is returned as null, which string concatenation in the callers writes as
        // the text null.
        if (text == null) {
            return null;
        }
        // offset is the total extra length added to the buffer so far. index walks the unchanged
        // original text.
        int offset = 0;
        int index = 0;
        int length = text.length();
        // The buffer is created only on the first replacement. Text that needs no escaping
        // therefore costs no copy.
        StringBuffer buffer = null;
        while (index < length) {
            String replacement = null;
            // Works one UTF-16 unit at a time. None of the replaced characters are surrogates, so
            // characters outside the Basic Multilingual Plane pass through intact.
            char ch = text.charAt(index);
            // Only these nine characters are replaced, and every other char is kept as is. The
            // input is always scanned from the original text, so an inserted entity is never
            // escaped a second time.
            switch (ch) {
                case '"':
                    replacement = "&quot;";
                    break;
                case '&':
                    replacement = "&amp;";
                    break;
                case '\'':
                    replacement = "&apos;";
                    break;
                case '<':
                    replacement = "&lt;";
                    break;
                case '\r':
                    replacement = "&#13;";
                    break;
                case '\n':
                    replacement = "&#10;";
                    break;
                case '>':
                    replacement = "&gt;";
                    break;
                case '\\':
                    // A single backslash becomes two, the JSON escape for one backslash.
                    replacement = "\\\\";
                    break;
                case '\t':
                    // A tab becomes backslash-t, the JSON escape, not an XML entity like the line
                    // breaks above.
                    replacement = "\\t";
            }
            if (replacement != null) {
                if (buffer == null) {
                    // The buffer starts as a full copy of the text, so characters that need no
                    // replacement are already in place and only the special ones are spliced.
                    buffer = new StringBuffer(text);
                }
                // Positions in the buffer drift from positions in the original text by the total
                // extra length of all earlier replacements. For "a<b", the '<' at index 1 becomes
                // "&lt;", so offset grows to 3 and the 'b' at index 2 is found at buffer position
                // 5.
                buffer.replace(offset + index, offset + index + 1, replacement);
                // Each replacement removes one char and inserts replacement.length() chars. The
                // net growth is length minus one, for example 3 for "&lt;" and 4 for "&quot;".
                offset = offset + replacement.length() - 1;
            }

            index += 1;
        }
        // The same String instance is returned when nothing matched. For example, "abc" comes back
        // unchanged, while "a\"b" comes back as "a&quot;b".
        if (buffer == null) {
            return text;
        }
        return buffer.toString();
    }

    /**
     * Runs two requests in sequence and returns at once, because both are enqueued asynchronously.
     * It loads the account, takes the first user, and resends that user's profile with the given
     * flag as marketing_request. Only if that update succeeds does it post ReloadSession. mSession
     * and selectedSalon must not be null, because their fields are read before any request starts.
     */
    public void setMarketingFlagOnUserAccount(final Salon selectedSalon, final UserSession mSession, final boolean isInternetRegistrationGranted) {
        getUsersAccount(mSession.session_id, selectedSalon.saloonNo).enqueue(new Callback<ListResponse<User>>() {
            @Override
            public void onResponse(Call<ListResponse<User>> call, Response<ListResponse<User>> response) {
                if (response.isSuccessful()) {
                    ListResponse<User> listResponse = response.body();
                    // An empty body, an unsuccessful result or an empty user list ends the chain
                    // without an update or an event.
                    if (listResponse != null && listResponse.isSuccess() && listResponse.childNodes.size() > 0) {
                        User user = listResponse.childNodes.get(0);
                        // Salutation, title, names and phone numbers are copied from the loaded
                        // user, so only the marketing flag differs from the stored account.
                        updateProfile(mSession.session_id, selectedSalon.saloonNo, user.salutation, user.title, user.lastname, user.firstname, user.mobile, user.phone, isInternetRegistrationGranted).enqueue(new Callback<BaseResponse>() {
                            @Override
                            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                                if (response.isSuccessful()) {
                                    // The event is posted whenever the update returns an HTTP
                                    // success. The success flag in the BaseResponse body is not
                                    // checked.
                                    bus.post(new ReloadSession());
                                }
                            }

                            // Network failures of the update are ignored, so no event is posted
                            // and the caller is not told.
                            @Override
                            public void onFailure(Call<BaseResponse> call, Throwable throwable) {

                            }
                        });


                    }

                }

            }

            // Failures of the account load are ignored in the same way, and no update is
            // attempted.
            @Override
            public void onFailure(Call<ListResponse<User>> call, Throwable throwable) {

            }

        });
    }
}
