/*
 * handle decodes the query and point reads origin and destination as numeric "lat,lng". route then
 * builds a single three-step leg. The leg's distance is the sum of the rounded step lengths, not
 * the straight-line total that route tests against LONGEST_WALK. For example, 3 km north and 4 km
 * east passes as 5 km but is reported as 7 km.
 */
package com.welletor.mep.stubs;

/*
 * Stand-in for the Google Directions API (https://maps.googleapis.com/maps/api/directions/json),
 * which google-maps-services calls for walking routes. Served over HTTPS on 127.0.0.1:443; the test
 * JVM resolves maps.googleapis.com to it through the hosts file beside this file and trusts its
 * certificate (the key store made by keytool at build time). It works out one route from the
 * request: along the origin's meridian, then along the destination's parallel, with its steps,
 * haversine distances, durations at walking speed and encoded polylines. Points farther apart
 * than a walk answer ZERO_RESULTS.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DirectionsServer {

    /** metres a second */
    private static final double WALKING_SPEED = 1.4;
    /** the longest walk answered, in metres */
    private static final double LONGEST_WALK = 100_000;

    private final HttpsServer server;

    public DirectionsServer(int port, String keyStore, String password) throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(managers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/maps/api/directions/json", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        // Only origin and destination are read; mode, key, waypoints and the other Directions API
        // parameters are ignored. An address or place ID, which that API accepts, fails to parse
        // in point.
        byte[] body = route(point(query.get("origin")), point(query.get("destination"))).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static double[] point(String latLng) {
        String[] parts = latLng.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    static JsonObject route(double[] origin, double[] destination) {
        JsonObject answer = new JsonObject();
        JsonArray routes = new JsonArray();
        answer.add("routes", routes);
        double total = MepBackend.metres(origin[0], origin[1], destination[0], destination[1]);
        if (total > LONGEST_WALK) {
            answer.addProperty("status", "ZERO_RESULTS");
            return answer;
        }
        double[] corner = {destination[0], origin[1]};
        boolean north = destination[0] >= origin[0];
        boolean east = destination[1] >= origin[1];
        // heading north, east is on the right; heading south, on the left
        String turn = north == east ? "right" : "left";
        JsonArray steps = new JsonArray();
        steps.add(step("Head " + (north ? "north" : "south"), origin, corner));
        steps.add(step("Turn <b>" + turn + "</b>", corner, destination));
        steps.add(step("Arrive at your destination", destination, destination));
        long metres = 0;
        for (int i = 0; i < steps.size(); i++) metres += steps.get(i).getAsJsonObject().getAsJsonObject("distance").get("value").getAsLong();

        JsonObject leg = new JsonObject();
        leg.add("steps", steps);
        leg.add("distance", distance(metres));
        leg.add("duration", duration(metres));
        leg.add("start_location", location(origin));
        leg.add("end_location", location(destination));
        leg.addProperty("start_address", origin[0] + "," + origin[1]);
        leg.addProperty("end_address", destination[0] + "," + destination[1]);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject route = new JsonObject();
        route.addProperty("summary", "walking route");
        route.add("legs", legs);
        route.add("overview_polyline", polyline(origin, corner, destination));
        JsonObject bounds = new JsonObject();
        bounds.add("northeast", location(new double[]{Math.max(origin[0], destination[0]), Math.max(origin[1], destination[1])}));
        bounds.add("southwest", location(new double[]{Math.min(origin[0], destination[0]), Math.min(origin[1], destination[1])}));
        route.add("bounds", bounds);
        route.addProperty("copyrights", "");
        routes.add(route);
        answer.addProperty("status", "OK");
        return answer;
    }

    private static JsonObject step(String instructions, double[] from, double[] to) {
        long metres = Math.round(MepBackend.metres(from[0], from[1], to[0], to[1]));
        JsonObject step = new JsonObject();
        step.addProperty("html_instructions", instructions);
        step.add("distance", distance(metres));
        step.add("duration", duration(metres));
        step.add("start_location", location(from));
        step.add("end_location", location(to));
        step.add("polyline", polyline(from, to));
        return step;
    }

    private static JsonObject distance(long metres) {
        JsonObject distance = new JsonObject();
        distance.addProperty("value", metres);
        distance.addProperty("text", metres < 1000 ? metres + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000.0));
        return distance;
    }

    private static JsonObject duration(long metres) {
        long seconds = Math.round(metres / WALKING_SPEED);
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        JsonObject duration = new JsonObject();
        duration.addProperty("value", seconds);
        duration.addProperty("text", minutes >= 60 ? minutes / 60 + " hours " + minutes % 60 + " mins" : minutes + (minutes == 1 ? " min" : " mins"));
        return duration;
    }

    private static JsonObject location(double[] point) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", point[0]);
        location.addProperty("lng", point[1]);
        return location;
    }

    /** the points in Google's encoded polyline format */
    private static JsonObject polyline(double[]... points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5), lng = Math.round(point[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    encoded.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                encoded.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", encoded.toString());
        return polyline;
    }
}
