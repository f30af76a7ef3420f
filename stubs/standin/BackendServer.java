/*
 * Stand-in for the salon booking backend, which can't be had here: a small in-memory HTTP server
 * on 127.0.0.1:18089 that speaks the app's protocol as MibetixServiceController builds it.
 *   POST /booking/service        form func=json, json=Base64 (with line breaks) of
 *                                {"request":{"name":..,"p":[{"name","value"}],"item":[{"no","employee-id"}]}},
 *                                values XML-entity-escaped; replies are JSON with tagName
 *                                "result"/"error", message, code and childNodes (always a list).
 *   GET  /booking/datenschutz.html  the privacy page template with the %saloonName%... placeholders.
 *   POST /selrotia/events        the SDK's JSON array of events; kept, answered with {}.
 * Salons, items, employees, links, price list, news and seeded accounts come from
 * backend-data.json beside this file (classpath /standin/backend-data.json). Accounts, sessions,
 * reservations, feedback, device tokens and events live in memory. The state is made of JDK types
 * and kept in a System property, so every class loader of the JVM sees the same state.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendServer {

    public static final int PORT = 18089;
    private static final String STATE_KEY = "standin.BackendServer.state";
    private static final String SERVER_KEY = "standin.BackendServer.server";
    /** Suggestions: start times every 30 minutes, at most 8 per day, none sooner than 30 minutes. */
    private static final int STEP_MINUTES = 30;
    private static final int SLOTS_PER_DAY = 8;
    private static final DateTimeFormatter HASH_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    private static final List<String> SESSION_REQUESTS = Arrays.asList("check", "update-data-protection", "customer_msg",
            "load_account", "update_account", "update_password", "item_list", "get-item-employees", "get_suggestions",
            "store_reservation", "store_temp_reservation", "commit_temp_reservation", "abort_temp_reservation", "order_list",
            "get_today_customers_done_orders", "cancel_reservation", "customer_order_feedback");

    private static JsonObject data;

    private BackendServer() {
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + PORT + "/booking/service");
        Thread.currentThread().join();
    }

    /**
     * Starts the server once per JVM (its class may be loaded by more than one class loader, so
     * the running server is kept in a System property). While another process holds the port, for
     * instance another test run on this machine, it waits for the port. Its threads are daemon
     * threads.
     */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(SERVER_KEY) != null) {
                return;
            }
            data();
            state();
            try {
                HttpServer s = bind();
                s.createContext("/booking/", BackendServer::booking);
                s.createContext("/selrotia/", BackendServer::events);
                // the dispatcher thread takes its daemon flag from the thread that starts it
                Thread starter = new Thread(s::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                System.getProperties().put(SERVER_KEY, s);
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static HttpServer bind() throws IOException, InterruptedException {
        for (boolean told = false; ; told = true) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException e) {
                if (!told) {
                    System.out.println("Backend stand-in: port " + PORT + " is in use, waiting for it");
                }
                Thread.sleep(1000);
            }
        }
    }

    // ---- state that tests can observe (live objects; lock on state() to change them) ----

    /**
     * Registers an account as registration_request does, with the privacy information accepted
     * or still pending; for tests that need a customer of their own.
     */
    public static void addAccount(String saloonNo, String login, String password, boolean privacyAccepted) {
        Map<String, String> p = new HashMap<>();
        p.put("_crs_saloon", saloonNo);
        p.put("login_nm", login);
        p.put("login_pwd", password);
        p.put("salutation", "Frau");
        p.put("title", "Dr.");
        p.put("first_nm", "Erika");
        p.put("last_nm", "Muster");
        p.put("mobile", "0170 1234567");
        register(p);
        accounts().get(login).put("accepted_data_protection", privacyAccepted ? "ACCEPTED" : "PENDING");
    }

    /** login (lower case) -> account fields (password hash under "pwd-hash"). */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> accounts() {
        return (Map<String, Map<String, Object>>) state().get("accounts");
    }

    /** Stored reservations: "order-id", "login", "saloon", "begin" (epoch ms), "temp", ... */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> reservations() {
        return (List<Map<String, Object>>) state().get("reservations");
    }

    /** Kept feedback: "type" message/order, "login", "message", for orders "order-id", "points". */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> feedback() {
        return (List<Map<String, Object>>) state().get("feedback");
    }

    /** Registered push instance ids -> e-mail. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> devices() {
        return (Map<String, String>) state().get("devices");
    }

    /** SDK events received, each as its JSON text. */
    @SuppressWarnings("unchecked")
    public static List<String> events() {
        return (List<String>) state().get("events");
    }

    /**
     * Request name -> HTTP status that the server answers it with instead, 0 to close the
     * connection unanswered as a failed network does; for tests of the app's error paths.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Integer> failures() {
        return (Map<String, Integer>) state().get("failures");
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> state() {
        synchronized (System.getProperties()) {
            Map<String, Object> state = (Map<String, Object>) System.getProperties().get(STATE_KEY);
            if (state == null) {
                // All accounts, sessions, reservations, feedback and device ids live only in this
                // in-memory map, so they are lost when the JVM exits, and each new JVM starts
                // again from the seeded accounts.
                state = Collections.synchronizedMap(new HashMap<>());
                state.put("accounts", new LinkedHashMap<String, Map<String, Object>>());
                state.put("sessions", new HashMap<String, Map<String, Object>>());
                state.put("reservations", new ArrayList<Map<String, Object>>());
                state.put("feedback", new ArrayList<Map<String, Object>>());
                state.put("devices", new LinkedHashMap<String, String>());
                state.put("events", new ArrayList<String>());
                state.put("failures", new HashMap<String, Integer>());
                state.put("ids", new AtomicInteger(1000));
                for (JsonElement e : data().getAsJsonArray("accounts")) {
                    JsonObject a = e.getAsJsonObject();
                    Map<String, Object> account = new LinkedHashMap<>();
                    for (String key : a.keySet()) {
                        JsonElement v = a.get(key);
                        account.put(key, v.getAsJsonPrimitive().isBoolean() ? (Object) v.getAsBoolean() : v.getAsString());
                    }
                    account.put("pwd-hash", sha256Base64((String) account.remove("password")));
                    account.put("customer-id", ((AtomicInteger) state.get("ids")).incrementAndGet());
                    ((Map<String, Object>) state.get("accounts")).put(a.get("login").getAsString(), account);
                }
                System.getProperties().put(STATE_KEY, state);
            }
            return state;
        }
    }

    private static synchronized JsonObject data() {
        if (data == null) {
            try (InputStreamReader in = new InputStreamReader(
                    BackendServer.class.getResourceAsStream("/standin/backend-data.json"), StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(in).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return data;
    }

    // ---- HTTP ----

    private static void booking(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/booking/datenschutz.html") && ex.getRequestMethod().equals("GET")) {
            send(ex, 200, "text/html; charset=utf-8", data().get("privacy-html").getAsString());
        } else if (path.equals("/booking/service") && ex.getRequestMethod().equals("POST")) {
            JsonObject reply;
            try {
                Map<String, String> form = new HashMap<>();
                for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
                if (!"json".equals(form.get("func")) || form.get("json") == null) {
                    reply = error(1, "Ungültige Anfrage.");
                } else {
                    String json = new String(Base64.getMimeDecoder().decode(form.get("json")), StandardCharsets.UTF_8);
                    JsonObject request = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("request");
                    Map<String, String> p = new HashMap<>();
                    if (request.has("p")) {
                        for (JsonElement e : request.getAsJsonArray("p")) {
                            p.put(e.getAsJsonObject().get("name").getAsString(), unescape(e.getAsJsonObject().get("value").getAsString()));
                        }
                    }
                    JsonArray items = request.has("item") ? request.getAsJsonArray("item") : new JsonArray();
                    synchronized (state()) {
                        Integer failure = failures().get(request.get("name").getAsString());
                        if (failure != null) {
                            if (failure == 0) {
                                ex.close();
                            } else {
                                send(ex, failure, "text/plain", "failed");
                            }
                            return;
                        }
                        reply = handle(request.get("name").getAsString(), p, items);
                    }
                }
            } catch (RuntimeException e) {
                reply = error(1, "Ungültige Anfrage.");
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString());
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    private static void events(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().equals("/selrotia/events") && ex.getRequestMethod().equals("POST")) {
            try {
                JsonArray array = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
                synchronized (state()) {
                    for (JsonElement e : array) {
                        events().add(e.toString());
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", "{}");
            } catch (RuntimeException e) {
                send(ex, 400, "application/json; charset=utf-8", "{\"errors\":[]}");
            }
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Undoes the app's quoteString; &amp; last, so "&amp;lt;" gives "&lt;". */
    private static String unescape(String s) {
        return s.replace("&quot;", "\"").replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&#13;", "\r").replace("&#10;", "\n").replace("&amp;", "&");
    }

    // ---- requests ----

    private static JsonObject handle(String name, Map<String, String> p, JsonArray items) {
        switch (name) {
            case "load_saloons": {
                JsonObject r = result("");
                for (JsonElement s : data().getAsJsonArray("saloons")) {
                    r.getAsJsonArray("childNodes").add(salonJson(s.getAsJsonObject()));
                }
                return r;
            }
            case "load_saloon": {
                JsonObject salon = salon(p.get("_crs_saloon"));
                return salon == null ? error(4, "Unbekannter Salon.") : list(salonJson(salon));
            }
            case "login":
                return login(p);
            case "registration_request":
                return register(p);
            case "request_new_password": {
                if (salon(p.get("_crs_saloon")) == null) {
                    return error(4, "Unbekannter Salon.");
                }
                // No e-mail is sent from here. The reply depends only on whether an account exists
                // for the login, even though its text tells the customer that a reset e-mail was
                // sent.
                return account(p.get("login_nm")) == null ? error(2, "Zu dieser E-Mail-Adresse ist kein Konto bekannt.")
                        : result("Wir haben Ihnen eine E-Mail zum Zurücksetzen Ihres Passworts gesendet.");
            }
            case "register_fcm_instance": {
                if (p.get("instance_id") == null || p.get("instance_id").isEmpty()) {
                    return error(5, "Keine Geräte-ID angegeben.");
                }
                // The instance id is only stored against the given e-mail, and a second
                // registration of the same id overwrites that e-mail. Nothing is ever pushed to a
                // device from this server.
                devices().put(p.get("instance_id"), p.get("email"));
                return result("");
            }
            case "load_links": {
                JsonObject r = result("");
                for (JsonElement l : data().getAsJsonArray("links")) {
                    if (l.getAsJsonObject().get("link-type").getAsString().equals(p.get("link_type"))) {
                        r.getAsJsonArray("childNodes").add(l);
                    }
                }
                return r;
            }
            case "load_pricelist": {
                JsonObject r = result("");
                for (String key : data().getAsJsonObject("pricelist").keySet()) {
                    r.add(key, data().getAsJsonObject("pricelist").get(key));
                }
                for (JsonElement i : data().getAsJsonArray("items")) {
                    r.getAsJsonArray("childNodes").add(i);
                }
                return r;
            }
            case "load_news_pages": {
                JsonObject r = result("");
                r.add("childNodes", data().getAsJsonArray("news"));
                return r;
            }
            default:
                if (!SESSION_REQUESTS.contains(name)) {
                    return error(1, "Unbekannte Anfrage: " + name);
                }
        }
        // everything else needs a valid session
        Map<String, Object> session = sessions().get(p.get("session_id"));
        if (session == null || account((String) session.get("login")) == null) {
            return error(3, "Ihre Sitzung ist abgelaufen. Bitte melden Sie sich erneut an.");
        }
        Map<String, Object> account = account((String) session.get("login"));
        String saloonNo = p.containsKey("_crs_saloon") ? p.get("_crs_saloon") : String.valueOf(session.get("saloon"));
        JsonObject salon = salon(saloonNo);
        switch (name) {
            case "check":
                return salon == null || !saloonNo.equals(String.valueOf(session.get("saloon")))
                        ? error(3, "Ihre Sitzung ist abgelaufen. Bitte melden Sie sich erneut an.")
                        : sessionJson(p.get("session_id"), account, saloonNo);
            case "update-data-protection":
                if ("1".equals(p.get("accepted_data_protection"))) {
                    account.put("accepted_data_protection", "ACCEPTED");
                    return result("Vielen Dank für Ihre Zustimmung.");
                }
                deleteAccount((String) account.get("login"));
                return result("Ihr Konto und Ihre Daten wurden gelöscht.");
            case "customer_msg":
                if (p.get("message") == null || p.get("message").trim().isEmpty()) {
                    return error(5, "Bitte geben Sie eine Nachricht ein.");
                }
                feedback().add(map("type", "message", "login", account.get("login"), "message", p.get("message")));
                return result("Vielen Dank für Ihre Nachricht.");
            case "load_account": {
                JsonObject user = new JsonObject();
                for (String key : new String[]{"title", "salutation", "firstname", "lastname", "phone", "mobile", "accepted_marketing"}) {
                    user.addProperty(key, (String) account.get(key));
                }
                user.addProperty("reminder-email", Boolean.TRUE.equals(account.get("reminder-email")));
                user.addProperty("reminder-sms", Boolean.TRUE.equals(account.get("reminder-sms")));
                user.addProperty("payment-required", Boolean.TRUE.equals(account.get("blocked")));
                return list(user);
            }
            case "update_account":
                if (blank(p.get("last_nm")) || blank(p.get("first_nm")) || blank(p.get("mobile"))) {
                    return error(5, "Bitte füllen Sie Vorname, Nachname und Mobilnummer aus.");
                }
                account.put("title", p.get("title"));
                account.put("salutation", p.get("salutation"));
                account.put("lastname", p.get("last_nm"));
                account.put("firstname", p.get("first_nm"));
                account.put("mobile", p.get("mobile"));
                account.put("phone", p.get("phone"));
                account.put("accepted_marketing", "true".equals(p.get("marketing_request")) ? "ACCEPTED" : "DECLINED");
                return result("Ihre Daten wurden gespeichert.");
            case "update_password":
                if (blank(p.get("login_pwd"))) {
                    return error(5, "Bitte geben Sie ein Passwort ein.");
                }
                account.put("pwd-hash", sha256Base64(p.get("login_pwd")));
                return result("Ihr Passwort wurde geändert.");
            default:
        }
        if (salon == null) {
            return error(4, "Unbekannter Salon.");
        }
        switch (name) {
            case "item_list": {
                JsonObject r = result("");
                r.addProperty("hide-prices", false);
                r.addProperty("hide-durations", false);
                for (JsonObject item : salonItems(saloonNo)) {
                    r.getAsJsonArray("childNodes").add(item);
                }
                return r;
            }
            case "get-item-employees":
                return itemEmployees(saloonNo, items);
            case "get_suggestions":
                return suggestions(salon, items, p.get("week"));
            case "store_reservation":
            case "store_temp_reservation":
                return store(name.equals("store_temp_reservation"), account, salon, p);
            case "commit_temp_reservation":
            case "abort_temp_reservation": {
                Map<String, Object> order = order(account, saloonNo, p.get("order_id"));
                if (order == null || !Boolean.TRUE.equals(order.get("temp"))) {
                    return error(21, "Die Reservierung wurde nicht gefunden.");
                }
                if (name.equals("abort_temp_reservation")) {
                    reservations().remove(order);
                    return result("Die Reservierung wurde verworfen.");
                }
                order.put("temp", false);
                reminders(account, order, p);
                return result("Ihr Termin wurde gebucht.");
            }
            case "order_list": {
                JsonObject r = result("");
                r.addProperty("isCustomerBlocked", Boolean.TRUE.equals(account.get("blocked")));
                r.addProperty("order-saloon-nm", salon.get("online-saloon-nm").getAsString());
                for (Map<String, Object> order : orders(account, saloonNo)) {
                    if ((long) order.get("begin") > System.currentTimeMillis()) {
                        r.getAsJsonArray("childNodes").add(orderJson(order));
                    }
                }
                return r;
            }
            case "get_today_customers_done_orders": {
                JsonObject r = result("");
                List<Map<String, Object>> done = new ArrayList<>();
                for (Map<String, Object> order : orders(account, saloonNo)) {
                    LocalDateTime begin = time((long) order.get("begin"));
                    if (begin.toLocalDate().equals(LocalDate.now()) && begin.isBefore(LocalDateTime.now())) {
                        done.add(0, order);
                    }
                }
                for (Map<String, Object> order : done) {
                    r.getAsJsonArray("childNodes").add(orderJson(order));
                }
                return r;
            }
            case "cancel_reservation": {
                Map<String, Object> order = order(account, saloonNo, p.get("reservation"));
                if (order == null || Boolean.TRUE.equals(order.get("temp")) || (long) order.get("begin") < System.currentTimeMillis()) {
                    return error(21, "Der Termin wurde nicht gefunden.");
                }
                if ((long) order.get("begin") - System.currentTimeMillis() < salon.get("online-cancellation-time-limit").getAsLong()) {
                    return error(22, "Dieser Termin kann nicht mehr online storniert werden.");
                }
                reservations().remove(order);
                return result("Ihr Termin wurde storniert.");
            }
            case "customer_order_feedback": {
                Map<String, Object> order = order(account, saloonNo, p.get("order_id"));
                if (order == null) {
                    return error(21, "Der Termin wurde nicht gefunden.");
                }
                feedback().add(map("type", "order", "login", account.get("login"), "saloon", saloonNo,
                        "order-id", order.get("order-id"), "points", Integer.parseInt(p.get("points")), "message", p.get("message")));
                return result("Vielen Dank für Ihre Bewertung.");
            }
            default:
                throw new IllegalStateException(name);
        }
    }

    private static JsonObject login(Map<String, String> p) {
        if (salon(p.get("_crs_saloon")) == null) {
            return error(4, "Unbekannter Salon.");
        }
        Map<String, Object> account = account(p.get("login_nm"));
        if (account == null || !account.get("pwd-hash").equals(p.get("login_pwd_hash"))) {
            return error(2, "E-Mail-Adresse oder Passwort ist falsch.");
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions().put(id, map("login", account.get("login"), "saloon", p.get("_crs_saloon")));
        return sessionJson(id, account, p.get("_crs_saloon"));
    }

    private static JsonObject register(Map<String, String> p) {
        if (salon(p.get("_crs_saloon")) == null) {
            return error(4, "Unbekannter Salon.");
        }
        String login = p.get("login_nm") == null ? "" : p.get("login_nm").trim().toLowerCase();
        if (!login.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return error(5, "Bitte geben Sie eine gültige E-Mail-Adresse ein.");
        }
        if (blank(p.get("login_pwd")) || blank(p.get("last_nm")) || blank(p.get("first_nm")) || blank(p.get("mobile"))) {
            return error(5, "Bitte füllen Sie alle Pflichtfelder aus.");
        }
        if (accounts().containsKey(login)) {
            return error(6, "Zu dieser E-Mail-Adresse gibt es bereits ein Konto.");
        }
        // no consent to the privacy information is recorded until update-data-protection
        accounts().put(login, map("login", login, "pwd-hash", sha256Base64(p.get("login_pwd")),
                "salutation", p.get("salutation"), "title", p.get("title"), "firstname", p.get("first_nm"),
                "lastname", p.get("last_nm"), "street", p.get("street"), "country_code", p.get("country_code"),
                "postal_code", p.get("postal_code"), "city", p.get("city"), "mobile", p.get("mobile"), "phone", p.get("phone"),
                "newc", "1".equals(p.get("newc")), "accepted_marketing", "1".equals(p.get("marketing")) ? "ACCEPTED" : "DECLINED",
                "accepted_data_protection", "PENDING", "saloon", p.get("_crs_saloon"), "blocked", false,
                "reminder-email", true, "reminder-sms", false, "customer-id", ((AtomicInteger) state().get("ids")).incrementAndGet()));
        JsonObject r = result("Ihre Registrierung war erfolgreich. Sie können sich jetzt anmelden.");
        r.addProperty("customer_id", (int) accounts().get(login).get("customer-id"));
        return r;
    }

    private static JsonObject sessionJson(String id, Map<String, Object> account, String saloonNo) {
        JsonObject r = result("");
        r.addProperty("session_id", id);
        r.addProperty("accepted_data_protection", (String) account.get("accepted_data_protection"));
        r.addProperty("accepted_marketing", (String) account.get("accepted_marketing"));
        r.addProperty("additional_online_orders", data().get("additional-online-orders").getAsInt());
        int count = 0;
        for (Map<String, Object> order : orders(account, saloonNo)) {
            count += (long) order.get("begin") > System.currentTimeMillis() ? 1 : 0;
        }
        r.addProperty("order_count", count);
        r.addProperty("customer_id", (int) account.get("customer-id"));
        r.addProperty("isCustomerBlocked", Boolean.TRUE.equals(account.get("blocked")));
        r.addProperty("payment-required", Boolean.TRUE.equals(account.get("blocked")));
        return r;
    }

    private static void deleteAccount(String login) {
        accounts().remove(login);
        sessions().values().removeIf(s -> login.equals(s.get("login")));
        reservations().removeIf(o -> login.equals(o.get("login")));
        devices().values().removeIf(login::equalsIgnoreCase);
    }

    // ---- booking ----

    private static JsonObject itemEmployees(String saloonNo, JsonArray items) {
        JsonObject r = result("");
        for (JsonElement e : items) {
            JsonObject item = item(saloonNo, e.getAsJsonObject().get("no").getAsString());
            if (item == null) {
                return error(5, "Unbekannte Leistung.");
            }
            JsonObject list = new JsonObject();
            list.addProperty("tagName", "item");
            list.addProperty("group-id", item.get("item-no").getAsInt());
            list.addProperty("item-no", item.get("item-no").getAsInt());
            JsonArray employees = new JsonArray();
            for (JsonObject employee : employees(saloonNo, item, null)) {
                JsonObject out = new JsonObject();
                for (String key : new String[]{"employee-id", "employee-nm", "picture-url"}) {
                    out.add(key, employee.get(key));
                }
                employees.add(out);
            }
            list.add("childNodes", employees);
            r.getAsJsonArray("childNodes").add(list);
        }
        return r;
    }

    /**
     * Free slots for the items one after another, each by an employee who does it (the pinned one,
     * if any) and has no reservation overlapping it. Week 0 or none: from now to the end of this
     * week; week n: the n-th week after this one, up to the salon's maximum.
     */
    private static JsonObject suggestions(JsonObject salon, JsonArray items, String weekParam) {
        String saloonNo = salon.get("saloon-no").getAsString();
        List<JsonObject> chosen = new ArrayList<>();
        List<String> pins = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = item(saloonNo, e.getAsJsonObject().get("no").getAsString());
            if (item == null) {
                return error(5, "Unbekannte Leistung.");
            }
            chosen.add(item);
            pins.add(e.getAsJsonObject().has("employee-id") ? e.getAsJsonObject().get("employee-id").getAsString() : null);
        }
        JsonObject r = result("");
        int week = weekParam == null || weekParam.isEmpty() ? 0 : Integer.parseInt(weekParam);
        if (chosen.isEmpty() || week < 0 || week > salon.get("online-max-weeks").getAsInt()) {
            return r;
        }
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        LocalDateTime earliest = LocalDateTime.now().plusMinutes(STEP_MINUTES);
        for (LocalDate day = week == 0 ? LocalDate.now() : monday.plusWeeks(week); day.isBefore(monday.plusWeeks(week + 1)); day = day.plusDays(1)) {
            String dayName = day.getDayOfWeek().name().toLowerCase();
            int from = salon.get(dayName + "_from").getAsInt();
            int to = salon.get(dayName + "_to").getAsInt();
            if (from == 0 || to == 0) {
                continue;
            }
            LocalDateTime close = day.atTime(to / 10000, to % 10000 / 100);
            int found = 0;
            for (LocalDateTime t = day.atTime(from / 10000, from % 10000 / 100); found < SLOTS_PER_DAY && !t.plusMinutes(duration(chosen)).isAfter(close); t = t.plusMinutes(STEP_MINUTES)) {
                if (t.isBefore(earliest)) {
                    continue;
                }
                List<Map<String, Object>> segments = plan(saloonNo, t, chosen, pins);
                if (segments != null) {
                    r.getAsJsonArray("childNodes").add(appointmentJson(saloonNo, t, chosen, segments));
                    found++;
                }
            }
        }
        return r;
    }

    /** Per item in order: {item-no, employee-id, from, to}; null when an item finds nobody free. */
    private static List<Map<String, Object>> plan(String saloonNo, LocalDateTime begin, List<JsonObject> chosen, List<String> pins) {
        List<Map<String, Object>> segments = new ArrayList<>();
        long from = millis(begin);
        for (int i = 0; i < chosen.size(); i++) {
            long to = from + chosen.get(i).get("duration-min").getAsLong() * 60000L;
            Map<String, Object> segment = null;
            for (JsonObject employee : employees(saloonNo, chosen.get(i), pins.get(i))) {
                String id = employee.get("employee-id").getAsString();
                if (free(saloonNo, id, from, to, segments)) {
                    segment = map("item-no", chosen.get(i).get("item-no").getAsInt(), "employee-id", id, "from", from, "to", to);
                    break;
                }
            }
            if (segment == null) {
                return null;
            }
            segments.add(segment);
            from = to;
        }
        return segments;
    }

    @SuppressWarnings("unchecked")
    private static boolean free(String saloonNo, String employeeId, long from, long to, List<Map<String, Object>> planned) {
        List<Map<String, Object>> taken = new ArrayList<>(planned);
        for (Map<String, Object> order : reservations()) {
            if (saloonNo.equals(order.get("saloon"))) {
                taken.addAll((List<Map<String, Object>>) order.get("segments"));
            }
        }
        for (Map<String, Object> s : taken) {
            if (employeeId.equals(s.get("employee-id")) && (long) s.get("from") < to && from < (long) s.get("to")) {
                return false;
            }
        }
        return true;
    }

    /** The hash names the slot: salon|yyyyMMddHHmm|item:employee,item:employee. */
    private static JsonObject appointmentJson(String saloonNo, LocalDateTime begin, List<JsonObject> chosen, List<Map<String, Object>> segments) {
        JsonObject a = new JsonObject();
        a.addProperty("tagName", "appointment");
        a.addProperty("begin-ts", millis(begin));
        a.addProperty("order-price", price(chosen));
        a.addProperty("order-text", text(saloonNo, chosen, segments));
        a.addProperty("order-duration", duration(chosen) * 60000L);
        JsonArray tasks = new JsonArray();
        List<String> plan = new ArrayList<>();
        for (int i = 0; i < chosen.size(); i++) {
            JsonObject task = new JsonObject();
            task.addProperty("tagName", "task");
            task.addProperty("item-no", chosen.get(i).get("item-no").getAsInt());
            task.addProperty("nm", chosen.get(i).get("nm").getAsString());
            task.addProperty("employee-id", (String) segments.get(i).get("employee-id"));
            task.addProperty("begin-ts", (long) segments.get(i).get("from"));
            tasks.add(task);
            plan.add(chosen.get(i).get("item-no").getAsString() + ":" + segments.get(i).get("employee-id"));
        }
        a.add("childNodes", tasks);
        a.addProperty("hash", saloonNo + "|" + begin.format(HASH_TIME) + "|" + String.join(",", plan));
        return a;
    }

    private static JsonObject store(boolean temp, Map<String, Object> account, JsonObject salon, Map<String, String> p) {
        String saloonNo = salon.get("saloon-no").getAsString();
        if (temp && !salon.get("online-preauth").getAsBoolean()) {
            return error(7, "In diesem Salon ist keine Online-Zahlung möglich.");
        }
        String[] hash = p.get("reservation") == null ? new String[0] : p.get("reservation").split("\\|");
        List<JsonObject> chosen = new ArrayList<>();
        List<String> pins = new ArrayList<>();
        LocalDateTime begin;
        try {
            if (hash.length != 3 || !hash[0].equals(saloonNo)) {
                throw new IllegalArgumentException();
            }
            begin = LocalDateTime.parse(hash[1], HASH_TIME);
            for (String part : hash[2].split(",")) {
                String[] itemEmployee = part.split(":");
                chosen.add(item(saloonNo, itemEmployee[0]));
                pins.add(itemEmployee[1]);
            }
            if (chosen.contains(null)) {
                throw new IllegalArgumentException();
            }
        } catch (RuntimeException e) {
            return error(5, "Der gewählte Termin ist ungültig.");
        }
        List<Map<String, Object>> segments = plan(saloonNo, begin, chosen, pins);
        if (segments == null || begin.isBefore(LocalDateTime.now())) {
            return error(19, "Der Termin ist leider nicht mehr verfügbar. Bitte wählen Sie einen anderen Termin.");
        }
        int id = ((AtomicInteger) state().get("ids")).incrementAndGet();
        Map<String, Object> order = map("order-id", id, "login", account.get("login"), "saloon", saloonNo,
                "begin", millis(begin), "duration", duration(chosen), "price", price(chosen), "text", text(saloonNo, chosen, segments),
                "segments", segments, "hash", p.get("reservation"), "temp", temp, "booked", System.currentTimeMillis());
        reminders(account, order, p);
        if (temp) {
            // The pre-authorisation id is random, and no payment is reserved or taken here. The
            // amount is only computed and stored, for example as a price of 40.0 at an
            // "online-preauth-customer-percent" of 25 gives 10.0.
            order.put("preauth-id", "PA" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
            order.put("preauth-amount", price(chosen) * salon.get("online-preauth-customer-percent").getAsDouble() / 100.0);
        }
        reservations().add(order);
        JsonObject r = result(temp ? "" : "Ihr Termin wurde gebucht.");
        if (temp) {
            r.addProperty("preauth-id", (String) order.get("preauth-id"));
            r.addProperty("preauth-order-id", id);
        }
        return r;
    }

    private static void reminders(Map<String, Object> account, Map<String, Object> order, Map<String, String> p) {
        order.put("reminder-sms", "on".equals(p.get("reminder-sms")));
        order.put("reminder-email", "on".equals(p.get("reminder-email")));
        order.put("comment", p.get("online-comment"));
        account.put("reminder-sms", order.get("reminder-sms"));
        account.put("reminder-email", order.get("reminder-email"));
    }

    /** The account's final reservations at the salon, by begin. */
    private static List<Map<String, Object>> orders(Map<String, Object> account, String saloonNo) {
        List<Map<String, Object>> orders = new ArrayList<>();
        for (Map<String, Object> order : reservations()) {
            if (account.get("login").equals(order.get("login")) && saloonNo.equals(order.get("saloon")) && !Boolean.TRUE.equals(order.get("temp"))) {
                orders.add(order);
            }
        }
        orders.sort((a, b) -> Long.compare((long) a.get("begin"), (long) b.get("begin")));
        return orders;
    }

    private static Map<String, Object> order(Map<String, Object> account, String saloonNo, String id) {
        for (Map<String, Object> order : reservations()) {
            if (account.get("login").equals(order.get("login")) && saloonNo.equals(order.get("saloon")) && String.valueOf(order.get("order-id")).equals(id)) {
                return order;
            }
        }
        return null;
    }

    private static JsonObject orderJson(Map<String, Object> order) {
        JsonObject o = new JsonObject();
        o.addProperty("tagName", "order");
        o.addProperty("order-id", (int) order.get("order-id"));
        o.addProperty("order-ts", (long) order.get("begin"));
        o.addProperty("order-date", new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date((long) order.get("begin"))) + " Uhr");
        o.addProperty("order-text", (String) order.get("text"));
        if (order.containsKey("preauth-id")) {
            o.addProperty("order-preauth-amount", (double) order.get("preauth-amount"));
            o.addProperty("order-preauth-currency", "EUR");
            o.addProperty("order-preauth-id", (String) order.get("preauth-id"));
        }
        return o;
    }

    // ---- data ----

    private static JsonObject salonJson(JsonObject salon) {
        JsonObject s = salon.deepCopy();
        String day = LocalDate.now().getDayOfWeek().name().toLowerCase();
        int now = LocalDateTime.now().getHour() * 10000 + LocalDateTime.now().getMinute() * 100;
        s.addProperty("open", salon.get(day + "_from").getAsInt() > 0 && salon.get(day + "_from").getAsInt() <= now && now < salon.get(day + "_to").getAsInt() ? 1 : 0);
        return s;
    }

    private static JsonObject salon(String saloonNo) {
        for (JsonElement s : data().getAsJsonArray("saloons")) {
            if (s.getAsJsonObject().get("saloon-no").getAsString().equals(saloonNo)) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> salonItems(String saloonNo) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (!item.has("saloons") || has(item.getAsJsonArray("saloons"), saloonNo)) {
                items.add(item);
            }
        }
        return items;
    }

    private static JsonObject item(String saloonNo, String itemNo) {
        for (JsonObject item : salonItems(saloonNo)) {
            if (item.get("item-no").getAsString().equals(itemNo)) {
                return item;
            }
        }
        return null;
    }

    /** Employees of the salon who do the item (only the pinned one when given). */
    private static List<JsonObject> employees(String saloonNo, JsonObject item, String pin) {
        List<JsonObject> employees = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("employees")) {
            JsonObject employee = e.getAsJsonObject();
            if (has(employee.getAsJsonArray("saloons"), saloonNo) && has(employee.getAsJsonArray("items"), item.get("item-no").getAsString())
                    && (pin == null || pin.isEmpty() || pin.equals(employee.get("employee-id").getAsString()))) {
                employees.add(employee);
            }
        }
        return employees;
    }

    private static String text(String saloonNo, List<JsonObject> chosen, List<Map<String, Object>> segments) {
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < chosen.size(); i++) {
            String employee = "";
            for (JsonObject e : employees(saloonNo, chosen.get(i), (String) segments.get(i).get("employee-id"))) {
                employee = " bei " + e.get("employee-nm").getAsString();
            }
            parts.add(chosen.get(i).get("nm").getAsString() + employee);
        }
        return String.join(", ", parts);
    }

    private static int duration(List<JsonObject> chosen) {
        int minutes = 0;
        for (JsonObject item : chosen) {
            minutes += item.get("duration-min").getAsInt();
        }
        return minutes;
    }

    private static double price(List<JsonObject> chosen) {
        double sum = 0;
        for (JsonObject item : chosen) {
            sum += item.get("estimated-sales-gross-price").getAsDouble();
        }
        return sum;
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> sessions() {
        return (Map<String, Map<String, Object>>) state().get("sessions");
    }

    private static Map<String, Object> account(String login) {
        return login == null ? null : accounts().get(login.trim().toLowerCase());
    }

    private static JsonObject result(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("tagName", "result");
        r.addProperty("message", message);
        r.addProperty("code", 0);
        r.add("childNodes", new JsonArray());
        return r;
    }

    private static JsonObject list(JsonObject child) {
        JsonObject r = result("");
        r.getAsJsonArray("childNodes").add(child);
        return r;
    }

    private static JsonObject error(int code, String message) {
        JsonObject r = result(message);
        r.addProperty("tagName", "error");
        r.addProperty("code", code);
        return r;
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static boolean has(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static long millis(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static LocalDateTime time(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }

    private static String sha256Base64(String text) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
