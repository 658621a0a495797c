/*
 * Parsed form of a JSON push payload, built by PushNotifier and PushRouter. The constructor reads
 * the required fields, an optional link, and optional comma-separated version and channel lists.
 * getVersions and getChannels turn an absent list into an empty set, which shouldShow treats as no
 * restriction.
 */
package com.obrabex.libs.matrixpush;

import java.util.Collections;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

class PushMessage {

    private int type = 0;
    private String title = "";
    private String text = "";
    private String ticker = "";
    private String link = "";
    private String versions = "";
    private String channels = "";
    private int priority = 0;
    private long time = 0;

    private HashSet<String> versionSet = null;
    private HashSet<String> channelSet = null;


    public PushMessage() {}

    /**
     * getInt, getString and getLong throw JSONException when type, text, ticker, title or time is
     * missing or not convertible, so callers drop the whole message. Only link may be absent, and
     * it then stays "".
     */
    PushMessage(JSONObject json) throws JSONException {
        type = json.getInt("type");
        text = json.getString("text");
        ticker = json.getString("ticker");
        title = json.getString("title");
        time = json.getLong("time");

        if (json.has("link")) {
            link = json.getString("link");
        } else {
            link = "";
        }

        versionSet = parseSet(json, "version");
        channelSet = parseSet(json, "channel");
    }


    /**
     * optString yields "" for a missing key, which gives null. "2.0,2.1" gives {"2.0","2.1"}, and
     * "2.0," gives {"2.0"} because split drops trailing empty strings.
     */
    private HashSet<String> parseSet(JSONObject json, String key) {
        String value = json.optString(key);
        HashSet<String> set = null;
        if (value != null && !"".equals(value)) {
            set = new HashSet<String>();
            String[] parts = value.split(",");
            if (parts.length > 0) {
                Collections.addAll(set, parts);
            }
        }
        return set;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
    public String getText() {
        return text;
    }
    public String getTicker() {
        return ticker;
    }
    public String getLink() {
        return link;
    }
    /**
     * Replaces a null set with an empty one on first call, so callers never get null.
     */
    public HashSet<String> getVersions() {
        if (versionSet == null) {
            versionSet = new HashSet<String>();
        }
        return versionSet;
    }
    public HashSet<String> getChannels() {
        if (channelSet == null) {
            channelSet = new HashSet<String>();
        }
        return channelSet;
    }

    public long getTime() {
        return time;
    }
}
