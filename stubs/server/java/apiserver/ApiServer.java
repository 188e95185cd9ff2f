/*
 * Stand-in for the school API server: not the real service. It answers the paths the app requests
 * under /api2/ from the data file apiserver/data.json on the class path and from what has been
 * posted to it, in the JSON shapes parsers.Parser reads. Tests start it in their own JVM with
 * ApiServer.start(port); `main` runs it alone on the port of the system property api.port.
 */
package apiserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer {
    private static final String BASE = "/api2/";
    private static final String[] ROW = {"id", "title", "image", "date", "discription"};
    private static final String[] EVENT_ROW = {"id", "title", "image", "start_date", "description"};
    private static final String[] CALENDAR_ROW = {"id", "title", "description", "image", "start_date", "end_date"};
    private static final String[] REPORT_REQUIRED = {"name", "relationship", "email", "phone",
            "student_forename", "student_surname", "date_absent", "reason"};

    private final HttpServer server;
    private final JsonObject data;
    private final String group;
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    private final Map<String, List<String>> categories = new ConcurrentHashMap<>();

    /** An answer other than 200, with its status code. */
    private static class Status extends RuntimeException {
        final int code;

        Status(int code) {
            this.code = code;
        }
    }

    private ApiServer(int port) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        group = data.get("group").getAsString();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on the port, 0 for any free one. */
    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer(port);
        api.server.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Accepted absence reports: the posted fields plus "school". */
    public List<Map<String, String>> reports() {
        return reports;
    }

    /** Registered devices by token: device_id, school and type. */
    public Map<String, Map<String, String>> devices() {
        return devices;
    }

    /** Chosen notification category ids by device token. */
    public Map<String, List<String>> categories() {
        return categories;
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = start(Integer.parseInt(System.getProperty("api.port", "8080")));
        System.out.println("API stand-in at http://localhost:" + api.port() + BASE);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = 200;
        String reply;
        try {
            if (!path.startsWith(BASE))
                throw new Status(404);
            String method = ex.getRequestMethod();
            if (!method.equals("GET") && !method.equals("POST"))
                throw new Status(405);
            JsonElement answer = answer(path.substring(BASE.length()).split("/"), method, body);
            if (answer == null)
                throw new Status(404);
            reply = new GsonBuilder().disableHtmlEscaping().create().toJson(answer);
        } catch (Status s) {
            code = s.code;
            reply = "{\"status\":\"error\",\"code\":" + code + "}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply for the path segments p, or null when the path or id is unknown. */
    private JsonElement answer(String[] p, String method, String body) {
        switch (p[0]) {
            case "schools":
                if (p.length == 2 && p[1].equals(group))
                    return schoolList(false, 0, 0);
                if (p.length == 4 && p[3].equals(group))
                    return schoolList(true, number(p[1]), number(p[2]));
                return null;
            case "school":
                return school(p);
            case "news":
                return school(p) == null ? null : pickAll(sorted(of("news", p[1]), "date", true), ROW);
            case "announcements":
                return school(p) == null ? null : pickAll(sorted(of("announcements", p[1]), "date", true), ROW);
            case "events":
                return school(p) == null ? null : pickAll(sorted(of("events", p[1]), "start_date", false), EVENT_ROW);
            case "news_article":
                return article("news", p);
            case "announcement":
                return article("announcements", p);
            case "event":
                return article("events", p);
            case "blog_post":
                return article("blog_posts", p);
            case "calendar_event":
                return article("calendar", p);
            case "blog_categories":
                return school(p) == null ? null : pickAll(of("blog_categories", p[1]), "id", "title");
            case "blog":
                return p.length == 2 && school(p) != null ? pickAll(sorted(of("blog_posts", p[1]), "date", true), ROW) : null;
            case "blog_category":
                return p.length == 3 && findSchool(p[1]) != null ? blogCategory(p[1], p[2]) : null;
            case "calendar":
                return p.length == 4 && findSchool(p[1]) != null ? calendar(p[1], p[2], p[3]) : null;
            case "term_dates":
                return school(p) == null ? null : content(data.getAsJsonObject("term_dates").get(p[1]));
            case "page":
                return p.length == 2 && data.getAsJsonObject("pages").has(p[1]) ? content(data.getAsJsonObject("pages").get(p[1])) : null;
            case "notification_categories":
                return school(p) == null ? null : pickAll(of("notification_categories", p[1]), "id", "title");
            case "absence_report":
                return school(p) == null ? null : absenceReport(school(p), posted(method, body));
            case "set_device_school":
                return school(p) == null ? null : setDeviceSchool(p[1], posted(method, body));
            case "set_device_notification_categories":
                return p.length == 2 ? setCategories(p[1], method, body) : null;
            default:
                return null;
        }
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Status(404);
        }
    }

    private JsonObject findSchool(String id) {
        for (JsonElement s : data.getAsJsonArray("schools"))
            if (s.getAsJsonObject().get("id").getAsString().equals(id))
                return s.getAsJsonObject();
        return null;
    }

    /** The school of a path `<endpoint>/<id>` or `<endpoint>/<id>/<group>`. */
    private JsonObject school(String[] p) {
        if (p.length < 2 || p.length > 3 || p.length == 3 && !p[2].equals(group))
            return null;
        return findSchool(p[1]);
    }

    /** All schools, or those within the radius of a point, nearest first: [{id, name, image}]. */
    private JsonArray schoolList(boolean nearby, double lat, double lng) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("schools"))
            if (!nearby || distanceKm(lat, lng, e.getAsJsonObject()) <= data.get("radius_km").getAsDouble())
                list.add(e.getAsJsonObject());
        if (nearby)
            list.sort(Comparator.comparingDouble(s -> distanceKm(lat, lng, s)));
        JsonArray out = new JsonArray();
        for (JsonObject s : list) {
            JsonObject o = new JsonObject();
            o.add("id", s.get("id"));
            o.add("name", s.get("name"));
            o.add("image", s.get("logo"));
            out.add(o);
        }
        return out;
    }

    private static double distanceKm(double lat, double lng, JsonObject school) {
        double lat2 = school.get("lat").getAsDouble(), lng2 = school.get("lng").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat), dLng = Math.toRadians(lng2 - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The entries of a data list that belong to a school. */
    private List<JsonObject> of(String kind, String schoolId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(kind))
            if (e.getAsJsonObject().get("school").getAsString().equals(schoolId))
                list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonArray pickAll(List<JsonObject> list, String... fields) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            JsonObject row = new JsonObject();
            for (String f : fields)
                row.add(f, o.has(f) ? o.get(f) : null);
            out.add(row);
        }
        return out;
    }

    /** The list ordered by a yyyy-MM-dd field, newest first when latestFirst. */
    private static List<JsonObject> sorted(List<JsonObject> list, String dateField, boolean latestFirst) {
        Comparator<JsonObject> byDate = Comparator.comparing(o -> o.get(dateField).getAsString());
        list.sort(latestFirst ? byDate.reversed() : byDate);
        return list;
    }

    /** One item as {id, title, date, image, content, url}; events and calendar entries give their start date. */
    private JsonObject article(String kind, String[] p) {
        if (p.length != 2)
            return null;
        for (JsonElement e : data.getAsJsonArray(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(p[1])) {
                JsonObject a = new JsonObject();
                a.add("id", o.get("id"));
                a.add("title", o.get("title"));
                a.add("date", o.has("date") ? o.get("date") : o.get("start_date"));
                a.add("image", o.get("image"));
                a.add("content", o.has("content") ? o.get("content") : o.get("description"));
                a.add("url", o.get("url"));
                return a;
            }
        }
        return null;
    }

    /** The posts of one of the school's categories, newest first. */
    private JsonArray blogCategory(String schoolId, String categoryId) {
        boolean known = false;
        for (JsonObject c : of("blog_categories", schoolId))
            known |= c.get("id").getAsString().equals(categoryId);
        if (!known)
            return null;
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject post : of("blog_posts", schoolId))
            if (post.has("category") && post.get("category").getAsString().equals(categoryId))
                posts.add(post);
        return pickAll(sorted(posts, "date", true), ROW);
    }

    /** Entries overlapping from..to (yyyy-MM-dd, both included), by start date. */
    private JsonArray calendar(String schoolId, String from, String to) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : of("calendar", schoolId))
            if (o.get("start_date").getAsString().compareTo(to) <= 0 && o.get("end_date").getAsString().compareTo(from) >= 0)
                list.add(o);
        return pickAll(sorted(list, "start_date", false), CALENDAR_ROW);
    }

    private static JsonObject content(JsonElement html) {
        JsonObject o = new JsonObject();
        o.addProperty("content", html == null ? "" : html.getAsString());
        return o;
    }

    /** The fields of a form-encoded POST body. */
    private static Map<String, String> posted(String method, String body) {
        if (!method.equals("POST"))
            throw new Status(405);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /** Keeps a complete report and answers {"status": "OK"}, else {"status": "error", "message"}. */
    private JsonObject absenceReport(JsonObject school, Map<String, String> form) {
        JsonObject o = new JsonObject();
        List<String> missing = new ArrayList<>();
        for (String f : REPORT_REQUIRED)
            if (form.getOrDefault(f, "").trim().isEmpty())
                missing.add(f);
        if (!school.get("absence_reporting").getAsBoolean()) {
            o.addProperty("status", "error");
            o.addProperty("message", school.get("name").getAsString() + " does not accept absence reports online");
        } else if (!missing.isEmpty()) {
            o.addProperty("status", "error");
            o.addProperty("message", "Missing required fields: " + String.join(", ", missing));
        } else {
            form.put("school", school.get("id").getAsString());
            reports.add(form);
            o.addProperty("status", "OK");
        }
        return o;
    }

    /** Records the device's token for the school; a known token keeps its device id. */
    private synchronized JsonObject setDeviceSchool(String schoolId, Map<String, String> form) {
        String token = form.getOrDefault("token", "");
        if (token.isEmpty())
            throw new Status(400);
        Map<String, String> device = devices.get(token);
        String deviceId = device != null ? device.get("device_id") : String.valueOf(devices.size() + 1);
        device = new LinkedHashMap<>();
        device.put("device_id", deviceId);
        device.put("school", schoolId);
        device.put("type", form.getOrDefault("type", ""));
        devices.put(token, device);
        JsonObject o = new JsonObject();
        o.addProperty("device_id", deviceId);
        return o;
    }

    /** Records the category ids of a JSON body {token, category_id: [...]} for the path's token. */
    private JsonObject setCategories(String token, String method, String body) {
        if (!method.equals("POST"))
            throw new Status(405);
        List<String> ids = new ArrayList<>();
        try {
            for (JsonElement id : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("category_id"))
                ids.add(id.getAsString());
        } catch (RuntimeException e) {
            throw new Status(400);
        }
        categories.put(token, ids);
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        return o;
    }
}
