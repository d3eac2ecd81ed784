// Stands in for the app's backend ("itel-service"): accounts, devices, sessions, balances, sales, cards, reports.
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The backend's state and its endpoints; one call at a time. */
class Backend {
    static final long SESSION_IDLE_MS = 30 * 60 * 1000L;
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    static class Account {
        long userId;
        String msisdn, name, typeId, storeName, storeAddress, pincode, profileImage;
        long balance;
        boolean active = true, newUser;
        int serverId = 1;
        Map<String, String> values = new LinkedHashMap<>();
        List<ObjectNode> cards = new ArrayList<>();
        List<ObjectNode> notifications = new ArrayList<>();
        List<Long> readAnnouncements = new ArrayList<>();
        Double latitude, longitude;
    }

    static class Device {
        long id;
        String uid, brand, model;
        boolean active = true;
    }

    static class Sess {
        long id, userId, deviceId, counter, created, lastAccess;
        String token;
        boolean active = true;
    }

    static class Registration {
        int id;
        String msisdn, code;
    }

    static class Tx {
        String reference, service, description, kind;
        long userId, deviceId, amount, balance, date;
        int count;
        boolean voided, seen, reported;
        long sessionId, counter;
        Map<String, String> details = new LinkedHashMap<>();
    }

    static class Reply {
        ObjectNode json;
        byte[] bytes;
        Map<String, String> headers = new LinkedHashMap<>();
    }

    final JsonNode data;
    StubServer server;
    final SecureRandom random = new SecureRandom();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<Long, Device> devices = new HashMap<>();
    final Map<Long, Sess> sessions = new HashMap<>();
    final Map<Integer, Registration> registrations = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Long> confirmations = new HashMap<>();
    final Map<String, Long> secure = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Map<Long, Boolean> paidBills = new HashMap<>();
    /** Seats held by sale/event/seats until they are reserved: retrieval id to {price, count} and the event's label. */
    final Map<Long, long[]> heldSeats = new HashMap<>();
    final Map<Long, String> heldEvent = new HashMap<>();
    final Map<Long, Integer> seatsTaken = new HashMap<>();
    final List<Tx> transactions = new ArrayList<>();
    long nextId = 1000;

    Backend(JsonNode data) {
        this.data = data;
        for (JsonNode a : data.path("accounts")) {
            Account acc = newAccount(a.path("msisdn").asText());
            acc.name = a.path("name").asText();
            acc.typeId = a.path("typeId").asText();
            acc.balance = a.path("balance").asLong();
            acc.storeName = a.path("storeName").asText();
            acc.storeAddress = a.path("storeAddress").asText();
            a.path("values").fields().forEachRemaining(e -> acc.values.put(e.getKey(), e.getValue().asText()));
            a.path("cards").forEach(c -> acc.cards.add((ObjectNode) c.deepCopy()));
        }
    }

    Account newAccount(String msisdn) {
        Account acc = new Account();
        acc.userId = ++nextId;
        acc.msisdn = msisdn;
        for (JsonNode n : data.path("notifications")) {
            ObjectNode copy = n.deepCopy();
            stamp(copy, System.currentTimeMillis() - copy.path("daysAgo").asLong() * 86400000L);
            acc.notifications.add(copy);
        }
        accounts.put(msisdn, acc);
        return acc;
    }

    synchronized String lastCode(String phone) {
        String digits = digits(phone);
        for (Map.Entry<String, String> e : codes.entrySet()) {
            if (!digits.isEmpty() && (e.getKey().equals(digits) || e.getKey().endsWith(digits))) {
                return e.getValue();
            }
        }
        return null;
    }

    // ---- envelope ----

    static ObjectNode ok(Object payload) {
        ObjectNode r = StubServer.JSON.createObjectNode();
        r.put("status", true);
        r.set("data", StubServer.JSON.valueToTree(payload));
        return r;
    }

    static ObjectNode failure(String code, String title, String message) {
        ObjectNode r = StubServer.JSON.createObjectNode();
        r.put("status", false);
        if (code != null) {
            r.put("code", code);
        }
        ObjectNode d = r.putObject("dialog");
        d.put("title", title);
        d.put("message", message);
        return r;
    }

    static ObjectNode invalid(String field) {
        return failure("validation.error", "Invalid input", "Please check the field " + field + ".");
    }

    ObjectNode obj() {
        return StubServer.JSON.createObjectNode();
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    String money(long amount) {
        return new DecimalFormat("#,###").format(amount) + " " + data.path("currency").asText();
    }

    String reference() {
        return "TX" + (++nextId) + String.format("%04d", random.nextInt(10000));
    }

    static String text(JsonNode body, String field) {
        JsonNode n = body.path(field);
        return n.isMissingNode() || n.isNull() ? "" : n.asText().trim();
    }

    // ---- routing ----

    synchronized Reply handle(String method, String path, String query, Headers headers, JsonNode body) {
        Reply reply = new Reply();
        if (!body.isObject()) {
            body = obj();
        }
        if (path.startsWith("global/servers")) {
            reply.json = ok(servers());
        } else if (path.equals("auth/register/phone") || path.equals("auth/resend")) {
            reply.json = register(body, headers, reply, path.equals("auth/resend"));
        } else if (path.equals("auth/verify/phone") || path.equals("auth/verify/firebase")) {
            reply.json = verify(body, headers, reply, path.endsWith("firebase"));
        } else if (path.startsWith("data/image/") || path.startsWith("account/document/")) {
            String id = path.substring(path.lastIndexOf('/') + 1);
            reply.bytes = images.getOrDefault(id, PNG);
        } else if (path.startsWith("report/carfax/")) {
            Tx t = transactions.stream().filter(x -> path.endsWith("/" + x.reference) && x.kind.equals("carfax")).findFirst().orElse(null);
            reply.headers.put("Content-Type", "text/html; charset=utf-8");
            reply.bytes = (t == null ? "<html><body>No such report.</body></html>"
                    : "<html><body><h1>" + t.service + "</h1><p>Reference " + t.reference + ", " + money(-t.amount) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("help")) {
            reply.headers.put("Content-Type", "text/html; charset=utf-8");
            reply.bytes = "<html><body><h1>Help</h1><p>Questions: call +9611000000 or write to support@wallet.example.</p></body></html>".getBytes(StandardCharsets.UTF_8);
        } else {
            Sess s = sessionOf(headers);
            ObjectNode denied = s == null ? authFailure(headers) : null;
            if (denied != null && path.equals("global/myserver")) {
                reply.json = ok(serverSwitch(data.path("servers").get(0).path("id").asInt()));
            } else if (denied != null) {
                reply.json = denied;
            } else {
                Account acc = accountOf(s.userId);
                seen(s, headers.getFirst("sessionCounter"));
                s.counter++;
                s.lastAccess = System.currentTimeMillis();
                reply.headers.put("sessionCounter", "" + s.counter);
                reply.headers.put("msisdn", acc.msisdn);
                reply.json = route(method, path, query, body, s, acc, reply);
            }
        }
        return reply;
    }

    ObjectNode route(String method, String path, String query, JsonNode body, Sess s, Account acc, Reply reply) {
        String tail = path.substring(path.lastIndexOf('/') + 1);
        switch (path.replaceAll("/[0-9]+$", "/#")) {
            case "global/myserver": return ok(serverSwitch(acc.serverId));
            case "global/switch": return switchServer(body, acc);
            case "auth/accounttypes": return ok(accountTypes(acc));
            case "auth/account/deactivate": return deactivate(acc);
            case "auth/logout": return logout(body, s);
            case "account/homepage": return homepage(acc, reply);
            case "account/balance/#": return ok(balance(acc));
            case "account/myprofile": return ok(myProfile(acc));
            case "account/profilepic": return profilePic(body, acc);
            case "account/profile/update": return updateProfile(body, acc, true);
            case "account/profile/v2/update": return updateProfile(body, acc, false);
            case "account/profile/v2/upload": return upload(body);
            case "account/notifications/filtered/#": return notifications(body, acc);
            case "account/void/#": return ok(voided(acc));
            case "account/sessions/#": return ok(sessionsOf(acc));
            case "transaction/void": return voidAsk(query, acc);
            case "transaction/void/confirm": return voidDo(query, s, acc);
            case "account/pincode": return pincode(body, acc);
            case "account/location": return location(body, acc);
            case "announcement/readAnnouncement": return readAnnouncement(query, acc);
            case "transaction/activities": return ok(activities(acc, range(body)));
            case "transaction/activity/details": return details(body, query, acc);
            case "transaction/lost/new": return ok(activitiesOf(lost(s, true)));
            case "transaction/summary": return ok(summary(acc, range(body)));
            case "transaction/purchases": return ok(purchases(body, acc));
            case "transaction/topups/#": return ok(topups(body, acc));
            case "transaction/targets/#": return ok(targets(acc));
            case "data/outlets/#": return data.path("outlets").has(tail) ? ok(data.path("outlets").get(tail)) : invalid("id");
            case "data/map/#": return data.path("maps").has(tail) ? ok(data.path("maps").get(tail)) : invalid("id");
            case "data/costs/#": return ok(costs(tail));
            case "data/states": return ok(states());
            case "application/get": return application(text(body, "applicationId"), 0);
            case "application/next": return applicationNext(body);
            case "application/dependencies": return dependencies(body);
            case "sale/car/ticket/retrieval": return carFines(body);
            case "sale/carfax/info": return carfaxInfo(body);
            case "sale/transfer/cost": return transferCost(body);
            case "sale/bill/cost": return billCost(body);
            case "sale/bill/retrieve": return billRetrieve(body);
            case "sale/intltopup/info": return intlTopupInfo(body);
            case "sale/event/seattypes/#": return seatTypes(tail);
            case "sale/event/seats": return holdSeats(body);
            case "sale/event/reserve": return reserve(body, s, acc);
            case "credit-card/cards": case "credit-card/cards/#": return ok(acc.cards);
            case "credit-card/add/card": return addCard(body, acc);
            case "credit-card/delete/card": return deleteCard(body, acc);
            case "topup/external": case "topup/creditcard": return topup(path, body, s, acc);
            case "topup/creditcard/callback": return ok("accepted");
            case "sale/qr": return qr(body);
            case "sale/voucher": case "sale/topup": case "sale/transfer": case "sale/bill/pay": case "sale/intltopup":
            case "sale/item/delivery": case "sale/wholesale": case "sale/carfax": case "sale/qr/pay": case "application/submit":
                return sale(path, body, s, acc);
            default:
                return failure("general.not_found", "Error", "Unknown service " + path + ".");
        }
    }

    // ---- sessions ----

    Sess sessionOf(Headers h) {
        try {
            Sess s = sessions.get(Long.parseLong(h.getFirst("sessionId")));
            return s != null && s.token.equals(h.getFirst("token")) && s.active
                    && System.currentTimeMillis() - s.lastAccess <= SESSION_IDLE_MS
                    && (h.getFirst("deviceId") == null || String.valueOf(s.deviceId).equals(h.getFirst("deviceId")))
                    && devices.get(s.deviceId).active && accountOf(s.userId).active ? s : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    ObjectNode authFailure(Headers h) {
        Sess s;
        try {
            s = sessions.get(Long.parseLong(h.getFirst("sessionId")));
        } catch (RuntimeException e) {
            s = null;
        }
        if (s == null || !s.active) {
            return failure("auth.session_not_exist", "Session", "Please sign in again.");
        }
        if (!s.token.equals(h.getFirst("token"))) {
            return failure("auth.wrong_token", "Session", "Please sign in again.");
        }
        if (h.getFirst("deviceId") != null && !String.valueOf(s.deviceId).equals(h.getFirst("deviceId")) || !devices.get(s.deviceId).active) {
            return failure("auth.device_not_active", "Device", "This device is not active.");
        }
        if (!accountOf(s.userId).active) {
            return failure("auth.account_not_active", "Account", "This account is not active.");
        }
        s.active = false;
        return failure("auth.session_expired", "Session", "Your session has expired.");
    }

    Account accountOf(long userId) {
        for (Account a : accounts.values()) {
            if (a.userId == userId) {
                return a;
            }
        }
        return null;
    }

    Account accountByPhone(String phone) {
        String d = digits(phone);
        for (Account a : accounts.values()) {
            if (!d.isEmpty() && (a.msisdn.equals(d) || a.msisdn.endsWith(d) || d.endsWith(a.msisdn))) {
                return a;
            }
        }
        return null;
    }

    ObjectNode register(JsonNode body, Headers h, Reply reply, boolean resend) {
        String phone = digits(text(body, "msisdn"));
        String code = digits(text(body, "code"));
        if (phone.length() < 6 || phone.length() > 15) {
            return failure("validation.msisdn", "Phone number", "Please enter a valid phone number.");
        }
        String msisdn = resend || phone.startsWith(code) ? phone : code + phone;
        Device device = null;
        try {
            device = devices.get(Long.parseLong(h.getFirst("deviceId")));
        } catch (RuntimeException ignored) {
        }
        if (device == null) {
            device = new Device();
            device.id = ++nextId;
            device.uid = h.getFirst("uid");
            device.brand = h.getFirst("brand");
            device.model = h.getFirst("model");
            devices.put(device.id, device);
        }
        reply.headers.put("deviceId", "" + device.id);
        Registration r = resend ? registrations.get(body.path("verificationId").asInt()) : null;
        if (r == null) {
            r = new Registration();
            r.id = (int) ++nextId;
            r.msisdn = msisdn;
            registrations.put(r.id, r);
        }
        r.code = String.format("%06d", 100000 + random.nextInt(900000));
        codes.put(r.msisdn, r.code);
        ObjectNode d = obj();
        d.put("registrationId", r.id);
        d.put("msisdn", r.msisdn);
        // numbers of the countries listed in "firebaseCountries" are verified through Firebase phone sign-in
        d.put("msgType", data.path("firebaseCountries").toString().contains("\"" + text(body, "country").toUpperCase() + "\"") ? 2 : 1);
        d.put("resendTime", 30000);
        d.put("leftTime", 30000);
        d.put("closeTime", System.currentTimeMillis());
        d.put("userInput", "Enter the code sent to +" + r.msisdn);
        return ok(d);
    }

    ObjectNode verify(JsonNode body, Headers h, Reply reply, boolean firebase) {
        Registration r = registrations.get(body.path("registrationId").asInt());
        if (r == null || !digits(r.msisdn).endsWith(digits(text(body, "msisdn")))) {
            return failure("auth.registration_not_exist", "Verification", "Please request a new code.");
        }
        boolean good = firebase ? text(body, "idToken").endsWith(":" + r.code) : r.code.equals(String.format("%04d", body.path("code").asInt()));
        if (!good) {
            return failure("auth.wrong_code", "Verification", "The code is not right.");
        }
        Device device = null;
        try {
            device = devices.get(Long.parseLong(h.getFirst("deviceId")));
        } catch (RuntimeException ignored) {
        }
        if (device == null) {
            device = new Device();
            device.id = ++nextId;
            device.uid = h.getFirst("uid");
            devices.put(device.id, device);
        }
        Account acc = accounts.get(r.msisdn);
        if (acc == null) {
            acc = newAccount(r.msisdn);
            acc.newUser = true;
        }
        acc.active = true;
        registrations.remove(r.id);
        Sess s = new Sess();
        s.id = ++nextId;
        s.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        s.userId = acc.userId;
        s.deviceId = device.id;
        s.created = s.lastAccess = System.currentTimeMillis();
        sessions.put(s.id, s);
        reply.headers.put("deviceId", "" + device.id);
        reply.headers.put("sessionCounter", "0");
        reply.headers.put("msisdn", acc.msisdn);
        ObjectNode d = obj();
        d.put("sessionId", s.id);
        d.put("token", s.token);
        d.put("userId", acc.userId);
        d.put("deviceId", device.id);
        d.put("counter", 0);
        d.put("dealerId", acc.userId);
        d.put("msisdn", acc.msisdn);
        d.put("newUser", acc.newUser);
        d.put("forceLocation", false);
        d.put("schemaId", 0);
        d.put("storeName", acc.storeName);
        d.put("storeAddress", acc.storeAddress);
        d.putArray("schools");
        return ok(d);
    }

    ObjectNode logout(JsonNode body, Sess s) {
        Sess target = sessions.get(body.path("sessionId").asLong(s.id));
        if (target == null || target.userId != s.userId) {
            return failure("auth.session_not_exist", "Session", "No such session.");
        }
        target.active = false;
        return ok(null);
    }

    ObjectNode deactivate(Account acc) {
        acc.active = false;
        for (Sess x : sessions.values()) {
            if (x.userId == acc.userId) {
                x.active = false;
            }
        }
        return ok(null);
    }

    // ---- servers ----

    ObjectNode serverInfo(JsonNode s) {
        ObjectNode n = s.deepCopy();
        n.put("api", server.baseUrl() + "/itel-service/");
        return n;
    }

    ObjectNode servers() {
        ObjectNode d = obj();
        d.put("defaultCountry", data.path("defaultCountry").asText());
        ArrayNode list = d.putArray("servers");
        data.path("servers").forEach(s -> list.add(serverInfo(s)));
        return d;
    }

    ObjectNode serverSwitch(int id) {
        ObjectNode current = null;
        ArrayNode others = StubServer.JSON.createArrayNode();
        for (JsonNode s : data.path("servers")) {
            ObjectNode n = serverInfo(s);
            n.remove("countries");
            if (s.path("id").asInt() == id) {
                current = n;
            } else {
                others.add(n);
            }
        }
        if (current == null) {
            return null;
        }
        current.set("otherServers", others);
        current.putObject("dialogs");
        current.putObject("labels");
        current.put("right", true);
        return current;
    }

    ObjectNode switchServer(JsonNode body, Account acc) {
        ObjectNode info = serverSwitch(body.path("id").asInt());
        if (info == null) {
            return invalid("id");
        }
        acc.serverId = body.path("id").asInt();
        return ok(info);
    }

    // ---- account ----

    ObjectNode homepage(Account acc, Reply reply) {
        reply.headers.put("servicesversion", data.path("servicesVersion").asText());
        reply.headers.put("storename", acc.storeName == null ? "" : acc.storeName);
        reply.headers.put("storelocation", acc.storeAddress == null ? "" : acc.storeAddress);
        ObjectNode d = obj();
        d.put("balance", money(acc.balance));
        d.put("profileImage", acc.profileImage);
        ObjectNode menu = d.putObject("menu");
        // the menu's "{base}" addresses point at this server
        JsonNode root;
        try {
            root = StubServer.JSON.readTree(data.path("menu").toString().replace("{base}", server.baseUrl()));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        menu.set("root", root);
        menu.set("menuRoot", root);
        menu.set("paymentOptions", data.path("paymentOptions"));
        ObjectNode topup = menu.putObject("topupAccount");
        topup.put("allowCreditCard", true);
        topup.put("allowAirtime", false);
        topup.put("allowNearest", false);
        topup.put("topupLabel", "Top up");
        topup.set("creditCardTopupData", data.path("creditCardTopup"));
        d.set("server", serverSwitch(acc.serverId));
        JsonNode a = data.path("announcement");
        if (a.isObject() && !acc.readAnnouncements.contains(a.path("id").asLong())) {
            ObjectNode an = a.deepCopy();
            an.put("creationDate", System.currentTimeMillis());
            d.set("announcement", an);
        }
        return ok(d);
    }

    ObjectNode balance(Account acc) {
        ObjectNode d = obj();
        d.put("balance", money(acc.balance));
        ObjectNode main = d.putArray("balances").addObject();
        main.put("label", "Main balance");
        main.put("text", money(acc.balance));
        main.put("identifier", "main");
        return d;
    }

    ObjectNode profileType(String typeId) {
        for (JsonNode t : data.path("accountTypes")) {
            if (t.path("typeId").asText().equals(typeId)) {
                return t.deepCopy();
            }
        }
        return data.path("accountTypes").get(0).deepCopy();
    }

    ObjectNode filled(ObjectNode type, Account acc) {
        for (JsonNode f : type.path("fields")) {
            ((ObjectNode) f).put("value", acc.values.get(f.path("id").asText()));
        }
        return type;
    }

    ObjectNode accountTypes(Account acc) {
        ObjectNode d = obj();
        d.put("pageTitle", "Your account");
        d.put("typeTitle", "Account type");
        d.put("button", "Save");
        d.put("selectedTypeId", acc.typeId == null ? data.path("accountTypes").get(0).path("typeId").asText() : acc.typeId);
        ArrayNode list = d.putArray("available");
        data.path("accountTypes").forEach(t -> list.add(filled(t.deepCopy(), acc)));
        return d;
    }

    ObjectNode myProfile(Account acc) {
        ObjectNode d = obj();
        d.put("pageTitle", "Profile");
        d.put("accountName", acc.values.getOrDefault("name", acc.name));
        d.put("profileImage", acc.profileImage);
        d.put("button", "Save");
        d.put("deleteButton", "Deactivate account");
        d.put("deleteMessage", "Your account will be closed and you will be signed out.");
        d.set("profile", filled(profileType(acc.typeId), acc));
        return d;
    }

    ObjectNode profilePic(JsonNode body, Account acc) {
        if (!body.path("data").isTextual() || body.path("data").asText().isEmpty()) {
            return invalid("data");
        }
        String id = "img" + (++nextId);
        images.put(id, Base64.getDecoder().decode(body.path("data").asText()));
        acc.profileImage = id;
        return ok(myProfile(acc));
    }

    ObjectNode upload(JsonNode body) {
        if (!body.path("data").isTextual() || body.path("data").asText().isEmpty()) {
            return invalid("data");
        }
        String id = "img" + (++nextId);
        images.put(id, Base64.getDecoder().decode(body.path("data").asText()));
        return ok(id);
    }

    ObjectNode updateProfile(JsonNode body, Account acc, boolean inlineImages) {
        ObjectNode type = profileType(text(body, "accountTypeId").isEmpty() ? acc.typeId : text(body, "accountTypeId"));
        for (JsonNode f : type.path("fields")) {
            String v = text(body.path("values"), f.path("id").asText());
            if (f.path("required").asBoolean() && v.isEmpty() && !acc.values.containsKey(f.path("id").asText())) {
                return failure("validation.error", "Profile", f.path("label").asText() + " is required.");
            }
        }
        body.path("values").fields().forEachRemaining(e -> acc.values.put(e.getKey(), e.getValue().asText()));
        for (JsonNode img : body.path("newImages")) {
            if (inlineImages && img.path("data").isTextual()) {
                images.put(img.path("id").asText(), Base64.getDecoder().decode(img.path("data").asText()));
            }
        }
        acc.typeId = type.path("typeId").asText();
        acc.name = acc.values.getOrDefault("name", acc.name);
        acc.newUser = false;
        return ok(myProfile(acc));
    }

    ObjectNode notifications(JsonNode body, Account acc) {
        ZoneId z = ZoneId.systemDefault();
        long from = Instant.ofEpochMilli(body.path("dateFrom").asLong(0)).atZone(z).toLocalDate().atStartOfDay(z).toInstant().toEpochMilli();
        long to = body.path("dateTo").asLong(0) == 0 ? 0 : Instant.ofEpochMilli(body.path("dateTo").asLong()).atZone(z).toLocalDate().plusDays(1).atStartOfDay(z).toInstant().toEpochMilli() - 1;
        ArrayNode list = StubServer.JSON.createArrayNode();
        for (ObjectNode n : acc.notifications) {
            long at = n.path("at").asLong();
            if (at >= from && at <= (to == 0 ? Long.MAX_VALUE : to)) {
                list.add(n);
            }
        }
        ObjectNode d = obj();
        d.set("notifications", list);
        return ok(d);
    }

    void notify(Account acc, String title, String message) {
        ObjectNode n = obj();
        n.put("title", title);
        n.put("message", message);
        stamp(n, System.currentTimeMillis());
        acc.notifications.add(0, n);
    }

    /** "at" is the time the filter compares; "date" the text that the app shows. */
    static void stamp(ObjectNode n, long at) {
        n.put("at", at);
        n.put("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(at)));
    }

    ObjectNode pincode(JsonNode body, Account acc) {
        String now = text(body, "newPincode");
        if (now.isEmpty()) {
            return invalid("newPincode");
        }
        if (acc.pincode != null && !acc.pincode.equals(text(body, "oldPincode"))) {
            return failure("pincode.wrong", "PIN code", "The old PIN code is not right.");
        }
        acc.pincode = now;
        return ok(null);
    }

    ObjectNode location(JsonNode body, Account acc) {
        if (!body.path("latitude").isNumber() || !body.path("longitude").isNumber()) {
            return invalid("latitude");
        }
        acc.latitude = body.path("latitude").asDouble();
        acc.longitude = body.path("longitude").asDouble();
        return ok(null);
    }

    ObjectNode readAnnouncement(String query, Account acc) {
        String id = query == null ? "" : query.replaceAll(".*announcementId=([0-9]+).*", "$1");
        if (!id.matches("[0-9]+")) {
            return invalid("announcementId");
        }
        acc.readAnnouncements.add(Long.parseLong(id));
        return ok(null);
    }

    // ---- data ----

    ObjectNode states() {
        ObjectNode d = obj();
        d.set("states", data.path("states"));
        return d;
    }

    JsonNode findItem(JsonNode node, String id) {
        if (id.equals(node.path("id").asText()) && !"category".equals(node.path("type").asText())) {
            return node;
        }
        for (JsonNode child : node.path("data").path("items")) {
            JsonNode hit = findItem(child, id);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    void collect(JsonNode node, String type, List<JsonNode> out) {
        if (type.equals(node.path("type").asText())) {
            out.add(node);
        }
        node.path("data").path("items").forEach(c -> collect(c, type, out));
    }

    ObjectNode costs(String id) {
        ObjectNode d = obj();
        d.put("type", "category");
        d.put("id", id);
        d.put("label", "Prices");
        ObjectNode inner = d.putObject("data");
        inner.put("id", Integer.parseInt(id));
        ArrayNode items = inner.putArray("items");
        List<JsonNode> categories = new ArrayList<>();
        collect(data.path("menu"), "category", categories);
        for (JsonNode c : categories) {
            ArrayNode prices = null;
            for (JsonNode v : c.path("data").path("items")) {
                if (!"voucher".equals(v.path("type").asText())) {
                    continue;
                }
                if (prices == null) {
                    ObjectNode group = items.addObject().put("type", "category").put("id", c.path("id").asText()).put("label", c.path("label").asText());
                    prices = group.putObject("data").put("id", c.path("id").asInt()).putArray("items");
                }
                ObjectNode p = prices.addObject();
                p.put("type", "price");
                p.put("id", v.path("id").asText());
                p.put("label", money(v.path("data").path("currentPrice").asLong()));
                p.putObject("data").put("name", v.path("label").asText());
            }
        }
        return d;
    }

    ObjectNode application(String id, int page) {
        JsonNode app = data.path("applications").path(id);
        if (app.isMissingNode() || page >= app.path("pages").size()) {
            return invalid("applicationId");
        }
        ObjectNode d = obj();
        d.put("id", Long.parseLong(id));
        d.put("pageIndex", page);
        d.put("hasNextPage", page + 1 < app.path("pages").size());
        d.put("submit", page + 1 < app.path("pages").size() ? "Next" : "Submit");
        d.set("fields", app.path("pages").get(page));
        return ok(d);
    }

    ObjectNode applicationNext(JsonNode body) {
        String id = text(body, "applicationId");
        JsonNode app = data.path("applications").path(id);
        if (app.isMissingNode()) {
            return invalid("applicationId");
        }
        int page = -1;
        for (int p = 0; p < app.path("pages").size(); p++) {
            for (JsonNode f : app.path("pages").get(p)) {
                if (f.path("required").asBoolean() && submitted(body, f.path("id").asText()).isEmpty()) {
                    boolean sent = false;
                    for (JsonNode s : body.path("applicationFieldSubmission")) {
                        sent |= s.path("fieldId").asText().equals(f.path("id").asText());
                    }
                    if (sent) {
                        return failure("validation.error", "Form", f.path("title").asText() + " is required.");
                    }
                }
                if (!submitted(body, f.path("id").asText()).isEmpty()) {
                    page = Math.max(page, p);
                }
            }
        }
        return application(id, page + 1);
    }

    /** Options of each asked dependant field, chosen by the value sent for the field that it depends on. */
    ObjectNode dependencies(JsonNode body) {
        JsonNode app = data.path("applications").path(text(body, "applicationId"));
        if (app.isMissingNode()) {
            return invalid("applicationId");
        }
        ObjectNode d = obj();
        for (JsonNode id : body.path("dependentFields")) {
            JsonNode dep = app.path("dependents").path(id.asText());
            JsonNode options = dep.path("options").path(submitted(body, dep.path("on").asText()));
            if (!options.isMissingNode()) {
                d.set(id.asText(), options);
            }
        }
        return ok(d);
    }

    static String submitted(JsonNode body, String fieldId) {
        for (JsonNode s : body.path("applicationFieldSubmission")) {
            if (s.path("fieldId").asText().equals(fieldId)) {
                return s.path("stringValue").asText("").trim() + (s.path("imageValues").size() > 0 ? "image" : "");
            }
        }
        return "";
    }

    ObjectNode carFines(JsonNode body) {
        String plate = text(body, "plateNumber");
        if (plate.isEmpty() || !plate.matches("[0-9A-Za-z]+")) {
            return invalid("plateNumber");
        }
        ArrayNode list = StubServer.JSON.createArrayNode();
        for (JsonNode f : data.path("carFines")) {
            if (f.path("plateNumber").asText().equals(plate) && f.path("plateCode").asText().equalsIgnoreCase(text(body, "plateCode"))
                    && !paidBills.containsKey(f.path("id").asLong())) {
                long total = f.path("amount").asLong() + f.path("additionalFees").asLong();
                ObjectNode b = list.addObject();
                b.put("topupVoucherId", f.path("id").asLong());
                b.put("description", f.path("description").asText());
                b.put("issueDate", f.path("issueDate").asText());
                b.put("amount", f.path("amount").asDouble());
                b.put("additionalFees", f.path("additionalFees").asDouble());
                b.put("currentPrice", total);
                b.set("prices", prices(total));
                b.put("shortCode", text(body, "plateCode") + " " + plate);
            }
        }
        return ok(list);
    }

    JsonNode fine(long id) {
        for (JsonNode f : concat(data.path("carFines"), data.path("bills"))) {
            if (f.path("id").asLong() == id) {
                return f;
            }
        }
        return null;
    }

    ObjectNode prices(long price) {
        ObjectNode p = obj();
        for (JsonNode o : data.path("paymentOptions")) {
            p.put(o.path("id").asText(), "creditcard".equals(o.path("type").asText())
                    ? new DecimalFormat("#,##0.00").format(price / (double) data.path("cardRate").asLong(1)) + " USD" : money(price));
        }
        return p;
    }

    ObjectNode cost(long price) {
        ObjectNode d = obj();
        d.put("currentPrice", price);
        d.put("price", money(price));
        d.set("prices", prices(price));
        return d;
    }

    long transferFee(long amount) {
        JsonNode f = data.path("transferFee");
        return f.path("fixed").asLong() + amount * f.path("percent").asLong() / 100;
    }

    ObjectNode transferCost(JsonNode body) {
        long amount = body.path("amount").asLong();
        if (amount <= 0) {
            return invalid("amount");
        }
        return ok(cost(amount + transferFee(amount)));
    }

    static List<JsonNode> concat(JsonNode a, JsonNode b) {
        List<JsonNode> all = new ArrayList<>();
        a.forEach(all::add);
        b.forEach(all::add);
        return all;
    }

    /** The unpaid bill of a subscriber number for a bill item, with the partial-payment rule (amounts sent scaled by 10000). */
    ObjectNode billRetrieve(JsonNode body) {
        for (JsonNode b : data.path("bills")) {
            if (b.path("item").asText().equals(text(body, "id")) && b.path("msisdn").asText().equals(digits(text(body, "msisdn")))
                    && !paidBills.containsKey(b.path("id").asLong())) {
                long total = b.path("amount").asLong();
                ObjectNode d = cost(total);
                d.put("billId", b.path("id").asLong());
                d.put("deductibleAmountText", money(total));
                d.put("retrievedContact", b.path("name").asText());
                d.put("allowPayAll", true);
                d.put("amountToggle", "Pay the whole bill");
                d.putObject("header").put("label", "Subscriber").put("text", b.path("msisdn").asText());
                ArrayNode pairs = d.putArray("pairs");
                pairs.addObject().put("label", "Name").put("text", b.path("name").asText()).put("identifier", "name");
                pairs.addObject().put("label", "Bill").put("text", b.path("description").asText()).put("identifier", "description");
                pairs.addObject().put("label", "Amount").put("text", money(total)).put("identifier", "amount");
                d.putObject("amount").put("min", 1000L * 10000).put("max", total * 10000).put("increment", 1000L * 10000)
                        .put("format", "#,###").put("text", "Amount to pay").put("invalidAmountMessage", "");
                return ok(d);
            }
        }
        return failure("bill.not_found", "Bill", "No unpaid bill for " + text(body, "msisdn") + ".");
    }

    ObjectNode billCost(JsonNode body) {
        JsonNode f = fine(body.path("id").asLong());
        double amount = body.path("amount").asDouble() / 10000;
        if (f == null || amount <= 0 || amount > f.path("amount").asLong() + f.path("additionalFees").asLong()) {
            return invalid("amount");
        }
        return ok(cost((long) amount));
    }

    /** The operator offer for an international number: its categories and products with their costs per unit. */
    ObjectNode intlTopupInfo(JsonNode body) {
        JsonNode info = data.path("intlTopup").path(text(body, "countryCode"));
        if (info.isMissingNode() || digits(text(body, "msisdn")).length() < 6) {
            return invalid("msisdn");
        }
        ObjectNode d = info.deepCopy();
        d.put("id", body.path("id").asLong());
        d.put("instance", ++nextId);
        return ok(d);
    }

    ObjectNode carfaxInfo(JsonNode body) {
        String vin = text(body, "vin").toUpperCase();
        if (!vin.matches("[A-HJ-NPR-Z0-9]{17}")) {
            return invalid("vin");
        }
        long price = data.path("carfaxPrice").asLong();
        ObjectNode d = cost(price);
        d.put("vin", vin);
        d.put("description", "Vehicle history report for " + vin);
        return ok(d);
    }

    ObjectNode seatTypes(String eventId) {
        JsonNode event = findItem(data.path("menu"), eventId);
        if (event == null || !"event".equals(event.path("type").asText())) {
            return invalid("eventId");
        }
        ArrayNode list = StubServer.JSON.createArrayNode();
        event.path("data").path("seatTypes").forEach(t -> list.addObject().put("id", t.path("id").asLong()).put("name", t.path("name").asText())
                .put("price", t.path("price").asDouble()).put("color", t.path("color").asText()));
        return ok(list);
    }

    ObjectNode holdSeats(JsonNode body) {
        JsonNode event = findItem(data.path("menu"), text(body, "eventId"));
        JsonNode type = null;
        for (JsonNode t : event == null ? StubServer.JSON.createArrayNode() : event.path("data").path("seatTypes")) {
            if (t.path("id").asLong() == body.path("seatTypeId").asLong()) {
                type = t;
            }
        }
        if (type == null) {
            return invalid(event == null ? "eventId" : "seatTypeId");
        }
        int quantity = body.path("quantity").asInt();
        int taken = seatsTaken.getOrDefault(type.path("id").asLong(), 0);
        if (quantity <= 0 || taken + quantity > type.path("seats").asInt()) {
            return failure("sales.seats_unavailable", "Tickets", (type.path("seats").asInt() - taken) + " " + type.path("name").asText() + " seats are left.");
        }
        seatsTaken.put(type.path("id").asLong(), taken + quantity);
        long price = type.path("price").asLong() * quantity;
        ObjectNode d = obj();
        d.put("retrievalId", ++nextId);
        ArrayNode seats = d.putArray("seats");
        for (int i = 1; i <= quantity; i++) {
            seats.addObject().put("id", nextId * 100 + i).put("name", type.path("name").asText() + " " + (taken + i)).put("price", type.path("price").asDouble());
        }
        d.put("totalPriceLabel", money(price));
        heldSeats.put(nextId, new long[]{price, quantity});
        heldEvent.put(nextId, event.path("label").asText());
        return ok(d);
    }

    ObjectNode reserve(JsonNode body, Sess s, Account acc) {
        for (String f : new String[]{"name", "phoneNumber", "emailAddress"}) {
            if (text(body, f).isEmpty()) {
                return invalid(f);
            }
        }
        long[] held = heldSeats.get(body.path("retrievalId").asLong());
        if (held == null) {
            return invalid("retrievalId");
        }
        if (held[0] > acc.balance) {
            return failure("sales.account_balance_insufficient", "Insufficient balance",
                    "Your balance " + money(acc.balance) + " is below " + money(held[0]) + ".");
        }
        heldSeats.remove(body.path("retrievalId").asLong());
        acc.balance -= held[0];
        Tx tx = record(s, acc, "event", heldEvent.get(body.path("retrievalId").asLong()) + " tickets for " + text(body, "name"), -held[0], (int) held[1]);
        ObjectNode d = obj();
        d.put("paymentId", ++nextId);
        d.put("totalprice", (double) held[0]);
        d.putArray("tickets");
        d.put("ticketDocument", Base64.getEncoder().encodeToString(("Ticket for " + text(body, "name")).getBytes()));
        notify(acc, "Reservation", "Your seats are reserved.");
        ObjectNode r = ok(d);
        r.putObject("dialog").put("title", "Tickets").put("message", held[1] + " seats reserved, " + money(held[0]) + " paid, reference " + tx.reference + ".");
        return r;
    }

    // ---- cards ----

    ObjectNode addCard(JsonNode body, Account acc) {
        String number = digits(text(body, "number"));
        int month = body.path("month").asInt(), year = body.path("year").asInt();
        if (year < 100) {
            year += 2000;
        }
        if (number.length() < 12 || number.length() > 19 || !luhn(number)) {
            return invalid("number");
        }
        if (month < 1 || month > 12 || LocalDate.of(year, month, 1).plusMonths(1).isBefore(LocalDate.now())) {
            return invalid("expiry");
        }
        if (!digits(text(body, "securityCode")).matches("[0-9]{3,4}") || text(body, "cardHolderName").isEmpty()) {
            return invalid(text(body, "cardHolderName").isEmpty() ? "cardHolderName" : "securityCode");
        }
        ObjectNode c = obj();
        c.put("creditCardId", ++nextId);
        c.put("labelName", text(body, "labelName").isEmpty() ? "Card " + number.substring(number.length() - 4) : text(body, "labelName"));
        c.put("number", "**** **** **** " + number.substring(number.length() - 4));
        c.put("type", number.startsWith("4") ? "visa" : "mastercard");
        c.put("primary", acc.cards.isEmpty() || body.path("primary").asBoolean());
        c.put("securityCodeRequired", true);
        c.put("securityCodeLabel", "Security code");
        c.put("securityCodeHint", "CVV");
        c.put("securityCodeInputType", "number");
        c.put("securityCodeButton", "Pay");
        acc.cards.add(c);
        return ok(c);
    }

    static boolean luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    ObjectNode deleteCard(JsonNode body, Account acc) {
        long id = body.path("creditCardId").asLong();
        if (!acc.cards.removeIf(c -> c.path("creditCardId").asLong() == id)) {
            return invalid("creditCardId");
        }
        return ok(null);
    }

    ObjectNode card(Account acc, long id) {
        for (ObjectNode c : acc.cards) {
            if (c.path("creditCardId").asLong() == id) {
                return c;
            }
        }
        return null;
    }

    // ---- money movements ----

    ObjectNode fetchPrice(long price, String what) {
        ObjectNode d = obj();
        d.put("price", price);
        d.put("dialog", "You will pay " + money(price) + " for " + what + ".");
        d.put("buttonYes", "Pay");
        d.put("buttonNo", "Cancel");
        return ok(d);
    }

    /** The payer's bank checks the payment on its 3-D Secure page, which returns to the callback address; its id is then sent with the payment. */
    ObjectNode securePage(long price) {
        String key = "S" + (++nextId);
        secure.put(key, price);
        ObjectNode page = obj();
        page.put("id", key);
        page.put("callback", "https://3ds.payments.example/return/" + key);
        page.put("html", "<html><body><form method=\"get\" action=\"https://3ds.payments.example/return/" + key
                + "\"><p>Confirm the payment of " + money(price) + "</p><input type=\"submit\" value=\"Confirm\"/></form></body></html>");
        return page;
    }

    ObjectNode topup(String path, JsonNode body, Sess s, Account acc) {
        String amountText = text(body, "amount");
        long amount;
        try {
            amount = (long) Double.parseDouble(amountText);
        } catch (NumberFormatException e) {
            return invalid("amount");
        }
        if (amount <= 0) {
            return invalid("amount");
        }
        boolean card = path.endsWith("creditcard");
        long price = amount;
        if (card && body.path("creditCardId").asLong(-1) > 0 && card(acc, body.path("creditCardId").asLong()) == null) {
            return invalid("creditCardId");
        }
        if (body.path("fetchPrice").asBoolean()) {
            ObjectNode r = fetchPrice(price, "a top-up of " + money(amount));
            ((ObjectNode) r.get("data")).set("urlData", securePage(price));
            return r;
        }
        if (body.path("price").asLong() > 0 && body.path("price").asLong() != price) {
            return failure("validation.price", "Top-up", "The price has changed, please try again.");
        }
        Long checked = secure.remove(text(body, "urlDataId"));
        if (checked == null || checked != price) {
            return failure("topup.secure", "Top-up", "The payment was not confirmed by the bank.");
        }
        acc.balance += amount;
        Tx tx = record(s, acc, "topup", card ? "Card top-up" : "External top-up", amount, 1);
        notify(acc, "Top-up", money(amount) + " added to your balance.");
        ObjectNode d = obj();
        d.put("price", price);
        d.put("dialog", "Top-up done, reference " + tx.reference + ".");
        return ok(d);
    }

    /** A scanned merchant code: the merchant's payment form (amount typed by the payer, paid from the balance or by card). */
    ObjectNode qr(JsonNode body) {
        JsonNode m = data.path("merchants").path(text(body, "qr"));
        if (m.isMissingNode()) {
            return failure("qr.unknown", "QR code", "This code is not a merchant's code.");
        }
        ObjectNode d = obj();
        d.put("type", "pay");
        d.put("id", text(body, "qr"));
        d.put("header", "Pay " + m.path("name").asText());
        d.put("label", m.path("address").asText());
        d.put("amountHint", "Amount");
        d.put("amountFormat", "#,###");
        d.putArray("items").addObject().put("label", "Merchant code").put("text", text(body, "qr"));
        ArrayNode buttons = d.putArray("buttons");
        buttons.addObject().put("label", "Pay").put("text", "balance");
        buttons.addObject().put("label", "Pay by card").put("text", "creditcard");
        return ok(d);
    }

    ObjectNode sale(String path, JsonNode body, Sess s, Account acc) {
        String service;
        long price;
        int count = Math.max(1, body.path("numberOfItems").asInt(1));
        boolean confirm = false;
        Account recipient = null;
        long credit = 0;
        JsonNode item = null;
        JsonNode form = null;
        boolean settled = false;
        switch (path) {
            case "sale/voucher":
            case "sale/topup": {
                item = findItem(data.path("menu"), text(body, "denominationId"));
                if (item == null || !"voucher".equals(item.path("type").asText())) {
                    return invalid("denominationId");
                }
                if (path.equals("sale/topup") && digits(text(body, "recipientMsisdn")).length() < 6) {
                    return invalid("recipientMsisdn");
                }
                service = item.path("label").asText() + (path.equals("sale/topup") ? " recharge " + text(body, "recipientMsisdn") : "");
                price = item.path("data").path("currentPrice").asLong() * count;
                break;
            }
            case "sale/transfer": {
                item = findItem(data.path("menu"), text(body, "id"));
                long amount = body.path("amount").asLong();
                JsonNode limits = item == null ? null : item.path("data").path("amount");
                if (item == null) {
                    return invalid("id");
                }
                if (digits(text(body, "msisdn")).length() < 6) {
                    return invalid("msisdn");
                }
                if (amount <= 0 || amount < limits.path("min").asLong() || amount > limits.path("max").asLong(Long.MAX_VALUE)) {
                    return invalid("amount");
                }
                recipient = accountByPhone(digits(text(body, "countryCode")) + digits(text(body, "msisdn")));
                if (recipient == null) {
                    recipient = accountByPhone(text(body, "msisdn"));
                }
                if (recipient == acc) {
                    return failure("sales.transfer_self", "Transfer", "You cannot send money to yourself.");
                }
                credit = amount;
                count = 1;
                service = "Transfer to " + text(body, "msisdn");
                price = amount + transferFee(amount);
                break;
            }
            case "sale/bill/pay": {
                JsonNode f = fine(body.path("id").asLong());
                if (f == null || paidBills.containsKey(body.path("id").asLong())) {
                    return invalid("id");
                }
                long total = f.path("amount").asLong() + f.path("additionalFees").asLong();
                double partial = body.path("amount").asDouble(0) / 10000;
                if (partial < 0 || partial > total) {
                    return invalid("amount");
                }
                for (JsonNode x : f.path("extraFields")) {
                    if (text(body.path("extra"), x.path("id").asText()).isEmpty()) {
                        ObjectNode r = failure("application.require.extra", "Bill", "Please complete the payment details.");
                        ObjectNode pre = r.putObject("extra").putObject("preSalesResponse");
                        pre.put("title", f.path("description").asText()).put("submit", "Pay").set("preSalesFields", f.path("extraFields"));
                        return r;
                    }
                }
                settled = partial <= 0 || (long) partial == total;
                count = 1;
                service = (f.path("description").asText() + " " + f.path("plateCode").asText() + " " + f.path("plateNumber").asText()).trim();
                price = partial > 0 ? (long) partial : total;
                break;
            }
            case "sale/intltopup": {
                if (digits(text(body, "msisdn")).length() < 6) {
                    return invalid("msisdn");
                }
                JsonNode product = null;
                for (JsonNode c : data.path("intlTopup").path(text(body, "countryCode")).path("categories")) {
                    for (JsonNode p : c.path("products")) {
                        if (p.path("id").asInt() == body.path("productId").asInt()) product = p;
                    }
                }
                long amount = body.path("amount").asLong();
                if (product == null) {
                    return invalid("productId");
                }
                if (amount < product.path("minAmount").asLong() || amount > product.path("maxAmount").asLong()) {
                    return invalid("amount");
                }
                count = 1;
                service = product.path("name").asText() + " top-up " + text(body, "countryCode") + " " + text(body, "msisdn");
                // amounts and costs per unit are both scaled by 10000
                price = amount * product.path("costsPerUnit").path(body.path("optionId").asText("3")).asLong() / 100000000L;
                break;
            }
            case "sale/item/delivery": {
                JsonNode d = body.path("delivery");
                if (text(d, "name").isEmpty() || digits(text(d, "phone")).length() < 6 || text(d, "address1").isEmpty()) {
                    return invalid(text(d, "name").isEmpty() ? "name" : text(d, "address1").isEmpty() ? "address" : "phone");
                }
                service = "Phone order, delivery to " + text(d, "name");
                price = 0;
                List<JsonNode> phones = new ArrayList<>();
                collect(data.path("menu"), "phone", phones);
                for (JsonNode ph : phones) {
                    for (JsonNode p : ph.path("data").path("prices")) {
                        if (p.path("id").asInt() == body.path("priceId").asInt()) {
                            price = (long) p.path("price").asDouble() * count;
                            service = ph.path("label").asText() + " x " + count;
                        }
                    }
                }
                if (price <= 0) {
                    return invalid("priceId");
                }
                break;
            }
            case "sale/wholesale": {
                if (text(body, "name").isEmpty() || body.path("items").size() == 0) {
                    return invalid(text(body, "name").isEmpty() ? "name" : "items");
                }
                Map<Long, Long> catalogue = new HashMap<>();
                List<JsonNode> shops = new ArrayList<>();
                collect(data.path("menu"), "wholesale", shops);
                shops.forEach(w -> w.path("data").path("categories").forEach(c -> c.path("items").forEach(i -> catalogue.put(i.path("id").asLong(), i.path("price").asLong()))));
                price = 0;
                count = 0;
                ObjectNode changed = obj();
                for (JsonNode it : body.path("items")) {
                    Long unit = catalogue.get(it.path("id").asLong());
                    if (unit == null || it.path("quantity").asInt(1) < 1) {
                        return invalid("items");
                    }
                    if (it.path("price").asLong() != unit) {
                        changed.put(it.path("id").asText(), "" + unit);
                    }
                    price += unit * it.path("quantity").asInt(1);
                    count += it.path("quantity").asInt(1);
                }
                service = "Wholesale order for " + text(body, "name");
                if (changed.size() > 0) {
                    ObjectNode r = failure("purchase.confirm", "Confirm", "Prices have changed: pay " + money(price) + " for " + service + "?");
                    r.putObject("extra").put("confirmation", "server").set("prices", changed);
                    return r;
                }
                break;
            }
            case "sale/carfax": {
                if (!text(body, "vin").toUpperCase().matches("[A-HJ-NPR-Z0-9]{17}")) {
                    return invalid("vin");
                }
                count = 1;
                service = "Carfax report " + text(body, "vin").toUpperCase();
                price = data.path("carfaxPrice").asLong();
                break;
            }
            case "sale/qr/pay": {
                if (!data.path("merchants").has(text(body, "id"))) {
                    return invalid("id");
                }
                if (body.path("amount").asDouble() <= 0) {
                    return invalid("amount");
                }
                count = 1;
                service = "Payment to " + data.path("merchants").path(text(body, "id")).path("name").asText();
                price = (long) body.path("amount").asDouble();
                break;
            }
            default: {
                JsonNode app = data.path("applications").path(text(body, "applicationId"));
                if (app.isMissingNode()) {
                    return invalid("applicationId");
                }
                for (JsonNode page : app.path("pages")) {
                    for (JsonNode f : page) {
                        if (f.path("required").asBoolean() && submitted(body, f.path("id").asText()).isEmpty()) {
                            return failure("validation.error", "Form", f.path("title").asText() + " is required.");
                        }
                    }
                }
                count = 1;
                service = app.path("service").asText();
                String typed = digits(submitted(body, app.path("priceField").asText()));
                price = app.path("price").asLong() + (typed.isEmpty() ? 0 : Long.parseLong(typed));
                form = app;
            }
        }
        confirm = item != null && item.path("confirm").asBoolean();
        if (body.path("fetchPrice").asBoolean()) {
            return fetchPrice(price, service);
        }
        if (!lost(s, false).isEmpty()) {
            return failure("sales.lost_transactions_exist", "Lost transactions", "Some sales did not reach this device. Please check them first.");
        }
        String token = text(body, "confirmation");
        if ((confirm && token.isEmpty()) || (body.path("price").asLong() > 0 && body.path("price").asLong() != price)) {
            String key = "C" + (++nextId);
            confirmations.put(key, price);
            ObjectNode r = failure("purchase.confirm", "Confirm", "Pay " + money(price) + " for " + service + "?");
            r.putObject("extra").put("price", price).put("confirmation", key);
            return r;
        }
        if (!token.isEmpty() && !token.equals("server")) {
            Long agreed = confirmations.remove(token);
            if (agreed == null || agreed != price) {
                return failure("purchase.confirm_invalid", "Confirm", "Please confirm the price again.");
            }
        }
        long cardId = body.path("creditCardId").asLong(-1);
        boolean external = body.path("externalPayment").asBoolean();
        if (cardId > 0) {
            if (card(acc, cardId) == null) {
                return invalid("creditCardId");
            }
            if (card(acc, cardId).path("securityCodeRequired").asBoolean() && !digits(text(body, "creditCardSecurityCode")).matches("[0-9]{3,4}")) {
                return invalid("creditCardSecurityCode");
            }
        } else if (external) {
            Long checked = secure.remove(text(body, "urlDataId"));
            if (checked == null || checked != price) {
                return failure("sale.secure", "Payment", "The payment was not confirmed by the bank.");
            }
        } else if (price > acc.balance) {
            ObjectNode r = failure("sales.account_balance_insufficient", "Insufficient balance",
                    "Your balance " + money(acc.balance) + " is below " + money(price) + ".");
            ArrayNode options = r.putObject("extra").putArray("insufficient_payment_options");
            for (JsonNode o : data.path("paymentOptions")) {
                if ("wallet".equals(o.path("type").asText())) continue;
                ObjectNode option = options.addObject().put("id", o.path("id").asInt()).put("type", o.path("type").asText()).put("label", o.path("label").asText());
                if ("external".equals(o.path("type").asText())) {
                    ObjectNode result = option.putObject("result").put("price", price).put("dialog", o.path("result").path("dialog").asText())
                            .put("buttonYes", o.path("result").path("buttonYes").asText()).put("buttonNo", o.path("result").path("buttonNo").asText());
                    result.set("urlData", securePage(price));
                }
            }
            return r;
        }
        if (cardId <= 0 && !external) {
            acc.balance -= price;
        }
        if (path.equals("sale/bill/pay") && settled) {
            paidBills.put(body.path("id").asLong(), true);
        }
        Tx tx = record(s, acc, path.substring(path.indexOf('/') + 1), service, -price, count);
        tx.details.put("Payment", cardId > 0 ? "Card " + card(acc, cardId).path("number").asText() : external ? "External" : "Balance");
        for (JsonNode page : form == null ? StubServer.JSON.createArrayNode() : form.path("pages")) {
            for (JsonNode f : page) {
                if (!submitted(body, f.path("id").asText()).isEmpty()) {
                    tx.details.put(f.path("title").asText(), submitted(body, f.path("id").asText()));
                }
            }
        }
        if (path.equals("sale/topup")) {
            tx.details.put("Recipient", digits(text(body, "recipientMsisdn")));
        }
        for (JsonNode x : path.equals("sale/bill/pay") ? fine(body.path("id").asLong()).path("extraFields") : StubServer.JSON.createArrayNode()) {
            tx.details.put(x.path("title").asText(), text(body.path("extra"), x.path("id").asText()));
        }
        if (path.equals("sale/voucher")) {
            for (int i = 0; i < count; i++) {
                tx.details.put("Secret " + (i + 1), String.format("%04d %04d %04d", random.nextInt(10000), random.nextInt(10000), random.nextInt(10000)));
                tx.details.put("Serial " + (i + 1), "" + (++nextId));
            }
        }
        if (recipient != null) {
            recipient.balance += credit;
            Tx in = record(null, recipient, "transfer", "Transfer from " + acc.msisdn, credit, 1);
            in.details.put("From", acc.msisdn);
            notify(recipient, "Money received", money(credit) + " from " + acc.msisdn + ".");
        }
        if (path.equals("sale/carfax")) {
            return ok(server.baseUrl() + "/itel-service/report/carfax/" + tx.reference);
        }
        if (path.equals("sale/item/delivery") || path.equals("sale/wholesale") || path.equals("sale/qr/pay")) {
            return ok(null);
        }
        return ok(saleResult(tx));
    }

    /** The device echoes the counter of the last reply it got: sales answered up to there reached it. */
    void seen(Sess s, String counter) {
        long got;
        try {
            got = Long.parseLong(counter);
        } catch (RuntimeException e) {
            return;
        }
        for (Tx t : transactions) {
            if (t.sessionId == s.id && t.counter <= got && !t.reported) {
                t.seen = true;
            }
        }
    }

    /** Sales of this session whose reply never reached the device; once reported they stay lost until listed, which marks them seen. */
    List<Tx> lost(Sess s, boolean list) {
        List<Tx> out = new ArrayList<>();
        for (Tx t : transactions) {
            if (t.sessionId == s.id && !t.seen && t.amount < 0) {
                out.add(0, t);
                t.seen |= list;
                t.reported = !list;
            }
        }
        return out;
    }

    Tx record(Sess s, Account acc, String kind, String service, long amount, int count) {
        Tx tx = new Tx();
        tx.reference = reference();
        tx.kind = kind;
        tx.service = service;
        tx.description = service;
        tx.userId = acc.userId;
        tx.deviceId = s == null ? 0 : s.deviceId;
        tx.sessionId = s == null ? 0 : s.id;
        tx.counter = s == null ? 0 : s.counter;
        tx.seen = s == null;
        tx.amount = amount;
        tx.balance = acc.balance;
        tx.count = count;
        tx.date = System.currentTimeMillis();
        tx.details.put("Reference", tx.reference);
        tx.details.put("Service", service);
        tx.details.put("Amount", money(Math.abs(amount)));
        tx.details.put("Balance", money(acc.balance));
        tx.details.put("Date", Instant.ofEpochMilli(tx.date).toString());
        transactions.add(tx);
        return tx;
    }

    ObjectNode itemsOf(Tx tx) {
        ObjectNode d = obj();
        ArrayNode entries = d.putArray("entries");
        ObjectNode item = d.putArray("items").addObject();
        item.put("reference", tx.reference);
        ArrayNode values = item.putArray("entries");
        long id = 0;
        for (Map.Entry<String, String> e : tx.details.entrySet()) {
            id++;
            entries.addObject().put("id", id).put("label", e.getKey());
            values.addObject().put("id", id).put("entryId", id).put("value", e.getValue()).put("view", true);
        }
        ArrayNode actions = item.putArray("actions");
        if (tx.amount < 0 && !tx.voided) {
            actions.addObject().put("type", "api").put("id", 1).put("label", "Void")
                    .put("value", server.baseUrl() + "/itel-service/transaction/void?reference=" + tx.reference);
        }
        ArrayNode ids = actions.addObject().put("type", "share").put("id", 2).put("label", "Share").putArray("ids");
        for (long i = 1; i <= id; i++) {
            ids.add(i);
        }
        if (tx.details.containsKey("Recipient")) {
            actions.addObject().put("type", "whatsapp").put("id", 4).put("label", "WhatsApp").put("value", tx.details.get("Recipient"));
            actions.addObject().put("type", "sms").put("id", 5).put("label", "SMS").put("value", tx.details.get("Recipient"));
        }
        ObjectNode print = actions.addObject().put("type", "print").put("id", 3).put("label", "Print");
        print.set("ids", ids.deepCopy());
        print.putArray("printingHeaders");
        d.putArray("styles");
        d.putArray("actions");
        return d;
    }

    ObjectNode saleResult(Tx tx) {
        ObjectNode d = obj();
        d.put("amount", money(Math.abs(tx.amount)));
        d.put("count", tx.count);
        d.put("date", tx.date);
        d.put("description", tx.description);
        d.set("sales", itemsOf(tx));
        return d;
    }

    // ---- reports ----

    long[] range(JsonNode b) {
        ZoneId z = ZoneId.systemDefault();
        LocalDate from = LocalDate.of(b.path("yearFrom").asInt(2000), Math.max(1, b.path("monthFrom").asInt(1)), Math.max(1, b.path("dayFrom").asInt(1)));
        LocalDate to = b.has("yearTo") ? LocalDate.of(b.path("yearTo").asInt(), Math.max(1, b.path("monthTo").asInt(1)), Math.max(1, b.path("dayTo").asInt(1))) : LocalDate.now(z);
        return new long[]{from.atStartOfDay(z).toInstant().toEpochMilli(), to.plusDays(1).atStartOfDay(z).toInstant().toEpochMilli()};
    }

    List<Tx> txOf(Account acc, long from, long to) {
        List<Tx> list = new ArrayList<>();
        for (Tx t : transactions) {
            if (t.userId == acc.userId && t.date >= from && t.date < to) {
                list.add(0, t);
            }
        }
        return list;
    }

    ObjectNode activitiesOf(List<Tx> list) {
        ObjectNode d = obj();
        ArrayNode a = d.putArray("activities");
        for (Tx t : list) {
            ObjectNode n = a.addObject();
            n.put("amount", (t.amount < 0 ? "-" : "+") + money(Math.abs(t.amount)));
            n.put("balance", money(t.balance));
            n.put("count", t.count);
            n.put("date", t.date);
            n.put("description", t.description);
            n.put("reference", t.reference);
            n.putArray("details").addObject().put("value", t.service);
        }
        d.putArray("styles");
        return d;
    }

    ObjectNode activities(Account acc, long[] r) {
        return activitiesOf(txOf(acc, r[0], r[1]));
    }

    ObjectNode details(JsonNode body, String query, Account acc) {
        String ref = text(body, "reference");
        if (ref.isEmpty() && query != null) {
            ref = query.replaceAll(".*reference=([^&]*).*", "$1");
        }
        for (Tx t : transactions) {
            if (t.reference.equals(ref) && t.userId == acc.userId) {
                return ok(itemsOf(t));
            }
        }
        return invalid("reference");
    }

    ObjectNode summary(Account acc, long[] r) {
        Map<String, long[]> byKind = new TreeMap<>();
        long total = 0;
        for (Tx t : txOf(acc, r[0], r[1])) {
            long[] sum = byKind.computeIfAbsent(t.kind, k -> new long[2]);
            sum[0] += t.amount;
            sum[1] += t.count;
            total += t.amount;
        }
        ObjectNode d = obj();
        ArrayNode list = d.putArray("summaries");
        long id = 0;
        for (Map.Entry<String, long[]> e : byKind.entrySet()) {
            ObjectNode n = list.addObject();
            n.put("id", ++id);
            n.put("service", e.getKey());
            n.put("amount", money(e.getValue()[0]));
            n.put("count", "" + e.getValue()[1]);
            n.put("collapsed", false);
            n.put("enableCollapse", false);
            n.putArray("serviceDetails");
            n.putArray("totals");
        }
        d.putArray("totals").addObject().put("label", "Total").put("value", money(total));
        d.putArray("styles");
        ObjectNode print = d.putArray("actions").addObject().put("type", "print").put("id", 1).put("label", "Print");
        ArrayNode printIds = print.putArray("ids");
        for (long i = 1; i <= id; i++) {
            printIds.add(i);
        }
        print.putArray("printingHeaders");
        return d;
    }

    Tx txOf(String query, Account acc) {
        String ref = query == null ? "" : query.replaceAll(".*reference=([^&]*).*", "$1");
        for (Tx t : transactions) {
            if (t.reference.equals(ref) && t.userId == acc.userId && t.amount < 0) {
                return t;
            }
        }
        return null;
    }

    /** A void is asked first: the reply's dialog asks, its api action confirms. */
    ObjectNode voidAsk(String query, Account acc) {
        Tx t = txOf(query, acc);
        if (t == null || t.voided) {
            return invalid("reference");
        }
        ObjectNode r = ok(null);
        r.putObject("dialog").put("title", "Void").put("message", "Void " + t.service + " of " + money(-t.amount) + "?");
        r.putArray("actions").addObject().put("type", "api").put("button", "Void")
                .put("text", server.baseUrl() + "/itel-service/transaction/void/confirm?reference=" + t.reference);
        return r;
    }

    ObjectNode voidDo(String query, Sess s, Account acc) {
        Tx t = txOf(query, acc);
        if (t == null || t.voided) {
            return invalid("reference");
        }
        t.voided = true;
        acc.balance -= t.amount;
        record(s, acc, "void", "Void " + t.service, -t.amount, t.count).details.put("Voided", t.reference);
        return ok(null);
    }

    List<String> voided(Account acc) {
        List<String> list = new ArrayList<>();
        for (Tx t : transactions) {
            if (t.userId == acc.userId && t.voided) {
                list.add(t.service + " " + t.reference + " " + money(-t.amount));
            }
        }
        return list;
    }

    ArrayNode sessionsOf(Account acc) {
        ArrayNode list = StubServer.JSON.createArrayNode();
        for (Sess x : sessions.values()) {
            if (x.userId == acc.userId && x.active) {
                Device d = devices.get(x.deviceId);
                list.addObject().put("sessionId", x.id).put("creationDate", x.created).put("lastAccess", x.lastAccess)
                        .put("brand", d.brand).put("model", d.model);
            }
        }
        return list;
    }

    ObjectNode purchases(JsonNode b, Account acc) {
        int y = b.path("year").asInt(-1), m = b.path("month").asInt(-1), day = b.path("day").asInt(-1);
        ZoneId z = ZoneId.systemDefault();
        Map<String, List<Tx>> byDate = new TreeMap<>();
        long totalSales = 0;
        for (Tx t : transactions) {
            LocalDate at = Instant.ofEpochMilli(t.date).atZone(z).toLocalDate();
            if (t.userId == acc.userId && t.amount < 0 && (y == -1 || at.getYear() == y) && (m == -1 || at.getMonthValue() == m)
                    && (day == -1 || at.getDayOfMonth() == day)) {
                byDate.computeIfAbsent(at.toString(), k -> new ArrayList<>()).add(t);
                totalSales -= t.amount;
            }
        }
        ObjectNode d = obj();
        ArrayNode details = d.putArray("details");
        ObjectNode summary = d.putObject("summary");
        summary.put("printType", 0);
        summary.put("totalSales", money(totalSales));
        summary.put("totalProfit", money(0));
        ArrayNode sums = summary.putArray("settlementSummaryResponses");
        for (Map.Entry<String, List<Tx>> e : byDate.entrySet()) {
            ObjectNode log = details.addObject();
            log.put("date", e.getKey());
            ObjectNode invoice = log.putArray("myLogInvoiceResponses").addObject();
            invoice.put("batch", false);
            invoice.put("date", e.getKey());
            invoice.put("count", e.getValue().size());
            ArrayNode lines = invoice.putArray("logDetails");
            ObjectNode sum = sums.addObject();
            sum.put("date", e.getKey());
            Map<String, Integer> counts = new TreeMap<>();
            for (Tx t : e.getValue()) {
                ObjectNode l = lines.addObject();
                l.put("transactionId", t.reference);
                l.put("denomination", t.service);
                l.put("service", t.kind);
                l.put("amount", money(-t.amount));
                l.put("balance", money(t.balance));
                l.put("date", e.getKey());
                l.put("time", Instant.ofEpochMilli(t.date).atZone(z).toLocalTime().withNano(0).toString());
                l.put("viewType", 0);
                counts.merge(t.service, t.count, Integer::sum);
            }
            ArrayNode sd = sum.putArray("details");
            counts.forEach((k, v) -> sd.addObject().put("denomination", k).put("number", v).put("picture", ""));
        }
        return d;
    }

    ObjectNode topups(JsonNode b, Account acc) {
        int y = b.path("year").asInt(), m = b.path("month").asInt();
        ZoneId z = ZoneId.systemDefault();
        Map<Integer, double[]> byDay = new TreeMap<>();
        double total = 0;
        for (Tx t : transactions) {
            LocalDate at = Instant.ofEpochMilli(t.date).atZone(z).toLocalDate();
            if (t.userId == acc.userId && t.kind.equals("topup") && at.getYear() == y && at.getMonthValue() == m) {
                double[] v = byDay.computeIfAbsent(at.getDayOfMonth(), k -> new double[2]);
                v[0] -= t.amount;
                v[1]++;
                total -= t.amount;
            }
        }
        ObjectNode d = obj();
        ArrayNode list = d.putArray("histories");
        byDay.forEach((k, v) -> list.addObject().put("day", k).put("credit", v[0]).put("count", (long) v[1]));
        d.put("topupTotal", total);
        return d;
    }

    ObjectNode targets(Account acc) {
        long sales = 0;
        for (Tx t : transactions) {
            if (t.userId == acc.userId && t.amount < 0) {
                sales -= t.amount;
            }
        }
        ObjectNode d = obj();
        d.putObject("header").put("label", "Sales this period").put("text", money(sales));
        ArrayNode list = d.putArray("targets");
        for (JsonNode t : data.path("targets")) {
            ObjectNode n = t.deepCopy();
            for (Iterator<JsonNode> it = n.path("data").elements(); it.hasNext(); ) {
                ObjectNode p = (ObjectNode) it.next();
                p.put("text", p.path("text").asText().replace("#sales", money(sales)));
            }
            list.add(n);
        }
        return d;
    }
}
