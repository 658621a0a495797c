/*
 * Holds one article row parsed from the list response and is also the adapter item that creates
 * its own row view. `parseList` reads the `"item"` array of the response's data object and turns
 * each element into an entity through `parse`. The class also implements `SolidifySerializable`.
 */
package com.elrara.apps.vtr.main.tools.app.cararticle.list;

import android.view.ViewGroup;

import com.elrara.apps.vtr.containers.SolidifySerializable;
import com.elrara.apps.vtr.main.tools.app.cararticle.adapter.AdapterItem;
import com.elrara.apps.vtr.main.tools.app.cararticle.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListItemEntity implements SolidifySerializable, AdapterItem {

    private static final long serialVersionUID = 1L;

    private String id;
    private long readCnt;
    private String date;
    private String title;
    private String detailUrl;
    private String imgUrl;

    public ArticleListItemEntity(String id, long readCnt, String date, String title, String imgUrl, String detailUrl) {
        this.id = id;
        this.readCnt = readCnt;
        this.date = date;
        this.title = title;
        this.imgUrl = imgUrl;
        this.detailUrl = detailUrl;
    }

    public String getId() {
        return id;
    }

    public long getReadCnt() {
        return readCnt;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    /**
     * A response with no `"item"` key gives an empty list, not an error. `getJSONArray` still
     * throws if the key holds something other than an array.
     */
    public static List<ArticleListItemEntity> parseList(JSONObject json) throws JSONException {
        List<ArticleListItemEntity> items;
        if (!json.has("item")) {
            items = new ArrayList<ArticleListItemEntity>();
        } else {
            JSONArray itemsArray = json.getJSONArray("item");
            items = new ArrayList<ArticleListItemEntity>();
            for (int i = 0; i < itemsArray.length(); ++i) {
                ArticleListItemEntity item = parse(itemsArray.getJSONObject(i));
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The `opt` getters never throw on a missing key. Missing strings become empty, and a missing
     * `"click_count"` becomes 0. JSON keys map to fields as follows: `click_count` to `readCnt`,
     * `active_time` to `date`, `figure` to `imgUrl`, and `url` to `detailUrl`.
     */
    public static ArticleListItemEntity parse(JSONObject json) {
        String id = json.optString("id");
        long readCnt = json.optLong("click_count");
        String date = json.optString("active_time");
        String title = json.optString("title");
        String imgUrl = json.optString("figure");
        String detailUrl = json.optString("url");
        return new ArticleListItemEntity(id, readCnt, date, title, imgUrl, detailUrl);
    }

    /**
     * Each call builds a new holder inflated with the parent's context.
     */
    @Override
    public ViewHolder createView(ViewGroup parent) {
        return new ArticleListItemHolder(parent.getContext());
    }
}
