/*
 * One home banner read from JSON with optString, so a missing key becomes an empty string rather
 * than an error. parseList turns a JSON array into items in array order.
 */
package com.elrara.apps.vtr.home.banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One home banner: its id (sent with the click report), the link it opens and its image.
 */
public class BannerItem {
    private String id;
    private String link;
    private String imageUrl;

    /**
     * The constructor is not public, so code outside this package builds items through parseList.
     */
    BannerItem(JSONObject json) {
        id = json.optString("id");
        link = json.optString("link");
        imageUrl = json.optString("imageUrl");
    }

    public static List<BannerItem> parseList(JSONArray array) throws JSONException {
        List<BannerItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // An element that is not an object makes getJSONObject throw, and that aborts the
            // whole list.
            items.add(new BannerItem(array.getJSONObject(i)));
        }
        return items;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
