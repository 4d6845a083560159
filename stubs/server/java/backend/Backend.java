// Replacement for the app's REST backend (which can't be had): a small HTTP server on a loopback port; state in memory, fixed data from stubs/server/data.json.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Serves every path the app's wrappers call (API_URL + "x/format/json"), the card payment step
 * ("pay/creditcard/format/json", or "creditcard/format/json" with an id_card), the promo e-mail path
 * ("promotions/index/"), a place search ("places/format/json?query=") and the ticket PDF ("ticket").
 * Arguments are form-encoded, in the query string or the body.
 */
public final class Backend {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final long MINUTE = 60000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    private static final String DATE = "yyyy-MM-dd HH:mm:ss";
    private static HttpServer server;
    private static Backend current;
    private static long clockOffset;

    private final JsonNode data;
    private final String base;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Reservation> reservations = new LinkedHashMap<>();
    private final Map<String, Booking> bookings = new LinkedHashMap<>();
    private final List<Map<String, String>> logs = new ArrayList<>();
    private final Set<String> promoEmails = new LinkedHashSet<>();
    private final Random random = new SecureRandom();
    private int seq = 1000;

    static final class User {
        String id, aparca, name, surname, email, password, phone, cp, code, token, push = "1";
        boolean validated;
        int credit, reminders;
        final Map<String, String> plates = new LinkedHashMap<>();
        final Map<String, Card> cards = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> invoiceData = new LinkedHashMap<>();
        final Map<String, String> tokens = new LinkedHashMap<>();
        final Map<String, Boolean> promos = new LinkedHashMap<>();
        final List<Map<String, Object>> invoices = new ArrayList<>();
    }

    static final class Card {
        String id, last4, brand, source, alias;
        boolean temp, active;
    }

    /** An urban ("reserve and get") reservation. */
    static final class Reservation {
        String id, user, parking, plate, cfCard = "0", paid = "0";
        long created, in, out, doorStart;
        boolean carIn, carOut, canceled, invoiced;
        double pct, money, price;
        List<String> promos = new ArrayList<>();
    }

    /** A long-stay booking; id is the one the app calls reservationaparca_id. */
    static final class Booking {
        String id, internal, user, parking, product, wash, terminalIn, terminalOut, plate;
        long from, to, in, out, doorStart;
        boolean carIn, carOut, canceled;
        double pvp, price;
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private Backend(JsonNode data, String base) {
        this.data = data;
        this.base = base;
    }

    // ---------------------------------------------------------------- entry points

    /** Starts the server on 127.0.0.1:port with fresh state; does nothing if it already runs. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        String url = System.getProperty("garnonex.api.url", "http://127.0.0.1:18089/");
        String path = URI.create(url).getPath();
        File file = new File(System.getProperty("garnonex.backend.data", "stubs/server/data.json"));
        current = new Backend(JSON.readTree(file), path == null || path.isEmpty() ? "/" : path);
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                current.serve(ex);
            }
        });
        s.start();
        server = s;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        current = null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : URI.create(System.getProperty("garnonex.api.url", "http://127.0.0.1:18089/")).getPort();
        start(port);
        System.out.println("Backend replacement on http://127.0.0.1:" + port + "/");
    }

    /** The validation code last issued to the user with this e-mail (null once validated), for tests. */
    public static synchronized String issuedCode(String email) {
        User u = current.byEmail(email);
        return u == null ? null : u.code;
    }

    /** The push tokens the user with this e-mail has sent, each with its mobile_id; for tests. */
    public static synchronized Map<String, String> pushTokens(String email) {
        User u = current.byEmail(email);
        return u == null ? null : new LinkedHashMap<>(u.tokens);
    }

    /** Moves the server's clock forward, so stays get longer without waiting; for tests. */
    public static synchronized void advanceClock(long minutes) {
        clockOffset += minutes * MINUTE;
    }

    /** How many door actions (logbarrieractions) the app has sent for this user; for tests. */
    public static int barrierActions(String enduserId) {
        synchronized (current) {
            int n = 0;
            for (Map<String, String> l : current.logs) if (enduserId.equals(l.get("enduser_id")) && l.containsKey("action")) n++;
            return n;
        }
    }

    private static long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(base)) path = path.substring(base.length());
            path = path.replaceAll("^/+|/+$", "");
            if (path.endsWith("/format/json")) path = path.substring(0, path.length() - 12);
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String host = ex.getRequestHeaders().getFirst("Host");
            String url = "http://" + (host != null ? host : "127.0.0.1") + base;
            Object out;
            synchronized (this) {
                out = route(ex.getRequestMethod() + " " + path, p, url);
            }
            reply = out instanceof Reply ? (Reply) out : json(200, out);
        } catch (Fail f) {
            reply = json(f.status, err(f.getMessage()));
        } catch (Exception e) {
            reply = json(500, err(String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length);
        OutputStream os = ex.getResponseBody();
        os.write(reply.body);
        os.close();
    }

    private static Reply json(int status, Object body) throws IOException {
        return new Reply(status, "application/json; charset=utf-8", JSON.writeValueAsBytes(body));
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    private Object route(String key, Map<String, String> p, String url) throws IOException {
        switch (key) {
            case "POST login": return login(p);
            case "POST endusers": return endusers(p);
            case "GET password": return remind(p);
            case "POST validateuser": return validate(p);
            case "POST licenseplate": return addPlate(p);
            case "DELETE licenseplate": return removePlate(p);
            case "GET licenseplates": return plates(p);
            case "GET credit": return map("totalcredit", String.valueOf(user(p).credit));
            case "POST promotion": return promotion(user(p), p.get("invitation_code"));
            case "GET promotions": return promotions(user(p));
            case "GET promotions/index": return promoEmail(p);
            case "POST logversion": return logVersion(p);
            case "POST logbarrieractions": return logBarrier(p);
            case "POST pushtoken": return addToken(p);
            case "DELETE pushtoken": return removeToken(p);
            case "POST creditcard": return p.containsKey("id_card") ? cardStep2(p) : cardStep1(p);
            case "POST pay/creditcard": return cardStep2(p);
            case "GET creditcards": return cards(p);
            case "DELETE creditcard": return deleteCard(p);
            case "GET invoicedata": return invoiceData(p);
            case "POST invoicedata": return setInvoiceData(p);
            case "GET customerinvoices": return user(p).invoices;
            case "GET reservations": return history(p);
            case "GET parkings": return parkings(p);
            case "POST reserveandget": return reserve(p);
            case "GET reservation": return reservation(p);
            case "DELETE reservation": return cancel(p);
            case "POST opendoorin": return door(true, p, url);
            case "POST opendoorout": return door(false, p, url);
            case "POST opendoorinstart":
            case "POST opendooroutstart": return doorStart(p);
            case "GET price": return price(p);
            case "GET parkingsag": return parkingsAg();
            case "GET priceag": return priceAg(p);
            case "POST reservationag": return book(p);
            case "GET reservationsag": return bookings(p);
            case "DELETE reservationag": return cancelBooking(p);
            case "GET shuttleschedule": return shuttle(p);
            case "GET places": return places(p);
            case "GET ticket": return ticket(p);
            default: return json(404, err("NOTFOUND"));
        }
    }

    // ---------------------------------------------------------------- users

    private Object login(Map<String, String> p) {
        User u = byEmail(p.get("email"));
        if (u == null) return map("error", "USERNOTFOUND");
        if (!u.password.equals(p.get("password"))) return map("error", "INCORRECTPASSWORD");
        Map<String, Object> m = map("id_enduser", u.id, "id_aparca", u.aparca, "name", u.name, "surname", u.surname,
                "email", u.email, "phone", u.phone, "cp", u.cp, "validationmethod", 2, "token", u.token,
                "pushmessages", u.push);
        // registered elsewhere without the name the app's sign-up asks for: the app completes it first
        if (blank(u.name) || blank(u.surname)) m.put("error", "pendingregistration");
        else if (!u.validated) {
            m.put("error", "USERNOTVALIDATED");
            // the app's "Enviar SMS de nuevo" logs in again: a new code, and only the newest validates
            String old = u.code;
            do u.code = String.format("%04d", random.nextInt(10000)); while (u.code.equals(old));
        }
        // not logged in until complete and validated, like the app's own record after a sign-up
        if (m.containsKey("error")) m.remove("id_aparca");
        return m;
    }

    /** Register (no enduser_id), or change the push setting, the profile or the phone of a user. */
    private Object endusers(Map<String, String> p) {
        String email = p.get("email"), phone = p.get("phone");
        User u = p.containsKey("enduser_id") ? user(p) : null;
        if (u == null && (blank(email) || blank(p.get("password")) || blank(phone) || !email.contains("@")))
            return map("error", "ERROR");
        if (!blank(email) && other(byEmail(email), u)) return map("error", "USERALREADYEXISTS");
        if (!blank(phone) && other(byPhone(phone), u)) return map("error", "USERALREADYEXISTS", "reason", "PHONE");
        if (u == null) {
            u = new User();
            u.id = next();
            u.aparca = String.valueOf(50000 + seq);
            u.token = Long.toHexString(random.nextLong());
            users.put(u.id, u);
        }
        if (p.containsKey("pushmessages")) u.push = "1".equals(p.get("pushmessages")) ? "1" : "0";
        if (!blank(p.get("name"))) u.name = p.get("name");
        if (!blank(p.get("surname"))) u.surname = p.get("surname");
        if (!blank(email)) u.email = email.trim();
        if (!blank(p.get("password"))) u.password = p.get("password");
        if (!blank(p.get("cp"))) u.cp = p.get("cp");
        if (!blank(phone) && !phone.equals(u.phone)) {
            u.phone = phone;
            u.validated = false;
            u.code = String.format("%04d", random.nextInt(10000));
        }
        if (!blank(p.get("invitation_code"))) promotion(u, p.get("invitation_code").trim());
        return map("id_enduser", u.id, "validated", u.validated ? 1 : 0, "validationmethod", 2, "token", u.token);
    }

    private Object remind(Map<String, String> p) {
        User u = byEmail(p.get("email"));
        if (u == null) return err("USERNOTFOUND");
        u.reminders++;
        return ok();
    }

    private Object validate(Map<String, String> p) {
        User u = user(p);
        if (u.code == null || !u.code.equals(p.get("validationcode"))) return err("INCORRECTCODE");
        u.validated = true;
        u.code = null;
        return ok();
    }

    private Object addPlate(Map<String, String> p) {
        User u = user(p);
        String plate = plate(p.get("licenseplate"));
        if (plate.length() < 4) return err("ERROR");
        if (u.plates.containsValue(plate)) return err("ALREADYEXISTS");
        u.plates.put(next(), plate);
        return ok();
    }

    private Object removePlate(Map<String, String> p) {
        User u = user(p);
        return u.plates.values().remove(plate(p.get("licenseplate"))) ? ok() : err("NOTFOUND");
    }

    private Object plates(Map<String, String> p) {
        User u = user(p);
        List<Object> l = new ArrayList<>();
        for (Map.Entry<String, String> e : u.plates.entrySet())
            l.add(map("id_licenseplate", e.getKey(), "cf_enduser", u.id, "licenseplate", e.getValue()));
        return l;
    }

    private Object addToken(Map<String, String> p) {
        User u = user(p);
        if (blank(p.get("token"))) return err("ERROR");
        u.tokens.put(p.get("token"), p.get("mobile_id"));
        return ok();
    }

    private Object removeToken(Map<String, String> p) {
        return user(p).tokens.remove(p.get("token")) != null ? ok() : err("NOTFOUND");
    }

    // ---------------------------------------------------------------- promotions and logs

    private JsonNode promo(String code) {
        for (JsonNode pr : data.path("promotions"))
            if (pr.path("code").asText().equalsIgnoreCase(code == null ? "" : code.trim())) return pr;
        return null;
    }

    private static boolean expired(JsonNode pr) {
        return pr.path("enddate").asText().compareTo(fmt(now(), "yyyy-MM-dd")) < 0;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> promoJson(JsonNode pr) {
        ObjectNode o = pr.deepCopy();
        o.remove("code");
        o.remove("credit");
        return JSON.convertValue(o, Map.class);
    }

    private Object promotion(User u, String code) {
        JsonNode pr = promo(code);
        if (pr == null || expired(pr) || u.promos.containsKey(pr.path("code").asText())) return err("NOPROMOTION");
        int credit = pr.path("credit").asInt();
        u.credit += credit;
        u.promos.put(pr.path("code").asText(), credit > 0);
        Map<String, Object> m = promoJson(pr);
        m.put("result", "OK");
        return m;
    }

    private Object promotions(User u) {
        List<Object> l = new ArrayList<>();
        for (Map.Entry<String, Boolean> e : u.promos.entrySet()) {
            JsonNode pr = promo(e.getKey());
            if (!e.getValue() && !expired(pr)) l.add(promoJson(pr));
        }
        return l;
    }

    /** Codes of the user's unused promotions with an urban discount; an exclusive one stands alone. */
    private List<String> urbanPromos(User u) {
        List<String> l = new ArrayList<>();
        for (Map.Entry<String, Boolean> e : u.promos.entrySet()) {
            JsonNode pr = promo(e.getKey());
            if (e.getValue() || expired(pr) || pr.path("discount_urban").asDouble() + pr.path("moneydiscount_urban").asDouble() <= 0)
                continue;
            if (pr.path("exclusive").asInt() > 0) return Collections.singletonList(e.getKey());
            l.add(e.getKey());
        }
        return l;
    }

    private Object promoEmail(Map<String, String> p) {
        String email = p.get("email");
        if (blank(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err("ERROR");
        promoEmails.add(email.trim().toLowerCase(Locale.ROOT));
        return ok();
    }

    private Object logVersion(Map<String, String> p) {
        logs.add(p);
        int min = data.path("versions").path("min").asInt(), cur = data.path("versions").path("current").asInt(), v;
        try {
            v = Integer.parseInt(p.get("version"));
        } catch (NumberFormatException e) {
            return map("version", -2);
        }
        return map("version", v < min ? -1 : v < cur ? 2 : v == cur ? 1 : 0);
    }

    private Object logBarrier(Map<String, String> p) {
        if (!"0".equals(p.get("action")) && !"1".equals(p.get("action")) || blank(p.get("date"))) return err("ERROR");
        logs.add(p);
        return ok();
    }

    // ---------------------------------------------------------------- cards and invoice data

    private Object cardStep1(Map<String, String> p) {
        User u = user(p);
        String last4 = p.get("number"), brand = p.get("cardbrand");
        if (last4 == null || !last4.matches("\\d{4}") || brand == null || !brand.matches("\\d{4}")) return err("ERROR");
        Card c = new Card();
        c.id = next();
        c.last4 = last4;
        c.brand = brand;
        c.source = "1".equals(p.get("source")) ? "1" : "0";
        c.alias = p.get("alias");
        c.temp = "1".equals(p.get("tempcard"));
        u.cards.put(c.id, c);
        return map("id_card", c.id);
    }

    /** The payment service: checks the full card against step 1 and keeps it under that id. */
    private Object cardStep2(Map<String, String> p) {
        User u = user(p);
        Card c = u.cards.get(p.get("id_card"));
        String number = p.get("number") == null ? "" : p.get("number").replaceAll("[\\s-]", "");
        String why = null;
        if (c == null) why = "tarjeta desconocida";
        else if (!number.matches("\\d{13,19}") || !number.endsWith(c.last4) || !number.startsWith(c.brand) || !luhn(number))
            why = "número incorrecto";
        else if (!expiry(p.get("expiration_month"), p.get("expiration_year"))) why = "tarjeta caducada";
        else if (p.get("cvv") == null || !p.get("cvv").matches("\\d{3,4}")) why = "CVV incorrecto";
        if (why != null) return map("result", "0", "message", "La tarjeta ha sido rechazada: " + why + ".");
        c.active = true;
        return map("result", "1", "message", "Tarjeta terminada en " + c.last4 + " guardada correctamente.", "id_card", c.id);
    }

    private static boolean luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    private static boolean expiry(String month, String year) {
        try {
            int m = Integer.parseInt(month), y = Integer.parseInt(year);
            if (y < 100) y += 2000;
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now());
            return m >= 1 && m <= 12 && y * 12 + m >= c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH) + 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private Object cards(Map<String, String> p) {
        List<Object> l = new ArrayList<>();
        for (Card c : user(p).cards.values())
            if (c.active && !c.temp) l.add(map("id_card", c.id, "card", c.last4, "source", Integer.parseInt(c.source)));
        return l.isEmpty() ? "" : l;
    }

    private Object deleteCard(Map<String, String> p) {
        User u = user(p);
        u.invoiceData.remove(p.get("id_card"));
        return u.cards.remove(p.get("id_card")) != null ? ok() : err("NOTFOUND");
    }

    private Object invoiceData(Map<String, String> p) {
        User u = user(p);
        return u.invoiceData.isEmpty() ? "" : new ArrayList<>(u.invoiceData.values());
    }

    private Object setInvoiceData(Map<String, String> p) {
        User u = user(p);
        String card = p.get("card_id");
        if (!u.cards.containsKey(card) || blank(p.get("name")) || blank(p.get("vat"))) return err("ERROR");
        Map<String, Object> old = u.invoiceData.get(card);
        u.invoiceData.put(card, map("id_endusers_invoice", old != null ? old.get("id_endusers_invoice") : next(),
                "cf_enduser", u.id, "cf_card", card, "invoice_name", p.get("name"), "invoice_vat", p.get("vat"),
                "invoice_address", p.get("address")));
        return ok();
    }

    // ---------------------------------------------------------------- urban parkings

    private JsonNode parking(String id) {
        for (JsonNode pk : data.path("parkings")) if (pk.path("id_parking").asText().equals(id)) return pk;
        return null;
    }

    /** The day's prices [weekday, minute, hour, day] of the parking, Monday = 1 ... Sunday = 7. */
    private static JsonNode weekPrice(JsonNode pk, long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        int day = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        for (JsonNode w : pk.path("weekprices")) if (w.get(0).asInt() == day) return w;
        throw new Fail(500, "NOPRICES");
    }

    /** Whole days at the day price; of the rest, hours cost at most a day and minutes at most an hour. */
    private static double urbanPrice(JsonNode pk, long from, long to) {
        long minutes = Math.max(0, (to - from) / MINUTE), hours = minutes / 60, mins = minutes % 60, days = hours / 24;
        JsonNode w = weekPrice(pk, from);
        double pMin = w.get(1).asDouble(), pHour = w.get(2).asDouble(), pDay = w.get(3).asDouble();
        hours -= days * 24;
        double today = Math.min(hours * pHour, pDay) + Math.min(mins * pMin, pHour);
        return round(days * pDay + Math.min(today, pDay));
    }

    /** A reservation whose car is not in an hour after it was made has lapsed (the app's entry alarm drops it then). */
    private static boolean lapsed(Reservation r) {
        return !r.carIn && now() - r.created >= HOUR;
    }

    private int freeSlots(JsonNode pk) {
        int used = 0;
        for (Reservation r : reservations.values())
            if (r.parking.equals(pk.path("id_parking").asText()) && !r.canceled && !r.carOut && !lapsed(r)) used++;
        return Math.max(0, pk.path("capacity").asInt() - used);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> parkingJson(JsonNode pk) {
        ObjectNode o = pk.deepCopy();
        o.remove("door");
        o.remove("capacity");
        o.remove("weekprices");
        Map<String, Object> m = JSON.convertValue(o, Map.class);
        List<Object> week = new ArrayList<>();
        for (JsonNode w : pk.path("weekprices"))
            week.add(map("weekday", w.get(0).asInt(), "price_minute", w.get(1).asDouble(), "price_hour", w.get(2).asDouble(),
                    "price_day", w.get(3).asDouble()));
        JsonNode today = weekPrice(pk, now());
        m.put("weekprices", week);
        m.put("totalslots", freeSlots(pk));
        m.put("hourlyprice", today.get(2).asDouble());
        m.put("dailyprice", today.get(3).asDouble());
        return m;
    }

    /** The parkings; with the user's position (lat, lng), each with its distance from it in km. */
    private Object parkings(Map<String, String> p) {
        List<Object> l = new ArrayList<>();
        for (JsonNode pk : data.path("parkings")) {
            Map<String, Object> m = parkingJson(pk);
            if (!blank(p.get("lat")) && !blank(p.get("lng")))
                m.put("distance", km(Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng")),
                        pk.path("address_lat").asDouble(), pk.path("address_long").asDouble()));
            l.add(m);
        }
        return l;
    }

    /** Great-circle distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private Reservation currentReservation(User u) {
        for (Reservation r : reservations.values()) if (r.user.equals(u.id) && !r.canceled && !r.carOut && !lapsed(r)) return r;
        return null;
    }

    private Map<String, Object> reservationJson(Reservation r) {
        JsonNode pk = parking(r.parking);
        Map<String, Object> m = parkingJson(pk);
        m.put("id_parkingsreservations", r.id);
        m.put("cf_parking", r.parking);
        m.put("car_in", r.carIn ? 1 : 0);
        m.put("car_out", r.carOut ? 1 : 0);
        m.put("promo_percentage", r.pct);
        m.put("promo_money", r.money);
        m.put("inidate", fmt(r.carIn ? r.in : r.created, DATE));
        m.put("licenseplate", r.plate);
        if (r.canceled) m.put("result", "CANCELED");
        else if (lapsed(r)) m.put("result", "EXPIRED");
        return m;
    }

    private Object reserve(Map<String, String> p) {
        User u = user(p);
        Reservation r = currentReservation(u);
        if (r != null) return reservationJson(r);
        JsonNode pk = parking(p.get("parking_id"));
        if (pk == null) return map("result", "NOPARKING");
        if (!u.plates.containsValue(plate(p.get("licenseplate")))) return map("result", "NOLICENSEPLATE");
        if (freeSlots(pk) == 0) return map("result", "PARKINGCOMPLETE");
        r = new Reservation();
        r.id = next();
        r.user = u.id;
        r.parking = pk.path("id_parking").asText();
        r.plate = plate(p.get("licenseplate"));
        r.created = now();
        r.promos = urbanPromos(u);
        for (String code : r.promos) {
            r.pct += promo(code).path("discount_urban").asDouble();
            r.money += promo(code).path("moneydiscount_urban").asDouble();
        }
        reservations.put(r.id, r);
        return reservationJson(r);
    }

    /** The user's reservation with the given id, or the current one when no id is given. */
    private Reservation reservationOf(User u, String id) {
        if (blank(id)) return currentReservation(u);
        Reservation r = reservations.get(id);
        return r != null && r.user.equals(u.id) ? r : null;
    }

    private Object reservation(Map<String, String> p) {
        Reservation r = reservationOf(user(p), p.get("reservation_id"));
        return r == null ? map("result", "NORESERVATION") : reservationJson(r);
    }

    private Object cancel(Map<String, String> p) {
        Reservation r = reservationOf(user(p), p.get("reservation_id"));
        if (r == null || r.canceled || r.carOut) return err("NORESERVATION");
        if (r.carIn) return err("USERALREADYIN");
        r.canceled = true;
        return ok();
    }

    private Object price(Map<String, String> p) {
        Reservation r = reservationOf(user(p), p.get("reservation_id"));
        if (r == null || r.canceled) return err("NORESERVATION");
        if (r.carOut) return map("price", r.price);
        double gross = r.carIn ? urbanPrice(parking(r.parking), r.in, now()) : 0;
        return map("price", round(Math.max(0, gross - gross * r.pct / 100 - r.money)));
    }

    /** All the user's reservations, newest first; a car never in has car_in 0, a stay still running ends now. */
    private Object history(Map<String, String> p) {
        User u = user(p);
        List<Object> l = new ArrayList<>();
        for (Reservation r : reservations.values()) {
            if (!r.user.equals(u.id)) continue;
            JsonNode pk = parking(r.parking);
            l.add(0, map("id_parkingsreservations", r.id, "cf_enduser", u.id, "inidate", fmt(r.carIn ? r.in : r.created, DATE),
                    "enddate", fmt(r.carOut ? r.out : r.carIn ? now() : r.created, DATE), "price", String.format(Locale.US, "%.2f", r.price),
                    "car_in", r.carIn ? 1 : 0, "car_out", r.carOut ? 1 : 0, "cf_card", r.cfCard, "paid", r.paid, "invoiced", r.invoiced ? 1 : 0,
                    "cf_parking", r.parking, "address_street", pk.path("address_street").asText(),
                    "address_number", pk.path("address_number").asText(), "address_zipcode", pk.path("address_zipcode").asText(),
                    "address_city", pk.path("address_city").asText(), "address_state", pk.path("address_state").asText(),
                    "licenseplate", r.plate, "parking_name", pk.path("parking_name").asText()));
        }
        return l;
    }

    // ---------------------------------------------------------------- doors

    /** Null when the scanned text is the door's; else the reason the door stays shut. */
    private String doorCheck(String qr, String door) {
        String text = qr == null ? "" : qr.trim();
        if (text.equals(door)) return null;
        for (String list : new String[]{"parkings", "parkingsag"})
            for (JsonNode pk : data.path(list)) if (pk.path("door").asText().equals(text)) return "INCORRECTPARKING";
        return "INCORRECTACCESS";
    }

    private static Map<String, Object> shut(String reason) {
        return map("result", 0, "reason", reason);
    }

    private Object door(boolean in, Map<String, String> p, String url) {
        User u = user(p);
        if (p.containsKey("reservationaparca_id")) return bookingDoor(in, u, p, url);
        Reservation r = reservationOf(u, p.get("reservation_id"));
        if (r == null || r.canceled || blank(p.get("reservation_id"))) return shut("INCORRECTACCESS");
        JsonNode pk = parking(r.parking);
        String bad = doorCheck(p.get("qrtext"), pk.path("door").asText());
        if (bad != null) return shut(bad);
        if (r.carOut) return shut("USERALREADYOUT");
        if (in) {
            if (r.carIn) return shut("USERALREADYIN");
            r.carIn = true;
            r.in = now();
            return map("result", 1);
        }
        if (!r.carIn) return shut("INCORRECTACCESS");
        long t = now();
        Map<String, Object> m = pay(u, urbanPrice(pk, r.in, t), r.pct, r.money, p, r.id, url);
        if (m == null) return shut("NOCARD");
        r.carOut = true;
        r.out = t;
        r.price = (Double) m.get("price");
        r.paid = String.format(Locale.US, "%.2f", (Double) m.remove("cash"));
        r.cfCard = !r.paid.equals("0.00") ? p.get("cf_card") : "0";
        r.invoiced = !r.paid.equals("0.00") && u.invoiceData.containsKey(r.cfCard);
        if ((Double) m.get("savings") > 0) for (String code : r.promos) u.promos.put(code, true);
        return m;
    }

    /**
     * Charges an exit: promotion off the gross price, then points if asked ("points"=1, one point a
     * euro), the rest to the card cf_card. Earns 5% of the price in points. Null when a card is
     * needed and the user has no such card.
     */
    private Map<String, Object> pay(User u, double gross, double pct, double money, Map<String, String> p, String id, String url) {
        double net = round(Math.max(0, gross - gross * pct / 100 - money));
        int used = "1".equals(p.get("points")) ? (u.credit >= net ? (int) Math.ceil(net - 1e-9) : u.credit) : 0;
        double cash = round(Math.max(0, net - used));
        Card card = u.cards.get(p.get("cf_card"));
        if (cash > 0 && (card == null || !card.active)) return null;
        int earned = (int) (net * 5 / 100);
        u.credit += earned - used;
        if (cash > 0) {
            u.invoices.add(0, map("date", fmt(now(), "dd/MM/yyyy"), "invoice_number", "GNX-" + fmt(now(), "yyyy") + "-" + next(),
                    "link", url + "ticket?enduser_id=" + u.id + "&reservation_id=" + id,
                    "total_gross", String.format(Locale.US, "%.2f", cash)));
        }
        return map("result", 1, "price", net, "savings", round(gross - net), "points_new", String.valueOf(earned),
                "points_after", String.valueOf(u.credit), "cash", cash);
    }

    private Object doorStart(Map<String, String> p) {
        User u = user(p);
        if (p.containsKey("reservationaparca_id")) {
            Booking b = bookingOf(u, p.get("reservationaparca_id"));
            if (b == null || !internalIds(lsParking(b.parking)).contains(p.get("parking_id"))) return err("NORESERVATION");
            b.doorStart = now();
            return ok();
        }
        Reservation r = reservationOf(u, p.get("reservation_id"));
        if (r == null || !r.parking.equals(p.get("parking_id"))) return err("NORESERVATION");
        r.doorStart = now();
        return ok();
    }

    // ---------------------------------------------------------------- long stay

    private JsonNode lsParking(String id) {
        for (JsonNode pk : data.path("parkingsag")) if (pk.path("id").asText().equals(id)) return pk;
        return null;
    }

    private static JsonNode product(JsonNode pk, String id) {
        if (pk != null) for (JsonNode pr : pk.path("products")) if (pr.path("id_product").asText().equals(id)) return pr;
        return null;
    }

    private static List<String> internalIds(JsonNode pk) {
        List<String> l = new ArrayList<>();
        l.add(pk.path("internalid").asText());
        for (JsonNode i : pk.path("included_ids")) l.add(i.asText());
        return l;
    }

    private Object parkingsAg() throws IOException {
        List<Object> l = new ArrayList<>();
        for (JsonNode pk : data.path("parkingsag")) {
            ObjectNode o = pk.deepCopy();
            o.remove("door");
            o.remove("capacity");
            o.remove("backup_phone");
            o.remove("reference");
            for (JsonNode pr : o.path("products")) {
                List<Object> tariffs = new ArrayList<>();
                for (JsonNode t : pr.path("tarifas"))
                    tariffs.add(map("Importe", String.format(Locale.US, "%.2f", t.get(1).asDouble()), "DiasEstancia", t.get(0).asText()));
                ((ObjectNode) pr).remove("tarifas");
                ((ObjectNode) pr).put("text2", JSON.writeValueAsString(tariffs));
            }
            l.add(o);
        }
        return l;
    }

    /** The product's tariff for that many days; past the last tariff each day costs the product's price. */
    private static double tariff(JsonNode product, int days) {
        int bestDays = Integer.MAX_VALUE, maxDays = 0;
        double best = 0, maxPrice = 0;
        for (JsonNode t : product.path("tarifas")) {
            int d = t.get(0).asInt();
            if (d >= days && d < bestDays) {
                bestDays = d;
                best = t.get(1).asDouble();
            }
            if (d > maxDays) {
                maxDays = d;
                maxPrice = t.get(1).asDouble();
            }
        }
        return bestDays != Integer.MAX_VALUE ? best : maxPrice + (days - maxDays) * product.path("price").asDouble();
    }

    private static int days(long from, long to) {
        return (int) Math.max(1, (to - from + DAY - 1) / DAY);
    }

    /** True when the product takes cars at that time of day (its hours may run past midnight). */
    private static boolean open(JsonNode pr, long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        int m = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        int o = pr.path("open_hour").asInt() * 60 + pr.path("open_minutes").asInt();
        int e = pr.path("close_hour").asInt() * 60 + pr.path("close_minutes").asInt();
        return o <= e ? m >= o && m <= e : m >= o || m <= e;
    }

    private boolean free(JsonNode pk, long from, long to) {
        int used = 0;
        for (Booking b : bookings.values())
            if (b.parking.equals(pk.path("id").asText()) && !b.canceled && !b.carOut && b.from < to && from < b.to) used++;
        return used < pk.path("capacity").asInt();
    }

    private static double washPrice(JsonNode pk, String wash) {
        for (JsonNode w : pk.path("wash")) if (w.path("id_wash").asText().equals(wash)) return w.path("price").asDouble();
        return -1;
    }

    /**
     * [the tariff of the parking's reference (the airport's, station's or port's own car park) over the same days,
     * total: the coupon off the tariff and the wash added whole, 1 when the dates can be booked].
     */
    private double[] quote(JsonNode pk, JsonNode pr, long from, long to, String wash, String coupon) {
        double gross = tariff(pr, days(from, to));
        JsonNode promo = promo(coupon);
        double total = gross;
        if (promo != null && !expired(promo))
            total = Math.max(0, gross - gross * promo.path("discount_owntravel").asDouble() / 100
                    - promo.path("moneydiscount_owntravel").asDouble());
        boolean dates = from > 0 && to > from && from >= now() + pr.path("anticipation").asInt() * HOUR && open(pr, from) && open(pr, to);
        return new double[]{round(tariff(pk.path("reference"), days(from, to))),
                round(round(total) + Math.max(0, washPrice(pk, wash))), dates ? 1 : 0};
    }

    private Object priceAg(Map<String, String> p) {
        JsonNode pk = lsParking(p.get("parking_id")), pr = product(pk, p.get("id_product"));
        if (pr == null) return map("pvp_total", 0, "can_reserve", false, "aena_pvp", 0, "aena_delta", 0);
        long from = parse(p.get("inidate"), "yyyyMMddHHmmss"), to = parse(p.get("enddate"), "yyyyMMddHHmmss");
        double[] q = quote(pk, pr, from, to, p.get("id_wash"), p.get("promotion"));
        return map("pvp_total", q[1], "can_reserve", free(pk, from, to), "aena_pvp", q[0],
                "aena_delta", round(q[1] - q[0]));
    }

    private Object book(Map<String, String> p) {
        User u = user(p);
        JsonNode pk = lsParking(p.get("parking_id")), pr = product(pk, p.get("id_product"));
        long from = parse(p.get("inidate"), "yyyyMMddHHmmss"), to = parse(p.get("enddate"), "yyyyMMddHHmmss");
        String wash = blank(p.get("id_wash")) ? "0" : p.get("id_wash");
        if (pr == null || washPrice(pk, wash) < 0 || !serves(pk, p.get("id_terminalin"), pr) || !serves(pk, p.get("id_terminalout"), pr))
            return map("id_reservation", -1, "id_reservationaparca", -1, "result", "unknown");
        double[] q = quote(pk, pr, from, to, wash, p.get("promotion"));
        if (q[2] == 0) return map("id_reservation", -1, "id_reservationaparca", -1, "result", "ERRORDATES");
        if (!free(pk, from, to)) return map("id_reservation", -1, "id_reservationaparca", -1, "result", "ERRORPARKINGCOMPLETE");
        Booking b = new Booking();
        b.internal = next();
        b.id = next();
        b.user = u.id;
        b.parking = pk.path("id").asText();
        b.product = pr.path("id_product").asText();
        b.wash = wash;
        b.terminalIn = p.get("id_terminalin");
        b.terminalOut = p.get("id_terminalout");
        b.plate = plate(p.get("licenseplate"));
        b.from = from;
        b.to = to;
        b.pvp = q[1];
        bookings.put(b.id, b);
        return map("id_reservation", Integer.parseInt(b.internal), "id_reservationaparca", Integer.parseInt(b.id), "result", "OK");
    }

    private static boolean serves(JsonNode pk, String terminal, JsonNode pr) {
        for (JsonNode t : pk.path("terminals"))
            if (t.path("id_terminal").asText().equals(terminal))
                for (JsonNode id : t.path("cf_product")) if (id.asText().equals(pr.path("id_product").asText())) return true;
        return false;
    }

    private Booking bookingOf(User u, String id) {
        Booking b = bookings.get(id);
        return b != null && b.user.equals(u.id) && !b.canceled ? b : null;
    }

    private Object bookings(Map<String, String> p) {
        User u = user(p);
        List<Object> l = new ArrayList<>();
        for (Booking b : bookings.values()) {
            if (!b.user.equals(u.id) || b.canceled || b.carOut) continue;
            JsonNode pk = lsParking(b.parking);
            l.add(map("id", Integer.parseInt(b.id), "internalid", pk.path("internalid").asText(),
                    "in_date", fmt(b.carIn ? b.in : b.from, DATE), "out_date", fmt(b.to, DATE), "product", b.product,
                    "pvp", b.pvp, "car_in", b.carIn ? 1 : 0, "car_out", 0, "in_terminal", b.terminalIn,
                    "out_terminal", b.terminalOut, "backup_phone", pk.path("backup_phone").asText(), "wash", b.wash));
        }
        return l;
    }

    private Object cancelBooking(Map<String, String> p) {
        Booking b = bookingOf(user(p), p.get("reservationaparca_id"));
        if (b == null || b.carIn || !internalIds(lsParking(b.parking)).contains(p.get("parking_id"))) return err("NORESERVATION");
        b.canceled = true;
        return ok();
    }

    private Object bookingDoor(boolean in, User u, Map<String, String> p, String url) {
        Booking b = bookingOf(u, p.get("reservationaparca_id"));
        if (b == null) return shut("INCORRECTACCESS");
        JsonNode pk = lsParking(b.parking);
        String bad = doorCheck(p.get("qrtext"), pk.path("door").asText());
        if (bad != null) return shut(bad);
        if (b.carOut) return shut("USERALREADYOUT");
        if (in) {
            if (b.carIn) return shut("USERALREADYIN");
            b.carIn = true;
            b.in = now();
            return map("result", 1);
        }
        if (!b.carIn) return shut("INCORRECTACCESS");
        long t = now();
        JsonNode pr = product(pk, b.product);
        int booked = days(b.from, b.to), stayed = days(Math.min(b.in, b.from), t);
        double extra = stayed > booked ? tariff(pr, stayed) - tariff(pr, booked) : 0;
        Map<String, Object> m = pay(u, b.pvp + extra, 0, 0, p, b.id, url);
        if (m == null) return shut("NOCARD");
        m.remove("cash");
        b.carOut = true;
        b.out = t;
        b.price = (Double) m.get("price");
        return m;
    }

    private Object shuttle(Map<String, String> p) throws IOException {
        String id = p.get("parking_id");
        JsonNode s = data.path("shuttles").path(id == null ? "" : id);
        if (s.isMissingNode()) return json(404, err("NOSCHEDULE"));
        List<Object> terminals = new ArrayList<>();
        for (JsonNode pk : data.path("parkingsag"))
            for (JsonNode t : pk.path("terminals")) {
                JsonNode offsets = s.path("terminals").path(t.path("id_terminal").asText());
                if (!offsets.isMissingNode())
                    terminals.add(map("term_name", t.path("name_terminal").asText(), "term_working", offsets.get(0).asInt(),
                            "term_weekend", offsets.get(1).asInt()));
            }
        return map("schedule", map("terminals", terminals, "hoteldeparture_workingdays", s.path("working").asText(),
                "hoteldeparture_weekend", s.path("weekend").asText()),
                "shuttlecomments", s.path("comments").asText(), "shuttlephone", s.path("phone").asText());
    }

    // ---------------------------------------------------------------- places and ticket

    private Object places(Map<String, String> p) {
        String q = fold(p.get("query"));
        List<Object> l = new ArrayList<>();
        if (q.isEmpty()) return l;
        for (JsonNode pl : data.path("places"))
            if (fold(pl.path("name").asText()).contains(q)) l.add(JSON.convertValue(pl, Map.class));
        return l;
    }

    private static String fold(String s) {
        return s == null ? "" : Normalizer.normalize(s.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** The ticket (a one-page PDF) of a stay that has begun. */
    private Object ticket(Map<String, String> p) throws IOException {
        User u = users.get(p.get("enduser_id"));
        String id = p.get("reservation_id");
        Reservation r = u == null ? null : reservationOf(u, id);
        Booking b = u == null ? null : bookings.get(id);
        List<String> lines = new ArrayList<>();
        if (r != null && r.carIn && !blank(id)) {
            lines.add("Ticket " + r.id + " - " + parking(r.parking).path("parking_name").asText());
            lines.add("Matrícula: " + r.plate);
            lines.add("Entrada: " + fmt(r.in, DATE));
            if (r.carOut) lines.add("Salida: " + fmt(r.out, DATE) + "   Importe: " + String.format(Locale.US, "%.2f EUR", r.price));
        } else if (b != null && b.user.equals(u.id) && b.carIn) {
            lines.add("Ticket " + b.id + " - " + lsParking(b.parking).path("name").asText());
            lines.add("Entrada: " + fmt(b.in, DATE));
            if (b.carOut) lines.add("Salida: " + fmt(b.out, DATE) + "   Importe: " + String.format(Locale.US, "%.2f EUR", b.price));
        } else {
            return json(404, err("NORESERVATION"));
        }
        return new Reply(200, "application/pdf", pdf(lines));
    }

    private static byte[] pdf(List<String> lines) {
        StringBuilder t = new StringBuilder("BT /F1 12 Tf 16 TL 50 800 Td");
        for (String l : lines) t.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        t.append(" ET");
        String[] obj = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + t.length() + " >>\nstream\n" + t + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < obj.length; i++) {
            offsets.add(b.length());
            b.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 6\n0000000000 65535 f \n");
        for (int o : offsets) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- helpers

    private User user(Map<String, String> p) {
        User u = users.get(p.get("enduser_id"));
        if (u == null) throw new Fail(403, "USERNOTFOUND");
        return u;
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (email != null && u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (phone.trim().equals(u.phone)) return u;
        return null;
    }

    private static boolean other(User found, User self) {
        return found != null && found != self;
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private static String plate(String s) {
        return s == null ? "" : s.replaceAll("[\\s-]", "").toUpperCase(Locale.ROOT);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String fmt(long t, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }

    private static long parse(String s, String pattern) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            return s == null ? -1 : f.parse(s).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private static Map<String, Object> ok() {
        return map("result", "OK");
    }

    private static Map<String, Object> err(String reason) {
        return map("result", "ERROR", "reason", reason);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
