// Part of the Baidu search stand-in (no SDK class of this name): the places "server" data, read
// once from the JSON file given by the system property stubs.places, else stubs/data/places.json
// under the working directory, else the class-path resource /stubs/data/places.json.
// Format: {"cities":[{name,lat,lng}], "places":[{uid,name,address,phone,city,tags:[..],lat,lng}]}.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlacesData {

    public static final class Place {
        public final PoiInfo info;
        final String tags;

        Place(PoiInfo info, String tags) {
            this.info = info;
            this.tags = tags;
        }

        /** An empty keyword matches every place; otherwise each word must occur in the name, tags or address. */
        public boolean matches(String keyword) {
            if (keyword == null || keyword.trim().isEmpty()) {
                return true;
            }
            for (String word : keyword.trim().split("\\s+")) {
                if (!(contains(info.name, word) || tags.contains(word) || contains(info.address, word))) {
                    return false;
                }
            }
            return true;
        }
    }

    private static List<Place> places;
    private static List<PoiInfo> cities;

    private PlacesData() {
    }

    public static synchronized List<Place> places() {
        load();
        return places;
    }

    public static synchronized List<PoiInfo> cities() {
        load();
        return cities;
    }

    /** City names compare without a trailing 市/省/地区 ("北京" = "北京市"). */
    public static boolean sameCity(String a, String b) {
        return a != null && b != null && !cityKey(a).isEmpty() && cityKey(a).equals(cityKey(b));
    }

    private static String cityKey(String name) {
        String n = name.trim();
        for (String suffix : new String[] {"市", "省", "地区"}) {
            if (n.endsWith(suffix) && n.length() > suffix.length()) {
                return n.substring(0, n.length() - suffix.length());
            }
        }
        return n;
    }

    private static boolean contains(String text, String word) {
        return text != null && text.contains(word);
    }

    private static void load() {
        if (places != null) {
            return;
        }
        places = new ArrayList<Place>();
        cities = new ArrayList<PoiInfo>();
        try {
            JSONObject root = new JSONObject(read());
            JSONArray cityArray = root.optJSONArray("cities");
            for (int i = 0; cityArray != null && i < cityArray.length(); i++) {
                JSONObject c = cityArray.getJSONObject(i);
                PoiInfo city = new PoiInfo();
                city.name = c.getString("name");
                city.city = city.name;
                city.location = new LatLng(c.getDouble("lat"), c.getDouble("lng"));
                cities.add(city);
            }
            JSONArray placeArray = root.optJSONArray("places");
            for (int i = 0; placeArray != null && i < placeArray.length(); i++) {
                JSONObject p = placeArray.getJSONObject(i);
                PoiInfo info = new PoiInfo();
                info.uid = p.getString("uid");
                info.name = p.getString("name");
                info.address = p.optString("address", "");
                info.phoneNum = p.optString("phone", "");
                info.city = p.optString("city", "");
                info.location = new LatLng(p.getDouble("lat"), p.getDouble("lng"));
                JSONArray tags = p.optJSONArray("tags");
                StringBuilder tagText = new StringBuilder();
                for (int t = 0; tags != null && t < tags.length(); t++) {
                    tagText.append(tags.getString(t)).append(' ');
                }
                places.add(new Place(info, tagText.toString()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("places data for the Baidu search stand-in: " + e, e);
        }
        places = Collections.unmodifiableList(places);
        cities = Collections.unmodifiableList(cities);
    }

    private static String read() throws IOException {
        String path = System.getProperty("stubs.places");
        File file = path != null ? new File(path) : new File("stubs/data/places.json");
        InputStream in = file.isFile() ? new FileInputStream(file)
                : PlacesData.class.getResourceAsStream("/stubs/data/places.json");
        if (in == null) {
            throw new IOException("no " + file.getAbsolutePath());
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
