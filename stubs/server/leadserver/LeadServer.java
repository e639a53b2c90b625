/*
 * Stand-in for the lead backend and for the distance service, which can't be had here: a small
 * working replacement on this machine, with its data loaded from stubs/server/seed.json.
 *
 * - Every /api/mobile_leads call but version needs Basic auth of a known user and password, else 401.
 * - A lead belongs to the user who added it and carries the date it was added (created_on,
 *   MM/dd/yyyy); seed leads give days_ago instead, counted back from the day the server starts.
 * - Leaderboard rule: for each user with at least one lead dated from start to end (both days
 *   included), doors = those leads, leads = those not dead (status 4), estimates = those
 *   estimated (status 6). Users with no lead in the range get no row.
 * - Distances are great-circle distances on a sphere of 6371 km, in metres.
 */
package leadserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every request on the one root context goes through handle, and any RuntimeException it throws,
 * e.g. a missing JSON field, a bad date or bad base64, becomes a 400 carrying its message. The
 * parsed seed object is the only store: handlers read and change it in place, and tests reach the
 * same object through data().
 */
public class LeadServer {
    /**
     * A relative path, so the server must be created with the project root as working directory.
     */
    public static final String SEED = "stubs/server/seed.json";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    /**
     * Used with matches(), so the whole path must fit: /api/mobile_leads/12 for a lead, and
     * /api/mobile_leads/12/consent_form/ with its trailing slash for a consent upload.
     */
    private static final Pattern LEAD_PATH = Pattern.compile("/api/mobile_leads/(\\d+)");
    private static final Pattern CONSENT_PATH = Pattern.compile("/api/mobile_leads/(\\d+)/consent_form/");

    private final HttpServer server;
    private final JsonObject data;
    /** Last posted location by user name. */
    public final Map<String, JsonObject> locations = new HashMap<>();
    /** Uploaded consent forms by lead id: part name to content, the part with a file name as "file". */
    public final Map<Integer, Map<String, byte[]>> consentFiles = new HashMap<>();

    /**
     * Loads the seed data and listens on 127.0.0.1 at the given port.
     */
    public LeadServer(int port) throws IOException {
        // Reading and parsing come before the socket is opened, so a missing seed file throws from
        // the constructor and nothing listens.
        data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement lead : data.getAsJsonArray("leads")) {
            JsonObject object = lead.getAsJsonObject();
            if (object.has("days_ago")) {
                // days_ago is replaced once, at start, by a created_on in MM/dd/yyyy: 0 is today,
                // 7 a week back.
                object.addProperty("created_on", LocalDate.now().minusDays(object.remove("days_ago").getAsLong()).format(DATE));
            }
        }
        // Bound to loopback only; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                // String.valueOf turns a null message into the text null instead of throwing
                // again.
                send(exchange, 400, error(String.valueOf(e.getMessage())));
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored data: users, job_types, statuses, leads and version; change it to set a case up. */
    public JsonObject data() {
        return data;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        // The distance and version routes are matched before authentication, so they answer
        // without an Authorization header.
        if (path.equals("/maps/api/distancematrix/json")) {
            send(exchange, 200, distances(query));
            return;
        }
        if (path.equals("/api/mobile_leads/version")) {
            JsonObject version = new JsonObject();
            version.addProperty("version", data.get("version").getAsString());
            send(exchange, 200, version);
            return;
        }
        // Other paths outside the API get 404 before any credentials are checked.
        if (!path.startsWith("/api/mobile_leads/")) {
            send(exchange, 404, error("Not found"));
            return;
        }
        JsonObject user = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
        if (user == null) {
            send(exchange, 401, error("Invalid credentials"));
            return;
        }
        String userName = user.get("username").getAsString();
        Matcher leadPath = LEAD_PATH.matcher(path);
        Matcher consentPath = CONSENT_PATH.matcher(path);
        if (path.equals("/api/mobile_leads/zipcode") && method.equals("GET")) {
            // deepCopy, so removing the password from the answer leaves the stored user intact.
            JsonObject record = user.deepCopy();
            record.remove("password");
            send(exchange, 200, record);
        } else if (path.equals("/api/mobile_leads/job_types") && method.equals("GET")) {
            send(exchange, 200, wrap("job_types", data.getAsJsonArray("job_types")));
        } else if (path.equals("/api/mobile_leads/statuses") && method.equals("GET")) {
            send(exchange, 200, wrap("statuses", data.getAsJsonArray("statuses")));
        } else if (path.equals("/api/mobile_leads/") && method.equals("GET")) {
            JsonArray leads = new JsonArray();
            for (JsonElement lead : data.getAsJsonArray("leads")) {
                if (lead.getAsJsonObject().get("user").getAsString().equals(userName)) {
                    leads.add(lead);
                }
            }
            // A user with no leads gets 404 with an error body, not an empty list.
            send(exchange, leads.size() == 0 ? 404 : 200, leads.size() == 0 ? error("No leads") : wrap("leads", leads));
        } else if (path.equals("/api/mobile_leads/") && method.equals("POST")) {
            JsonObject lead = new Gson().fromJson(body(exchange), JsonObject.class);
            // The new id is one more than the largest stored id, starting at 1: stored ids 3 and 7
            // give 8, an empty list gives 1.
            int id = 1;
            for (JsonElement stored : data.getAsJsonArray("leads")) {
                id = Math.max(id, stored.getAsJsonObject().get("lead_id").getAsInt() + 1);
            }
            // addProperty replaces any lead_id, user or created_on the client sent.
            lead.addProperty("lead_id", id);
            lead.addProperty("user", userName);
            lead.addProperty("created_on", LocalDate.now().format(DATE));
            if (!lead.has("status")) {
                // The same default of 1 that leaderboard assumes for a lead without a status.
                lead.addProperty("status", 1);
            }
            data.getAsJsonArray("leads").add(lead);
            JsonObject answer = success();
            answer.addProperty("lead_id", id);
            send(exchange, 200, answer);
        } else if (leadPath.matches() && method.equals("PUT")) {
            JsonObject stored = findLead(Integer.parseInt(leadPath.group(1)));
            if (stored == null) {
                send(exchange, 404, error("No such lead"));
                return;
            }
            // A PUT replaces the lead's fields; its id, owner and date stay.
            JsonObject lead = new Gson().fromJson(body(exchange), JsonObject.class);
            // Keys are copied to an array first, since removing while iterating the live keySet
            // would throw ConcurrentModificationException.
            for (String key : stored.keySet().toArray(new String[0])) {
                if (!key.equals("lead_id") && !key.equals("user") && !key.equals("created_on")) {
                    stored.remove(key);
                }
            }
            for (Map.Entry<String, JsonElement> field : lead.entrySet()) {
                // Only lead_id is skipped here, so a body that includes user or created_on sets
                // those fields.
                if (!field.getKey().equals("lead_id")) {
                    stored.add(field.getKey(), field.getValue());
                }
            }
            send(exchange, 200, success());
        } else if (path.equals("/api/mobile_leads/tracking") && method.equals("POST")) {
            JsonObject location = new Gson().fromJson(body(exchange), JsonObject.class);
            // These reads reject a body without numeric latitude and longitude: the exception
            // becomes a 400 before anything is stored.
            location.get("latitude").getAsDouble();
            location.get("longitude").getAsDouble();
            // Only the latest location per user is kept.
            locations.put(userName, location);
            send(exchange, 200, success());
        } else if (consentPath.matches() && method.equals("POST")) {
            int leadId = Integer.parseInt(consentPath.group(1));
            if (findLead(leadId) == null) {
                send(exchange, 404, error("No such lead"));
                return;
            }
            Map<String, byte[]> parts = multipart(exchange);
            // A repeated upload for the same lead replaces the earlier parts.
            if (!parts.containsKey("file") || !parts.containsKey("is_express_content")) {
                send(exchange, 400, error("Expected a file and is_express_content"));
                return;
            }
            consentFiles.put(leadId, parts);
            send(exchange, 200, success());
        } else if (path.equals("/api/mobile_leads/reports/leaderboard") && method.equals("GET")) {
            // A missing start or end makes LocalDate.parse throw on null, which gives a 400.
            send(exchange, 200, wrap("report", leaderboard(LocalDate.parse(query.get("start"), DATE), LocalDate.parse(query.get("end"), DATE))));
        } else {
            send(exchange, 404, error("Not found"));
        }
    }

    private JsonObject authenticate(String header) {
        // Only the Basic scheme is accepted; an unparsable base64 payload throws
        // IllegalArgumentException and ends as 400, not 401.
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = credentials.indexOf(':');
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject object = user.getAsJsonObject();
            // Splits at the first colon, so a password may contain colons but a user name cannot:
            // ann:a:b is user ann with password a:b. colon > 0 rejects an empty name or a missing
            // colon.
            if (colon > 0 && object.get("username").getAsString().equals(credentials.substring(0, colon))
                    && object.get("password").getAsString().equals(credentials.substring(colon + 1))) {
                return object;
            }
        }
        return null;
    }

    /**
     * Linear search returning the first lead with that id, or null.
     */
    private JsonObject findLead(int leadId) {
        for (JsonElement lead : data.getAsJsonArray("leads")) {
            if (lead.getAsJsonObject().get("lead_id").getAsInt() == leadId) {
                return lead.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray leaderboard(LocalDate start, LocalDate end) {
        // Per user name: doors, leads and estimates. The report rows are then ordered by the users
        // array, not by this map.
        Map<String, int[]> counts = new LinkedHashMap<>();
        for (JsonElement element : data.getAsJsonArray("leads")) {
            JsonObject lead = element.getAsJsonObject();
            // Every lead needs a created_on in MM/dd/yyyy, or the whole report fails with 400.
            LocalDate created = LocalDate.parse(lead.get("created_on").getAsString(), DATE);
            // Both ends are inclusive: a lead dated on the start or the end day counts.
            if (created.isBefore(start) || created.isAfter(end)) {
                continue;
            }
            int status = lead.has("status") ? lead.get("status").getAsInt() : 1;
            int[] count = counts.computeIfAbsent(lead.get("user").getAsString(), name -> new int[3]);
            count[0]++;
            // A status 6 lead adds 1 to all three counts, status 4 only to doors, status 1 to
            // doors and leads.
            count[1] += status != 4 ? 1 : 0;
            count[2] += status == 6 ? 1 : 0;
        }
        JsonArray report = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            // Leads whose user is not in the users array are counted but never reported.
            int[] count = counts.get(user.get("username").getAsString());
            if (count != null) {
                JsonObject row = new JsonObject();
                row.addProperty("name", user.get("name").getAsString());
                row.addProperty("doors", count[0]);
                row.addProperty("leads", count[1]);
                row.addProperty("estimates", count[2]);
                report.add(row);
            }
        }
        return report;
    }

    private JsonObject distances(Map<String, String> query) {
        JsonObject answer = new JsonObject();
        JsonArray rows = new JsonArray();
        answer.add("rows", rows);
        // Any non-empty key is accepted; its value is not checked.
        if (query.get("key") == null || query.get("key").isEmpty()) {
            answer.addProperty("status", "REQUEST_DENIED");
            return answer;
        }
        // origins must be one lat,lng pair; destinations may be several joined by |, each answered
        // in the same order, with NOT_FOUND for one that does not parse.
        double[] origin = point(query.get("origins"));
        if (origin == null || query.get("destinations") == null) {
            answer.addProperty("status", "INVALID_REQUEST");
            return answer;
        }
        JsonArray elements = new JsonArray();
        for (String destination : query.get("destinations").split("\\|")) {
            double[] to = point(destination);
            JsonObject element = new JsonObject();
            if (to == null) {
                element.addProperty("status", "NOT_FOUND");
            } else {
                int metres = (int) Math.round(greatCircleMetres(origin, to));
                JsonObject distance = new JsonObject();
                // e.g. 999 m reads "999 m" and 1234 m reads "1.2 km"; Locale.US keeps the decimal
                // point a dot.
                distance.addProperty("text", metres < 1000 ? metres + " m"
                        : String.format(Locale.US, "%.1f km", metres / 1000.0));
                distance.addProperty("value", metres);
                element.add("distance", distance);
                element.addProperty("status", "OK");
            }
            elements.add(element);
        }
        JsonObject row = new JsonObject();
        row.add("elements", elements);
        rows.add(row);
        answer.addProperty("status", "OK");
        return answer;
    }

    /**
     * Null for null input, for anything but exactly two comma-separated parts, or for a part that
     * is not a number; spaces around each number are allowed.
     */
    private static double[] point(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Haversine formula on a sphere of 6371000 m: one degree of longitude along the equator gives
     * about 111195 m.
     */
    static double greatCircleMetres(double[] from, double[] to) {
        double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(to[0]);
        double dLat = lat2 - lat1, dLng = Math.toRadians(to[1] - from[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** Part name to content, from a multipart/form-data body; the part that carries a file is "file". */
    private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // The boundary may be quoted; without one no parts are read, so the caller answers 400.
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!boundary.find()) {
            return parts;
        }
        // ISO-8859-1 keeps one char per byte, so file bytes survive the split.
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        // Splitting on --boundary leaves a preamble and the closing -- piece, which have no blank
        // line after headers and are skipped.
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            // The name must fall within the part's headers, so a name="..." found only in the
            // content does not count.
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            // Drops the CRLF that comes before the next boundary.
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            boolean isFile = part.substring(0, headerEnd).contains("filename=");
            // Any part with a filename is stored as "file", whatever its form name; with two file
            // parts the last one wins.
            parts.put(isFile ? "file" : name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                // equals > 0 drops pairs with no = or an empty name; a repeated name keeps its
                // last value, and URLDecoder turns + into a space.
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    private static JsonObject success() {
        JsonObject object = new JsonObject();
        object.addProperty("success", 1);
        return object;
    }

    private static JsonObject error(String message) {
        JsonObject object = new JsonObject();
        // success 0 plus a message is the shape of every error body, against success 1 for the
        // success bodies.
        object.addProperty("success", 0);
        object.addProperty("message", message);
        return object;
    }

    private static void send(HttpExchange exchange, int code, JsonElement body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // A positive length sets Content-Length; a JSON body is never empty, so the 0 that would
        // mean chunked never arises.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
