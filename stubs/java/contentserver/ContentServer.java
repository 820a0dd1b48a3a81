package contentserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's content server: the app server (AppType.APPSERVER.url, every call of
 * api/APIService.kt plus POST /apps/{appid}/tracks) and its sign-on server (AppType.APPSERVER.sso:
 * POST {sso}/oauth/token for login and refresh, POST {sso}/api/v1/users/reset_password).
 * It serves on 127.0.0.1 only and keeps its records in memory, loaded from a JSON data file: an
 * object keyed by kind ("videos", "members", "tracks", ...) holding a list of records each, and
 * "apps", an object keyed by app id holding that app's setup. Every answer is computed from the
 * records and the request, in the shapes the app's data classes read ({"data": ...}).
 */
public final class ContentServer {
    /** Kinds listed by GET /apps/{appid}/content/{kind}. */
    private static final List<String> CONTENT_KINDS = Arrays.asList("articles", "audios", "galleries",
            "journals", "lessons", "messages", "products", "questions", "resources", "tips", "videos");
    /** Kinds listed by GET /apps/{appid}/{kind}. */
    private static final List<String> APP_KINDS = Arrays.asList("course_categories", "courses",
            "directories", "events", "profiles", "summits", "topics", "track_info", "virtual_events",
            "welcome_screens");
    /** Kinds listed by GET /topics/{id}/{kind}. */
    private static final List<String> TOPIC_KINDS = Arrays.asList("articles", "audios", "galleries",
            "journals", "lessons", "products", "profiles", "questions", "resources", "videos");
    /** Kinds whose "is_enrolled" is worked out per member (see view). */
    private static final List<String> ENROLL_KINDS = Arrays.asList("courses", "summits", "virtual_events");
    /**
     * List option (query key, or the id in /topics/{id}/.., /course_categories/{id}/courses,
     * /courses/{id}/course_lessons) -> record field it filters on. A list field matches when it
     * holds the value, any other field when its text equals it; a missing field counts as
     * "false". Other query keys are ignored.
     */
    private static final String[][] FILTERS = {
            {"featured", "featured"}, {"topic_id", "topic_ids"}, {"category", "category"},
            {"is_enrolled", "is_enrolled"}, {"directory", "directory"}, {"listing", "listing"},
            {"member_content", "member_content"}, {"tag_id", "tag_ids"}, {"item_number", "item_number"},
            {"course_category_id", "course_category_id"}, {"course_id", "course_id"},
            {"app_profile", "app_profile"}, {"member_email", "member_email"}};
    /**
     * Kinds track_now looks a number up in, in this order: a record matches by its "unlock_code"
     * or "code", or when start_number <= number <= end_number. A course enrols the member
     * (CourseCodeResponse), a tag joins the member's tags (TagResponse), an offer answers as
     * TrackOfferResponse and an item as TrackItemResponse with its "tracks".
     */
    private static final List<String> CODE_KINDS = Arrays.asList("courses", "tags", "offers", "items");

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, JsonArray> records = new LinkedHashMap<>();
    private final JsonObject apps;
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final HttpServer http;
    private int nextId = 1000;

    /** Thrown to answer with an HTTP error. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private ContentServer(int port, String jsonText) throws IOException {
        JsonObject root = JsonParser.parseString(jsonText).getAsJsonObject();
        JsonObject appsIn = new JsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getKey().equals("apps")) {
                appsIn = e.getValue().getAsJsonObject();
            } else {
                records.put(e.getKey(), e.getValue().getAsJsonArray());
            }
        }
        apps = appsIn;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on port (0 = a free port) with the records of jsonText. */
    public static ContentServer start(int port, String jsonText) throws IOException {
        return new ContentServer(port, jsonText);
    }

    /** Starts on port (0 = a free port) with the records of the JSON file at file. */
    public static ContentServer start(int port, Path file) throws IOException {
        return new ContentServer(port, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    /** Base URL, e.g. "http://127.0.0.1:8080/"; the sso base is the same without the last "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Requests received so far, each as "METHOD path?query". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Copy of the records of one kind as they stand now. */
    public synchronized JsonArray records(String kind) {
        return list(kind).deepCopy();
    }

    /** Every access token handed out so far stops working: the next use gets 401. */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(method + " " + path + (query == null ? "" : "?" + query));
        int code = 200;
        JsonElement reply;
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            if (method.equals("POST") && path.endsWith("/oauth/token")) {
                reply = token(body);
            } else if (method.equals("POST") && path.endsWith("/api/v1/users/reset_password")) {
                reply = resetPassword(body);
            } else {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String bearer = auth == null ? "" : auth.replaceFirst("(?i)^Bearer", "").trim();
                JsonObject me = null;
                if (!bearer.isEmpty()) {
                    String id = accessTokens.get(bearer);
                    me = id == null ? null : find("members", "id", id);
                    if (me == null) throw new Fail(401, "unknown or expired access token");
                }
                List<String> seg = new ArrayList<>();
                for (String s : path.split("/")) {
                    if (!s.isEmpty()) seg.add(URLDecoder.decode(s, "UTF-8"));
                }
                reply = route(method, seg, parseQuery(query), body, me);
            }
        } catch (Fail f) {
            code = f.code;
            reply = error(f.code, f.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            reply = error(400, String.valueOf(e.getMessage()));
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement route(String method, List<String> seg, Map<String, String> q, JsonElement body,
                              JsonObject me) {
        int n = seg.size();
        String first = n > 0 ? seg.get(0) : "";
        boolean get = method.equals("GET");
        if (first.equals("apps") && n >= 2) {
            JsonElement app = apps.get(seg.get(1));
            if (app == null) throw new Fail(404, "unknown app " + seg.get(1));
            String sub = n > 2 ? seg.get(2) : "";
            if (n == 2 && get) return data(app);
            if (n == 4 && get && sub.equals("content") && CONTENT_KINDS.contains(seg.get(3))) {
                return data(select(seg.get(3), q, me));
            }
            if (sub.equals("members")) {
                if (n == 3 && get) return data(view("members", need(me), null));
                if (n == 3 && method.equals("POST")) return addMember(body);
                if (n == 4) return member(method, seg.get(3), body);
            }
            if (n == 3 && method.equals("POST") && sub.equals("track_now")) {
                return trackNow(text(body, "item_number"), me);
            }
            if (n == 3 && sub.equals("tracks")) {
                // Without an item number: the bearer's own tracks, those under its email.
                if (get && !q.containsKey("item_number")) q.put("member_email", str(need(me).get("email")));
                if (get) return data(select("tracks", q, me));
                if (method.equals("POST")) return addTrack(body, me);
            }
            if (n == 3 && get && APP_KINDS.contains(sub)) return data(select(sub, q, me));
        } else if (first.equals("topics") && n == 3 && get && TOPIC_KINDS.contains(seg.get(2))) {
            q.put("topic_id", seg.get(1));
            return data(select(seg.get(2), q, me));
        } else if (first.equals("course_categories") && n == 3 && get && seg.get(2).equals("courses")) {
            q.put("course_category_id", seg.get(1));
            return data(select("courses", q, me));
        } else if (first.equals("courses") && n == 3 && get && seg.get(2).equals("course_lessons")) {
            q.put("course_id", seg.get(1));
            return data(select("course_lessons", q, me));
        } else if ((first.equals("course_lessons") || first.equals("tracks")) && n == 2
                && method.equals("PATCH")) {
            // PATCH /course_lessons/{id} {data:{is_completed}}, PATCH /tracks/{id} {data:{message, receive_messages}}
            JsonObject rec = find(first, "id", seg.get(1));
            if (rec == null) throw new Fail(404, "no " + first + " " + seg.get(1));
            for (Map.Entry<String, JsonElement> e : dataOf(body).entrySet()) {
                if (!e.getValue().isJsonNull() && !e.getKey().equals("id")) rec.add(e.getKey(), e.getValue());
            }
            return idReply(rec);
        }
        throw new Fail(404, "no route " + method + " /" + String.join("/", seg));
    }

    // ---- lists ----

    /** Records of kind as the member me sees them, kept when every filter option matches. */
    private JsonArray select(String kind, Map<String, String> q, JsonObject me) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(kind)) {
            JsonObject r = view(kind, e.getAsJsonObject(), me);
            boolean keep = true;
            for (String[] f : FILTERS) {
                if (q.containsKey(f[0]) && !matches(r.get(f[1]), q.get(f[0]))) keep = false;
            }
            if (keep) out.add(r);
        }
        return out;
    }

    private static boolean matches(JsonElement field, String want) {
        if (field == null || field.isJsonNull()) return want.isEmpty() || want.equals("false");
        if (field.isJsonArray()) {
            for (JsonElement e : field.getAsJsonArray()) {
                if (str(e).equals(want)) return true;
            }
            return false;
        }
        return str(field).equals(want);
    }

    /**
     * Copy of a record as answered to the member me. A member loses its password and gets
     * "courses", the course records its "course_ids" name; its "tags" are held tags
     * {id, name, code, category}. Courses, summits and virtual events are "is_enrolled" when
     * stored so, when their id is in the member's "course_ids" or one of their "tag_ids" is
     * among the member's tags.
     */
    private JsonObject view(String kind, JsonObject rec, JsonObject me) {
        JsonObject r = rec.deepCopy();
        if (kind.equals("members")) {
            r.remove("password");
            r.remove("course_ids");
            if (!r.has("token")) r.add("token", rec.get("id"));
            arr(r, "tags");
            JsonArray courses = new JsonArray();
            for (JsonElement c : list("courses")) {
                if (holds(rec.get("course_ids"), c.getAsJsonObject().get("id"))) courses.add(view("courses", c.getAsJsonObject(), rec));
            }
            r.add("courses", courses);
        } else if (me != null && ENROLL_KINDS.contains(kind)) {
            boolean enrolled = holds(me.get("course_ids"), rec.get("id")) || r.has("is_enrolled") && r.get("is_enrolled").getAsBoolean();
            JsonElement tagIds = rec.get("tag_ids");
            JsonElement memberTags = me.get("tags");
            if (tagIds != null && memberTags != null) {
                for (JsonElement t : memberTags.getAsJsonArray()) {
                    if (holds(tagIds, t.getAsJsonObject().get("id"))) enrolled = true;
                }
            }
            r.addProperty("is_enrolled", enrolled);
        }
        return r;
    }

    // ---- members and tokens ----

    private JsonElement addMember(JsonElement body) {
        String name = text(body, "name");
        String email = text(body, "email");
        String password = text(body, "password");
        if (name.isEmpty() || email.isEmpty() || password.isEmpty()) throw new Fail(400, "name, email and password are required");
        if (memberByEmail(email) != null) throw new Fail(409, "email already in use");
        JsonObject m = new JsonObject();
        String id = "m" + nextId++;
        m.addProperty("id", id);
        m.addProperty("token", id);
        m.addProperty("name", name);
        m.addProperty("email", email);
        m.addProperty("password", password);
        list("members").add(m);
        return idReply(m);
    }

    /** GET, PATCH (name, password) or DELETE the member whose id or token is key. */
    private JsonElement member(String method, String key, JsonElement body) {
        JsonObject m = find("members", "id", key);
        if (m == null) m = find("members", "token", key);
        if (m == null) throw new Fail(404, "no member " + key);
        switch (method) {
            case "GET":
                return data(view("members", m, null));
            case "PATCH":
                for (String field : new String[]{"name", "password"}) {
                    String value = text(body, field);
                    if (!value.isEmpty()) m.addProperty(field, value);
                }
                return idReply(m);
            case "DELETE":
                list("members").remove(m);
                String id = str(m.get("id"));
                accessTokens.values().removeIf(id::equals);
                refreshTokens.values().removeIf(id::equals);
                return idReply(m);
            default:
                throw new Fail(405, method + " not allowed");
        }
    }

    /** Login {email, password} or refresh {refresh_token}: a new access and refresh token pair. */
    private JsonElement token(JsonElement body) {
        String refresh = text(body, "refresh_token");
        String memberId;
        if (!refresh.isEmpty()) {
            memberId = refreshTokens.remove(refresh);
            if (memberId == null) throw new Fail(400, "unknown refresh token");
        } else {
            JsonObject m = memberByEmail(text(body, "email"));
            if (m == null || !str(m.get("password")).equals(text(body, "password"))) throw new Fail(400, "wrong email or password");
            memberId = str(m.get("id"));
        }
        String access = UUID.randomUUID().toString();
        String newRefresh = UUID.randomUUID().toString();
        accessTokens.put(access, memberId);
        refreshTokens.put(newRefresh, memberId);
        JsonObject t = new JsonObject();
        t.addProperty("id_token", access);
        t.addProperty("access_token", access);
        t.addProperty("refresh_token", newRefresh);
        t.addProperty("token_type", "Bearer");
        return t;
    }

    private JsonElement resetPassword(JsonElement body) {
        String email = text(body, "email");
        if (memberByEmail(email) == null) throw new Fail(404, "no member with email " + email);
        JsonObject r = new JsonObject();
        r.addProperty("email", email);
        return data(r);
    }

    // ---- codes and tracks ----

    /** POST track_now: the course, tag, offer or item whose code (or number range) is number. */
    private JsonElement trackNow(String number, JsonObject me) {
        if (number.isEmpty()) throw new Fail(404, "no item number");
        for (String kind : CODE_KINDS) {
            for (JsonElement e : list(kind)) {
                JsonObject r = e.getAsJsonObject();
                if (!number.equals(str(r.get("unlock_code"))) && !number.equals(str(r.get("code"))) && !inRange(r, number)) continue;
                if (kind.equals("courses")) {
                    JsonArray ids = arr(need(me), "course_ids");
                    if (holds(ids, r.get("id"))) throw new Fail(409, "already enrolled");
                    ids.add(r.get("id"));
                    return data(view(kind, r, me));
                }
                if (kind.equals("tags")) {
                    JsonArray tags = arr(need(me), "tags");
                    for (JsonElement t : tags) {
                        if (str(t.getAsJsonObject().get("id")).equals(str(r.get("id")))) throw new Fail(409, "tag already held");
                    }
                    JsonObject held = new JsonObject();
                    for (String k : new String[]{"id", "name", "code", "category"}) held.add(k, r.has(k) ? r.get(k) : new JsonPrimitive(""));
                    tags.add(held);
                    return data(r);
                }
                JsonObject out = r.deepCopy();
                if (kind.equals("items")) {
                    Map<String, String> q = new HashMap<>();
                    q.put("item_number", number);
                    out.add("tracks", select("tracks", q, me));
                }
                return data(out);
            }
        }
        throw new Fail(404, "unknown item number " + number);
    }

    private static boolean inRange(JsonObject r, String number) {
        try {
            long n = Long.parseLong(number);
            return r.has("start_number") && r.has("end_number")
                    && r.get("start_number").getAsLong() <= n && n <= r.get("end_number").getAsLong();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** POST /apps/{appid}/tracks {data:{...}}: a new track; member_email defaults to the bearer's. */
    private JsonElement addTrack(JsonElement body, JsonObject me) {
        JsonObject t = dataOf(body).deepCopy();
        if (str(t.get("item_number")).isEmpty()) throw new Fail(400, "item_number is required");
        t.addProperty("id", "tr" + nextId++);
        if (me != null && str(t.get("member_email")).isEmpty()) t.add("member_email", me.get("email"));
        list("tracks").add(t);
        return idReply(t);
    }

    // ---- helpers ----

    private JsonArray list(String kind) {
        return records.computeIfAbsent(kind, k -> new JsonArray());
    }

    private JsonObject find(String kind, String field, String value) {
        for (JsonElement e : list(kind)) {
            if (str(e.getAsJsonObject().get(field)).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject memberByEmail(String email) {
        for (JsonElement e : list("members")) {
            if (!email.isEmpty() && str(e.getAsJsonObject().get("email")).equalsIgnoreCase(email)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject need(JsonObject me) {
        if (me == null) throw new Fail(401, "no access token");
        return me;
    }

    /** The list field key of o, added empty when missing. */
    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static boolean holds(JsonElement array, JsonElement value) {
        if (array == null || !array.isJsonArray() || value == null) return false;
        for (JsonElement e : array.getAsJsonArray()) {
            if (str(e).equals(str(value))) return true;
        }
        return false;
    }

    /** The body's "data" object, or the body itself when it has none. */
    private static JsonObject dataOf(JsonElement body) {
        JsonObject o = body.getAsJsonObject();
        return o.has("data") && o.get("data").isJsonObject() ? o.getAsJsonObject("data") : o;
    }

    /** Text of the first field named key anywhere in the body ("" when absent). */
    private static String text(JsonElement e, String key) {
        if (e != null && e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                String found = f.getKey().equals(key) && f.getValue().isJsonPrimitive() ? str(f.getValue()) : text(f.getValue(), key);
                if (!found.isEmpty()) return found;
            }
        }
        return "";
    }

    private static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            q.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static JsonObject data(JsonElement value) {
        JsonObject o = new JsonObject();
        o.add("data", value == null ? JsonNull.INSTANCE : value);
        return o;
    }

    private static JsonObject idReply(JsonObject rec) {
        JsonObject o = new JsonObject();
        o.add("id", rec.get("id"));
        return data(o);
    }

    private static JsonObject error(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("status", String.valueOf(code));
        e.addProperty("detail", message);
        JsonArray errors = new JsonArray();
        errors.add(e);
        JsonObject o = new JsonObject();
        o.add("errors", errors);
        return o;
    }

    /** Starts with stubs/data/sample.json (or args[1]) on the port args[0] (default 8080). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs/data/sample.json");
        ContentServer server = start(port, file);
        System.out.println(server.url());
    }
}
