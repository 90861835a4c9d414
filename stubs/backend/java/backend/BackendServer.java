// Replacement for the taxi backend and the Google distance-matrix/directions services, for runs and tests here:
// one in-memory HTTP (port 80) and HTTPS (port 443) server on the loopback address that every host in stubs/hosts
// points at. It keeps members, trips, cards, ratings, crash reports and pushes, reads car types and drivers from
// the data files (-Dstub.data), prints OTPs and new passwords as the SMS/mail they stand for, and takes the few
// driver-app calls (/ws/driver.php) a trip needs so a run can play the driver.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] TRIP_KEYS = {"id", "member_id", "driver_id", "car_type_id", "status", "ride_type",
            "pickup_address", "pickup_lattitude", "pickup_longitude", "dropoff_address", "dropoff_lattitude",
            "dropoff_longitude", "distance", "base_fare", "per_km", "per_minute", "distance_fare", "totalamount",
            "trip_datetime", "laterride_date", "trip_start_time", "trip_end_time", "trip_duration", "payment_type"};
    private static final String[] DRIVER_KEYS = {"id", "name", "phoneno", "profile_image", "lattitude", "longitude", "driver_rate"};
    private static final String TEXT = "text/plain; charset=utf-8";
    private static BackendServer running;

    private final Path dataDir;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Map<String, String>> members = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> trips = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> cards = new HashMap<>();
    private final Map<String, Map<String, String>> cars = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> drivers = new LinkedHashMap<>();
    private final Map<String, Set<String>> offered = new HashMap<>();
    private final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
    private final List<Map<String, String>> ratings = new ArrayList<>();
    private final List<Map<String, String>> crashes = new ArrayList<>();
    private final List<String> cleartext = new ArrayList<>();
    private final Map<String, byte[]> memberPhotos = new HashMap<>();
    private final Map<String, byte[]> driverPhotos = new HashMap<>();
    private final Map<String, String> baseRates = new HashMap<>();
    private int nextMember;
    private int nextTrip;
    private int nextPhoto;

    /** A request the server can not read at all: answered with HTTP 400. */
    private static class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }

    /** A parsed multipart/form-data body: its text parts and the one file part, if any. */
    private record Form(Map<String, String> fields, String fileName, byte[] file) {
    }

    private BackendServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    // ---------------------------------------------------------------- lifecycle and read access

    /** Starts the server once per JVM (later calls return the running one) and loads the data files. */
    public static synchronized BackendServer start() {
        if (running != null) return running;
        BackendServer server = new BackendServer(Paths.get(System.getProperty("stub.data", "stubs/backend/data")));
        server.reset();
        Executor pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-replacement");
            t.setDaemon(true);
            return t;
        });
        InetAddress loopback = InetAddress.getLoopbackAddress();
        List<HttpServer> servers = new ArrayList<>();
        try {
            servers.add(HttpServer.create(new InetSocketAddress(loopback, 80), 50));
            String keystore = System.getProperty("stub.keystore", "");
            if (!keystore.isEmpty()) {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
                servers.add(https);
            }
            // Started from a daemon thread, so their dispatcher threads are daemons too and an embedding JVM can end.
            Thread starter = new Thread(() -> servers.forEach(HttpServer::start));
            starter.setDaemon(true);
            for (HttpServer s : servers) {
                s.createContext("/", server::handle);
                s.setExecutor(pool);
            }
            starter.start();
            starter.join();
        } catch (IOException | GeneralSecurityException | InterruptedException e) {
            servers.forEach(s -> s.stop(0));
            throw new IllegalStateException("Backend replacement can not listen on ports 80/443: " + e, e);
        }
        running = server;
        return server;
    }

    private static SSLContext sslContext(String keystore) throws IOException, GeneralSecurityException {
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = Files.newInputStream(Paths.get(keystore))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** Starts the server and keeps running until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        start();
        boolean tls = !System.getProperty("stub.keystore", "").isEmpty();
        System.out.println("Backend replacement listening on " + InetAddress.getLoopbackAddress().getHostAddress()
                + ": http port 80" + (tls ? ", https port 443" : " (https off: no -Dstub.keystore)"));
        Thread.currentThread().join();
    }

    /** Forgets members, trips, cards, ratings, crash reports, pushes and plain-http requests; reloads cars and drivers from the data files. */
    public synchronized void reset() {
        for (Map<?, ?> m : List.of(members, trips, cards, cars, drivers, offered, pushes, memberPhotos, driverPhotos, baseRates)) {
            m.clear();
        }
        ratings.clear();
        crashes.clear();
        cleartext.clear();
        nextMember = 1;
        nextTrip = 1001;
        try {
            for (Map<String, String> car : readList("cars.json")) {
                cars.put(car.get("id"), car);
            }
            for (Map<String, String> d : readList("drivers.json")) {
                d.put("busy", "0");
                drivers.put(d.get("id"), d);
                baseRates.put(d.get("id"), d.getOrDefault("driver_rate", "0"));
                String photo = d.getOrDefault("profile_image", "");
                if (!photo.isEmpty() && Files.isRegularFile(dataDir.resolve(photo))) {
                    driverPhotos.put(photo, Files.readAllBytes(dataDir.resolve(photo)));
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Backend replacement can not read its data files in " + dataDir.toAbsolutePath() + ": " + e, e);
        }
    }

    private List<Map<String, String>> readList(String file) throws IOException {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(Files.readString(dataDir.resolve(file))).getAsJsonArray()) {
            list.add(strings(e.getAsJsonObject()));
        }
        return list;
    }

    public synchronized String otpOf(String email) {
        Map<String, String> m = memberByEmail(email);
        return m == null ? null : m.get("otp");
    }

    /** Returns and removes the pushes queued for that device, oldest first. */
    public synchronized List<Map<String, String>> takePushes(String registrationId) {
        List<Map<String, String>> queued = pushes.remove(registrationId);
        return queued == null ? new ArrayList<>() : copies(queued);
    }

    public synchronized Map<String, String> trip(String tripId) {
        return copy(trips.get(tripId));
    }

    public synchronized Map<String, String> member(String email) {
        return copy(memberByEmail(email));
    }

    public synchronized List<Map<String, String>> crashReports() {
        return copies(crashes);
    }

    /** The service.php methods and the signup/edit_profile pages that reached the server over plain http, oldest first. */
    public synchronized List<String> cleartext() {
        return new ArrayList<>(cleartext);
    }

    public synchronized List<Map<String, String>> ratings() {
        return copies(ratings);
    }

    public synchronized Map<String, String> driver(String id) {
        return copy(drivers.get(id));
    }

    private static Map<String, String> copy(Map<String, String> map) {
        return map == null ? null : new LinkedHashMap<>(map);
    }

    private static List<Map<String, String>> copies(Iterable<Map<String, String>> list) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : list) {
            out.add(copy(m));
        }
        return out;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) {
        try (ex) {
            String path = String.valueOf(ex.getRequestURI().getPath());
            Map<String, String> query = urlForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            try {
                if (path.equals("/ws/service.php") || path.equals("/ws/driver.php")) {
                    if (!type.toLowerCase(Locale.ROOT).startsWith("multipart/")) query.putAll(urlForm(new String(body, UTF_8)));
                    if (!query.containsKey("data")) throw new BadRequest("missing form field data");
                    Map<String, String> q = json(query.get("data"));
                    Object reply;
                    synchronized (this) {
                        if (!(ex instanceof HttpsExchange) && path.equals("/ws/service.php")) cleartext.add(q.get("method"));
                        reply = path.equals("/ws/service.php") ? service(q) : driverCall(q);
                    }
                    sendJson(ex, reply);
                } else if (path.equals("/ws/signup.php") || path.equals("/ws/edit_profile.php")) {
                    Form form = multipart(body, type);
                    Object reply;
                    synchronized (this) {
                        if (!(ex instanceof HttpsExchange)) cleartext.add(path);
                        reply = path.equals("/ws/signup.php") ? signup(form) : editProfile(form);
                    }
                    sendJson(ex, reply);
                } else if (path.equals("/ws/crashcall.php")) {
                    Map<String, String> form = urlForm(new String(body, UTF_8));
                    synchronized (this) {
                        crashes.add(form);
                    }
                    send(ex, 200, TEXT, "OK".getBytes(UTF_8));
                } else if (path.startsWith("/member_profile_image/") || path.startsWith("/driver/driver_profile_image/")) {
                    String name = path.substring(path.lastIndexOf('/') + 1);
                    byte[] image;
                    synchronized (this) {
                        image = (path.startsWith("/member") ? memberPhotos : driverPhotos).get(name);
                    }
                    if (image == null) send(ex, 404, TEXT, "Not found".getBytes(UTF_8));
                    else send(ex, 200, imageType(name), image);
                } else if (path.equals("/maps/api/distancematrix/json")) {
                    sendJson(ex, distanceMatrix(query));
                } else if (path.equals("/maps/api/directions/json")) {
                    sendJson(ex, directions(query));
                } else {
                    send(ex, 404, TEXT, "Not found".getBytes(UTF_8));
                }
            } catch (BadRequest e) {
                send(ex, 400, TEXT, ("Bad request: " + e.getMessage()).getBytes(UTF_8));
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, TEXT, ("Server error: " + e).getBytes(UTF_8));
            }
        } catch (IOException e) {
            System.err.println("Backend replacement: " + e);
        }
    }

    private static void sendJson(HttpExchange ex, Object reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String imageType(String name) {
        return switch (extension(name)) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "gif" -> "image/gif";
            case "webp" -> "image/webp";
            default -> "application/octet-stream";
        };
    }

    private static Map<String, String> urlForm(String raw) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            } catch (IllegalArgumentException e) {
                throw new BadRequest("malformed form encoding");
            }
        }
        return form;
    }

    private static Map<String, String> json(String data) {
        try {
            JsonElement e = JsonParser.parseString(data);
            if (!e.isJsonObject()) throw new BadRequest("data is not a JSON object");
            return strings(e.getAsJsonObject());
        } catch (JsonParseException e) {
            throw new BadRequest("data is not valid JSON");
        }
    }

    /** A JSON object as a map of strings ("" for null; nested values as their JSON text). */
    private static Map<String, String> strings(JsonObject o) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            map.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return map;
    }

    private static Form multipart(byte[] body, String type) {
        Matcher bm = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))").matcher(type);
        if (!type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !bm.find()) {
            throw new BadRequest("expected multipart/form-data with a boundary");
        }
        String boundary = bm.group(1) != null ? bm.group(1) : bm.group(2);
        byte[] next = ("\r\n--" + boundary).getBytes(ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        String fileName = null;
        byte[] file = null;
        int pos = indexOf(body, Arrays.copyOfRange(next, 2, next.length), 0);
        if (pos < 0) throw new BadRequest("multipart body without its boundary");
        pos += next.length - 2;
        while (!(pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-')) {
            if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') pos += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), pos);
            int end = headerEnd < 0 ? -1 : indexOf(body, next, headerEnd + 4);
            if (end < 0) throw new BadRequest("truncated multipart body");
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, end);
            String disposition = "";
            for (String line : new String(body, pos, headerEnd - pos, UTF_8).split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) disposition = line;
            }
            Matcher name = Pattern.compile("(?i)[:;]\\s*name=\"([^\"]*)\"").matcher(disposition);
            Matcher fname = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"").matcher(disposition);
            if (fname.find()) {
                if (content.length > 0) {
                    fileName = fname.group(1);
                    file = content;
                }
            } else if (name.find()) {
                fields.put(name.group(1), new String(content, UTF_8));
            }
            pos = end + next.length;
        }
        return new Form(fields, fileName, file);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- helpers

    /** The usual reply: sucess, msg, method, then extra key/value pairs (e.g. "data", ...). */
    private static Map<String, Object> reply(String method, boolean ok, String msg, Object... extra) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("sucess", ok ? "1" : "0");
        r.put("msg", msg);
        r.put("method", method);
        for (int i = 0; i + 1 < extra.length; i += 2) {
            r.put((String) extra[i], extra[i + 1]);
        }
        return r;
    }

    /** The value sent for key, trimmed; "" when missing. */
    private static String g(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v.trim();
    }

    private static Map<String, String> pick(Map<String, String> from, String... keys) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String k : keys) {
            out.put(k, from.getOrDefault(k, ""));
        }
        return out;
    }

    private static void set(Map<String, String> m, String... keyValues) {
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put(keyValues[i], keyValues[i + 1]);
        }
    }

    private static boolean in(String value, String... options) {
        return Arrays.asList(options).contains(value);
    }

    private static String now() {
        return UTC.format(LocalDateTime.now(ZoneOffset.UTC));
    }

    private static Instant parseUtc(String s) {
        try {
            return LocalDateTime.parse(s.trim(), UTC).toInstant(ZoneOffset.UTC);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Double number(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isFinite(d) ? d : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A valid latitude/longitude pair, or null. */
    private static double[] point(String lat, String lng) {
        Double a = lat == null ? null : number(lat);
        Double b = lng == null ? null : number(lng);
        return a == null || b == null || Math.abs(a) > 90 || Math.abs(b) > 180 ? null : new double[]{a, b};
    }

    private static double[] point(String latLng) {
        String[] parts = latLng.split(",");
        return parts.length == 2 ? point(parts[0], parts[1]) : null;
    }

    /** Haversine distance in km. */
    private static double km(double[] a, double[] b) {
        double h = Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2) + Math.cos(Math.toRadians(a[0]))
                * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static String fixed(double value, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String extension(String name) {
        String ext = name == null ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return ext.matches("[a-z0-9]{1,5}") && name.contains(".") ? ext : "jpg";
    }

    // ---------------------------------------------------------------- members

    private Map<String, String> memberByEmail(String email) {
        for (Map<String, String> m : members.values()) {
            if (email != null && m.get("email").equalsIgnoreCase(email.trim())) return m;
        }
        return null;
    }

    private static Map<String, String> loginData(Map<String, String> m) {
        Map<String, String> d = pick(m, "id", "name", "email", "phoneno", "profile_image", "isVerify", "cancel_amount", "tokenID", "brainTreeId");
        d.put("cancel_amount", "5");
        return d;
    }

    private void newOtp(Map<String, String> m) {
        m.put("otp", String.valueOf(1000 + random.nextInt(9000)));
        System.out.println("SMS to " + m.get("phoneno") + ": your OTP is " + m.get("otp"));
    }

    /** The device now belongs to this member: another member logged in on it earlier gets no more pushes. */
    private void claimDevice(Map<String, String> m, String deviceId) {
        for (Map<String, String> other : members.values()) {
            if (!deviceId.isEmpty() && deviceId.equals(other.get("device_id"))) other.put("device_id", "");
        }
        m.put("device_id", deviceId);
    }

    private void storePhoto(Map<String, String> m, Form form) {
        if (form.file() == null) return;
        memberPhotos.remove(m.get("profile_image"));
        // A new name for each upload, so that a cached picture of the old URL is not shown for it.
        String name = "member_" + m.get("id") + "_" + nextPhoto++ + "." + extension(form.fileName());
        memberPhotos.put(name, form.file());
        m.put("profile_image", name);
    }

    private Map<String, Object> signup(Form form) {
        Map<String, String> f = form.fields();
        if (g(f, "name").isEmpty() || g(f, "email").isEmpty() || g(f, "password").isEmpty() || g(f, "phoneno").isEmpty()) {
            return reply("signup", false, "Please enter name, email, phone number and password.");
        }
        if (memberByEmail(g(f, "email")) != null) return reply("signup", false, "This email is already registered.");
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(nextMember++));
        for (String k : new String[]{"name", "email", "phoneno", "password", "device_type", "lattitude", "longitude"}) {
            m.put(k, g(f, k));
        }
        set(m, "profile_image", "", "isVerify", "0", "tokenID", "", "brainTreeId", "");
        claimDevice(m, g(f, "device_id"));
        members.put(m.get("id"), m);
        storePhoto(m, form);
        newOtp(m);
        return reply("signup", true, "Registration successful. Please enter the OTP sent to your phone.", "data", loginData(m));
    }

    private Map<String, Object> editProfile(Form form) {
        Map<String, String> f = form.fields();
        Map<String, String> m = members.get(g(f, "member_id"));
        if (m == null) return reply("edit_profile", false, "Member not found.");
        Map<String, String> other = memberByEmail(g(f, "email"));
        if (other != null && other != m) return reply("edit_profile", false, "This email is already registered.");
        for (String k : new String[]{"name", "email", "phoneno", "password"}) {
            if (!g(f, k).isEmpty()) m.put(k, g(f, k));
        }
        storePhoto(m, form);
        return reply("edit_profile", true, "Profile updated successfully.", "data", loginData(m));
    }

    // ---------------------------------------------------------------- service.php

    private Map<String, Object> service(Map<String, String> q) {
        String method = g(q, "method");
        Map<String, String> member = members.get(g(q, "member_id"));
        Map<String, String> trip = trips.get(g(q, "trip_id"));
        Map<String, String> m = memberByEmail(g(q, "email"));
        switch (method) {
            case "otp_verification":
                if (member == null) return reply(method, false, "Member not found.");
                if (!g(q, "otp_no").equals(member.get("otp"))) {
                    return reply(method, false, "Invalid OTP. Please try again.", "data", loginData(member));
                }
                member.put("isVerify", "1");
                return reply(method, true, "Your account has been verified.", "data", loginData(member));
            case "member_login":
                if (m == null || !m.get("password").equals(g(q, "password"))) return reply(method, false, "Invalid email or password.");
                claimDevice(m, g(q, "device_id"));
                set(m, "device_type", g(q, "device_type"), "lattitude", g(q, "lattitude"), "longitude", g(q, "longitude"));
                if (!"1".equals(m.get("isVerify"))) newOtp(m);
                return reply(method, true, "Login successful.", "data", loginData(m));
            case "forgot_password":
                if (m == null) return reply(method, false, "No account is registered with this email.");
                StringBuilder password = new StringBuilder();
                while (password.length() < 6) {
                    password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
                }
                m.put("password", password.toString());
                System.out.println("Mail to " + m.get("email") + ": your new password is " + password);
                return reply(method, true, "A new password has been sent to your email.");
            case "member_details":
                if (member == null) return reply(method, false, "Member not found.");
                return reply(method, true, "Member details.", "data", pick(member, "name", "email", "phoneno", "profile_image"));
            case "logout":
                if (member == null) return reply(method, false, "Member not found.");
                member.put("device_id", "");
                return reply(method, true, "You have been logged out.");
            case "member_latlong_update":
                if (member == null) return reply(method, false, "Member not found.");
                if (point(g(q, "lattitude"), g(q, "longitude")) == null) return reply(method, false, "Invalid location.");
                set(member, "lattitude", g(q, "lattitude"), "longitude", g(q, "longitude"));
                return reply(method, true, "Location updated.");
            case "car_type_list":
                return reply(method, true, "Car types.", "data", copies(cars.values()));
            case "near_free_driver": {
                double[] p = point(g(q, "lat"), g(q, "longe"));
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> d : p == null ? List.<Map<String, String>>of() : freeDrivers(p, 10)) {
                    list.add(pick(d, "id", "lattitude", "longitude"));
                }
                return list.isEmpty() ? reply(method, false, "No driver is available near you right now.", "data", list)
                        : reply(method, true, list.size() + " driver(s) near you.", "data", list);
            }
            case "driver_details": {
                Map<String, String> d = drivers.get(g(q, "driver_id"));
                return d == null ? reply(method, false, "Driver not found.") : reply(method, true, "Driver details.", "data", pick(d, DRIVER_KEYS));
            }
            case "request_trip":
                return requestTrip(method, q, member);
            case "find_driver": {
                if (trip == null) return reply(method, false, "Trip not found.");
                if (!in(trip.get("status"), "r", "lr")) return reply(method, false, "This ride is no longer waiting for a driver.");
                double[] p = point(g(q, "lat"), g(q, "longe"));
                Double km = number(g(q, "km"));
                if (p == null || km == null || km < 0) return reply(method, false, p == null ? "Invalid location." : "Invalid distance.");
                List<Map<String, String>> found = freeDrivers(p, km);
                for (Map<String, String> d : found) {
                    offered.get(trip.get("id")).add(d.get("id"));
                }
                return found.isEmpty()
                        ? reply(method, false, "No driver found within " + BigDecimal.valueOf(km).stripTrailingZeros().toPlainString() + " km.")
                        : reply(method, true, "Your request was sent to " + found.size() + " driver(s).");
            }
            case "unaccepted_ride":
                if (trip == null) return reply(method, false, "Trip not found.");
                if (!in(trip.get("status"), "r", "lr")) return reply(method, false, "A driver has already accepted this ride.");
                if (trip.get("status").equals("lr")) return reply(method, true, "Your ride stays booked for its time.");
                trip.put("status", "ca");
                return reply(method, true, "Your ride request has been cancelled.");
            case "check_trip": {
                Map<String, String> found = latestTrip(g(q, "member_id"), "a", "ar", "p");
                if (found != null) return reply(method, true, "Trip in progress.", "data", copy(found));
                found = latestTrip(g(q, "member_id"), "e");
                return found != null ? reply("payment_trip", true, "Trip waiting for payment.", "data", copy(found))
                        : reply(method, false, "No trip in progress.");
            }
            case "trip_details": {
                if (trip == null) return reply(method, false, "Trip not found.");
                Map<String, String> d = drivers.get(trip.get("driver_id"));
                return reply(method, true, "Trip details.", "data", copy(trip), "driver_details", d == null ? null : pick(d, DRIVER_KEYS));
            }
            case "cancel_trip":
                if (trip == null) return reply(method, false, "Trip not found.");
                if (trip.get("status").equals("p")) return reply(method, false, "Your trip has already started.");
                if (!in(trip.get("status"), "r", "lr", "a", "ar")) return reply(method, false, "This ride can not be cancelled.");
                trip.put("status", "ca");
                freeDriver(trip);
                return reply(method, true, "Your ride has been cancelled.");
            case "past_ride": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> t : trips.values()) {
                    if (t.get("member_id").equals(g(q, "member_id"))) list.add(0, copy(t));
                }
                return list.isEmpty() ? reply(method, false, "You have no rides yet.", "data", list) : reply(method, true, "Your rides.", "data", list);
            }
            case "ride_payment":
            case "cash_payment": {
                if (trip == null) return reply(method, false, "Trip not found.");
                if (!"e".equals(trip.get("status"))) return reply(method, false, "This trip is not ready for payment.");
                boolean byCard = method.equals("ride_payment");
                Map<String, String> card = cards.get(trip.get("member_id"));
                if (byCard && (card == null || !card.get("token").equals(g(q, "tokenID")))) return reply(method, false, "Please add a valid card.");
                set(trip, "status", "co", "payment_type", byCard ? "card" : "cash");
                return reply(method, true, byCard ? "Payment successful." : "Please pay the driver in cash.");
            }
            case "driver_rating":
                return rate(method, q);
            case "addnewcard":
                return addCard(method, q, member);
            case "card_details": {
                Map<String, String> card = cards.get(g(q, "member_id"));
                return card == null ? reply(method, false, "No card on file.")
                        : reply(method, true, "Card details.", "carddetails", pick(card, "masked_number"));
            }
            case "delete_card":
                if (member == null || cards.remove(member.get("id")) == null) return reply(method, false, "No card on file.");
                set(member, "tokenID", "", "brainTreeId", "");
                return reply(method, true, "Your card has been deleted.");
            default:
                return reply(method, false, "Unknown method.");
        }
    }

    /** Free drivers within withinKm of p, nearest first. */
    private List<Map<String, String>> freeDrivers(double[] p, double withinKm) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> d : drivers.values()) {
            double[] at = point(d.get("lattitude"), d.get("longitude"));
            if ("0".equals(d.get("busy")) && at != null && km(p, at) <= withinKm) list.add(d);
        }
        list.sort(Comparator.comparingDouble(d -> km(p, point(d.get("lattitude"), d.get("longitude")))));
        return list;
    }

    private void freeDriver(Map<String, String> trip) {
        Map<String, String> d = drivers.get(trip.get("driver_id"));
        if (d != null) d.put("busy", "0");
    }

    /** The member's newest trip in one of the statuses, or null. */
    private Map<String, String> latestTrip(String memberId, String... statuses) {
        Map<String, String> found = null;
        for (Map<String, String> t : trips.values()) {
            if (t.get("member_id").equals(memberId) && in(t.get("status"), statuses)) found = t;
        }
        return found;
    }

    private Map<String, Object> requestTrip(String method, Map<String, String> q, Map<String, String> member) {
        Map<String, String> car = cars.get(g(q, "car_type_id"));
        if (member == null) return reply(method, false, "Member not found.");
        if (car == null) return reply(method, false, "Unknown car type.");
        if (point(g(q, "pickup_lattitude"), g(q, "pickup_longitude")) == null) return reply(method, false, "Invalid pickup location.");
        boolean later = g(q, "ride_type").equalsIgnoreCase("later");
        Instant at = parseUtc(g(q, "later_trip_date"));
        if (later && at == null) return reply(method, false, "Invalid ride date.");
        if (later && at.isBefore(Instant.now().plusSeconds(30 * 60))) return reply(method, false, "You can not book ride before 30 minutes.");
        if (!later && latestTrip(member.get("id"), "r", "a", "ar", "p", "e") != null) {
            return reply(method, false, "You already have a ride in progress.");
        }
        boolean hasDrop = point(g(q, "dropoff_lattitude"), g(q, "dropoff_longitude")) != null;
        Map<String, String> t = new LinkedHashMap<>();
        for (String k : TRIP_KEYS) {
            t.put(k, "");
        }
        set(t, "id", String.valueOf(nextTrip++), "member_id", member.get("id"), "car_type_id", car.get("id"),
                "status", later ? "lr" : "r", "ride_type", later ? "later" : "now",
                "pickup_address", decode(g(q, "pickup_address")), "pickup_lattitude", g(q, "pickup_lattitude"),
                "pickup_longitude", g(q, "pickup_longitude"), "dropoff_address", decode(g(q, "dropoff_address")),
                "dropoff_lattitude", hasDrop ? g(q, "dropoff_lattitude") : "", "dropoff_longitude", hasDrop ? g(q, "dropoff_longitude") : "",
                "distance", g(q, "distance"), "totalamount", g(q, "totalamount"), "base_fare", car.get("fair"),
                "per_km", car.get("per_km"), "per_minute", car.get("per_minute"), "trip_datetime", now(),
                "laterride_date", later ? UTC.format(LocalDateTime.ofInstant(at, ZoneOffset.UTC)) : "");
        trips.put(t.get("id"), t);
        offered.put(t.get("id"), new LinkedHashSet<>());
        return reply(method, true, "Your ride has been requested.", "data", copy(t));
    }

    private Map<String, Object> rate(String method, Map<String, String> q) {
        Map<String, String> d = drivers.get(g(q, "driver_id"));
        Double rat = number(g(q, "rat"));
        if (d == null) return reply(method, false, "Driver not found.");
        if (rat == null || rat < 0 || rat > 5) return reply(method, false, "Please give a rating from 0 to 5.");
        Map<String, String> r = pick(q, "driver_id", "member_id", "rat", "comment");
        r.replaceAll((k, v) -> v.trim());
        ratings.add(r);
        double sum = Double.parseDouble(baseRates.get(d.get("id")));
        int n = 1;
        for (Map<String, String> x : ratings) {
            if (x.get("driver_id").equals(d.get("id"))) {
                sum += Double.parseDouble(x.get("rat"));
                n++;
            }
        }
        d.put("driver_rate", fixed(sum / n, 1));
        return reply(method, true, "Thank you for rating your driver.");
    }

    private Map<String, Object> addCard(String method, Map<String, String> q, Map<String, String> member) {
        if (member == null) return reply(method, false, "Member not found.");
        String number = g(q, "cardnumber").replaceAll("[ -]", "");
        if (!number.matches("\\d{13,19}") || !luhn(number)) return reply(method, false, "Invalid card number.");
        Matcher exp = Pattern.compile("(0?[1-9]|1[0-2])/(\\d{4})").matcher(g(q, "exp_date"));
        if (!exp.matches()) return reply(method, false, "Invalid expiry date.");
        if (YearMonth.of(Integer.parseInt(exp.group(2)), Integer.parseInt(exp.group(1))).isBefore(YearMonth.now(ZoneOffset.UTC))) {
            return reply(method, false, "Card has expired.");
        }
        if (!g(q, "cvv").matches("\\d{3,4}")) return reply(method, false, "Invalid CVV.");
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder("tok_");
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        cards.put(member.get("id"), Map.of("token", token.toString(), "masked_number", "XXXX-XXXX-XXXX-" + number.substring(number.length() - 4)));
        set(member, "tokenID", token.toString(), "brainTreeId", "cus_" + member.get("id"));
        return reply(method, true, "Card added successfully.", "data", loginData(member));
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        return sum % 10 == 0;
    }

    // ---------------------------------------------------------------- driver.php

    private Map<String, Object> driverCall(Map<String, String> q) {
        String method = g(q, "method");
        Map<String, String> d = drivers.get(g(q, "driver_id"));
        if (d == null) return reply(method, false, "Driver not found.");
        if (method.equals("driver_position")) {
            if (point(g(q, "lattitude"), g(q, "longitude")) == null) return reply(method, false, "Invalid location.");
            set(d, "lattitude", g(q, "lattitude"), "longitude", g(q, "longitude"));
            return reply(method, true, "Position updated.");
        }
        Map<String, String> t = trips.get(g(q, "trip_id"));
        if (t == null) return reply(method, false, "Trip not found.");
        String status = t.get("status");
        boolean mine = d.get("id").equals(t.get("driver_id"));
        switch (method) {
            case "driver_accept":
                if ("1".equals(d.get("busy"))) return reply(method, false, "You are already on a ride.");
                if (!in(status, "r", "lr")) return reply(method, false, "This ride is no longer available.");
                set(t, "status", "a", "driver_id", d.get("id"));
                d.put("busy", "1");
                push(t, "accepted", d.get("name") + " has accepted your ride.");
                return reply(method, true, "You have accepted the ride.", "data", copy(t));
            case "driver_arrived":
                if (!mine || !status.equals("a")) return reply(method, false, "This ride is not waiting for your arrival.");
                t.put("status", "ar");
                push(t, "arrived", "Your driver has arrived.");
                return reply(method, true, "The member was told you have arrived.", "data", copy(t));
            case "driver_start_trip":
                if (!mine || !in(status, "a", "ar")) return reply(method, false, "This ride can not be started.");
                set(t, "status", "p", "trip_start_time", now());
                push(t, "started", "Your trip has started.");
                return reply(method, true, "The trip has started.", "data", copy(t));
            case "driver_end_trip":
                if (!mine || !status.equals("p")) return reply(method, false, "This trip has not started.");
                return endTrip(method, q, d, t);
            case "driver_cancel_trip":
                if (!(mine || offered.getOrDefault(t.get("id"), Set.of()).contains(d.get("id"))) || !in(status, "r", "lr", "a", "ar")) {
                    return reply(method, false, "This ride can not be cancelled.");
                }
                t.put("status", "ca");
                freeDriver(t);
                push(t, "cancelled", "Your ride has been cancelled by the driver.");
                return reply(method, true, "The ride has been cancelled.", "data", copy(t));
            default:
                return reply(method, false, "Unknown method.");
        }
    }

    /** Ends a started trip: drop-off (if none yet) where the driver is, distance, duration and the fare. */
    private Map<String, Object> endTrip(String method, Map<String, String> q, Map<String, String> d, Map<String, String> t) {
        double[] drop = point(t.get("dropoff_lattitude"), t.get("dropoff_longitude"));
        if (drop == null) {
            drop = point(g(q, "lattitude"), g(q, "longitude"));
            if (drop == null) return reply(method, false, "Invalid location.");
            set(t, "dropoff_lattitude", g(q, "lattitude"), "dropoff_longitude", g(q, "longitude"));
        }
        Instant end = Instant.now();
        Instant start = parseUtc(t.get("trip_start_time"));
        double minutes = start == null ? 0 : Math.max(0, (end.toEpochMilli() - start.toEpochMilli()) / 60000.0);
        double km = Math.round(km(point(t.get("pickup_lattitude"), t.get("pickup_longitude")), drop) * 100) / 100.0;
        double perKm = Double.parseDouble(t.get("per_km"));
        double total = Double.parseDouble(t.get("base_fare")) + perKm * km + Double.parseDouble(t.get("per_minute")) * minutes;
        set(t, "status", "e", "trip_end_time", UTC.format(LocalDateTime.ofInstant(end, ZoneOffset.UTC)), "distance", fixed(km, 2),
                "distance_fare", fixed(perKm * km, 2), "totalamount", fixed(total, 2), "trip_duration", (long) minutes + " min");
        set(d, "busy", "0", "lattitude", t.get("dropoff_lattitude"), "longitude", t.get("dropoff_longitude"));
        push(t, "ended", "Your trip has ended. Total fare: $" + t.get("totalamount"));
        return reply(method, true, "The trip has ended.", "data", copy(t));
    }

    /** Queues a push for the trip's member on the device he last logged in or signed up with (none without one). */
    private void push(Map<String, String> t, String type, String message) {
        Map<String, String> member = members.get(t.get("member_id"));
        String device = member == null ? "" : member.getOrDefault("device_id", "");
        if (device.isEmpty()) return;
        String date = t.get("laterride_date").isEmpty() ? t.get("trip_datetime") : t.get("laterride_date");
        Map<String, String> p = new LinkedHashMap<>();
        set(p, "type", type, "message", message, "trip_id", t.get("id"), "driver_id", t.get("driver_id"), "date", date,
                "ride_type", t.get("ride_type"));
        pushes.computeIfAbsent(device, k -> new ArrayList<>()).add(p);
        System.out.println("Push to " + device + ": " + message);
    }

    // ---------------------------------------------------------------- Google

    private static Map<String, Object> distanceMatrix(Map<String, String> q) {
        // Each origin and destination must be a "lat,lng" pair. Google's Distance Matrix service
        // also accepts addresses and place IDs and geocodes them, but here any other text gives
        // that element status NOT_FOUND. No key parameter is read, whereas Google answers
        // REQUEST_DENIED when a request lacks a valid key.
        List<String> origins = g(q, "origins").isEmpty() ? List.of() : Arrays.asList(g(q, "origins").split("\\|"));
        List<String> destinations = g(q, "destinations").isEmpty() ? List.of() : Arrays.asList(g(q, "destinations").split("\\|"));
        List<Object> rows = new ArrayList<>();
        for (String origin : origins) {
            List<Object> elements = new ArrayList<>();
            for (String destination : destinations) {
                double[] a = point(origin);
                double[] b = point(destination);
                Map<String, Object> e = a == null || b == null ? new LinkedHashMap<>() : leg(a, b);
                e.put("status", a == null || b == null ? "NOT_FOUND" : "OK");
                elements.add(e);
            }
            rows.add(Map.of("elements", elements));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        // The address lists echo the request strings exactly as sent, while Google returns the
        // formatted addresses it resolved them to.
        r.put("destination_addresses", destinations);
        r.put("origin_addresses", origins);
        r.put("rows", rows);
        // Any number of origins and destinations is answered here, whereas Google rejects requests
        // over its size limits with MAX_ELEMENTS_EXCEEDED or MAX_DIMENSIONS_EXCEEDED.
        r.put("status", origins.isEmpty() || destinations.isEmpty() ? "INVALID_REQUEST" : "OK");
        return r;
    }

    /** Distance (haversine metres) and duration (at 30 km/h) as Google writes them. */
    private static Map<String, Object> leg(double[] a, double[] b) {
        // Distance is the straight great-circle line, not the road distance Google measures, and
        // duration assumes a steady 30 km/h with no traffic. For points 3 km apart, metres is
        // 3000, seconds is 3000 / 8.333 = 360, and the texts are "3.0 km" and "6 mins".
        long metres = Math.round(km(a, b) * 1000);
        long seconds = Math.round(metres / (30000.0 / 3600));
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        Map<String, Object> leg = new LinkedHashMap<>();
        leg.put("distance", Map.of("text", metres < 1000 ? metres + " m" : fixed(metres / 1000.0, 1) + " km", "value", metres));
        leg.put("duration", Map.of("text", minutes + (minutes == 1 ? " min" : " mins"), "value", seconds));
        return leg;
    }

    /** The straight line from origin to destination in 10 equal steps, as Google's encoded polyline. */
    private static Map<String, Object> directions(Map<String, String> q) {
        // Google's Directions service follows roads and may offer several routes. This one returns
        // a single route whose polyline is the straight line from origin to destination, sampled
        // at 11 evenly spaced points. That route has one leg, and the leg has no steps, addresses,
        // bounds or geocoded waypoints.
        double[] a = point(g(q, "origin"));
        double[] b = point(g(q, "destination"));
        Map<String, Object> r = new LinkedHashMap<>();
        if (a == null || b == null) {
            r.put("routes", List.of());
            // Only "lat,lng" text is understood here, so an address Google could route gives
            // NOT_FOUND. A blank origin or destination gives INVALID_REQUEST.
            r.put("status", g(q, "origin").isEmpty() || g(q, "destination").isEmpty() ? "INVALID_REQUEST" : "NOT_FOUND");
            return r;
        }
        StringBuilder points = new StringBuilder();
        long[] last = {0, 0};
        for (int i = 0; i <= 10; i++) {
            for (int c = 0; c < 2; c++) {
                long v = Math.round((a[c] + (b[c] - a[c]) * i / 10) * 1e5);
                long delta = v - last[c];
                last[c] = v;
                for (long z = delta < 0 ? ~(delta << 1) : delta << 1; ; z >>= 5) {
                    if (z < 0x20) {
                        points.append((char) (z + 63));
                        break;
                    }
                    points.append((char) ((0x20 | (z & 0x1f)) + 63));
                }
            }
        }
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("overview_polyline", Map.of("points", points.toString()));
        route.put("legs", List.of(leg(a, b)));
        r.put("routes", List.of(route));
        r.put("status", "OK");
        return r;
    }
}
