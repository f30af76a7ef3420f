/*
 * Checks the JSON bodies that MibetixServiceController builds, with no network involved: the
 * controller is given a dynamic proxy for MibetixWebService that records each body instead of
 * sending it. The proxy expects "json" as the first argument and a MIME Base64 string as the
 * second, which it decodes into the json field. request() parses the last recorded body strictly,
 * and params() flattens its p array into a name-to-value map.
 */
package de.mibetix.reservation.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.mibetix.reservation.api.model.OrderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The request bodies MibetixServiceController hands to the web service, decoded and parsed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestBodiesTest {

    private String json;

    /**
     * The proxy answers every call with null; the tests look only at what was passed in.
     */
    private final MibetixServiceController controller = new MibetixServiceController(
            (MibetixWebService) Proxy.newProxyInstance(MibetixWebService.class.getClassLoader(),
                    new Class<?>[]{MibetixWebService.class}, (proxy, method, args) -> {
                        assertEquals("json", args[0]);
                        // Each call overwrites json, so request() and params() always read the
                        // most recent request.
                        json = new String(Base64.getMimeDecoder().decode((String) args[1]), StandardCharsets.UTF_8);
                        return null;
                    }), null);

    private JsonObject request() {
        try {
            // Gson's own reader, not lenient: a quote left unescaped fails here
            return new Gson().getAdapter(JsonObject.class).fromJson(json).getAsJsonObject("request");
        } catch (IOException e) {
            // The body text becomes the failure message, so a body that won't parse is shown in
            // the test report.
            throw new AssertionError(json, e);
        }
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        // Names are map keys, so a repeated name keeps only its last value.
        for (JsonElement p : request().getAsJsonArray("p")) {
            params.put(p.getAsJsonObject().get("name").getAsString(), p.getAsJsonObject().get("value").getAsString());
        }
        return params;
    }

    private static OrderItem item(int id, String employeeId) {
        OrderItem item = new OrderItem();
        item.itemId = id;
        item.employeeId = employeeId;
        return item;
    }

    @Test
    public void loginEscapesTheNameAndSendsOnlyThePasswordHash() throws Exception {
        controller.login("2", "a\"<&'>\r\nb", "gehe1m!");

        assertEquals("login", request().get("name").getAsString());
        Map<String, String> params = params();
        // Quote, angle brackets, ampersand and apostrophe become XML entities, and carriage return
        // and line feed become numeric character references.
        assertEquals("a&quot;&lt;&amp;&apos;&gt;&#13;&#10;b", params.get("login_nm"));
        assertEquals("2", params.get("_crs_saloon"));
        // The expected value is Base64 of the SHA-256 digest of the UTF-8 password; the last check
        // makes sure the plain password appears nowhere in the body.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("gehe1m!".getBytes(StandardCharsets.UTF_8));
        assertEquals(Base64.getEncoder().encodeToString(hash), params.get("login_pwd_hash"));
        assertFalse(json.contains("gehe1m!"));
    }

    @Test
    public void backslashAndTabArriveUnchanged() {
        controller.sendFeedbackForOrder("s1", 2, 7, 4, "Pfad C:\\neu\tgut");

        // Backslash and tab must survive both JSON escaping and the entity step unchanged.
        assertEquals("Pfad C:\\neu\tgut", params().get("message"));
    }

    @Test
    public void suggestionsPinOnlySetEmployeesAndSendTheWeekOnlyWhenGiven() {
        // Item 3 has employee 7, item 5 has none and item 6 has an empty id; only item 3 gets an
        // employee-id in the body.
        controller.getAppointmentSuggestions("s<1", "2", Arrays.asList(item(3, "7"), item(5, null), item(6, "")), 2);

        Map<String, String> params = params();
        assertEquals("s&lt;1", params.get("session_id"));
        assertEquals("2", params.get("week"));
        assertEquals("4", params.get("filterlevel"));
        assertEquals(JsonParser.parseString("[{\"no\":\"3\",\"employee-id\":\"7\"},{\"no\":\"5\"},{\"no\":\"6\"}]"),
                request().get("item"));

        // A null week drops the week param, and an empty item list leaves out the item key
        // entirely.
        controller.getAppointmentSuggestions("s1", "2", Collections.emptyList(), null);
        assertFalse(params().containsKey("week"));
        assertNull(request().get("item"));
    }

    @Test
    public void employeeRequestSendsItemNumbersWithoutEmployees() {
        // Even with employee 7 set on item 3, this request lists item numbers only.
        controller.getEmployeesForItems("s1", 2, Arrays.asList(item(3, "7"), item(5, null)), null);

        assertEquals("get-item-employees", request().get("name").getAsString());
        assertFalse(params().containsKey("week"));
        assertEquals(JsonParser.parseString("[{\"no\":\"3\"},{\"no\":\"5\"}]"), request().get("item"));
    }
}
