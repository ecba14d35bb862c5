/*
 * handle turns each call into a Request from the query string plus either form fields or a JSON
 * body. It finds the handler by method and by the path after /MEPService/rest/, and runs it under
 * one lock on the backend, so the handlers share the in-memory lists without locks of their own.
 * An unknown route gives 404, and any RuntimeException, such as a missing parameter, gives 400
 * with no body. Users, reviews, photos, notifications and acquisitions start empty on every start.
 * So each account must sign up, and its one-time code from the outbox must be verified, before the
 * app gets a token.
 */
package com.welletor.mep.stubs;

/*
 * Stand-in for MEPService, the MEP backend (servNames user, poi, acquisitionInfo, notification,
 * obstacles, accessibility, boundary, neurons, tracePoint under /MEPService/rest/), which can't be
 * had here. Plain JDK HTTP server and Gson over an in-memory store, loaded at start from a seed
 * file (mep-seed.json beside this file). It serves the calls the app makes, answers from what it
 * was sent and from the seed, and "e-mails" one-time codes by appending "<e-mail> <code>" lines
 * to an outbox file.
 */

import com.google.gson.Gson;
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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

public class MepBackend {

    private static final String CONTEXT = "/MEPService/rest/";
    /** the String keys of a POI, sent as "" when unset (the app compares them without null checks) */
    private static final String[] POI_STRINGS = {"name", "type", "key", "value", "street", "houseNumber", "cuisine",
            "operator", "postCode", "website", "phone", "description", "email", "facebook", "bench", "route_id",
            "ref_id", "route_short_name", "shelter", "line", "city", "trip_id"};
    /** the user keys of the verifyUserToken reply that hold booleans */
    private static final String[] MOBILITY = {"wheelchair_user", "wheelchair_manual", "wheelchair_electric",
            "with_accompanying_person", "without_accompanying_person", "user_with_reduced_mobility",
            "user_with_children", "blind_or_partially_sighted", "other"};
    /** the same booleans as the keys of the app's User body */
    private static final String[] MOBILITY_BODY = {"WheelchairUser", "WheelchairManual", "WheelchairElectric",
            "WithAccompanyingPerson", "WithoutAccompanyingPerson", "UserWithReducedMobility",
            "UserWithChildren", "BlindOrPartiallySighted", "Other"};
    private static final double NEAR_METRES = 1000;
    private static final double BUILDINGS_METRES = 200;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final Path outbox;
    private final Map<String, Function<Request, Reply>> routes = new HashMap<>();

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final JsonArray cities, pois, lines, obstacles, obstacleComments, neurons, accessibilityPoints;
    private final JsonObject categories;
    private final List<JsonObject> reviews = new ArrayList<>();
    private final List<JsonObject> photos = new ArrayList<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final List<JsonObject> acquisitions = new ArrayList<>();

    /** A call: its parameters (query and form fields, each possibly repeated) and its JSON body */
    static class Request {
        final Map<String, List<String>> params = new HashMap<>();
        JsonElement body = JsonNull.INSTANCE;

        String get(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        double number(String name) {
            return Double.parseDouble(get(name));
        }

        boolean flag(String name) {
            return Boolean.parseBoolean(get(name));
        }

        JsonObject json() {
            return body.getAsJsonObject();
        }
    }

    /** An answer: the status and the JSON text (null for no body) */
    static class Reply {
        final int status;
        final String json;

        Reply(int status, String json) {
            this.status = status;
            this.json = json;
        }
    }

    public MepBackend(int port, Path seedFile, Path outbox) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        cities = seed.getAsJsonArray("cities");
        pois = seed.getAsJsonArray("pois");
        lines = seed.getAsJsonArray("lines");
        obstacles = seed.getAsJsonArray("obstacles");
        obstacleComments = seed.getAsJsonArray("obstacleComments");
        neurons = seed.getAsJsonArray("neurons");
        accessibilityPoints = seed.getAsJsonArray("accessibilityPoints");
        categories = seed.getAsJsonObject("categories");
        this.outbox = outbox;
        registerUser();
        registerPoi();
        registerAcquisitionInfo();
        registerNotification();
        registerCity();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(CONTEXT, this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request();
            parse(exchange.getRequestURI().getRawQuery(), request.params);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(body, request.params);
            } else if (!body.isEmpty()) {
                request.body = JsonParser.parseString(body);
            }
            Function<Request, Reply> route = routes.get(exchange.getRequestMethod() + " "
                    + exchange.getRequestURI().getPath().substring(CONTEXT.length()));
            if (route == null) {
                reply = new Reply(404, null);
            } else {
                synchronized (this) {
                    reply = route.apply(request);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(400, null);
        }
        byte[] bytes = reply.json == null ? new byte[0] : reply.json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String encoded, Map<String, List<String>> params) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private void route(String method, String path, Function<Request, Reply> handler) {
        routes.put(method + " " + path, handler);
    }

    private Reply ok(Object value) {
        return new Reply(200, value instanceof JsonElement ? value.toString() : gson.toJson(value));
    }

    private static Reply status(int status) {
        return new Reply(status, null);
    }

    // ---------------------------------------------------------------- helpers

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private static JsonArray select(List<JsonObject> items, Predicate<JsonObject> which, Function<JsonObject, JsonObject> shape) {
        JsonArray out = new JsonArray();
        for (JsonObject item : items) {
            if (which.test(item)) out.add(shape.apply(item));
        }
        return out;
    }

    /** metres between two points (haversine) */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** the seeded city whose boundary holds the point, "" if none (ray casting) */
    private String cityOf(double lat, double lon) {
        for (JsonObject city : objects(cities)) {
            List<JsonObject> ring = objects(city.getAsJsonArray("boundary"));
            boolean inside = false;
            for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                double yi = num(ring.get(i), "lat"), xi = num(ring.get(i), "lon");
                double yj = num(ring.get(j), "lat"), xj = num(ring.get(j), "lon");
                if ((yi > lat) != (yj > lat) && lon < (xj - xi) * (lat - yi) / (yj - yi) + xi) inside = !inside;
            }
            if (inside) return text(city, "name");
        }
        return "";
    }

    private static boolean sameCity(JsonObject item, String key, String city) {
        return city != null && text(item, key).equalsIgnoreCase(city.trim());
    }

    private String newCode() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
    }

    /** "e-mails" a code: one line "<e-mail> <code>" in the outbox */
    private void mail(String email, String code) {
        try {
            Files.write(outbox, (email + " " + code + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("MEPService stand-in: code " + code + " sent to " + email);
    }

    private JsonObject userById(String id) {
        for (JsonObject user : users.values()) {
            if (text(user, "id").equals(id)) return user;
        }
        return null;
    }

    private String displayName(String email) {
        JsonObject user = users.get(email);
        return user == null ? email : text(user, "display_name");
    }

    private JsonElement photoOf(String email) {
        JsonObject user = users.get(email);
        if (user == null || text(user, "photo_profile").isEmpty()) return JsonNull.INSTANCE;
        return gson.toJsonTree(Base64.getMimeDecoder().decode(text(user, "photo_profile")));
    }

    private static String isoTime(long millis) {
        return Instant.ofEpochMilli(millis).toString();
    }

    // ---------------------------------------------------------------- user

    private void registerUser() {
        route("POST", "user/signUp", r -> {
            String email = r.get("email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) return status(400);
            if (users.containsKey(email)) return status(409);
            JsonObject user = new JsonObject();
            user.addProperty("id", UUID.randomUUID().toString());
            user.addProperty("display_name", r.get("displayName"));
            user.addProperty("email", email);
            user.addProperty("password", r.get("password"));
            user.addProperty("city", "");
            user.addProperty("user_type_id", 0);
            user.addProperty("language_id", r.get("language"));
            for (String key : MOBILITY) user.addProperty(key, false);
            user.addProperty("description", "");
            user.addProperty("photo_profile", r.get("photo") == null ? "" : r.get("photo"));
            user.addProperty("map_mode", 0);
            user.addProperty("token", "");
            user.addProperty("admin", false);
            user.addProperty("super_user", false);
            user.addProperty("send_traces_auto", false);
            user.addProperty("locked", true);
            user.addProperty("acquisition_check", r.flag("acquisition_check"));
            user.addProperty("treatment_check", r.flag("treatment_check"));
            user.addProperty("conservation_check", r.flag("conservation_check"));
            users.put(email, user);
            return status(200);
        });
        route("POST", "user/signIn", r -> {
            JsonObject user = users.get(r.get("email"));
            JsonObject answer = new JsonObject();
            if (user == null || !text(user, "password").equals(r.get("password"))) {
                answer.addProperty("tag", "error");
                answer.addProperty("message", "Wrong e-mail or password");
                return ok(answer);
            }
            String code = newCode();
            user.addProperty("code", code);
            user.addProperty("locked", true);
            mail(text(user, "email"), code);
            answer.addProperty("tag", "ok");
            answer.addProperty("message", "Code sent by e-mail");
            return ok(answer);
        });
        route("GET", "user/verifyUserToken", r -> {
            JsonObject user = users.get(r.get("email"));
            JsonObject answer = new JsonObject();
            if (user == null) {
                answer.addProperty("message", "Forbidden");
                return ok(answer);
            }
            if (text(user, "code").isEmpty() || !text(user, "code").equals(r.get("token"))) {
                answer.addProperty("message", "Bad Request");
                return ok(answer);
            }
            user.remove("code");
            user.addProperty("locked", false);
            user.addProperty("token", UUID.randomUUID().toString());
            answer = user.deepCopy();
            for (String hidden : new String[]{"password", "locked", "acquisition_check", "treatment_check", "conservation_check"}) {
                answer.remove(hidden);
            }
            if (text(user, "photo_profile").isEmpty()) answer.remove("photo_profile");
            if (!agreed(user)) answer.addProperty("message", "Agreements not satisfied");
            return ok(answer);
        });
        route("GET", "user/resetToken", r -> {
            JsonObject user = users.get(r.get("email"));
            if (user == null) return status(404);
            String code = newCode();
            user.addProperty("code", code);
            user.addProperty("locked", true);
            mail(text(user, "email"), code);
            return status(200);
        });
        route("GET", "user/getUserLock", r -> {
            JsonObject user = users.get(r.get("userName"));
            return ok(user != null && bool(user, "locked"));
        });
        route("GET", "user/checkUserAgreements", r -> {
            JsonObject user = users.get(r.get("email"));
            return ok(user != null && agreed(user));
        });
        route("POST", "user/updateUserAgreements", r -> {
            JsonObject user = users.get(r.get("email"));
            if (user == null) return status(400);
            for (String key : new String[]{"acquisition_check", "treatment_check", "conservation_check"}) {
                user.addProperty(key, r.flag(key));
            }
            return status(200);
        });
        route("GET", "user/forgotPassword", r -> {
            JsonObject user = users.get(r.get("email"));
            if (user == null) return status(404);
            String code = newCode();
            user.addProperty("resetCode", code);
            mail(text(user, "email"), code);
            return status(200);
        });
        route("POST", "user/updatePassword", r -> {
            JsonObject user = users.get(r.get("email"));
            if (user == null || text(user, "resetCode").isEmpty() || !text(user, "resetCode").equals(r.get("token"))) {
                return status(400);
            }
            user.remove("resetCode");
            user.addProperty("password", r.get("password"));
            return status(200);
        });
        route("POST", "user/updateUserProfile", r -> {
            JsonObject body = r.json();
            JsonObject user = users.get(text(body, "UserName"));
            if (user == null) return status(404);
            user.addProperty("display_name", text(body, "DisplayName"));
            user.addProperty("user_type_id", (int) num(body, "UserTypeID"));
            user.addProperty("city", text(body, "city"));
            for (int i = 0; i < MOBILITY.length; i++) user.addProperty(MOBILITY[i], bool(body, MOBILITY_BODY[i]));
            user.addProperty("description", text(body, "Description"));
            if (body.has("PhotoProfile")) {
                user.addProperty("photo_profile", Base64.getEncoder().encodeToString(gson.fromJson(body.get("PhotoProfile"), byte[].class)));
            }
            return status(200);
        });
        route("POST", "user/deleteAccount", r -> {
            String email = r.get("email");
            if (users.remove(email) == null) return status(404);
            if (r.flag("definitive")) {
                reviews.removeIf(review -> text(review, "userName").equals(email));
                photos.removeIf(photo -> text(photo, "user_name").equals(email));
                notifications.removeIf(n -> text(n, "userName").equals(email));
            }
            return status(200);
        });
        route("POST", "user/updateAPPSettings", r -> {
            JsonObject user = userById(r.get("id"));
            if (user == null) return status(400);
            user.addProperty("map_mode", Integer.parseInt(r.get("map_type")));
            user.addProperty("language_id", r.get("language"));
            user.addProperty("send_traces_auto", r.flag("sendTracesAuto"));
            return status(200);
        });
    }

    /** the agreements the app requires: acquisition and treatment of the data */
    private static boolean agreed(JsonObject user) {
        return bool(user, "acquisition_check") && bool(user, "treatment_check");
    }

    // ---------------------------------------------------------------- poi

    private JsonObject poiById(long id) {
        for (JsonObject poi : objects(pois)) {
            if ((long) num(poi, "id") == id) return poi;
        }
        return null;
    }

    /** a POI as the app reads it: every String key present, the counters from the reviews and photos */
    private JsonObject poiOut(JsonObject poi) {
        JsonObject out = poi.deepCopy();
        for (String key : POI_STRINGS) {
            if (!out.has(key) || out.get(key).isJsonNull()) out.addProperty(key, "");
        }
        long id = (long) num(poi, "id");
        int votes = 0;
        double sum = 0;
        for (JsonObject review : reviews) {
            if ((long) num(review, "osm_id") == id) {
                votes++;
                sum += num(review, "score");
            }
        }
        out.addProperty("score", votes == 0 ? 0 : sum / votes);
        out.addProperty("scoreUserNumber", votes);
        out.addProperty("commentsNumber", votes);
        out.addProperty("photosNumbers", photos.stream().filter(p -> (long) num(p, "osm_id") == id).count());
        return out;
    }

    private String completeName(JsonObject poi) {
        return poi == null ? "" : text(poi, "name") + (text(poi, "city").isEmpty() ? "" : ", " + text(poi, "city"));
    }

    /** a like toggled: the voter added with the time, or taken away */
    private static void toggleVote(JsonObject item, String voter) {
        JsonObject votes = item.has("votes") ? item.getAsJsonObject("votes") : new JsonObject();
        if (votes.has(voter)) {
            votes.remove(voter);
        } else {
            votes.addProperty(voter, System.currentTimeMillis());
        }
        item.add("votes", votes);
    }

    private static JsonArray voters(JsonObject item) {
        JsonArray out = new JsonArray();
        if (item.has("votes")) item.getAsJsonObject("votes").keySet().forEach(out::add);
        return out;
    }

    private JsonObject findByRef(List<JsonObject> items, String key, String refId) {
        for (JsonObject item : items) {
            if (text(item, key).equals(refId)) return item;
        }
        return null;
    }

    /** a review as POIUsersComments */
    private JsonObject commentOut(JsonObject review) {
        JsonObject poi = poiById((long) num(review, "osm_id"));
        String author = text(review, "userName");
        JsonObject out = new JsonObject();
        out.addProperty("osm_id", (long) num(review, "osm_id"));
        out.addProperty("user_name", author);
        out.addProperty("account_name", displayName(author));
        out.add("photo_profile", photoOf(author));
        out.addProperty("poi_name", text(review, "poiName"));
        out.addProperty("comment", text(review, "comment"));
        out.addProperty("timestamp", (long) num(review, "timestamp"));
        out.addProperty("ref_id", text(review, "ref_id"));
        out.addProperty("entrance", num(review, "accessibleEntrance") > 0);
        out.addProperty("lift", bool(review, "elevator"));
        out.addProperty("toilet", bool(review, "accBath"));
        out.addProperty("commentLikes", voters(review).size());
        out.addProperty("userPOIVotingScore", num(review, "score"));
        out.add("usersVotingIDs", voters(review));
        out.addProperty("key", text(review, "key"));
        out.addProperty("value", text(review, "value"));
        out.addProperty("city", poi == null ? "" : text(poi, "city"));
        out.addProperty("osm_complete_name", completeName(poi));
        return out;
    }

    /** a photo as POIUsersPhotos */
    private JsonObject photoOut(JsonObject photo) {
        JsonObject poi = poiById((long) num(photo, "osm_id"));
        JsonObject out = new JsonObject();
        out.addProperty("user_name", text(photo, "user_name"));
        out.add("photo_profile", photoOf(text(photo, "user_name")));
        out.add("photo", photo.get("photo"));
        out.addProperty("osm_id", (long) num(photo, "osm_id"));
        out.addProperty("timestamp", (long) num(photo, "timestamp"));
        out.addProperty("poi_name", text(photo, "poi_name"));
        out.addProperty("ref_id", text(photo, "ref_id"));
        out.add("usersVotingIDs", voters(photo));
        out.addProperty("likes", voters(photo).size());
        out.addProperty("key", poi == null ? "" : text(poi, "key"));
        out.addProperty("value", poi == null ? "" : text(poi, "value"));
        out.addProperty("city", poi == null ? "" : text(poi, "city"));
        out.addProperty("osm_complete_name", completeName(poi));
        return out;
    }

    /** the same item with the time the voter liked it */
    private static JsonObject likedAt(JsonObject out, JsonObject item, String voter) {
        out.addProperty("votingTimestamp", isoTime(item.getAsJsonObject("votes").get(voter).getAsLong()));
        return out;
    }

    private static boolean likedBy(JsonObject item, String voter) {
        return item.has("votes") && item.getAsJsonObject("votes").has(voter);
    }

    /** the ATM lines of the seed of a kind, as POIsRelations */
    private Reply stationsOf(String type, String line) {
        JsonObject relations = new JsonObject();
        JsonArray stations = new JsonArray();
        JsonArray points = new JsonArray();
        String routeName = line;
        for (JsonObject seeded : objects(lines)) {
            if (text(seeded, "type").equals(type) && text(seeded, "name").equals(line)) {
                seeded.getAsJsonArray("stations").forEach(id -> stations.add(poiOut(poiById(id.getAsLong()))));
                points = seeded.getAsJsonArray("points");
                routeName = text(seeded, "routeName");
            }
        }
        relations.add("poIs", stations);
        relations.add("points", points);
        relations.addProperty("routeName", routeName);
        return ok(relations);
    }

    private void registerPoi() {
        route("GET", "poi/getAroundPOIsPositionsFiltered", r -> {
            double north = r.number("northEastLat"), east = r.number("northEastLon");
            double south = r.number("southWestLat"), west = r.number("southWestLon");
            return ok(select(objects(pois), p -> num(p, "lat") <= north && num(p, "lat") >= south
                    && num(p, "lon") <= east && num(p, "lon") >= west, this::poiOut));
        });
        route("GET", "poi/searchNearPOIs", r -> {
            double lat = r.number("lat"), lon = r.number("lon");
            JsonArray values = categories.has(r.get("type")) ? categories.getAsJsonArray(r.get("type")) : new JsonArray();
            if (values.size() == 0) values.add(r.get("type"));
            return ok(select(objects(pois), p -> values.contains(new JsonPrimitive(text(p, "value")))
                    && metres(lat, lon, num(p, "lat"), num(p, "lon")) <= NEAR_METRES, this::poiOut));
        });
        route("GET", "poi/getAroundBuildings", r -> {
            double lat = r.number("lat"), lon = r.number("lon");
            return ok(select(objects(pois), p -> p.has("geometry")
                    && metres(lat, lon, num(p, "lat"), num(p, "lon")) <= BUILDINGS_METRES, this::poiOut));
        });
        route("GET", "poi/getATMBusStations", r -> stationsOf("bus", r.get("line")));
        route("GET", "poi/getATMTramStations", r -> stationsOf("tram", r.get("line")));
        route("GET", "poi/getATMSubwayStations", r ->
                ok(select(objects(pois), p -> text(p, "value").equals("subway"), this::poiOut)));
        route("GET", "poi/getPOIDetails", r -> {
            JsonObject poi = poiById(Long.parseLong(r.get("id")));
            return poi == null ? status(404) : ok(poiOut(poi));
        });
        route("GET", "poi/getPOIComments", r -> {
            long id = Long.parseLong(r.get("osm_id"));
            return ok(select(reviews, review -> (long) num(review, "osm_id") == id, this::commentOut));
        });
        route("POST", "poi/insertPOIReview", r -> {
            JsonObject review = r.json();
            String author = text(review, "userName");
            if (author.isEmpty() || !review.has("osm_id")) return status(400);
            for (JsonObject other : reviews) {
                if (text(other, "userName").equals(author) && num(other, "osm_id") == num(review, "osm_id")) return status(409);
            }
            if (text(review, "ref_id").isEmpty()) review.addProperty("ref_id", UUID.randomUUID().toString());
            reviews.add(review);
            return status(200);
        });
        route("POST", "poi/updatePOIReview", r -> {
            JsonObject review = findByRef(reviews, "ref_id", r.get("ref_id"));
            if (review == null || !text(review, "userName").equals(r.get("user_name"))) return status(400);
            review.addProperty("score", r.number("score"));
            review.addProperty("comment", r.get("comment"));
            review.addProperty("modifiedTimestamp", Long.parseLong(r.get("timestamp")));
            review.addProperty("accessibleEntrance", r.flag("entrance") ? 1 : 0);
            review.addProperty("accBath", r.flag("toilet"));
            review.addProperty("elevator", r.flag("lift"));
            return status(200);
        });
        route("POST", "poi/deletePOIReview", r -> {
            JsonObject review = findByRef(reviews, "ref_id", r.get("ref_id"));
            if (review == null || !text(review, "userName").equals(r.get("user_name"))) return status(400);
            reviews.remove(review);
            return status(200);
        });
        route("PUT", "poi/updatePOICommentVote", r -> {
            JsonObject review = findByRef(reviews, "ref_id", r.get("ref_id"));
            if (review == null) return status(500);
            toggleVote(review, r.get("user_name"));
            return status(200);
        });
        route("GET", "poi/getUserPOIsReviewsList", r -> ok(select(reviews, review -> text(review, "userName").equals(r.get("user_name")), review -> {
            JsonObject poi = poiById((long) num(review, "osm_id"));
            JsonObject out = new JsonObject();
            out.addProperty("osm_id", (long) num(review, "osm_id"));
            out.addProperty("user_name", text(review, "userName"));
            out.addProperty("comment", text(review, "comment"));
            out.addProperty("timestamp", (long) num(review, "timestamp"));
            out.addProperty("modifiedTimestamp", (long) num(review, "modifiedTimestamp"));
            out.addProperty("poi_name", text(review, "poiName"));
            out.addProperty("score", num(review, "score"));
            out.addProperty("comment_ref_id", text(review, "ref_id"));
            out.addProperty("entrance", num(review, "accessibleEntrance") > 0);
            out.addProperty("lift", bool(review, "elevator"));
            out.addProperty("toilet", bool(review, "accBath"));
            out.addProperty("key", text(review, "key"));
            out.addProperty("value", text(review, "value"));
            out.addProperty("operator", text(review, "operator"));
            out.addProperty("city", poi == null ? "" : text(poi, "city"));
            out.addProperty("num_reviews", reviews.stream().filter(o -> num(o, "osm_id") == num(review, "osm_id")).count());
            out.addProperty("osm_complete_name", completeName(poi));
            out.addProperty("display_name", displayName(text(review, "userName")));
            return out;
        })));
        route("GET", "poi/getUserPOIsReviewDetails", r -> {
            for (JsonObject review : reviews) {
                if (text(review, "userName").equals(r.get("user_name")) && (long) num(review, "osm_id") == Long.parseLong(r.get("osm_id"))) {
                    return ok(review);
                }
            }
            return status(404);
        });
        route("GET", "poi/getUserPOIsCommentsLikesList", r -> ok(select(reviews, review -> likedBy(review, r.get("user_name")),
                review -> likedAt(commentOut(review), review, r.get("user_name")))));
        route("GET", "poi/getPOIPhotos", r -> {
            long id = Long.parseLong(r.get("osm_id"));
            return ok(select(photos, photo -> (long) num(photo, "osm_id") == id, this::photoOut));
        });
        route("POST", "poi/insertPOIPhoto", r -> {
            JsonObject photo = r.json();
            if (text(photo, "user_name").isEmpty() || !photo.has("photo")) return status(500);
            photo.addProperty("ref_id", UUID.randomUUID().toString());
            photos.add(photo);
            return status(200);
        });
        route("POST", "poi/deletePOIPhotos", r -> {
            List<String> refIds = r.params.getOrDefault("ref_ids", new ArrayList<>());
            boolean removed = photos.removeIf(photo -> refIds.contains(text(photo, "ref_id"))
                    && text(photo, "user_name").equals(r.get("username")));
            return status(removed ? 200 : 400);
        });
        route("PUT", "poi/updatePOIPhotoVote", r -> {
            JsonObject photo = findByRef(photos, "ref_id", r.get("ref_id"));
            if (photo == null) return status(500);
            toggleVote(photo, r.get("user_name"));
            return status(200);
        });
        route("GET", "poi/getUserPOIsPhotosList", r -> {
            Map<Long, JsonObject> rows = new TreeMap<>();
            for (JsonObject photo : photos) {
                if (!text(photo, "user_name").equals(r.get("user_name"))) continue;
                long id = (long) num(photo, "osm_id");
                JsonObject poi = poiById(id);
                JsonObject row = rows.computeIfAbsent(id, k -> new JsonObject());
                row.addProperty("osm_id", id);
                row.addProperty("user_name", text(photo, "user_name"));
                row.addProperty("timestamp", Math.max((long) num(row, "timestamp"), (long) num(photo, "timestamp")));
                row.addProperty("poi_name", text(photo, "poi_name"));
                row.addProperty("key", poi == null ? "" : text(poi, "key"));
                row.addProperty("value", poi == null ? "" : text(poi, "value"));
                row.addProperty("city", poi == null ? "" : text(poi, "city"));
                row.addProperty("osm_complete_name", completeName(poi));
                row.addProperty("num_photos", (int) num(row, "num_photos") + 1);
            }
            return ok(gson.toJsonTree(rows.values()));
        });
        route("GET", "poi/getUserPOIPhotoDetails", r -> {
            long id = Long.parseLong(r.get("osm_id"));
            return ok(select(photos, photo -> (long) num(photo, "osm_id") == id && text(photo, "user_name").equals(r.get("user_name")), photo -> {
                JsonObject out = new JsonObject();
                out.addProperty("osm_id", id);
                out.addProperty("userName", text(photo, "user_name"));
                out.add("user_photo_profile", photoOf(text(photo, "user_name")));
                out.add("photos", photo.get("photo"));
                out.addProperty("timestamp", (long) num(photo, "timestamp"));
                out.addProperty("ref_id", text(photo, "ref_id"));
                out.addProperty("likes", voters(photo).size());
                return out;
            }));
        });
        route("GET", "poi/getUserPOIsPhotosLikesList", r -> ok(select(photos, photo -> likedBy(photo, r.get("user_name")),
                photo -> likedAt(photoOut(photo), photo, r.get("user_name")))));
    }

    // ---------------------------------------------------------------- acquisitionInfo

    /** "H:M:S" as seconds */
    private static long seconds(String time) {
        long total = 0;
        for (String part : time.split(":")) total = total * 60 + Long.parseLong(part.trim());
        return total;
    }

    private static double distanceOf(JsonObject acquisition) {
        try {
            return Double.parseDouble(text(acquisition, "total_distance"));
        } catch (NumberFormatException e) {
            return num(acquisition, "walk_distance");
        }
    }

    private void registerAcquisitionInfo() {
        route("POST", "acquisitionInfo/setAcquisitionInfo", r -> {
            JsonObject info = r.json();
            acquisitions.removeIf(a -> text(a, "user_email").equals(text(info, "user_email"))
                    && text(a, "folderName").equals(text(info, "folderName")));
            acquisitions.add(info);
            return status(200);
        });
        route("GET", "acquisitionInfo/getAcquisitionInfoCheck", r -> ok(acquisitions.stream().anyMatch(a ->
                text(a, "user_email").equals(r.get("userName")) && sameCity(a, "city", r.get("city"))
                        && text(a, "folderName").equals(r.get("folderName")))));
        route("GET", "acquisitionInfo/getCityPerformance", r -> {
            Map<String, double[]> perCity = new TreeMap<>();
            for (JsonObject a : acquisitions) {
                if (!text(a, "user_email").equals(r.get("userName"))) continue;
                double[] sums = perCity.computeIfAbsent(text(a, "city"), k -> new double[2]);
                sums[0] += distanceOf(a);
                sums[1] += text(a, "acquisition_time").isEmpty() ? 0 : seconds(text(a, "acquisition_time"));
            }
            JsonArray out = new JsonArray();
            perCity.forEach((city, sums) -> {
                JsonObject row = new JsonObject();
                long s = (long) sums[1];
                row.addProperty("city", city);
                row.addProperty("distance", String.format(Locale.ROOT, "%.0f m", sums[0]));
                row.addProperty("time", String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
                out.add(row);
            });
            // no paths yet: no list
            return out.size() == 0 ? status(204) : ok(out);
        });
        route("GET", "acquisitionInfo/getCityPerformanceAcquisitions", r -> ok(select(acquisitions, a ->
                text(a, "user_email").equals(r.get("userName")) && sameCity(a, "city", r.get("city")), a -> a)));
        route("GET", "acquisitionInfo/getAcquisitionPathDetails", r -> ok(fixes(a -> text(a, "user_email").equals(r.get("userName"))
                && sameCity(a, "city", r.get("city")) && text(a, "acquisition_date").equals(r.get("timeZone")))));
        route("GET", "tracePoint/getTracePoint", r -> ok(fixes(a -> sameCity(a, "city", r.get("location")))));
    }

    /** the GPS fixes ("lat lon") of the acquisitions chosen, as points */
    private JsonArray fixes(Predicate<JsonObject> which) {
        JsonArray points = new JsonArray();
        for (JsonObject a : acquisitions) {
            if (!which.test(a) || !a.has("path_gps_coordinates")) continue;
            for (JsonElement fix : a.getAsJsonArray("path_gps_coordinates")) {
                String[] latLon = fix.getAsString().trim().split("\\s+");
                JsonObject point = new JsonObject();
                point.addProperty("user_email", text(a, "user_email"));
                point.addProperty("location", text(a, "city"));
                point.addProperty("latitude", Double.parseDouble(latLon[0]));
                point.addProperty("longitude", Double.parseDouble(latLon[1]));
                points.add(point);
            }
        }
        return points;
    }

    // ---------------------------------------------------------------- notification

    private JsonObject notificationOf(String userId, String refId) {
        JsonObject user = userById(userId);
        JsonObject notification = findByRef(notifications, "ref_id", refId);
        return user == null || notification == null || !text(notification, "userName").equals(text(user, "email")) ? null : notification;
    }

    private static final List<String> KINDS = List.of("fixed_obstacle", "narrow_path", "flooring_issue", "steps",
            "inclined_path", "zebra_crossing", "comfort", "ramp", "signs", "tactile_path");

    /** a report as the app may store it: a known kind, a level from 0 to 2, a position in a seeded city */
    private boolean valid(JsonObject notification) {
        int level = (int) num(notification, "level");
        return KINDS.contains(text(notification, "notification_type")) && level >= 0 && level <= 2
                && !cityOf(num(notification, "latitude"), num(notification, "longitude")).isEmpty();
    }

    private void registerNotification() {
        route("POST", "notification/addNotification", r -> {
            JsonObject notification = r.json();
            if (!users.containsKey(text(notification, "userName"))) return status(401);
            if (!valid(notification)) return status(400);
            notification.addProperty("ref_id", UUID.randomUUID().toString());
            notification.addProperty("city", cityOf(num(notification, "latitude"), num(notification, "longitude")));
            notifications.add(notification);
            return status(200);
        });
        route("GET", "notification/getUserCityNotifications", r -> {
            JsonObject user = userById(r.get("id"));
            Map<String, Integer> perCity = new TreeMap<>();
            for (JsonObject n : notifications) {
                if (user != null && text(n, "userName").equals(text(user, "email"))) perCity.merge(text(n, "city"), 1, Integer::sum);
            }
            JsonArray out = new JsonArray();
            perCity.forEach((city, count) -> {
                JsonObject row = new JsonObject();
                row.addProperty("userId", r.get("id"));
                row.addProperty("city", city);
                row.addProperty("notificationsNumber", count);
                out.add(row);
            });
            return ok(out);
        });
        route("GET", "notification/getUserCityNotificationsPosition", r -> {
            JsonObject user = userById(r.get("id"));
            String email = user == null ? null : text(user, "email");
            return ok(select(notifications, n -> text(n, "userName").equals(email) && sameCity(n, "city", r.get("city")), n -> n));
        });
        route("GET", "notification/getUserCityNotificationDetails", r -> {
            JsonObject notification = notificationOf(r.get("user_id"), r.get("ref_id"));
            return notification == null ? status(404) : ok(notification);
        });
        route("PUT", "notification/updateUserNotification", r -> {
            JsonObject update = r.json();
            JsonObject notification = findByRef(notifications, "ref_id", text(update, "ref_id"));
            if (notification == null || !text(notification, "userName").equals(text(update, "userName"))) return status(403);
            if (!valid(update)) return status(400);
            notifications.set(notifications.indexOf(notification), update);
            update.addProperty("city", cityOf(num(update, "latitude"), num(update, "longitude")));
            return status(200);
        });
        route("DELETE", "notification/deleteUserNotification", r -> {
            JsonObject notification = notificationOf(r.get("user_id"), r.get("ref_id"));
            if (notification == null) return status(400);
            notifications.remove(notification);
            return status(200);
        });
    }

    // ---------------------------------------------------------------- obstacles, accessibility, boundary, neurons

    private JsonObject obstacleOut(JsonObject obstacle) {
        JsonObject out = obstacle.deepCopy();
        out.addProperty("numComments", objects(obstacleComments).stream()
                .filter(c -> num(c, "obstacle") == num(obstacle, "idDescription")).count());
        return out;
    }

    private void registerCity() {
        route("GET", "obstacles/getObstaclesCrowdPosition", r ->
                ok(select(objects(obstacles), o -> sameCity(o, "location", r.get("location")), this::obstacleOut)));
        route("GET", "obstacles/getObstacleCrowdDetails", r -> {
            for (JsonObject o : objects(obstacles)) {
                if (sameCity(o, "location", r.get("location")) && (long) num(o, "time_stamp") == Long.parseLong(r.get("time_stamp"))) {
                    return ok(obstacleOut(o));
                }
            }
            return status(404);
        });
        route("GET", "obstacles/getObstacleCrowdComments", r -> {
            long id = Long.parseLong(r.get("id"));
            return ok(select(objects(obstacleComments), c -> (long) num(c, "obstacle") == id, c -> {
                JsonObject out = c.deepCopy();
                out.addProperty("commentLikes", voters(c).size());
                out.add("usersVotingIDs", voters(c));
                out.remove("votes");
                return out;
            }));
        });
        route("PUT", "obstacles/updateObstacleCommentVote", r -> {
            for (JsonObject c : objects(obstacleComments)) {
                if ((long) num(c, "id_description") == Long.parseLong(r.get("id_description"))) {
                    toggleVote(c, r.get("user_name"));
                    return status(200);
                }
            }
            return status(500);
        });
        route("GET", "accessibility/getAccessibilityPointsPosition", r ->
                ok(select(objects(accessibilityPoints), p -> sameCity(p, "location", r.get("location")), p -> p)));
        route("GET", "neurons/getNeurons", r ->
                ok(select(objects(neurons), n -> sameCity(n, "location", r.get("location")), n -> n)));
        route("GET", "boundary/search", r -> {
            String q = r.get("q").trim().toLowerCase(Locale.ROOT);
            JsonArray out = new JsonArray();
            for (JsonObject city : objects(cities)) {
                if (!text(city, "name").toLowerCase(Locale.ROOT).contains(q)) continue;
                out.add(searchResult((long) num(city, "osm_id"), text(city, "fullName"), text(city, "name"), "city",
                        "place", "city", num(city, "lat"), num(city, "lon")));
            }
            for (JsonObject poi : objects(pois)) {
                if (q.isEmpty() || !text(poi, "name").toLowerCase(Locale.ROOT).contains(q)) continue;
                out.add(searchResult((long) num(poi, "id"), completeName(poi), text(poi, "name"), text(poi, "value"),
                        text(poi, "key"), text(poi, "value"), num(poi, "lat"), num(poi, "lon")));
            }
            return ok(out);
        });
        route("GET", "boundary/getBoundaryRelation", r -> {
            String name = r.get("name");
            JsonObject relation = new JsonObject();
            for (JsonObject city : objects(cities)) {
                if (!sameCity(city, "name", name)) continue;
                relation.addProperty("type", "city");
                relation.addProperty("osm_id", (long) num(city, "osm_id"));
                relation.addProperty("lat", num(city, "lat"));
                relation.addProperty("lon", num(city, "lon"));
                relation.add("boundary", city.get("boundary"));
                relation.add("obstacles", select(objects(obstacles), o -> sameCity(o, "location", name), this::obstacleOut));
                relation.add("neurons", select(objects(neurons), n -> sameCity(n, "location", name), n -> n));
                return ok(relation);
            }
            for (JsonObject poi : objects(pois)) {
                if (!sameCity(poi, "name", name)) continue;
                relation.addProperty("type", text(poi, "value"));
                relation.addProperty("osm_id", (long) num(poi, "id"));
                relation.addProperty("lat", num(poi, "lat"));
                relation.addProperty("lon", num(poi, "lon"));
                relation.add("boundary", new JsonArray());
                relation.add("obstacles", new JsonArray());
                relation.add("neurons", new JsonArray());
                return ok(relation);
            }
            return status(404);
        });
    }

    private static JsonObject searchResult(long id, String name, String shortName, String type, String key, String value, double lat, double lon) {
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("name", name);
        out.addProperty("mShortName", shortName);
        out.addProperty("type", type);
        out.addProperty("key", key);
        out.addProperty("value", value);
        out.addProperty("mLatitude", lat);
        out.addProperty("mLongitude", lon);
        return out;
    }
}
