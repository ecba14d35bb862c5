package org.osmdroid.bonuspack.location;

/*
 * Stand-in for osmbonuspack's GeocoderNominatim (no registry here serves osmbonuspack): the members
 * the app calls. It asks a Nominatim search endpoint (mep.nominatim.url, the public one by default)
 * and answers android.location.Address objects, the border in the extra "polygonpoints".
 */

import android.location.Address;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocoderNominatim {

    private final Locale locale;
    private final String userAgent;
    private boolean polygon;

    public GeocoderNominatim(Locale locale, String userAgent) {
        this.locale = locale;
        this.userAgent = userAgent;
    }

    /** with true the answers carry the place's border */
    public void setOptions(boolean polygon) {
        this.polygon = polygon;
    }

    public List<Address> getFromLocationName(String name, int maxResults) throws IOException {
        String url = System.getProperty("mep.nominatim.url", "https://nominatim.openstreetmap.org/") + "search?format=json&addressdetails=1"
                + "&q=" + URLEncoder.encode(name, "UTF-8") + "&limit=" + maxResults
                + "&accept-language=" + locale.getLanguage() + (polygon ? "&polygon_geojson=1" : "");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        try (InputStream in = connection.getInputStream()) {
            JSONArray places = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<Address> addresses = new ArrayList<>();
            for (int i = 0; i < places.length(); i++) {
                addresses.add(address(places.getJSONObject(i)));
            }
            return addresses;
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }

    private Address address(JSONObject place) throws JSONException {
        Address address = new Address(locale);
        address.setLatitude(place.getDouble("lat"));
        address.setLongitude(place.getDouble("lon"));
        address.setFeatureName(place.optString("display_name"));
        JSONObject details = place.optJSONObject("address");
        if (details != null) {
            address.setLocality(details.optString("city", details.optString("town", details.optString("village", null))));
            address.setCountryName(details.optString("country", null));
            address.setCountryCode(details.optString("country_code", null));
        }
        // Only the border goes into the extras here. osmbonuspack also puts the place's osm_id,
        // osm_type, display_name and boundingbox there.
        Bundle extras = new Bundle();
        JSONObject shape = place.optJSONObject("geojson");
        if (shape != null) {
            // the outer ring of a Polygon, or of a MultiPolygon's first polygon; [lon, lat] pairs
            JSONArray rings = shape.getJSONArray("coordinates");
            if (shape.getString("type").equals("MultiPolygon")) rings = rings.getJSONArray(0);
            if (shape.getString("type").endsWith("Polygon")) {
                JSONArray ring = rings.getJSONArray(0);
                ArrayList<GeoPoint> points = new ArrayList<>();
                for (int i = 0; i < ring.length(); i++) {
                    points.add(new GeoPoint(ring.getJSONArray(i).getDouble(1), ring.getJSONArray(i).getDouble(0)));
                }
                extras.putParcelableArrayList("polygonpoints", points);
            }
        }
        address.setExtras(extras);
        return address;
    }
}
