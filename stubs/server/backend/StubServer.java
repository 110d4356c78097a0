/*
 * Every request goes through handle, which merges the query, url-encoded and multipart fields into
 * one Request. It serves the generated images, the fixed PDF and uploaded photos by their path,
 * and otherwise picks a handler from the map that register fills, using only the last path
 * segment. handle is synchronized, so handlers run one at a time over the JsonObject read from
 * data.json and the otps, tokens and uploads maps; all of it lives in memory and nothing is
 * written back to the file. Sign-in is otpgen then otpchk, which issues a token; each authed
 * handler then needs a token_key that maps to the mobile the request names.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own server, which can't be had here: a small HTTP server on this machine
 * that answers the app's API from an in-memory store seeded from stubs/server/data.json. Image
 * paths in the data start with "{base}", which becomes this server's address.
 */
public class StubServer {
    /** A request: its path and its query and form fields together. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        /** The files of a multipart request, by field name. */
        public final Map<String, byte[]> files = new HashMap<>();

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        public String get(String key) {
            return params.get(key);
        }

        /** The signed-in user's mobile, which a few calls send as mobile_number or driver_mobile_no. */
        public String mobile() {
            for (String key : new String[]{"mobile_no", "mobile_number", "driver_mobile_no"}) {
                if (params.containsKey(key)) return params.get(key);
            }
            return null;
        }
    }

    /** An answer: HTTP status, content type and body. */
    public static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(int code, JsonElement body) {
            return new Reply(code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer server;
    private final Map<String, Function<Request, Reply>> endpoints = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    final JsonObject data;
    /** Pending OTPs and issued tokens, by mobile and by token. */
    final Map<String, String> otps = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    /** Uploaded photos, by file name. */
    final Map<String, byte[]> uploads = new HashMap<>();

    public StubServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Only the loopback address is bound, so only this machine can reach the server. A port of
        // 0 lets the system pick a free one, which baseUrl reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One context catches every path and handle does the routing, so "/any/folder/otpgen"
        // reaches the same handler as "/otpgen".
        server.createContext("/", this::handle);
        register();
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The OTP last sent to that mobile, as the SMS would carry it. */
    public synchronized String otpFor(String mobile) {
        return otps.get(mobile);
    }

    public synchronized JsonObject user(String mobile) {
        return data.getAsJsonObject("users").getAsJsonObject(mobile);
    }

    public synchronized JsonObject store() {
        return data;
    }

    private void register() {
        endpoints.put("otpgen", this::otpgen);
        endpoints.put("otpchk", this::otpchk);
        endpoints.put("home1banner", r -> Reply.json(200, withBase(data.get("home1banner"))));
        endpoints.put("adslist", authed(r -> ok("result", withBase(data.get("ads")))));
        endpoints.put("userinfo", authed(this::userinfo));
        endpoints.put("srandcode", authed(this::srandcode));
        endpoints.put("leaves_types", authed(r -> ok("result", data.get("leave_types"))));
        endpoints.put("saveleaveapp", authed(this::saveleaveapp));
        endpoints.put("statelist", authed(r -> ok("data", data.getAsJsonArray("states"))));
        endpoints.put("citylist", authed(r -> ok("data", listOf("cities", r.get("state_id")))));
        endpoints.put("distrcilist", authed(r -> ok("data", listOf("districts", r.get("state_id")))));
        endpoints.put("tehsillist", authed(r -> ok("data", listOf("tehsils", r.get("district_id")))));
        endpoints.put("saveuser", authed(r -> saveProfile(r, "u_name")));
        endpoints.put("savenameduser", authed(r -> saveProfile(r, "firm_name")));
        endpoints.put("upload.php", authed(this::upload));
        endpoints.put("pointhistory", authed(this::pointhistory));
        endpoints.put("searchreceiveruser", authed(this::searchreceiveruser));
        endpoints.put("sendpoints", authed(this::sendpoints));
        endpoints.put("skulist", authed(r -> ok("data", data.getAsJsonArray("skus"))));
        endpoints.put("dealerdistilist", authed(r -> ok("data", data.getAsJsonArray("dealers"))));
        endpoints.put("submitorder", authed(this::submitorder));
        endpoints.put("orderlist", authed(this::orderlist));
        endpoints.put("order_approve", authed(this::approve));
        endpoints.put("ordercommentslist", authed(this::comments));
        endpoints.put("addordercomment", authed(this::addComment));
        endpoints.put("display_sku_list", authed(r -> ok("data", data.getAsJsonArray("sku_fields"))));
        endpoints.put("dealers", authed(this::nearbyDealers));
        endpoints.put("distilist", authed(this::distributors));
        endpoints.put("dealerdetails", authed(r -> {
            JsonObject dealer = dealer(r.get("dealer_id"));
            return dealer == null ? fail(404, "No dealer has the code " + r.get("dealer_id")) : ok("data", Collections.singletonList(dealer));
        }));
        endpoints.put("assignpartycodes", authed(this::assignPartyCode));
        endpoints.put("sitetypes", authed(r -> ok("data", data.getAsJsonArray("site_types"))));
        endpoints.put("contactpersonotp", this::contactPersonOtp);
        endpoints.put("verifyotp", this::verifyContactPersonOtp);
        endpoints.put("check_mobile_no", this::checkMobile);
        endpoints.put("startday", authed(r -> day(r, true)));
        endpoints.put("endday", authed(r -> day(r, false)));
        endpoints.put("savelivelocations", authed(this::saveLocation));
        endpoints.put("joblist", authed(r -> {
            JsonArray jobs = new JsonArray();
            for (JsonElement job : data.getAsJsonArray("jobs")) {
                if (job.getAsJsonObject().get("driver_mobile_no").getAsString().equals(r.mobile())) jobs.add(job);
            }
            return ok("result", jobs);
        }));
        endpoints.put("qrcode", this::userQrCode);
        endpoints.put("accountdeleted", authed(this::deleteAccount));
        endpoints.put("device_token", authed(r -> {
            if (r.get("device_token") == null || r.get("device_token").isEmpty()) return fail(400, "Device token is required");
            userOf(r).addProperty("device_token", r.get("device_token"));
            return ok("msg", "Device token saved");
        }));
        endpoints.put("brands", r -> ok("result", withBase(data.get("brands"))));
        endpoints.put("undosentpoint", authed(r -> settleTransfer(r, false)));
        endpoints.put("receivepoint", authed(r -> settleTransfer(r, true)));
        endpoints.put("mobileapplog", authed(r -> {
            data.getAsJsonArray("error_logs").add(new Gson().toJsonTree(r.params));
            return ok("msg", "Logged");
        }));
    }

    /**
     * Only RuntimeExceptions become a 500 reply carrying the exception's text. An IOException
     * while reading the body leaves the method before any reply is sent.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            Request request = new Request(path, params);
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            Function<Request, Reply> endpoint = endpoints.get(name);
            // Uploaded photos are kept only in the uploads map, so they are gone once this server
            // object is dropped.
            if (path.startsWith("/public/thumbs/") && uploads.containsKey(name)) {
                reply = new Reply(200, "image/jpeg", uploads.get(name));
            } else if (path.startsWith("/public/qrcodes/") && name.endsWith(".png")) {
                reply = qrImage(name.substring(0, name.length() - 4));
            } else if (path.equals("/public/assets/magazine.pdf")) {
                // Whatever magazine the data points to, this path always answers with the same
                // blank one-page PDF built from MAGAZINE.
                reply = new Reply(200, "application/pdf", MAGAZINE.getBytes(StandardCharsets.ISO_8859_1));
            } else if (path.startsWith("/public/assets/") && name.endsWith(".png")) {
                // Banners and logos are not stored anywhere: any .png name under /public/assets/
                // gets a generated one-colour image.
                reply = image(name);
            } else if (endpoint == null) {
                reply = fail(404, "No such endpoint: " + path);
            } else {
                reply = endpoint.apply(request);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail(500, "Server error: " + e);
        }
        exchange.getResponseHeaders().add("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length);
        exchange.getResponseBody().write(reply.body);
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body into its text fields and its files. */
    private static void parseMultipart(byte[] body, String boundary, Request into) {
        // ISO-8859-1 maps each byte to one char and back, so file bytes survive the string split
        // unchanged. Text fields are then decoded again as UTF-8.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (headers.contains("filename=")) {
                into.files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                into.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---- helpers for the endpoints ----

    static Reply ok(String key, Object value) {
        JsonObject body = new JsonObject();
        body.addProperty("status", true);
        body.add(key, new Gson().toJsonTree(value));
        return Reply.json(200, body);
    }

    static Reply fail(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", false);
        body.addProperty("msg", message);
        body.addProperty("error", message);
        return Reply.json(code, body);
    }

    /** Runs the endpoint only for a request whose token_key was issued to its mobile_no. */
    Function<Request, Reply> authed(Function<Request, Reply> endpoint) {
        return r -> {
            String mobile = tokens.get(r.get("token_key"));
            if (mobile == null || !mobile.equals(r.mobile())) {
                return fail(401, "Invalid token");
            }
            return endpoint.apply(r);
        };
    }

    JsonObject userOf(Request r) {
        return data.getAsJsonObject("users").getAsJsonObject(r.mobile());
    }

    JsonElement withBase(JsonElement element) {
        return JsonParser.parseString(element.toString().replace("{base}", baseUrl()));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A plain image of one colour, taken from the file name's hash, for the banners and logos. */
    private static Reply image(String name) {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 32; y++) image.setRGB(x, y, name.hashCode() & 0x7f7f7f);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---- sign-in ----

    private Reply otpgen(Request r) {
        String mobile = r.get("mobile_no");
        if (mobile == null || !mobile.matches("[0-9]{11,13}")) {
            return fail(400, "Mobile number is not valid");
        }
        // The OTP is only kept in otps and printed to standard output; no SMS goes out, and otpFor
        // lets a caller read the code back.
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(mobile, otp);
        System.out.println("StubServer: OTP for " + mobile + " is " + otp);
        return ok("msg", "OTP sent to " + mobile);
    }

    /** The right OTP issues a token for that mobile; a number seen for the first time becomes a consumer. */
    private Reply otpchk(Request r) {
        String mobile = r.get("mobile_no");
        String otp = otps.get(mobile);
        if (otp == null || !otp.equals(r.get("otp"))) {
            return fail(400, "Invalid OTP");
        }
        otps.remove(mobile);
        JsonObject users = data.getAsJsonObject("users");
        // A mobile seen for the first time gets a deep copy of the new_user template, with
        // next_cust_id as its cust_id; the counter then goes up by one, so "1001" gives this user
        // 1001 and the next new one 1002.
        if (!users.has(mobile)) {
            JsonObject user = data.getAsJsonObject("new_user").deepCopy();
            user.getAsJsonObject("user").addProperty("mobile_no", mobile);
            user.getAsJsonObject("user").addProperty("cust_id", data.get("next_cust_id").getAsString());
            data.addProperty("next_cust_id", data.get("next_cust_id").getAsInt() + 1);
            users.add(mobile, user);
        }
        // Tokens are random UUIDs without dashes and carry no expiry; deleteAccount is the only
        // place that removes them.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, mobile);
        JsonObject body = new JsonObject();
        body.addProperty("status", true);
        body.addProperty("token_key", token);
        return Reply.json(200, body);
    }

    /** The user, with their points totalled over their schemes. */
    private Reply userinfo(Request r) {
        JsonObject body = withBase(userOf(r)).getAsJsonObject();
        body.addProperty("status", true);
        String[][] totals = {{"points", "u_total_point"}, {"earned_points", "u_earned_point"},
                {"received_points", "u_received_point"}, {"sent_points", "u_sent_point"}};
        for (String[] total : totals) {
            int points = 0;
            for (JsonElement scheme : body.getAsJsonArray("schemes")) points += scheme.getAsJsonObject().get(total[1]).getAsInt();
            body.getAsJsonObject("user").addProperty(total[0], String.valueOf(points));
        }
        for (String key : new String[]{"marquee", "youtube_url", "facebook_url", "magazine_url"}) {
            body.add(key, withBase(data.get(key)));
        }
        return Reply.json(200, body);
    }

    // ---- product check ----

    /**
     * An unknown code fails; the first check of a known code succeeds, marks it used and adds its
     * points to the user's first scheme; a later check answers "Used".
     */
    private Reply srandcode(Request r) {
        JsonObject code = data.getAsJsonObject("codes").getAsJsonObject(r.get("code"));
        JsonObject body = new JsonObject();
        if (code == null) {
            body.addProperty("status", "Failed");
            body.addProperty("msg1", "Invalid code");
            body.addProperty("msg2", "This code is not ours. Please check it and try again.");
        } else if (code.has("used_by")) {
            body.addProperty("status", "Used");
            body.addProperty("msg1", "This code was already verified");
            body.addProperty("msg2", "on " + code.get("used_on").getAsString() + " by " + code.get("used_by").getAsString());
        } else {
            code.addProperty("used_by", r.get("mobile_no"));
            code.addProperty("used_on", now());
            code.addProperty("auth_medium", r.get("auth_medium"));
            JsonArray schemes = userOf(r).getAsJsonArray("schemes");
            int points = code.get("points").getAsInt();
            if (schemes.size() > 0 && points > 0) {
                JsonObject scheme = schemes.get(0).getAsJsonObject();
                scheme.addProperty("u_earned_point", scheme.get("u_earned_point").getAsInt() + points);
                scheme.addProperty("u_total_point", scheme.get("u_total_point").getAsInt() + points);
                record(userOf(r), scheme, "PE", points, r.get("code"), r.get("auth_medium"), "", "");
            }
            body.addProperty("status", "Success");
            body.addProperty("msg1", "Genuine product");
            body.addProperty("msg2", code.get("product").getAsString() + (points > 0 ? ", " + points + " points earned" : ""));
            body.addProperty("msg3", "");
        }
        return Reply.json(200, body);
    }

    // ---- leave ----

    private Reply saveleaveapp(Request r) {
        String from = r.get("from_date");
        String to = r.get("to_date");
        if (from == null || to == null || !from.matches("\\d{4}-\\d{2}-\\d{2}") || !to.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return fail(400, "From and to dates are required");
        }
        if (to.compareTo(from) < 0) {
            return fail(400, "The leave cannot end before it starts");
        }
        JsonObject user = userOf(r);
        if (!user.has("leaves")) user.add("leaves", new JsonArray());
        JsonObject leave = new JsonObject();
        for (String key : new String[]{"leave_type_id", "leave_type", "from_date", "to_date"}) {
            leave.addProperty(key, r.get(key));
        }
        leave.addProperty("applied_on", now());
        user.getAsJsonArray("leaves").add(leave);
        return ok("msg", "Leave applied from " + from + " to " + to);
    }

    // ---- profile ----

    /** The entries of a place list (cities, districts, tehsils) under the given parent id. */
    private JsonElement listOf(String list, String parentId) {
        JsonElement entries = data.getAsJsonObject(list).get(parentId == null ? "" : parentId);
        return entries == null ? new JsonArray() : entries;
    }

    /** The fields that the profile forms send under another key than userinfo's. */
    private static final Map<String, String> PROFILE_KEYS = Map.of("user_display_name", "u_name", "email_id", "u_email");

    /**
     * Stores the sent profile fields on the user, under the keys userinfo answers with; the name
     * field (the person's or the firm's) must not be empty.
     */
    private Reply saveProfile(Request r, String nameKey) {
        if (r.get(nameKey) == null || r.get(nameKey).trim().isEmpty()) {
            return fail(400, "Name can not be empty.");
        }
        JsonObject user = userOf(r).getAsJsonObject("user");
        for (Map.Entry<String, String> field : r.params.entrySet()) {
            String key = PROFILE_KEYS.getOrDefault(field.getKey(), field.getKey());
            if (!Arrays.asList("KEY", "token_key", "mobile_no", "imei_no", "brand_id", "format", "cust_id", "u_role_id").contains(key)) {
                user.addProperty(key, field.getValue());
            }
        }
        return ok("msg", "Profile saved");
    }

    /** Keeps the uploaded photo as the user's image, served under /public/thumbs/. */
    private Reply upload(Request r) {
        byte[] image = r.files.get("image");
        if (image == null || image.length == 0) {
            return fail(400, "No image was sent");
        }
        JsonObject user = userOf(r).getAsJsonObject("user");
        String name = "user_" + user.get("cust_id").getAsString() + "_" + (uploads.size() + 1) + ".jpg";
        uploads.put(name, image);
        user.addProperty("user_image", name);
        return new Reply(200, "text/plain", "Image uploaded".getBytes(StandardCharsets.UTF_8));
    }

    // ---- points ----

    /** The user whose mobile is this 10-digit number, with or without its country code. */
    private JsonObject userByMobile(String mobile) {
        if (mobile == null) return null;
        for (Map.Entry<String, JsonElement> user : data.getAsJsonObject("users").entrySet()) {
            if (user.getKey().equals(mobile) || (user.getKey().endsWith(mobile) && user.getKey().length() - mobile.length() <= 3)) {
                return user.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject scheme(JsonObject user, String schemeId) {
        for (JsonElement scheme : user.getAsJsonArray("schemes")) {
            if (scheme.getAsJsonObject().get("scheme_id").getAsString().equals(schemeId)) return scheme.getAsJsonObject();
        }
        return null;
    }

    private static void addPoints(JsonObject scheme, String key, int points) {
        scheme.addProperty(key, scheme.get(key).getAsInt() + points);
    }

    /** Adds a point record (PE earned, PS sent, PR received) to the user's history. */
    private JsonObject record(JsonObject user, JsonObject scheme, String pointStatus, int points, String code, String channel,
                              String sender, String receiver) {
        if (!user.has("history")) user.add("history", new JsonArray());
        JsonObject record = new JsonObject();
        record.addProperty("row_id", String.valueOf(data.get("next_row_id").getAsInt()));
        data.addProperty("next_row_id", data.get("next_row_id").getAsInt() + 1);
        record.addProperty("scheme_id", scheme.get("scheme_id").getAsString());
        record.addProperty("auth_date", now());
        record.addProperty("grat_name", scheme.get("scheme_name").getAsString());
        record.addProperty("sender_mo", sender);
        record.addProperty("receiver_mo", receiver);
        record.addProperty("win_code", code == null ? "" : code);
        record.addProperty("code_sr_no", "");
        record.addProperty("status", "PE".equals(pointStatus) ? "Verified" : "Transferred");
        record.addProperty("point_status", pointStatus);
        record.addProperty("win_channel", channel == null ? "" : channel);
        boolean credit = !"PS".equals(pointStatus);
        record.addProperty("credit_pt", credit ? String.valueOf(points) : "0");
        record.addProperty("debit_pt", credit ? "0" : String.valueOf(points));
        record.addProperty("debit_credit_status", credit ? "C" : "D");
        user.getAsJsonArray("history").add(record);
        return record;
    }

    /** The user's point records in the scheme asked for (all when none is), newest first. */
    private Reply pointhistory(Request r) {
        JsonObject user = userOf(r);
        JsonArray records = new JsonArray();
        JsonArray history = user.has("history") ? user.getAsJsonArray("history") : new JsonArray();
        for (int i = history.size() - 1; i >= 0; i--) {
            JsonObject record = history.get(i).getAsJsonObject();
            if (r.get("scheme_id") == null || r.get("scheme_id").equals(record.get("scheme_id").getAsString())) {
                records.add(record);
            }
        }
        JsonObject body = new JsonObject();
        body.add("status", records);
        return Reply.json(200, body);
    }

    private Reply searchreceiveruser(Request r) {
        JsonObject receiver = userByMobile(r.get("receiver_mobile_no"));
        JsonObject body = new JsonObject();
        JsonObject user = receiver == null ? new JsonObject() : receiver.getAsJsonObject("user");
        body.addProperty("status", receiver != null && receiver != userOf(r));
        body.addProperty("u_dpname", receiver == null ? "" : user.get("u_name").getAsString());
        body.addProperty("u_email", receiver == null ? "" : user.get("u_email").getAsString());
        body.addProperty("u_role", receiver == null ? "" : user.get("u_role").getAsString());
        body.addProperty("u_street", receiver == null ? "" : user.get("address").getAsString());
        body.addProperty("u_state", receiver == null ? "" : placeName("states", user.get("state").getAsString()));
        body.addProperty("u_country", receiver == null ? "" : user.get("country").getAsString());
        return Reply.json(200, body);
    }

    private String placeName(String list, String id) {
        for (JsonElement place : data.getAsJsonArray(list)) {
            if (place.getAsJsonObject().get("id").getAsString().equals(id)) return place.getAsJsonObject().get("name").getAsString();
        }
        return id;
    }

    /** Moves points within the scheme from the sender to the receiver and records it in both histories. */
    private Reply sendpoints(Request r) {
        int points;
        try {
            points = Integer.parseInt(r.get("send_point").trim());
        } catch (RuntimeException e) {
            points = 0;
        }
        if (points <= 0) {
            return fail(400, "Points must be a whole number above zero");
        }
        JsonObject sender = userOf(r);
        JsonObject receiver = userByMobile(r.get("receiver_mobile_no"));
        if (receiver == null || receiver == sender) {
            return fail(400, "No such receiver");
        }
        String schemeId = r.get("scheme_id") != null ? r.get("scheme_id") : "1";
        JsonObject from = scheme(sender, schemeId);
        if (from == null || from.get("u_total_point").getAsInt() < points) {
            return fail(400, "Insufficient points: you have " + (from == null ? 0 : from.get("u_total_point").getAsInt())
                    + " points in this scheme");
        }
        JsonObject to = scheme(receiver, schemeId);
        if (to == null) {
            to = from.deepCopy();
            for (String key : new String[]{"u_total_point", "u_earned_point", "u_received_point", "u_sent_point"}) to.addProperty(key, "0");
            receiver.getAsJsonArray("schemes").add(to);
        }
        addPoints(from, "u_total_point", -points);
        addPoints(from, "u_sent_point", points);
        addPoints(to, "u_total_point", points);
        addPoints(to, "u_received_point", points);
        String senderMobile = r.get("mobile_no");
        String receiverMobile = receiver.getAsJsonObject("user").get("mobile_no").getAsString();
        String transfer = String.valueOf(data.get("next_row_id").getAsInt());
        record(sender, from, "PS", points, "", "App", senderMobile, receiverMobile).addProperty("transfer_id", transfer);
        record(receiver, to, "PR", points, "", "App", senderMobile, receiverMobile).addProperty("transfer_id", transfer);
        return ok("msg", points + " points sent");
    }

    // ---- orders ----

    private static final List<String> AUTH_KEYS = Arrays.asList("KEY", "token_key", "imei_no", "brand_id", "format", "mobile_no");
    private static final List<String> APPROVER_ROLES = Arrays.asList("2", "3", "4", "5", "12", "13");
    private static final String[] ORDER_KEYS = {"order_id", "created_on", "order_status", "submitted_by", "created_by", "modified_by",
            "disti_dealer_id", "dealar_name", "special_comments", "lati", "longi", "problem_resolved", "order_recieved",
            "site_type_id", "contact_person", "contact_person_mobile", "likely_followup_date"};

    private JsonObject dealer(String id) {
        for (JsonElement dealer : data.getAsJsonArray("dealers")) {
            if (dealer.getAsJsonObject().get("id").getAsString().equals(id)) return dealer.getAsJsonObject();
        }
        return null;
    }

    private JsonObject order(String id) {
        for (JsonElement order : data.getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get("order_id").getAsString().equals(id)) return order.getAsJsonObject();
        }
        return null;
    }

    /**
     * Stores the order or visit under a new id: every field sent, each booked line as
     * "<sku_id>_order_qty", and "null" for the order fields not sent, as the order screens expect.
     */
    private Reply submitorder(Request r) {
        JsonObject user = userOf(r).getAsJsonObject("user");
        boolean visitWithoutQr = "Out".equals(r.get("proximate_status"));
        JsonObject dealer = dealer(r.get("dealer_disti_id"));
        if (!visitWithoutQr && dealer == null) {
            return fail(400, "Choose the dealer for this order");
        }
        JsonObject order = new JsonObject();
        for (Map.Entry<String, String> field : r.params.entrySet()) {
            if (!AUTH_KEYS.contains(field.getKey())) order.addProperty(field.getKey(), field.getValue());
        }
        if (r.get("array_data") != null) {
            for (JsonElement line : JsonParser.parseString(r.get("array_data")).getAsJsonArray()) {
                JsonObject sku = line.getAsJsonObject();
                order.addProperty(sku.get("sku_id").getAsString() + "_order_qty", sku.get("quantity").getAsString());
            }
        }
        String id = String.valueOf(data.get("next_order_id").getAsInt());
        data.addProperty("next_order_id", data.get("next_order_id").getAsInt() + 1);
        order.addProperty("order_id", id);
        order.addProperty("created_on", now());
        order.addProperty("order_status", "Pending");
        order.addProperty("submitted_by", user.get("cust_id").getAsString());
        order.addProperty("created_by", user.get("u_name").getAsString());
        order.addProperty("disti_dealer_id", dealer == null ? "null" : dealer.get("id").getAsString());
        order.addProperty("dealar_name", dealer == null ? (r.get("firm_name") == null ? "null" : r.get("firm_name")) : dealer.get("firm_name").getAsString());
        order.addProperty("lati", r.get("latitude") == null ? "null" : r.get("latitude"));
        order.addProperty("longi", r.get("longitude") == null ? "null" : r.get("longitude"));
        for (String key : ORDER_KEYS) {
            if (!order.has(key)) order.addProperty(key, "null");
        }
        data.getAsJsonArray("orders").add(order);
        JsonObject body = new JsonObject();
        body.addProperty("status", true);
        body.addProperty("msg", "Order " + id + " placed");
        body.addProperty("order_id", id);
        return Reply.json(200, body);
    }

    /** Those who approve see every order, others the ones they submitted; newest first. */
    private Reply orderlist(Request r) {
        JsonObject user = userOf(r).getAsJsonObject("user");
        boolean approver = APPROVER_ROLES.contains(user.get("u_role_id").getAsString());
        JsonArray orders = new JsonArray();
        JsonArray all = data.getAsJsonArray("orders");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject order = all.get(i).getAsJsonObject();
            if (approver || order.get("submitted_by").getAsString().equals(user.get("cust_id").getAsString())) orders.add(order);
        }
        return ok("data", orders);
    }

    /** approval_status 2 approves and 3 rejects a pending order; only the approving roles may. */
    private Reply approve(Request r) {
        JsonObject user = userOf(r).getAsJsonObject("user");
        JsonObject order = order(r.get("order_id"));
        JsonObject body = new JsonObject();
        body.addProperty("status", false);
        if (!APPROVER_ROLES.contains(user.get("u_role_id").getAsString())) {
            body.addProperty("msg", "You can not approve orders");
        } else if (order == null) {
            body.addProperty("msg", "No such order");
        } else if (!"Pending".equals(order.get("order_status").getAsString())) {
            body.addProperty("msg", "Order " + order.get("order_id").getAsString() + " is already " + order.get("order_status").getAsString());
        } else if (!"2".equals(r.get("approval_status")) && !"3".equals(r.get("approval_status"))) {
            body.addProperty("msg", "Unknown approval status");
        } else {
            String status = "2".equals(r.get("approval_status")) ? "Approved" : "Rejected";
            order.addProperty("order_status", status);
            order.addProperty("modified_by", user.get("u_name").getAsString());
            body.addProperty("status", true);
            body.addProperty("msg", "Order " + order.get("order_id").getAsString() + " " + status.toLowerCase());
        }
        return Reply.json(200, body);
    }

    private JsonArray commentsOf(String orderId) {
        JsonObject comments = data.getAsJsonObject("comments");
        if (!comments.has(orderId)) comments.add(orderId, new JsonArray());
        return comments.getAsJsonArray(orderId);
    }

    /** The order's comments; is_user is "1" for those the asking user wrote. */
    private Reply comments(Request r) {
        if (order(r.get("order_id")) == null) return fail(400, "No such order");
        JsonArray out = new JsonArray();
        for (JsonElement element : commentsOf(r.get("order_id"))) {
            JsonObject comment = element.getAsJsonObject().deepCopy();
            comment.addProperty("is_user", comment.remove("mobile_no").getAsString().equals(r.get("mobile_no")) ? "1" : "0");
            out.add(comment);
        }
        return ok("data", out);
    }

    private Reply addComment(Request r) {
        String text = r.get("order_comment");
        if (order(r.get("order_id")) == null) return fail(400, "No such order");
        if (text == null || text.trim().isEmpty()) return fail(400, "The comment is empty");
        JsonObject comment = new JsonObject();
        comment.addProperty("comment", text);
        comment.addProperty("created_on", now());
        comment.addProperty("mobile_no", r.get("mobile_no"));
        commentsOf(r.get("order_id")).add(comment);
        return ok("msg", "Comment added");
    }

    // ---- dealer visits ----

    /** Kilometres between two positions (haversine). */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The dealers of that type (or all, for null) within the user's map range of the position. */
    private JsonArray near(Request r, String latKey, String lonKey, String firmType) {
        double range = Double.parseDouble(userOf(r).getAsJsonObject("user").get("map_range").getAsString());
        double lat = Double.parseDouble(r.get(latKey));
        double lon = Double.parseDouble(r.get(lonKey));
        JsonArray near = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("dealers")) {
            JsonObject dealer = element.getAsJsonObject();
            if ((firmType == null || firmType.equals(dealer.get("firm_type").getAsString()))
                    && distanceKm(lat, lon, dealer.get("latitude").getAsDouble(), dealer.get("longitude").getAsDouble()) <= range) {
                near.add(dealer);
            }
        }
        return near;
    }

    /**
     * search 1: every dealer, for the search box; search 0: those within the user's map range of
     * the position sent, or a 404 saying there are none. Keys as the map screen reads them.
     */
    private Reply nearbyDealers(Request r) {
        JsonArray dealers = "1".equals(r.get("search")) ? data.getAsJsonArray("dealers") : near(r, "lati", "longi", null);
        if (dealers.size() == 0) {
            JsonObject body = new JsonObject();
            body.addProperty("Success", "No dealers within " + userOf(r).getAsJsonObject("user").get("map_range").getAsString() + " km of you");
            return Reply.json(404, body);
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : dealers) {
            JsonObject dealer = element.getAsJsonObject().deepCopy();
            dealer.add("firm_id", dealer.remove("id"));
            dealer.add("mobile_no", dealer.remove("primary_mobile"));
            list.add(dealer);
        }
        return ok("dealer_list", list);
    }

    /** The distributors within the user's map range, under "res". */
    private Reply distributors(Request r) {
        JsonArray list = near(r, "lati", "longi", "Distributor");
        JsonObject body = new JsonObject();
        body.addProperty("status", true);
        body.add("res", list);
        return Reply.json(200, body);
    }

    /** Records a scanned party code against the sales person; the code is the party's dealer id. */
    private Reply assignPartyCode(Request r) {
        JsonObject dealer = dealer(r.get("qr_code"));
        if (dealer == null) {
            return fail(404, "No party has the code " + r.get("qr_code"));
        }
        JsonObject user = userOf(r);
        if (!user.has("party_scans")) user.add("party_scans", new JsonArray());
        JsonObject scan = new JsonObject();
        for (String key : new String[]{"qr_code", "sale_person_id", "latitude", "longitude"}) scan.addProperty(key, r.get(key));
        scan.addProperty("scanned_on", now());
        user.getAsJsonArray("party_scans").add(scan);
        return ok("msg", dealer.get("firm_name").getAsString() + " is assigned to you");
    }

    // ---- a visit without the dealer's QR code ----

    /** Sends (prints) an OTP to the contact person's number. */
    private Reply contactPersonOtp(Request r) {
        String mobile = r.get("contact_number");
        if (mobile == null || !mobile.matches("91[1-9][0-9]{9}")) {
            return fail(400, "Contact number is not valid");
        }
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put("contact:" + mobile, otp);
        System.out.println("StubServer: OTP for contact person " + mobile + " is " + otp);
        return ok("msg", "OTP sent to " + mobile);
    }

    public synchronized String contactOtpFor(String mobile) {
        return otps.get("contact:" + mobile);
    }

    private Reply verifyContactPersonOtp(Request r) {
        String key = "contact:" + r.get("contact_number");
        if (otps.get(key) == null || !otps.get(key).equals(r.get("otp"))) {
            return fail(400, "Invalid OTP");
        }
        otps.remove(key);
        return ok("msg", "OTP verified");
    }

    /** A well-formed 10-digit number passes, with whether it is a registered user's. */
    private Reply checkMobile(Request r) {
        String mobile = r.get("check_mobile_no");
        if (!tokens.containsKey(r.get("token_key"))) {
            return fail(401, "Invalid token");
        }
        if (mobile == null || !mobile.matches("[1-9][0-9]{9}")) {
            return fail(400, "Mobile number is not valid");
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", true);
        body.addProperty("registered", userByMobile(mobile) != null);
        body.addProperty("msg", "Mobile number is valid");
        return Reply.json(200, body);
    }

    // ---- the sales person's day ----

    /** Starts or ends the user's day, where they are; a day starts once and ends once. */
    private Reply day(Request r, boolean start) {
        JsonObject user = userOf(r);
        if (!user.has("days")) user.add("days", new JsonArray());
        JsonArray days = user.getAsJsonArray("days");
        JsonObject today = days.size() == 0 ? null : days.get(days.size() - 1).getAsJsonObject();
        boolean running = today != null && !today.has("ended_on");
        if (start == running) {
            return fail(400, start ? "Your day has already started" : "Your day has not started");
        }
        if (start) {
            today = new JsonObject();
            days.add(today);
        }
        String prefix = start ? "started" : "ended";
        today.addProperty(prefix + "_on", now());
        today.addProperty(prefix + "_at", r.get("lati") + "," + r.get("longi"));
        return ok("msg", start ? "Your day has started" : "Your day has ended");
    }

    /** Adds the position to the user's track for the day. */
    private Reply saveLocation(Request r) {
        JsonObject user = userOf(r);
        if (!user.has("track")) user.add("track", new JsonArray());
        JsonObject point = new JsonObject();
        point.addProperty("latitude", r.get("latitude"));
        point.addProperty("longitude", r.get("longitude"));
        point.addProperty("time", now());
        user.getAsJsonArray("track").add(point);
        return ok("msg", "Location saved");
    }

    // ---- the dealer's QR code, the account, the magazine, transfers ----

    private static final String MAGAZINE = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n";

    /** The QR code of the user with that customer id (the app sends only userId): its image and firm. */
    private Reply userQrCode(Request r) {
        JsonObject user = null;
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("users").entrySet()) {
            JsonObject candidate = entry.getValue().getAsJsonObject().getAsJsonObject("user");
            if (candidate.get("cust_id").getAsString().equals(r.get("userId"))) user = candidate;
        }
        if (user == null) {
            return fail(404, "No user has the id " + r.get("userId"));
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", true);
        body.addProperty("imgPath", baseUrl() + "/public/qrcodes/" + user.get("cust_id").getAsString() + ".png");
        body.addProperty("firm_name", user.get("firm_name").getAsString().isEmpty() ? user.get("u_name").getAsString() : user.get("firm_name").getAsString());
        body.addProperty("address1", user.get("address").getAsString());
        body.addProperty("city", placeName("cities_all", user.get("city").getAsString()));
        body.addProperty("state", placeName("states", user.get("state").getAsString()));
        return Reply.json(200, body);
    }

    /** The QR code image of a user's code (their customer id). */
    private static Reply qrImage(String code) {
        try {
            // QR images are drawn on request with ZXing from the customer id in the file name, at
            // 200 by 200 pixels, black on white.
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(code, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 200; x++)
                for (int y = 0; y < 200; y++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new Reply(200, "image/png", out.toByteArray());
        } catch (com.google.zxing.WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes the user and every token issued to them; the feedback is kept. */
    private Reply deleteAccount(Request r) {
        String mobile = r.mobile();
        data.getAsJsonObject("users").remove(mobile);
        tokens.values().removeIf(mobile::equals);
        JsonObject feedback = new JsonObject();
        feedback.addProperty("mobile_no", mobile);
        feedback.addProperty("feedback", r.get("feedback") == null ? "" : r.get("feedback"));
        data.getAsJsonArray("deleted_accounts").add(feedback);
        return ok("msg", "Your account has been deleted");
    }

    /**
     * The receiver accepts a transfer (its PR record), or the sender cancels it (its PS record)
     * while it is not accepted, which gives the points back.
     */
    private Reply settleTransfer(Request r, boolean accept) {
        JsonObject user = userOf(r);
        JsonObject mine = null;
        for (JsonElement element : user.has("history") ? user.getAsJsonArray("history") : new JsonArray()) {
            if (element.getAsJsonObject().get("row_id").getAsString().equals(r.get("point_id"))) mine = element.getAsJsonObject();
        }
        if (mine == null || !mine.has("transfer_id") || !mine.get("point_status").getAsString().equals(accept ? "PR" : "PS")) {
            return fail(400, "No such " + (accept ? "received" : "sent") + " points");
        }
        if (!"Transferred".equals(mine.get("status").getAsString())) {
            return fail(400, "These points are already " + mine.get("status").getAsString().toLowerCase());
        }
        JsonObject other = userByMobile(accept ? mine.get("sender_mo").getAsString() : mine.get("receiver_mo").getAsString());
        JsonObject theirs = null;
        for (JsonElement element : other.getAsJsonArray("history")) {
            if (element.getAsJsonObject().get("transfer_id").getAsString().equals(mine.get("transfer_id").getAsString())
                    && element != mine) theirs = element.getAsJsonObject();
        }
        String status = accept ? "Accepted" : "Cancelled";
        mine.addProperty("status", status);
        theirs.addProperty("status", status);
        if (!accept) {
            int points = Integer.parseInt(mine.get("debit_pt").getAsString());
            JsonObject from = scheme(user, mine.get("scheme_id").getAsString());
            JsonObject to = scheme(other, mine.get("scheme_id").getAsString());
            addPoints(from, "u_total_point", points);
            addPoints(from, "u_sent_point", -points);
            addPoints(to, "u_total_point", -points);
            addPoints(to, "u_received_point", -points);
        }
        return ok("msg", accept ? "Points accepted" : "Transfer cancelled, the points are back");
    }
}
